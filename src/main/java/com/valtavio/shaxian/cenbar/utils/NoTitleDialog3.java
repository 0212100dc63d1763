/*
 * Builds a dialog without a title through the nested Builder. Callers set message text, optional
 * positive and negative button labels with listeners, and an optional size in dp, then call
 * create. create inflates the dialog3 layout into a dialog with the MyDialog theme, hides any
 * button whose label was never set, renders the content as HTML and sizes the window. The default
 * size is 80% of the display width and 200 dp high. The button handlers only forward the click to
 * the listener with the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE, so dismissing the dialog is
 * left to the listener.
 */
package com.valtavio.shaxian.cenbar.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.valtavio.shaxian.R;

/**
 * 无标题Dialog3
 */
public class NoTitleDialog3 extends Dialog {
    public NoTitleDialog3(Context context) {
        super(context);
    }

    public NoTitleDialog3(Context context, int themeResId) {
        super(context, themeResId);
    }

    public interface onItemSelectedLisenner {
        void onItemSelected(int position);
    }

    public static class Builder {
        private Context context;
        private String positiveButtonText;
        private String negativeButtonText;
        private String content;
        private String[] item;
        /**
         * Zero means not set, and create then falls back to the default width or height.
         */
        private float width = 0;
        private float height = 0;
        DialogInterface.OnClickListener positiveButtonClickListener, negativeButtonClickListener;


        private onItemSelectedLisenner itemSelectedListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setText(String text) {
            this.content = text;
            return this;
        }

        public Builder setWidth(float width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(float height) {
            this.height = height;
            return this;
        }

        /**
         * The resource must be plain text: getText returns a CharSequence, and the cast to String
         * fails for a styled string.
         */
        public Builder setPositiveButton(int positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = (String) context
                    .getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * If the label is null, create hides this button even when a listener is set.
         */
        public Builder setPositiveButton(String positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * The same rule applies as for the positive button: the resource must resolve to an
         * unstyled string.
         */
        public Builder setNegativeButton(int negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonText = (String) context
                    .getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * 创建一个NoTitleDialog3
         *
         * @return 创建好的Dialog
         */
        @SuppressLint("InlinedApi")
        public NoTitleDialog3 create() {
            // create reads the builder's fields only at this point, so setters called after create
            // do not affect a dialog it has already returned.
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // 使用自定义主题实例化Dialog
            final NoTitleDialog3 dialog = new NoTitleDialog3(context, R.style.MyDialog);
            // Because the view is inflated with no parent, the root view's layout attributes from
            // XML are dropped, and the window size set below decides the dialog's size.
            View layout = inflater.inflate(R.layout.dialog3, null);
            // 如果设置了positiveButton的标题，那么更新确定按钮。否则隐藏确定按钮
            if (positiveButtonText != null) {
                ((Button) layout.findViewById(R.id.shared_notitle_ok_btn))
                        .setText(positiveButtonText);
                // If a label is set but there is no listener, the button is shown but gets no
                // click handler here.
                if (positiveButtonClickListener != null) {
                    ((Button) layout
                            .findViewById(R.id.shared_notitle_ok_btn))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The same final dialog instance that create returns is passed
                                    // to the listener.
                                    positiveButtonClickListener.onClick(
                                            dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                // GONE also frees the button's space in the layout; the view is not just made
                // invisible.
                layout.findViewById(R.id.shared_notitle_ok_btn)
                        .setVisibility(View.GONE);
            }
            // 如果设置了negativeButton的标题，那么更新取消按钮。否则隐藏取消按钮
            if (negativeButtonText != null) {
                ((Button) layout.findViewById(R.id.shared_notitle_cancel_btn))
                        .setText(negativeButtonText);
                if (negativeButtonClickListener != null) {
                    ((Button) layout
                            .findViewById(R.id.shared_notitle_cancel_btn))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    negativeButtonClickListener.onClick(
                                            dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                layout.findViewById(R.id.shared_notitle_cancel_btn)
                        .setVisibility(View.GONE);
            }
            //如果设置了content则更新提示内容。
            if (content != null) {
                ((TextView) layout.findViewById(R.id.shared_notitle_content_txtvw)).setText(Html.fromHtml(content));
            }

            // If no content was set, the TextView keeps whatever text the layout gives it.
            dialog.setContentView(layout);

            Window dialogWindow = dialog.getWindow();
            WindowManager m = dialogWindow.getWindowManager();

            Display display = m.getDefaultDisplay();

            WindowManager.LayoutParams p = dialogWindow.getAttributes();
            if (width != 0) {
                // setWidth values are in dp and are converted to pixels here.
                p.width = DensityUtil.dip2px(context, width);
            } else {
                // The default is in raw pixels: a display 1080 px wide gives (int)(1080 × 0.80) =
                // 864 px.
                p.width = (int) (display.getWidth() * 0.80);
            }
            if (height != 0) {
                p.height = DensityUtil.dip2px(context, height);
            } else {
                // The default height is a fixed 200 dp, whatever the length of the content.
                p.height = DensityUtil.dip2px(context, 200);
            }

            // Writing the changed attributes back applies the size to the window; this happens
            // after setContentView.
            dialogWindow.setAttributes(p);

            return dialog;
        }

        public Builder setItems(String[] strings, Object object) {
            item = strings;
            return this;
        }
    }
}
