// Stand-in for the vendor ROM's icon colour callback: the ROM calls it when the launcher's icon colours change.
package vivo.app.themeicon;

public interface IconColorListener {
    void onIconColorChanged(int colorMode, int iconBackColor, int iconForeColor, int iconMainColor,
                            boolean isScreenChanged, boolean isWallpaperChanged);
}
