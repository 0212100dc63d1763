/*
 * Builds a centered dialog that shows a caller-given loading message, using the dialog_progress
 * layout and the CustomProgressDialog style.
 */
package com.valtavio.shaxian.cenbar.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.valtavio.shaxian.R;

/**
 * 自定义进度条对话框
 */
public class CengBarProgressDialog extends Dialog {
    public CengBarProgressDialog(Context context, String loadingMsg) {
        super(context, R.style.CustomProgressDialog);
        this.setContentView(R.layout.dialog_progress);
        this.getWindow().getAttributes().gravity = Gravity.CENTER;

        // The content view must be set before this lookup; otherwise the TextView would not be
        // found.
        TextView tv_loadingmsg = (TextView) this.findViewById(R.id.id_tv_loadingmsg);
        tv_loadingmsg.setText(loadingMsg);
    }
}
