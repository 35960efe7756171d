/*
 * Caches one score detail row's views, including the hidden more arrow and the row layout, so
 * recycled rows skip findViewById.
 */
package com.qualatra.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ScoreDetailHolder {
	
	TextView leftText;
	
	TextView rightText;
	
	ImageView icon;
	
	ImageView more;
	
	LinearLayout layout;
	
	final ScoreDetailAdapter owner ;
	
	ScoreDetailHolder(ScoreDetailAdapter adapter){
		this.owner = adapter;
	}
	
	
	
}
