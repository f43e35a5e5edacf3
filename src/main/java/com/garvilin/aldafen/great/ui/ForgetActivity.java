/*
 * Runs a two-step forgotten-password flow. code asks the server to text a verification code to the
 * entered mobile. forget sends the mobile and code and receives a reset ID. On success it opens
 * NewPasswordActivity with the mobile, that ID and flag "EDIT", then closes itself. A 60-second
 * TimeCount locks the code button between SMS requests. It is cleared early on a network error and
 * cancelled in onDestroy.
 */
package com.garvilin.aldafen.great.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;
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

public class ForgetActivity extends Activity implements OnClickListener {

    private Button tv_code, tv_forget;
    private EditText et_mobile, et_code;

    /**
     * Null until the code button is first tapped, hence the null check in onDestroy.
     */
    private TimeCount time; //计时器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_forget);

        initViews();
    }

    private void initViews() {
        tv_forget = (Button) findViewById(R.id.tv_forget);
        tv_forget.setOnClickListener(this);

        tv_code = (Button) findViewById(R.id.tv_code);
        tv_code.setOnClickListener(this);

        et_mobile = (EditText) findViewById(R.id.et_mobile);
        et_code = (EditText) findViewById(R.id.et_code);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_forget:
                forget();
                break;
            case R.id.tv_code:
                code();
                break;
            default:
                break;
        }
    }

    private void code() {
        // Built before the empty-mobile check, so that tap replaces the field but never starts the
        // new countdown.
        time = new TimeCount(60000, 1000);//构造CountDownTimer对象

        if (et_mobile.getText().toString().equals(""))
            Toast.makeText(this, "手机号不能为空！", Toast.LENGTH_SHORT)
                    .show();
        else {
            // The countdown starts before the SMS request returns and stops if the request fails.
            time.start();

            //参数
            OkHttpClientManager.Param[] param = new OkHttpClientManager.Param[2];

            param[0] = new OkHttpClientManager.Param("Mobile", et_mobile.getText().toString());//手机号
            param[1] = new OkHttpClientManager.Param("IsReg", "0");//忘记密码

            OkHttpClientManager.postAsyn(VProfile.URL_Member_SendVerificationCodeSMS, param, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    e.printStackTrace();
                    Toast.makeText(ForgetActivity.this, UProfile.errorMessageNetFail, Toast.LENGTH_SHORT).show();
                    // cancel stops further ticks but does not call onFinish. The manual onFinish
                    // restores the label and clickability at once so the user can retry.
                    time.cancel();
                    time.onFinish();
                }

                @Override
                public void onResponse(String re) {
                    System.out.println("output...Member_SendVerificationCodeSMS" + re);

                    JSONObject json = JSONObject.fromObject(re);
                    JSONObject dataJson = json.getJSONObject("result");
                    // On a server refusal only a toast appears. The countdown keeps running, so
                    // the user waits the full 60 s before asking again.
                    if (dataJson.getInt("success") != 1) {
                        Toast.makeText(ForgetActivity.this, dataJson.getString("errorMsg"), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    private void forget() {
        // Both fields are checked together and share one message.
        if (et_mobile.getText().toString().equals("") || et_code.getText().toString().equals(""))
            Toast.makeText(this, "手机号或验证码不能为空！", Toast.LENGTH_SHORT)
                    .show();
        else {

            //参数
            OkHttpClientManager.Param[] param = new OkHttpClientManager.Param[2];

            param[0] = new OkHttpClientManager.Param("Mobile", et_mobile.getText().toString());//手机号
            param[1] = new OkHttpClientManager.Param("Code", et_code.getText().toString());//验证码
            OkHttpClientManager.postAsyn(VProfile.URL_Member_GetForgetPasswordID, param, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    e.printStackTrace();
                    Toast.makeText(ForgetActivity.this, UProfile.errorMessageNetFail, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(String re) {
                    System.out.println("output...URL_Member_GetForgetPasswordID" + re);

                    JSONObject json = JSONObject.fromObject(re);
                    JSONObject dataJson = json.getJSONObject("result");
                    if (dataJson.getInt("success") == 1) {
                        Intent intent = new Intent();
                        // The extras set edit mode for NewPasswordActivity.
                        intent.putExtra("mobile", et_mobile.getText().toString());
                        // On success the reset ID arrives in the errorMsg field of result and is
                        // passed on as ID.
                        intent.putExtra("ID", dataJson.getString("errorMsg"));
                        intent.putExtra("flag", "EDIT");
                        startActivity(intent.setClass(ForgetActivity.this, NewPasswordActivity.class));
                        // Finishing removes this screen, so going back from NewPasswordActivity
                        // does not return here.
                        finish();
                    } else {
                        Toast.makeText(ForgetActivity.this, dataJson.getString("errorMsg"), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ticks from writing to tv_code after the activity is gone.
        if (time != null) time.cancel();
    }

    /**
     * 计时器
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Runs after 60 s, or by hand from onError, to make the button usable again.
            tv_code.setText("获取验证码");
            tv_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tv_code.setClickable(false);
            // Shows whole remaining seconds; for example 44999 ms gives "44秒".
            tv_code.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
