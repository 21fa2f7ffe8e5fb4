/*
 * Builds a dialog with a title, a message and up to two buttons. The Builder collects the texts
 * and the DialogInterface listeners, and create inflates the layout, fills it and wires each
 * button through bindButton. Setters return the builder so calls can chain.
 */
package com.ixvafen.hnwj.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvafen.hnwj.R;
import com.ixvafen.hnwj.util.StringUtil;

/**
 * 自定义对话框：标题、内容和两个按钮，用 Builder 设置
 */
public class CustomDialog extends Dialog {
    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Holds the settings until create is called; one builder can create several dialogs, each with
     * its own inflated layout.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private OnClickListener positiveButtonClickListener;
        private OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * 文字为空时用“确定”，确定按钮总是显示
         */
        public Builder setPositiveButton(String positiveButtonText, OnClickListener listener) {
            if (StringUtil.isBlank(positiveButtonText))
                this.positiveButtonText = "确定";
            else
                this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * 文字为空时不显示取消按钮
         */
        public Builder setNegativeButton(String negativeButtonText, OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public CustomDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CustomDialog dialog = new CustomDialog(context, R.style.dialog);
            // Taps outside do not close the dialog; the back key still can, because the dialog
            // stays cancelable.
            dialog.setCanceledOnTouchOutside(false);
            // Inflated without a parent, so the layout params are set by hand on the next line.
            View layout = inflater.inflate(R.layout.custom_dialog_layout, null);
            layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            ((TextView) layout.findViewById(R.id.custom_dialog_title)).setText(title);
            ((TextView) layout.findViewById(R.id.custom_dialog_message)).setText(message);
            // If setPositiveButton was never called, positiveButtonText is still null when it
            // reaches bindButton.
            bindButton(layout.findViewById(R.id.custom_dialog_positive), positiveButtonText,
                    positiveButtonClickListener, dialog, DialogInterface.BUTTON_POSITIVE);
            bindButton(layout.findViewById(R.id.custom_dialog_negative), negativeButtonText,
                    negativeButtonClickListener, dialog, DialogInterface.BUTTON_NEGATIVE);
            // The dialog is returned without being shown; the caller calls show.
            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * 文字为空时隐藏按钮；有监听时点击回调 which
         */
        private static void bindButton(View button, String text, final OnClickListener listener,
                                       final CustomDialog dialog, final int which) {
            if (StringUtil.isBlank(text)) {
                button.setVisibility(View.GONE);
                return;
            }
            ((TextView) button).setText(text);
            // With no listener the button stays visible, but a tap does nothing.
            if (listener != null) {
                button.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The click only calls the listener, which gets this dialog and
                        // BUTTON_POSITIVE or BUTTON_NEGATIVE; nothing here dismisses the dialog,
                        // so the listener must do that when needed.
                        listener.onClick(dialog, which);
                    }
                });
            }
        }
    }
}
