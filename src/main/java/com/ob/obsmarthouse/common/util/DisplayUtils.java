/*
 * Converts density-independent pixels to physical pixels and reads the screen size in pixels from
 * the default display's metrics.
 */
package com.ob.obsmarthouse.common.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayUtils {

    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel, for example 10dp at density
        // 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * scale + 0.5f);
    }

    //获取屏幕的宽度px
    public static int getScreenWidth(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics display = new DisplayMetrics();
        // The values come from the default display, so they follow the current orientation.
        manager.getDefaultDisplay().getMetrics(display);
        return display.widthPixels;  //这里返回的是物理像素px
    }

    //获取屏幕的高度
    public static int getScreenHeight(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics display = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(display);
        return display.heightPixels;  //这里返回的是物理像素px
    }

}
