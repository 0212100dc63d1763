/*
 * Helpers that check whether an EditText holds only whitespace and that show short or long Toast
 * messages.
 */
package com.valtavio.shaxian.cenbar.utils;

import android.content.Context;
import android.widget.EditText;
import android.widget.Toast;

/**
 * 工具类
 */
public class CommonUtils {

    /**
     * 判断EditText, EditText的内容是否为空
     */
    public static boolean isBlank(EditText editText) {
        String text = editText.getText().toString();
        // trim makes whitespace-only input count as blank; for example, "  " returns true.
        return text == null || text.trim().length() == 0;
    }

    /**
     * 显示短时信息
     */
    public static void showShortMsg(Context ctx, String msg) {
        // Toast.makeText needs a thread with a Looper, which normally means the main thread.
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示长时信息
     */
    public static void showLongMsg(Context ctx, String msg) {
        Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
    }
}
