/*
 * Listens for the keyboard search action or an Enter key-down on the search box, hides the soft
 * keyboard, and starts a fresh nearby search through its PoiSearchView, marking it as a box
 * search.
 */
package com.qualatra.utils.search;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class EditorActionHandler implements TextView.OnEditorActionListener {
    final PoiSearchView owner;

    EditorActionHandler(PoiSearchView poiSearchView) {
        this.owner = poiSearchView;
    }

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		// Only ACTION_DOWN is accepted, so the matching key-up of the same Enter press does not
		// search a second time.
		if (actionId == EditorInfo.IME_ACTION_SEARCH
                || (event != null
                && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_DOWN)) {
			// owner.context must be an Activity, otherwise this cast throws ClassCastException.
			Window w = ((Activity)owner.context).getWindow();
	        View decorView = w.peekDecorView();
		    // With no decor view, neither the keyboard hiding nor the search happens.
		    if (decorView != null) {
		        InputMethodManager inputManager = (InputMethodManager)owner.context.getSystemService(Context.INPUT_METHOD_SERVICE);
	        	inputManager.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
	        	
	        	owner.searchMode = 1;
				owner.retried = 0;
		    	owner.searchNearby(owner.searchInput.getText().toString(), owner.location, 200000, 1);
		    }
        }
		// Returning false leaves the event to the default editor handling.
		return false;
	}
}
