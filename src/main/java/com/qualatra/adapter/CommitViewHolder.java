/*
 * Holds the views of one commit row, found once when the row is created, plus the adapter that
 * owns the row.
 */
package com.qualatra.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

class CommitViewHolder {

	final CommitInfoAdapter adapter;

	CommitViewHolder(CommitInfoAdapter owner) {
		adapter = owner;
	}

	TextView detailView;
	LinearLayout reasonLayout;
	TextView nameView;
	TextView scoreView;
	TextView stateView;
	LinearLayout taskInfoLayout;
	LinearLayout taskStateLayout;	
}
