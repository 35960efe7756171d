/*
 * Builds and immediately shows a two-button AlertDialog that cannot be dismissed with the back
 * button. The resource-ID overload resolves each ID to text and delegates to the CharSequence
 * overload.
 */
package com.qualatra.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtils {
	private static AlertDialog.Builder createDialogBuilder(Context context,
			CharSequence title, CharSequence message){
		AlertDialog.Builder adb = new AlertDialog.Builder(context);
		adb.setCancelable(false);
		adb.setMessage(message);
		// A null title leaves the dialog without a title, while the message is always set.
		if(title != null) adb.setTitle(title);
		return adb;
	}
	
	public static void showDialog(Context context, int titleID, int messageID,
			int okID, DialogInterface.OnClickListener okListener,
			int cancelID, DialogInterface.OnClickListener cancelListener){
		// Every ID must be a valid string resource, because getText is called on all four,
		// including the title.
		showDialog(context, context.getText(titleID), context.getText(messageID),
				context.getText(okID), okListener,
				context.getText(cancelID), cancelListener);
	}
	
	public static void showDialog(Context context, CharSequence title,
			CharSequence message, CharSequence okText,
			DialogInterface.OnClickListener okListener,
			CharSequence cancelText,
			DialogInterface.OnClickListener cancelListener){
		AlertDialog.Builder adb = createDialogBuilder(context, title, message);
		adb.setPositiveButton(okText, okListener);
		adb.setNegativeButton(cancelText, cancelListener);
		AlertDialog ad = adb.create();
		ad.show();
	}
}
