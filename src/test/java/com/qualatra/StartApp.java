/*
 * The test method runs the whole session: start pushes activity controllers on a stack, run
 * advances time and moves that stack as activities start or finish, tap turns each step into
 * touch, key, text or photo input, and print walks the view tree. Static fields carry state
 * between steps: the stack, the toasts already printed, the view that type: writes into, the last
 * request handed outside the app (which pick answers) and one gesture's down time.
 */
package com.qualatra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import com.qualatra.mapui.DownloadMapService;
import com.qualatra.test.TestSupport;

/**
 * The start: Robolectric plays the phone. It launches the manifest's launcher activity, runs the main looper, brings each
 * activity the app starts to the front, and delivers the user's taps given as -Dtaps="a;b;..." (each a button's or a
 * field's text or hint, brought onto the screen as scrolling would, "x,y" for a touch at that point of the screen, "hold:x,y"
 * for a long press, "swipe:x1,y1,x2,y2" for a finger dragged from one point to the other, "type:text" to type into the field
 * tapped last, "pick:FILE" to answer the app's last request for a photo with that file, or "back" for the back key),
 * a few seconds apart. Then it prints the activity in front and the texts
 * on screen and writes the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		// The phone's state: storage mounted, of 4 GB with 2 GB free (Robolectric starts with it removed and empty).
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 500000, 500000);
		Context context = RuntimeEnvironment.getApplication();
		// As the phone does when the app binds its service: the service is made and its binder handed to the connection.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(context,
				DownloadMapService.class), Robolectric.buildService(DownloadMapService.class).create().get().onBind(null));
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity front = start(launch);
		String taps = System.getProperty("taps", "");
		for (String tap : taps.isEmpty() ? new String[0] : taps.split(";")) {
			// Each input first waits four seconds of real time with the looper running, so
			// threads' replies and newly started activities settle before it.
			front = run(front, 4000);
			tap(front, tap);
		}
		front = run(front, 4000);
		System.out.println("activity in front: " + front.getClass().getName());
		View screen = front.getWindow().getDecorView();
		print(screen, "  ");
		// The bitmap takes the decor view's current size; real drawing into it needs the native
		// graphics mode set on the class.
		Bitmap b = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(b);
		screen.draw(canvas);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			View window = dialog.getWindow().getDecorView();
			System.out.println("dialog in front:");
			print(window, "  ");
			canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
			window.draw(canvas);
		}
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen (" + screen.getWidth() + "x" + screen.getHeight() + ") written to target/screen.png");
	}

	/** The activities on screen, the front one first, as the system keeps them. */
	private static final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
	/**
	 * Toasts already printed; each step prints only the latest text when the count grows, so two
	 * toasts within one 100 ms step show as one line.
	 */
	private static int toasts;
	/**
	 * The view that type: writes into, set by a text tap or by the focused TextView after a point
	 * tap, so a type: step needs one of those first.
	 */
	private static View lastTapped;
	/** The app's last request handed to the system, and the activity that made it. */
	private static Intent asked;
	private static Activity asker;
	private static long downTime;

	/**
	 * Only explicit intents can be started, because the class is read from the component. The
	 * previous front activity is paused and stopped but kept, so it can be restarted when the new
	 * one finishes; setup runs create, start, postCreate, resume and visible.
	 */
	private static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		System.out.println("starting " + type.getName());
		if (!stack.isEmpty()) {
			stack.peek().pause().stop();
		}
		stack.push(Robolectric.buildActivity(type, intent).setup());
		return stack.peek().get();
	}

	/**
	 * Runs the main looper for the given time in real time, so that threads' replies come in, bringing each activity the
	 * app starts to the front and, when the front one finishes, the one below it back with its result.
	 */
	private static Activity run(Activity front, long millis) throws Exception {
		// Each step sleeps 100 ms of real time, then advances the looper by the same amount, so
		// 4000 ms is forty steps.
		for (long t = 0; t < millis; t += 100) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (ShadowToast.shownToastCount() > toasts) {
				toasts = ShadowToast.shownToastCount();
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			}
			// At most one started intent is handled per step: one for this package becomes the new
			// front activity, and one for another package or with no component is kept for pick.
			Intent next = shadowOf(front).getNextStartedActivity();
			if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(front.getPackageName())) {
				front = start(next);
			} else if (next != null) {
				System.out.println("the app hands the system " + next);
				asked = next;
				asker = front;
			} else if (front.isFinishing() && stack.size() > 1) {
				ActivityController<? extends Activity> done = stack.pop();
				done.pause().stop().destroy();
				System.out.println("back to " + stack.peek().get().getClass().getName());
				try {
					shadowOf(stack.peek().get()).receiveResult(done.getIntent(), shadowOf(front).getResultCode(), shadowOf(front).getResultIntent());
				} catch (RuntimeException notForResult) {
					// started without asking for a result
				}
				front = stack.peek().restart().resume().get();
			}
		}
		return front;
	}

	private static void tap(Activity front, String tap) throws IOException {
		System.out.println("tap " + tap);
		Dialog dialog = ShadowDialog.getLatestDialog();
		View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : front.getWindow().getDecorView();
		String[] at = tap.replaceFirst("^(hold|swipe):", "").split(",");
		// The point forms are x,y, hold:x,y and swipe: with four numbers; once the prefix is
		// stripped, at holds those numbers, and anything else falls to the later branches.
		if (tap.matches("(hold:)?[0-9.]+,[0-9.]+|swipe:[0-9.]+,[0-9.]+,[0-9.]+,[0-9.]+")) {
			// screen points; a dialog's window sits in the middle of the screen, as drawn to target/screen.png
			float dx = (front.getWindow().getDecorView().getWidth() - root.getWidth()) / 2f;
			float dy = (front.getWindow().getDecorView().getHeight() - root.getHeight()) / 2f;
			// For a 1080x1920 screen and an 800x600 dialog window, dx is 140 and dy is 660, so the
			// screen point 540,960 becomes 400,300 inside the dialog.
			float x = Float.parseFloat(at[0]) - dx, y = Float.parseFloat(at[1]) - dy;
			// A hold stays down for the long-press timeout plus 100 ms, and a tap or swipe for 50
			// ms; only a swipe has a distinct end point.
			finger(root, x, y, at.length > 2 ? Float.parseFloat(at[2]) - dx : x, at.length > 2 ? Float.parseFloat(at[3]) - dy : y,
					tap.startsWith("hold:") ? ViewConfiguration.getLongPressTimeout() + 100 : 50);
			// typing goes to the field that now has the focus
			View focused = root.findFocus();
			if (focused instanceof TextView) {
				lastTapped = focused;
			}
		} else if (tap.startsWith("pick:")) {
			pick(new File(tap.substring(5)));
		} else if (tap.equals("back")) {
			front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		} else if (tap.startsWith("type:")) {
			((TextView) lastTapped).setText(tap.substring(5));
		} else {
			View view = TestSupport.find(root, tap);
			if (view != null) {
				// Scrolled onto the screen, then a finger on the middle of what reads so: the touch goes to whatever takes it there.
				view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
				int[] where = new int[2];
				view.getLocationInWindow(where);
				// Focus is requested and the view recorded before the touch, so a following type:
				// reaches it even if the touch lands on something else.
				view.requestFocus();
				lastTapped = view;
				float x = where[0] + view.getWidth() / 2f, y = where[1] + view.getHeight() / 2f;
				finger(root, x, y, x, y, 50);
			} else {
				System.out.println("  nothing on screen reads " + tap);
			}
		}
	}

	/** A finger put down at x1,y1, held for the given time, dragged to x2,y2 in ten moves 10 ms apart, and lifted. */
	private static void finger(View root, float x1, float y1, float x2, float y2, long millis) {
		// Taken before the down event so every event of this gesture carries the same down time.
		downTime = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x1, y1));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		// Skipped when start and end match, so a tap sends only down and up; from 100,100 to
		// 100,600 each move adds 50, ending on 100,600.
		for (int i = 1; i <= 10 && (x1 != x2 || y1 != y2); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			root.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10));
		}
		root.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x2, y2));
	}

	private static MotionEvent event(int action, float x, float y) {
		return MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
	}

	/**
	 * Answers the app's last request for a photo as the phone does: the camera writes the file where the app asked, the
	 * gallery hands back the URI of the file's copy in the phone's pictures.
	 */
	private static void pick(File file) throws IOException {
		if (asked == null) {
			System.out.println("  the app asked for nothing");
			return;
		}
		Intent result = new Intent();
		Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File photo = output != null ? new File(output.getPath())
				: new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), file.getName());
		photo.getParentFile().mkdirs();
		Files.copy(file.toPath(), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
		if (output == null) {
			// Only the gallery form returns a URI; the camera form returns an empty intent, since
			// the file is already where the app asked.
			result.setData(Uri.fromFile(photo));
		}
		// Delivered to the activity that asked, even if another is now in front; clearing asked
		// makes a second pick report that nothing was asked.
		shadowOf(asker).receiveResult(asked, Activity.RESULT_OK, result);
		asked = null;
	}

	private static void print(View view, String indent) {
		// Hidden or gone views are skipped with all their children; the indent never grows, so the
		// printed texts form one flat list.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
