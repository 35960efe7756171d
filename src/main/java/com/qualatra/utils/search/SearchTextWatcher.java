/*
 * Mirror of the fragment's watcher for PoiSearchView: the clear button is read on each change and
 * skipped while null, and the two other callbacks do nothing.
 */
package com.qualatra.utils.search;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the clear-text button while the search box has text.
 */
class SearchTextWatcher implements TextWatcher {
    final PoiSearchView owner;

    SearchTextWatcher(PoiSearchView owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (owner.clearButton != null) {
            // Empty text hides it with INVISIBLE, so its space stays reserved.
            owner.clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
