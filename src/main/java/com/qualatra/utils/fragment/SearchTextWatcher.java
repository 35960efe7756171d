/*
 * Only afterTextChanged acts, and it reads the fragment's deleteButton on every change, so a
 * button set after the watcher is attached still works and a null one is skipped.
 */
package com.qualatra.utils.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the clear-text button while the search box has text.
 */
class SearchTextWatcher implements TextWatcher {
    final NaviFragment fragment;

    SearchTextWatcher(NaviFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (fragment.deleteButton != null) {
            // INVISIBLE keeps the button's space reserved, unlike GONE.
            fragment.deleteButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
