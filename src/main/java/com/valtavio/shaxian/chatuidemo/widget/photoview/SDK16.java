/*
 * Static wrapper that calls View.postOnAnimation, an API level 16 method, on the given view.
 */
package com.valtavio.shaxian.chatuidemo.widget.photoview;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {

    public static void postOnAnimation(View v, Runnable r) {
        v.postOnAnimation(r);
    }
}
