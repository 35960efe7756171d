/*
 * Shows a title-less help screen. The back button's clicks go to a HelpCloseListener built on this
 * activity.
 */
package com.qualatra.mapui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;

import com.qualatra.treasuremap.R;

public class HelpActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, as window features must be.
        this.requestWindowFeature (Window.FEATURE_NO_TITLE); 
        setContentView(R.layout.app_help);
        Button btnBack = (Button)findViewById(R.id.btn_back);        // 返回按钮
        btnBack.setOnClickListener(new HelpCloseListener(this));
    }
}
