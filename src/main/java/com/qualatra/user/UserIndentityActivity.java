/*
 * Fills three photo slots from the gallery (request 501) or the camera (request 500).
 * selectedViewId records which slot asked. The name and ID are checked when their fields lose
 * focus and again on submit. A camera shot goes to a file named from the user, the device ID and
 * the slot, and that name is rebuilt from the same inputs when the result arrives. The check
 * methods only ever set the shared valid flag to false, and only submit sets it back to true.
 */
package com.qualatra.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.qualatra.mapui.MapApplication;
import com.qualatra.cac.account.AccountManager;
import com.qualatra.cac.account.callback.CertUploadCallback;
import com.qualatra.cac.core.AppUtils;
import com.qualatra.cac.core.widget.ImageViewEx;
import com.qualatra.treasuremap.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Identity verification screen. It collects a real name, an ID number and three photos, and hands
 * them to AccountManager for upload. The upload outcome comes back through onCertUploaded.
 */
public class UserIndentityActivity extends Activity implements CertUploadCallback{
	private Button backButton;
	Button submitButton;
	private Button agreementButton;
	private EditText nameEdit;
	private EditText idEdit;
	private CheckBox agreeCheckBox;
	
	private ImageViewEx photoViewOne;
	private ImageViewEx photoViewTwo;
	private ImageViewEx photoViewThree;
	Button editButton;
	
	private Button deleteButtonOne;
	private Button deleteButtonTwo;
	private Button deleteButtonThree;
	
	private AccountManager accountManager;
	
	private String deviceId;
	/**
	 * Set by takePictureClick. It is read when the camera or gallery result returns, both to pick
	 * the slot and to rebuild the camera file name.
	 */
	private int selectedViewId = 1;
	
	private OnClickListener clickListener = new IndentityClickListener(this);
	
	/**
	 * Each failed check clears this flag. The focus listener's checks clear it too, but submit
	 * assigns it before reading it.
	 */
	boolean valid = true;
	private int errorColor = Color.RED;
	private int normalColor = Color.BLACK;
	View.OnFocusChangeListener focusChangeListener = new IndentityFocusChangeListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_indentity);
		// Restored before any result callback arrives, because onActivityResult needs it to
		// rebuild the camera file name.
		if (savedInstanceState != null)
			selectedViewId = savedInstanceState.getInt("selectedViewId", selectedViewId);
		
		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(clickListener);
		
		submitButton = (Button) findViewById(R.id.btn_submit_indentity);
		submitButton.setOnClickListener(clickListener);
		
		agreementButton = (Button) findViewById(R.id.btn_xieyi);
		agreementButton.setOnClickListener(clickListener);
		
		editButton = (Button) findViewById(R.id.btn_pic_edit);
		editButton.setOnClickListener(clickListener);
		
		nameEdit = (EditText) findViewById(R.id.edt_indentity_name);
		idEdit = (EditText) findViewById(R.id.edt_indentity_id);
		nameEdit.setOnFocusChangeListener(focusChangeListener);
		idEdit.setOnFocusChangeListener(focusChangeListener);
		
		agreeCheckBox  = (CheckBox)findViewById(R.id.chb_jieshou);
		agreeCheckBox.setOnCheckedChangeListener(new IndentityCheckedChangeListener(this));
		photoViewOne = (ImageViewEx) findViewById(R.id.imageView11);
		photoViewTwo = (ImageViewEx) findViewById(R.id.imageView12);
		photoViewThree = (ImageViewEx) findViewById(R.id.imageView13);
		
		deleteButtonOne = (Button)findViewById(R.id.delete_button11);
		deleteButtonTwo = (Button)findViewById(R.id.delete_button12);
		deleteButtonThree = (Button)findViewById(R.id.delete_button13);
		
		accountManager = AccountManager.getInstance(this);
		// Makes this activity the receiver of onCertUploaded for the upload that submit starts.
		accountManager.setCertUploadCallback(this);
		
		// Read once here. createPhotoUri puts it into each camera file name.
		deviceId = ((TelephonyManager)getBaseContext().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		// Photos start out of edit mode. IndentityClickListener's edit button toggles these
		// buttons.
		setDeleteButtonsVisibility(View.INVISIBLE);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Kept for a camera result that comes to a rebuilt screen.
		outState.putInt("selectedViewId", selectedViewId);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is reported as handled; other keys go on to the system. Back only opens the prompt,
		// and the activity closes only when the user confirms.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.tip_showinfo))
				.setIcon(R.drawable.app_icon).setMessage("是否放弃实名认证？")
				.setPositiveButton("是", new ExitConfirmDialogListener(this))
				.setNegativeButton("否", null);
			// Not cancelable, so the prompt closes only through 是 or 否.
			builder.setCancelable(false);
			builder.show();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	/**
	 * Opens the source chooser only outside edit mode, judging the mode by deleteButtonOne's
	 * visibility. It stores the tapped view's id first so that the result finds its slot. In edit
	 * mode, taps do nothing.
	 */
	public void takePictureClick(View v) {
		if(deleteButtonOne.getVisibility() != View.VISIBLE){
			selectedViewId = v.getId();
			// Index 0 is the gallery and index 1 the camera, matching PhotoSourceDialogListener's
			// which == 0 test.
			String[] items = {"本地选择", "拍照"};
			new AlertDialog.Builder(v.getContext()).setIcon(
				    android.R.drawable.ic_dialog_info).setItems(items, new PhotoSourceDialogListener(this))
					.show();
		}
	}
	
	final void openGallery() {
		// 调用系统的图库
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		// onActivityResult matches 501 and reads the reply as a content URI.
		startActivityForResult(intent, 501);
	}
	
	/**
	 * Shows or hides all three delete buttons together, so deleteButtonOne's visibility alone
	 * stands for edit mode in takePictureClick.
	 */
	final void setDeleteButtonsVisibility(int visibility){
		deleteButtonOne.setVisibility(visibility);
		deleteButtonTwo.setVisibility(visibility);
		deleteButtonThree.setVisibility(visibility);
	}
	
	/**
	 * Finds a file path for the picture and shows it in the slot named by selectedViewId. An id
	 * matching none of the three slots shows nothing. Camera files have their rotation measured,
	 * and gallery picks keep angle 0.
	 */
	private void handleImageResult(Uri uri, boolean isCaptured){
		int angle = 0;
		String sourcePath = "";
		if (isCaptured)
		{
			// the captured file ends with "_a0.jpg"; the 0 is replaced by the rotation angle
			angle = AppUtils.getRotationAngle(uri.getPath());
			// "_a0" in the name is replaced by the angle, e.g. "x_p1_a0.jpg" at 90 degrees becomes
			// "x_p1_a90.jpg". The file is copied, so the "_a0" file stays and the next shot for
			// that slot writes over it. At angle 0 the name is the same and nothing is copied.
			String path = uri.getPath().substring(0, uri.getPath().indexOf("_a0")) + "_a" + String.valueOf(angle) + ".jpg";	
			if (angle != 0) {
				AppUtils.copyFile(uri.getPath(), path);
			}
			sourcePath = path;		
		}
		else
		{			
			// Gallery picks come as URIs and are turned into a file path for the view to load.
			sourcePath = AppUtils.getPathFromUri(this, uri);	
		}
		switch(selectedViewId){
		case R.id.imageView11:	
			photoViewOne.showCompressedImage(sourcePath, angle);
			break;
		case R.id.imageView12:
			photoViewTwo.showCompressedImage(sourcePath, angle);
			break;
		case R.id.imageView13:
			photoViewThree.showCompressedImage(sourcePath, angle);
			break;
		}
	}
	
	final void openCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full picture into this file rather than returning it in the result
		// data.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, createPhotoUri());
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
		startActivityForResult(intent, 500);
	}

	/**
	 * Builds the name userId_userName + deviceId + _p<slot>_a0.jpg under AppUtils.photoDir. For
	 * example, user 7 named u on device d in slot 2 gives 7_ud_p2_a0.jpg. The same slot and inputs
	 * always give the same name, so a new shot for a slot overwrites the last one.
	 */
	private Uri createPhotoUri() {
		String filename = "";
		String prefix = accountManager.userInfo.getUserId() + "_" + accountManager.userInfo.getUserName();
		switch(selectedViewId){
		case R.id.imageView11:
			filename = String.format("%s%s_p%d_a%d.jpg", prefix, deviceId, 1, 0);
			break;
		case R.id.imageView12:
			filename = String.format("%s%s_p%d_a%d.jpg", prefix, deviceId, 2, 0);
			break;			
		case R.id.imageView13:
			filename = String.format("%s%s_p%d_a%d.jpg", prefix, deviceId, 3, 0);
			break;
		}

		return Uri.fromFile(new File(AppUtils.photoDir, filename));
	}
	
	/**
	 * Blank input fails with a prompt toast and leaves the text colour unchanged. A non-blank name
	 * that fails isValidName turns red, and a valid one turns back to black. Only failures clear
	 * valid.
	 */
	final boolean checkNameValid(){
		if(nameEdit.getText()!=null&&!"".equals(nameEdit.getText().toString().trim())){
			boolean nameValidate = AppUtils.isValidName(nameEdit.getText().toString());
			if(!nameValidate){
				valid = false;
				nameEdit.setTextColor(errorColor);
				Toast.makeText(this, "输入的真实姓名非法。", Toast.LENGTH_LONG).show();
				return false;
			}
			nameEdit.setTextColor(normalColor);
			return true;
		}
		else {
			valid = false;
			Toast.makeText(this, "请输入真实姓名！", Toast.LENGTH_LONG).show();
			return false;
		}
	}
	
	/**
	 * Works like checkNameValid, except that an exception from isValidIdNumber returns false with
	 * no toast and without clearing valid. submit still refuses, because it uses the return value.
	 */
	final boolean checkIdValid(){
		if(idEdit.getText()!=null&&!"".equals(idEdit.getText().toString().trim())){
			boolean idValidate = false;
			try {
				idValidate = AppUtils.isValidIdNumber(idEdit.getText().toString());
				if(!idValidate){
					valid = false;
					idEdit.setTextColor(errorColor);
					Toast.makeText(this, "输入的身份证非法。", Toast.LENGTH_LONG).show();
					return false;
				}
				idEdit.setTextColor(normalColor);
			} 
			catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}
		else {
			valid = false;
			Toast.makeText(this, "请输入身份证号！", Toast.LENGTH_LONG).show();
			return false;
		}
	}
	
	/**
	 * Clears valid if any slot has no file path, checking in slot order and stopping at the first
	 * gap. It never sets valid true, so it can only veto the name and ID result.
	 */
	private boolean checkPhotosPresent(){
		String path = photoViewOne.getImageFilePath();
		if(path==null||path.isEmpty())
			valid = false;
		else{
			path = photoViewTwo.getImageFilePath();
			if(path==null||path.isEmpty())
				valid = false;
			else{
				path = photoViewThree.getImageFilePath();
				if(path==null||path.isEmpty())
					valid = false;
			}
		}
		
		return valid;
	}
	
	/**
	 * Created only by submit and dismissed in onCertUploaded.
	 */
	private ProgressDialog progressDialog = null;
	
	final void submit(){
		// Each submit judges the fields afresh.
		valid = checkNameValid() && checkIdValid();
		checkPhotosPresent();
		if(valid){
			// The upload runs asynchronously. This dialog stays until onCertUploaded dismisses it.
			progressDialog = ProgressDialog.show(this, "", "正在上传认证材料...", true);
			// Cancelling the dialog does not touch the upload, and onCertUploaded checks isShowing
			// before dismissing.
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			// Paths go in slot order 1, 2, 3 under "files", next to name, idno and appkey.
			ArrayList<String> filesName = new ArrayList<String>();
			filesName.add(photoViewOne.getImageFilePath());
			filesName.add(photoViewTwo.getImageFilePath());
			filesName.add(photoViewThree.getImageFilePath());
			
			String name = nameEdit.getText().toString();
			String idNo = idEdit.getText().toString();
			Intent intent = new Intent();
			intent.putExtra("name", name);
			intent.putExtra("idno", idNo);
			intent.putExtra("appkey", MapApplication.appKey);
			intent.putStringArrayListExtra("files", filesName);
			accountManager.uploadCert(intent);
		} else {
			Toast.makeText(this, "请确认信息资料是否按要求提供完整.", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Reports success to the caller with RESULT_OK and a true "result" extra, then closes the
	 * screen.
	 */
	private void finishWithResult(){
		Intent data = new Intent();
		data.putExtra("result", true);
		this.setResult(RESULT_OK, data);
		this.finish();
	}
	
	@Override
	public void onCertUploaded(Boolean result, String tip) {
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		 
		Toast.makeText(this, tip, Toast.LENGTH_SHORT).show();
		
		if(result){
			finishWithResult();
		}
	}
	
	public void deleteBtnClick(View v) {	
		Toast.makeText(this, String.valueOf(v.getId()), Toast.LENGTH_SHORT).show();
		// Each delete button empties its own slot, both through clearImage and by removing the
		// shown bitmap.
		switch(v.getId()){
		case R.id.delete_button11:
			photoViewOne.clearImage();
			photoViewOne.setImageBitmap(null);
			break;
		case R.id.delete_button12:
			photoViewTwo.clearImage();
			photoViewTwo.setImageBitmap(null);
			break;
		case R.id.delete_button13:
			photoViewThree.clearImage();
			photoViewThree.setImageBitmap(null);
		    break;
		default:
		    break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only OK results are handled and passed to super. A cancelled pick changes nothing.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 500:
				// The camera result carries no path, so the URI is rebuilt from selectedViewId and
				// the same inputs openCamera used.
				handleImageResult(this.createPhotoUri(), true);
				break;
			case 501:
				// Gallery picks return their URI in data.
				handleImageResult(data.getData(), false);
				break;
			default:
				break;
			}
			
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
