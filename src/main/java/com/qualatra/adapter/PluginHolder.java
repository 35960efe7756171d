/*
 * Holds one plugin row's views; getView registers actionButton and progressBar in the adapter's
 * position lists so download progress can reach them.
 */
package com.qualatra.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

class PluginHolder {

	ImageView icon;
	
	TextView name;
	
	TextView description;
	
	TextView newInfo;
	
	ProgressBar progressBar;
	
	Button actionButton;
	
	final PluginAdapter owner;
	
	PluginHolder(PluginAdapter adapter){
		this.owner = adapter;
	}
}
