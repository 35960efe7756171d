/*
 * Shows a title-less about screen with the version name reported for the app package. The back
 * button's clicks go to an AboutFinishListener built on this activity.
 */
package com.qualatra.mapui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.qualatra.cac.core.AppUtils;
import com.qualatra.treasuremap.R;

public class AboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because requesting a window feature after content is
        // set throws.
        this.requestWindowFeature (Window.FEATURE_NO_TITLE);  
        
        setContentView(R.layout.app_about);

        TextView tvVerName = (TextView)findViewById(R.id.tv_versioname);
        tvVerName.setText("当前版本:V" + AppUtils.getVersionName(this, "com.qualatra.treasuremap"));
       
        ImageButton btnBack = (ImageButton)findViewById(R.id.btn_goback);        // 返回按钮
        btnBack.setOnClickListener(new AboutFinishListener(this));
    }
}
