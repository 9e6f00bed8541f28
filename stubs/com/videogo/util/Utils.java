// Stands in for Utils of the camera cloud SDK (com.videogo), which no registry serves: the dp to
// pixel conversion LoadingView calls.
package com.videogo.util;

import android.content.Context;

public final class Utils {
    private Utils() {
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
