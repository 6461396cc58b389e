// Stand-in for the vendor ROM's IconRedrawManger: redraws an app icon into a bitmap at its own size.
package com.vivo.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class IconRedrawManger {
    private static IconRedrawManger instance;

    public static synchronized IconRedrawManger getInstance(Context context) {
        if (instance == null) {
            instance = new IconRedrawManger();
        }
        return instance;
    }

    public Bitmap createIconBitmap(Context context, Drawable icon, String packageName, String className, boolean themed) {
        if (icon == null) {
            return null;
        }
        int w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : 1;
        int h = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : 1;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        icon.setBounds(0, 0, w, h);
        icon.draw(canvas);
        return bitmap;
    }
}
