/*
 * Handles a click on a row's task state area with the same test and toggle as the info area. Both
 * areas therefore show or hide the same reason panel, and only for records with the last state
 * string matched in setStateBackground.
 */
package com.qualatra.adapter;

import android.view.View;

import com.qualatra.cac.net.RequestInfo;

class TaskStateClickListener implements View.OnClickListener {

	final CommitInfoAdapter adapter;
	private final int position;
	private final CommitViewHolder holder;

	TaskStateClickListener(CommitInfoAdapter owner, int position,
			CommitViewHolder holder) {
		adapter = owner;
		this.position = position;
		this.holder = holder;
	}

	public void onClick(View view) {
		if (((RequestInfo) adapter.items.get(position)).getValue().equals("不通过")) {
			if (holder.reasonLayout.getVisibility() == View.GONE) {
				holder.reasonLayout.setVisibility(View.VISIBLE);
			}
			else {
				holder.reasonLayout.setVisibility(View.GONE);
			}
		}
	}
}
