package com.qualatra.utils.fragment;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final NaviFragment fragment;

    SearchEditorActionListener(NaviFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // Fires on the send action or on the Enter key going down, not again on its release.
        // The event is null for IME actions, so it is checked before reading its key code.
        if ((actionId == EditorInfo.IME_ACTION_SEND) || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN))) {
            View decorView = fragment.getActivity().getWindow().peekDecorView();
            // The keyboard is hidden through the decor view's window token, so the search only
            // runs when that view exists.
            if (null != decorView) {
                InputMethodManager inputManager = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
                // The retry count is reset because this is a fresh query, not a retry.
                fragment.searchRetryCount = 0;
                fragment.searchNearby(fragment.searchEdit.getText().toString(), fragment.mapView.startPoint, 200000, 1);
            }
        }
        // Returning false lets the default editor handling still run.
        return false;
    }
}
