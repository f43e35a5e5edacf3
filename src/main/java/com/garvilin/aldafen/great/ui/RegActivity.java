/*
 * Runs the first step of registration by mobile number: it requests an SMS verification code, then
 * checks that code before moving on to the password screen. code() posts the number with IsReg set
 * to "1" and starts a countdown that keeps the code button unclickable. reg() posts the number and
 * the code, and on success opens NewPasswordActivity for a result. The countdown timer is the
 * state the methods share: code() replaces it, the send request's error handler ends it early, and
 * onDestroy cancels it. A cancelled password screen closes this one with RESULT_CANCELED, while
 * Back closes it with result code 1000.
 */
package com.garvilin.aldafen.great.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.garvilin.aldafen.great.R;
import com.garvilin.aldafen.great.lib.OkHttpClientManager;
import com.garvilin.aldafen.great.val.UProfile;
import com.garvilin.aldafen.great.val.VProfile;
import com.squareup.okhttp.Request;

import net.sf.json.JSONObject;

public class RegActivity extends Activity implements View.OnClickListener {

    public Button tv_reg;
    /**
     * The TimeCount timer rewrites this button's label and clickability while the countdown runs.
     */
    public Button tv_code;
    private EditText et_mobile;
    private EditText et_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_reg);
        initViews();
    }

    private void initViews() {
        tv_reg = (Button) findViewById(R.id.tv_reg);
        tv_reg.setOnClickListener(this);
        tv_code = (Button) findViewById(R.id.tv_code);
        tv_code.setOnClickListener(this);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        et_code = (EditText) findViewById(R.id.et_code);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reg:
                reg();
                break;
            case R.id.tv_code:
                code();
                break;
        }
    }

    private void code() {
        // Only an empty field is rejected here, so whitespace passes. On an empty field a toast is
        // shown and no request is sent.
        if (et_mobile.getText().toString().equals("")) {
            Toast.makeText(this, "手机号不能为空！", Toast.LENGTH_SHORT).show();
        } else {
            // The countdown starts before the send request and stops if the request fails. A new
            // timer replaces the old one, which is cancelled.
            if (time != null) time.cancel();
            // A 60 000 ms countdown that ticks every 1 000 ms, so the button stays locked for
            // about a minute.
            time = new TimeCount(60000, 1000);
            time.start();
            OkHttpClientManager.postAsyn(VProfile.URL_Member_SendVerificationCodeSMS, new OkHttpClientManager.Param[]{
                            new OkHttpClientManager.Param("Mobile", et_mobile.getText().toString()),
                            new OkHttpClientManager.Param("IsReg", "1"),
                    },
                    new OkHttpClientManager.ResultCallback<String>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            e.printStackTrace();
                            Toast.makeText(RegActivity.this, UProfile.errorMessageNetFail, Toast.LENGTH_SHORT).show();
                            // CountDownTimer.cancel does not call onFinish, so it is called
                            // directly to restore the label and re-enable the button at once.
                            time.cancel();
                            time.onFinish();
                        }

                        @Override
                        public void onResponse(String jsonStr) {
                            System.out.println("output..." + jsonStr);
                            JSONObject dataJson = JSONObject.fromObject(jsonStr);
                            JSONObject dataResult = dataJson.getJSONObject("result");
                            // Only a failure is reported. On success nothing is shown and the
                            // countdown keeps running.
                            if (dataResult.getInt("success") != 1) {
                                Toast.makeText(RegActivity.this, dataResult.getString("errorMsg"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
            );
        }
    }

    private void reg() {
        // The check request is sent only when both the mobile and code fields are non-empty;
        // otherwise a toast is shown.
        if (!et_mobile.getText().toString().equals("") && !et_code.getText().toString().equals("")) {
            OkHttpClientManager.postAsyn(VProfile.URL_Member_CheckVerificationCode, new OkHttpClientManager.Param[]{
                            new OkHttpClientManager.Param("Mobile", et_mobile.getText().toString()),
                            new OkHttpClientManager.Param("Code", et_code.getText().toString()),
                    },
                    new OkHttpClientManager.ResultCallback<String>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            e.printStackTrace();
                            Toast.makeText(RegActivity.this, UProfile.errorMessageNetFail, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String jsonStr) {
                            System.out.println("output...CheckVerificationCode" + jsonStr);
                            JSONObject dataJson = JSONObject.fromObject(jsonStr);
                            JSONObject dataResult = dataJson.getJSONObject("result");
                            if (dataResult.getInt("success") == 1) {
                                Intent intent = new Intent();
                                // The mobile number, an "ID" of "1" and a "flag" of "NEW" are
                                // passed to the password screen.
                                intent.putExtra("mobile", et_mobile.getText().toString());
                                intent.putExtra("ID", "1");
                                intent.putExtra("flag", "NEW");
                                // Started with request code 0 so that its result returns to
                                // onActivityResult.
                                startActivityForResult(intent.setClass(RegActivity.this, NewPasswordActivity.class), 0);
                            } else {
                                Toast.makeText(RegActivity.this, dataResult.getString("errorMsg"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
            );

        } else {
            Toast.makeText(this, "手机号或验证码不能为空！", Toast.LENGTH_SHORT).show();
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 0 equals RESULT_CANCELED, and the request code is not checked. Any
        // child that finishes cancelled, including by Back without setting a result, therefore
        // also closes this screen with RESULT_CANCELED.
        if (resultCode == 0) {
            System.out.println("NewPasswordActivity -> (RegActivity) ->> LoginActivity");
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Drives the code button's countdown: each tick disables the button and shows the seconds
     * left, and onFinish restores the original label and clickability.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            tv_code.setText("获取验证码");
            tv_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tv_code.setClickable(false);
            // Integer division truncates, so for example 45 300 ms left shows as 45 followed by
            // the seconds suffix.
            tv_code.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    /**
     * Stays null until code() first starts a countdown, which is why the cancel calls check for
     * null.
     */
    private TimeCount time;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from updating the button after the activity is destroyed.
        if (time != null) time.cancel();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back sets result code 1000 and finishes. The key event still passes on to the
            // default handling afterwards.
            setResult(1000);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
