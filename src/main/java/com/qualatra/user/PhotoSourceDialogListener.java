/*
 * Item 0 of the photo source list opens the gallery and any other item opens the camera. The list
 * is dismissed after either choice.
 */
package com.qualatra.user;

import android.content.DialogInterface;

class PhotoSourceDialogListener implements DialogInterface.OnClickListener{
	final UserIndentityActivity activity;
	
	PhotoSourceDialogListener(UserIndentityActivity act) {
		this.activity = act;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(which == 0){// 本地选择
			activity.openGallery();
		}
		else{// 选择相机
			activity.openCamera();
		}
		dialog.dismiss();
	}
}
