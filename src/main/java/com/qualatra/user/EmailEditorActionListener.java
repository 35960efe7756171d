/*
 * Submits the typed address when the keyboard reports the Go action or an Enter key event, by
 * calling the activity's bindEmail through the click listener it holds.
 */
package com.qualatra.user;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

class EmailEditorActionListener implements OnEditorActionListener {
	final EmailBindClickListener binder;
	private final EditText editText;
			
	EmailEditorActionListener(EmailBindClickListener bc, EditText view) {
		binder = bc;
		editText = view;
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId,
			KeyEvent event) {
		boolean processed = false;
		if (actionId == EditorInfo.IME_ACTION_GO || (event !=null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			String email = editText.getText().toString();
			
			binder.activity.bindEmail(email);
			processed = true;
		}
		// Returning false for other actions leaves them to the system.
		return processed;
	}

}
