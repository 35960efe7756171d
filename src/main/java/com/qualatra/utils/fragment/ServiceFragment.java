/*
 * Shows the activity_guide layout, inflated fresh with no parent on every onCreateView call; the
 * fragment keeps no state.
 */
package com.qualatra.utils.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qualatra.treasuremap.R;

public class ServiceFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_guide, null);
	}
}
