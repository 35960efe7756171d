/*
 * Hands the first two bankRows columns of the tapped row to finishWithResult, so bankRows must be
 * in the same order as the list rows.
 */
package com.qualatra.user;

import android.view.View;
import android.widget.AdapterView;

class BankListItemClickListener implements AdapterView.OnItemClickListener {

	final BankListActivity activity;
	
	BankListItemClickListener(BankListActivity act) {
		this.activity = act;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		activity.finishWithResult(activity.bankRows[position][0], activity.bankRows[position][1]);

	}

}
