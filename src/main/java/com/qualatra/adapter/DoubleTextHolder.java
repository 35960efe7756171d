/*
 * Caches the child views of one two-line row so getView looks them up only once per inflated row.
 */
package com.qualatra.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class DoubleTextHolder {
	
	TextView text1;
	
	TextView text2;
	
	ImageView icon;
	
	ImageView more;
	
	final DoubleTextAdapter owner; 
	
	DoubleTextHolder(DoubleTextAdapter owner){
		this.owner = owner ;
	}
	
}
