/*
 * Shows the app's version name with a back control. onCreate binds the views first and only then
 * calls setVersionName, which writes into tv_versionname.
 */
package com.garvilin.aldafen.great.ui;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvilin.aldafen.great.R;

/**
 * 关于自己
 */
public class AboutMeActivity extends Activity implements OnClickListener {

    private TextView tv_versionname;
    private LinearLayout ll_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_aboutme);

        initViews();
        // Must follow initViews. Otherwise tv_versionname is null, and the NullPointerException
        // from setText is swallowed by the catch, so no version ever appears.
        setVersionName();
    }

    public void initViews() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);

        tv_versionname = (TextView) findViewById(R.id.tv_versionname);
    }

    public void setVersionName() {
        try {
            PackageManager manager = getPackageManager();
            // Flag 0 asks for no extra package details, since only versionName is read.
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            String version = info.versionName;
            tv_versionname.setText(version);
        } catch (Exception e) {
            // On any failure the text keeps its layout value.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }

}
