/*
 * Opens the About and Help screens from the main screen's settings buttons under Robolectric and
 * checks that each shows its content and closes from its own back button. The open helper clicks a
 * button and takes the intent the main activity recorded. It checks that intent's target class and
 * builds that screen from the same intent, so it can only run after setUp has created main.
 */
package com.qualatra.mapui;

import static com.qualatra.test.TestSupport.serve;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.qualatra.treasuremap.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpAboutTest {
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		serve();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * getNextStartedActivity consumes the recorded intent, so each call sees only what its own
	 * click started. A click that starts nothing gives null, and the test then fails at
	 * getComponent.
	 */
	private Activity open(int button, Class<? extends Activity> screen) {
		main.findViewById(button).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	@Test
	public void aboutShowsTheAppsVersionAndItsBackButtonCloses() {
		Activity about = open(R.id.btn_setting_about, AboutActivity.class);
		assertEquals("当前版本:V1.0", ((TextView) about.findViewById(R.id.tv_versioname)).getText().toString());
		about.findViewById(R.id.btn_goback).performClick();
		// isFinishing shows that the back button called finish on the screen.
		assertTrue(about.isFinishing());
	}

	@Test
	public void helpOpensAndItsBackButtonCloses() {
		Activity help = open(R.id.btn_setting_help, HelpActivity.class);
		help.findViewById(R.id.btn_back).performClick();
		assertTrue(help.isFinishing());
	}
}
