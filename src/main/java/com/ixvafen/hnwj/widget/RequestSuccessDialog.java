/*
 * Provides a dialog made through its nested Builder. Callers set a title, an optional icon or
 * content view, and up to two buttons with listeners, then call create. create inflates
 * request_successs_dialog_layout, fills it from the stored values and returns a new dialog themed
 * with the dialog style. The builder only holds values until create, so its setters may be called
 * in any order, and each create call builds a fresh dialog from the current values. A button whose
 * text is blank is hidden rather than shown empty.
 */
package com.ixvafen.hnwj.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvafen.hnwj.R;
import com.ixvafen.hnwj.util.StringUtil;

public class RequestSuccessDialog extends Dialog {
    public RequestSuccessDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public RequestSuccessDialog(Context context) {
        super(context);
    }

    /**
     * Holds pending settings. Each field stays null or 0 until its setter runs, and those defaults
     * decide in create which parts are hidden or skipped.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String positiveButtonText;
        private String negativeButtonText;
        private OnClickListener positiveButtonClickListener;
        private OnClickListener negativeButtonClickListener;
        private View contentView;
        /**
         * Drawable resource for the icon view. 0 means unset, which is the only case where
         * contentView can be used.
         */
        private int icon;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setIcon(int icon) {
            this.icon = icon;
            return this;
        }

        /**
         * Set the Dialog title from resource
         */
        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        /**
         * Set the Dialog title from String
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * Set the positive button resource and it's listener
         */
        public Builder setPositiveButton(int positiveButtonText,
                                         OnClickListener listener) {
            this.positiveButtonText = (String) context
                    .getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,
                                         OnClickListener listener) {
            // Blank text falls back to a fixed default label, so after this call create shows the
            // positive button. The int overload and both negative setters have no such fallback.
            if (StringUtil.isBlank(positiveButtonText))
                this.positiveButtonText = "确定";
            else
                this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Set the negative button resource and it's listener
         */
        public Builder setNegativeButton(int negativeButtonText,
                                         OnClickListener listener) {
            this.negativeButtonText = (String) context
                    .getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText,
                                         OnClickListener listener) {
            // Stored as given. Null or blank text makes create hide the negative button, and the
            // listener is then never attached.
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public RequestSuccessDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final RequestSuccessDialog dialog = new RequestSuccessDialog(context, R.style.dialog);
            // Only outside touches are blocked from closing it. Cancelable is left at its default,
            // so back still cancels.
            dialog.setCanceledOnTouchOutside(false);
            // Inflated with no parent, so layout params are set explicitly next. FILL_PARENT is
            // the older name of MATCH_PARENT.
            View layout = inflater.inflate(R.layout.request_successs_dialog_layout, null);
            layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT));
            // set the dialog title
            ((TextView) layout.findViewById(R.id.tv_title)).setText(title);
            // set the confirm button
            if (!StringUtil.isBlank(positiveButtonText)) {
                ((TextView) layout.findViewById(R.id.positiveButton))
                        .setText(positiveButtonText);
                // Without a listener the button shows its text but clicks do nothing. Even with
                // one, the button never dismisses the dialog itself, so the listener must call
                // dismiss if the dialog should close.
                if (positiveButtonClickListener != null) {
                    layout.findViewById(R.id.positiveButton)
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // Passes the dialog and BUTTON_POSITIVE, so one
                                    // DialogInterface.OnClickListener can serve both buttons by
                                    // checking the which argument.
                                    positiveButtonClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);
            }
            // set the cancel button
            if (!StringUtil.isBlank(negativeButtonText)) {
                ((TextView) layout.findViewById(R.id.negativeButton))
                        .setText(negativeButtonText);
                if (negativeButtonClickListener != null) {
                    layout.findViewById(R.id.negativeButton)
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    negativeButtonClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                layout.findViewById(R.id.negativeButton).setVisibility(View.GONE);
            }

            // set the content icon
            if (icon != 0) {
                layout.findViewById(R.id.iv_icon).setBackgroundResource(icon);
            } else if (contentView != null) {
                // otherwise use the custom content view
                ((LinearLayout) layout.findViewById(R.id.content))
                        .removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.content)).addView(
                        contentView, new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.FILL_PARENT,
                                ViewGroup.LayoutParams.FILL_PARENT));
            }
            // Attached last, after all wiring. create does not show the dialog, so the caller must
            // call show.
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
