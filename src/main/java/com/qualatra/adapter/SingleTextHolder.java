/*
 * Caches one single-text row's text, icon and more views so getView looks them up once per
 * inflated row.
 */
package com.qualatra.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class SingleTextHolder {
	
	TextView text;
	
	ImageView icon;
	
	ImageView more;
	
	final SingleTextAdapter owner ;
	
	SingleTextHolder(SingleTextAdapter adapter){
		this.owner = adapter;
	}
	
}
