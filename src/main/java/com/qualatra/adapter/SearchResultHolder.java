/*
 * Caches a search result row's text views and action controls; the controls get their click
 * listeners once, when the row is inflated.
 */
package com.qualatra.adapter;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

class SearchResultHolder {

	TextView name;
	
	TextView detail;
	
	TextView distance;
	
	LinearLayout infoLayout;
	
	Button searchButton;
	
	Button favoriteButton;
	
	Button naviButton;
	
	final SearchResultAdapter owner ;
	
	SearchResultHolder(SearchResultAdapter owner){
		this.owner = owner ;
	}
	
}
