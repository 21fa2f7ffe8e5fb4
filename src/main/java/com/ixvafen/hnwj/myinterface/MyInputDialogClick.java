/*
 * Callback for an input dialog's confirm button, handing over the entered text and the dialog
 * itself.
 */
package com.ixvafen.hnwj.myinterface;

import android.app.AlertDialog;

/**
 * 输入对话框点击确认按钮时的回调
 * 
 */
public interface MyInputDialogClick {
	public void onClick(String et_input, AlertDialog alertDialog);
}
