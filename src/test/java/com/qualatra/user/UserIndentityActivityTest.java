/*
 * Tests the identity verification screen, which needs three photos, a name and an ID number before
 * uploading. takePhoto taps a slot, picks gallery or camera from its dialog, writes a small JPEG
 * where that source would leave it with a chosen EXIF orientation, and delivers the result the way
 * that app would. The Media provider answers the gallery's content URI with the file's path. Tests
 * then check which file each ImageViewEx holds and what StandInServer recorded as photos and cert
 * status.
 */
package com.qualatra.user;

import static com.qualatra.test.TestSupport.click;
import static com.qualatra.test.TestSupport.login;
import static com.qualatra.test.TestSupport.serve;
import static com.qualatra.test.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.EditText;

import com.qualatra.cac.core.widget.ImageViewEx;
import com.qualatra.mapui.MainActivity;
import com.qualatra.stubs.server.StandInServer;
import com.qualatra.treasuremap.R;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserIndentityActivityTest {
	/**
	 * The three photo slots, in the order they are filled.
	 */
	private static final int[] SLOTS = { R.id.imageView11, R.id.imageView12, R.id.imageView13 };

	@Before
	public void setUp() throws Exception {
		serve();
		Robolectric.setupContentProvider(Media.class, "media");
	}

	/** The phone's media store, which turns the gallery's content URI into the picture's file. */
	public static class Media extends ContentProvider {
		/**
		 * Set by takePhoto before the result is delivered; every query answers with a single row
		 * holding this path.
		 */
		static String path;
		public boolean onCreate() { return true; }
		/**
		 * The row holds one value, so the projection is expected to name a single column.
		 */
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(p);
			c.addRow(new Object[] { path });
			return c;
		}
		public String getType(Uri u) { return "image/jpeg"; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** Taps the slot, picks the gallery (0) or the camera (1) and hands back what that app would: a small JPEG. */
	static File takePhoto(Activity activity, int slot, int source, int exifOrientation) throws Exception {
		activity.findViewById(slot).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(source);
		Intent picker = shadowOf(activity).getNextStartedActivity();
		// A gallery pick gets a file in the app's external files folder named after the slot id; a
		// camera shot must go to the path the activity placed in EXTRA_OUTPUT.
		File file = source == 0 ? new File(activity.getExternalFilesDir(null), "gallery" + slot + ".jpg")
				: new File(((Uri) picker.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// A 40x30 image is enough for the screen to load and upload.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", file);
		// The orientation tag decides whether the screen keeps the shot as it is or writes a
		// turned copy.
		ExifInterface exif = new ExifInterface(file.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(exifOrientation));
		exif.saveAttributes();
		Media.path = file.getPath();
		// The gallery result carries the content URI, while the camera result carries no data, so
		// the activity must rely on the output path it chose itself.
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
				source == 0 ? new Intent().setData(Uri.parse("content://media/external/images/media/9")) : null);
		return file;
	}

	static void fill(Activity activity, String name, String id) {
		((EditText) activity.findViewById(R.id.edt_indentity_name)).setText(name);
		((EditText) activity.findViewById(R.id.edt_indentity_id)).setText(id);
	}

	/**
	 * The file path the slot holds; an emptied slot gives "".
	 */
	static String path(Activity activity, int slot) {
		return ((ImageViewEx) activity.findViewById(slot)).getImageFilePath();
	}

	@Test
	public void threePhotosUploadAndPutTheIdentityUnderReview() throws Exception {
		login("newbie", "abc12345");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_user_identity).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		UserIndentityActivity activity = Robolectric.buildActivity(UserIndentityActivity.class, next).setup().get();
		takePhoto(activity, SLOTS[0], 0, 1);
		takePhoto(activity, SLOTS[1], 1, 1);
		takePhoto(activity, SLOTS[2], 1, 1);
		fill(activity, "王小明", "11010519491231002X");
		click(activity, "提交");
		waitFor(activity::isFinishing);
		// certPhotos is keyed by 1002, and all three uploaded photos must be stored under that
		// key.
		assertEquals(3, StandInServer.certPhotos.get(1002).size());
		// Status 1 on the newbie's cert is what the server holds after a successful submit.
		assertEquals(1, StandInServer.data.getJSONArray("users").getJSONObject(1).getJSONObject("cert").getInt("status"));
		shadowOf(main).receiveResult(next, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
		Button button = main.findViewById(R.id.btn_user_identity);
		assertEquals("实名认证(审核中)", button.getText().toString());
		assertFalse(button.isEnabled());
	}

	@Test
	public void aMissingPhotoOrABadIdNumberIsRefusedUntilMended() throws Exception {
		// A profile that comes without its cert object.
		StandInServer.data.getJSONArray("users").getJSONObject(1).put("cert", JSONObject.NULL);
		login("newbie", "abc12345");
		UserIndentityActivity activity = Robolectric.buildActivity(UserIndentityActivity.class).setup().get();
		takePhoto(activity, SLOTS[0], 1, 1);
		takePhoto(activity, SLOTS[1], 1, 1);
		fill(activity, "王小明", "11010519491231002X");
		click(activity, "提交");
		// With only two photos, submit is refused by the completeness check.
		assertEquals("请确认信息资料是否按要求提供完整.", ShadowToast.getTextOfLatestToast());
		takePhoto(activity, SLOTS[2], 1, 1);
		fill(activity, "王小明", "110105194912310021");
		// Moving focus from the ID field to the name field runs the ID check, which shows its
		// toast.
		activity.findViewById(R.id.edt_indentity_id).requestFocus();
		activity.findViewById(R.id.edt_indentity_name).requestFocus();
		assertEquals("输入的身份证非法。", ShadowToast.getTextOfLatestToast());
		click(activity, "提交");
		assertEquals("请确认信息资料是否按要求提供完整.", ShadowToast.getTextOfLatestToast());
		// A short wait, then certPhotos is still empty, confirming that the refused submits
		// uploaded nothing.
		Thread.sleep(300);
		assertTrue(StandInServer.certPhotos.isEmpty());

		fill(activity, "王小明", "11010519491231002X");
		click(activity, "提交");
		waitFor(activity::isFinishing);
		assertEquals(3, StandInServer.certPhotos.get(1002).size());
	}

	@Test
	public void aShotKeepsItsFileWhenRetakenAndATurnedOneIsCopiedUnderItsAngle() throws Exception {
		login("newbie", "abc12345");
		UserIndentityActivity activity = Robolectric.buildActivity(UserIndentityActivity.class).setup().get();
		// Retaking in the same slot with normal orientation keeps the first shot's path, and the
		// file still exists.
		File first = takePhoto(activity, SLOTS[0], 1, ExifInterface.ORIENTATION_NORMAL);
		takePhoto(activity, SLOTS[0], 1, ExifInterface.ORIENTATION_NORMAL);
		assertEquals(first.getPath(), path(activity, SLOTS[0]));
		assertTrue(first.exists());

		// A shot tagged as turned 90 degrees is copied to a file whose name ends "_a90.jpg"
		// instead of "_a0.jpg", and the slot holds the copy.
		File turned = takePhoto(activity, SLOTS[1], 1, ExifInterface.ORIENTATION_ROTATE_90);
		assertEquals(turned.getPath().replace("_a0.jpg", "_a90.jpg"), path(activity, SLOTS[1]));
		assertTrue(new File(path(activity, SLOTS[1])).exists());

		// Edit shows the delete buttons, which empty a slot and remove its file.
		click(activity, "编辑");
		// In edit mode, the delete button of the first slot empties it and removes the file from
		// disk.
		activity.findViewById(R.id.delete_button11).performClick();
		assertEquals("", path(activity, SLOTS[0]));
		assertFalse(first.exists());
	}

	@Test
	public void aCameraShotReachesItsSlotOnAScreenRebuiltMeanwhile() throws Exception {
		login("newbie", "abc12345");
		// The camera is started from one activity instance, and the result is delivered to a new
		// instance made by recreate.
		ActivityController<UserIndentityActivity> controller = Robolectric.buildActivity(UserIndentityActivity.class).setup();
		controller.get().findViewById(SLOTS[1]).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		Intent camera = shadowOf(controller.get()).getNextStartedActivity();
		File file = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", file);
		UserIndentityActivity rebuilt = controller.recreate().get();
		// Request code 500 with no data is a camera result; the rebuilt screen must still know the
		// pending slot and output path to put the file into slot 1.
		rebuilt.onActivityResult(500, Activity.RESULT_OK, null);
		assertEquals(file.getPath(), path(rebuilt, SLOTS[1]));
	}
}
