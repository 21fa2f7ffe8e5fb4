/*
 * A dialog centered on screen with a spinner and one line of text. createDialog sets its layout,
 * so setMessage works only on dialogs made there.
 */
package com.ixvafen.hnwj.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.ixvafen.hnwj.R;

/**
 * 居中的等待对话框：转圈和一行文字
 */
public class CentreProgressDialog extends Dialog {

    public CentreProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public static CentreProgressDialog createDialog(Context context) {
        CentreProgressDialog dialog = new CentreProgressDialog(context, R.style.dialog);
        dialog.setContentView(R.layout.centre_progress_dialog);
        // Changes the window's attribute object in place to center the dialog.
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        return dialog;
    }

    public void setMessage(String message) {
        ((TextView) findViewById(R.id.centre_progress_message)).setText(message);
    }
}
