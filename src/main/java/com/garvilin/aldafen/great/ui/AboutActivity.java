/*
 * Shows an about screen whose four clickable views all route to the one onClick, which branches on
 * view id. The back area finishes with RESULT_CANCELED. One row opens AboutMeActivity. Two rows
 * open OpenWebActivity with a URL taken from VProfile and a Flag extra of "0".
 */
package com.garvilin.aldafen.great.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garvilin.aldafen.great.R;
import com.garvilin.aldafen.great.val.VProfile;

/**
 * 关于我们
 */
public class AboutActivity extends Activity implements OnClickListener {

    private RelativeLayout rl_about_me, rl_about_aldafen, rl_tel_aldafen;
    private LinearLayout ll_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_about);

        initViews();
    }

    public void initViews() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);

        rl_about_me = (RelativeLayout) findViewById(R.id.rl_about_me);
        rl_about_me.setOnClickListener(this);
        rl_about_aldafen = (RelativeLayout) findViewById(R.id.rl_about_aldafen);
        rl_about_aldafen.setOnClickListener(this);
        rl_tel_aldafen = (RelativeLayout) findViewById(R.id.rl_tel_aldafen);
        rl_tel_aldafen.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // One Intent is built per click and filled only by the branch that needs it; the back
        // branch leaves it unused.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ll_back:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.rl_about_me:
                startActivity(intent.setClass(this, AboutMeActivity.class));
                break;
            case R.id.rl_about_aldafen:
                // The two web rows differ only in the URL extra; the Flag is "0" for both.
                intent.putExtra("URL", VProfile.URL_Aldafen);
                intent.putExtra("Flag", "0");

                startActivity(intent.setClass(this, OpenWebActivity.class));
                break;
            case R.id.rl_tel_aldafen:
                intent.putExtra("URL", VProfile.URL_Tel);
                intent.putExtra("Flag", "0");

                startActivity(intent.setClass(this, OpenWebActivity.class));
                break;
        }
    }

}
