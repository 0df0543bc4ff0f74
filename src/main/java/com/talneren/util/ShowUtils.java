/*
 * Toast and confirmation-dialog helpers; the dialog is inflated from dialog_show and uses the
 * custom_dialog style.
 */
package com.talneren.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talneren.hjmyapp.R;

public class ShowUtils {

	/** 提示信息 */
	public static void showMsg(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 确认对话框: 确定打开cls, 取消关闭
	 */
	public static void showDiaLog(final Context context, String title, String message, final Class<?> cls) {
		// Inflated with no parent; the Dialog's window becomes its parent through setContentView.
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_show, null);
		final Dialog dialog = new Dialog(context, R.style.custom_dialog);
		dialog.setContentView(view);
		((TextView) view.findViewById(R.id.texttitles)).setText(title);
		((TextView) view.findViewById(R.id.textmessage)).setText(message);
		view.findViewById(R.id.dialogbtnsure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The confirm button starts cls and then cancels the dialog. The cancel button
				// only cancels, so nothing is started.
				context.startActivity(new Intent(context, cls));
				dialog.cancel();
			}
		});
		view.findViewById(R.id._dialogbtncancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.show();
	}
}
