/*
 * Handles a click on a row's task info area. When the record at the position captured at bind time
 * has the last state string matched in setStateBackground, the row's reason panel flips between
 * hidden and shown. Any other record ignores the click.
 */
package com.qualatra.adapter;

import android.view.View;

import com.qualatra.cac.net.RequestInfo;

class TaskInfoClickListener implements View.OnClickListener {

	final CommitInfoAdapter adapter;
	private final int position;
	private final CommitViewHolder holder;

	TaskInfoClickListener(CommitInfoAdapter owner, int position,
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
