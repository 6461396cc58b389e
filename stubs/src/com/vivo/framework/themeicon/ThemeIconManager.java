// Stand-in for the vendor ROM's ThemeIconManager: holds the current icon colours and calls the
// registered listeners when the host (as the ROM would) sets new ones through setIconColors.
package com.vivo.framework.themeicon;

import java.util.ArrayList;
import java.util.List;

import vivo.app.themeicon.IconColorListener;

public class ThemeIconManager {
    private static ThemeIconManager instance;
    private final List<IconColorListener> listeners = new ArrayList<>();
    private int colorMode;
    private int foreColor;
    private int mainColor;
    private int backColor;

    public static synchronized ThemeIconManager getInstance() {
        if (instance == null) {
            instance = new ThemeIconManager();
        }
        return instance;
    }

    public synchronized int getIconColorMode() {
        return colorMode;
    }

    public synchronized int getIconForeColor() {
        return foreColor;
    }

    public synchronized int getIconMainColor() {
        return mainColor;
    }

    public synchronized int getIconBackColor() {
        return backColor;
    }

    public synchronized void registerIconColorChangeListener(IconColorListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregisterIconColorChangeListener(IconColorListener listener) {
        listeners.remove(listener);
    }

    /** The registered listeners, for the host to inspect. */
    public synchronized List<IconColorListener> getListeners() {
        return new ArrayList<>(listeners);
    }

    /** The ROM's side: stores new colours and tells every registered listener. */
    public void setIconColors(int mode, int back, int fore, int main, boolean screenChanged, boolean wallpaperChanged) {
        List<IconColorListener> targets;
        synchronized (this) {
            colorMode = mode;
            backColor = back;
            foreColor = fore;
            mainColor = main;
            targets = new ArrayList<>(listeners);
        }
        for (IconColorListener l : targets) {
            l.onIconColorChanged(mode, back, fore, main, screenChanged, wallpaperChanged);
        }
    }
}
