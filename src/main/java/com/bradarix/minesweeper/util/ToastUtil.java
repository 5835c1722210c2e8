/*
 * Shows a string resource as a short toast over the given activity.
 */
package com.bradarix.minesweeper.util;

import android.app.Activity;
import android.widget.Toast;

public class ToastUtil {

    public static void makeText(Activity activity, int resId) {
        Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
    }
}
