/*
 * Sends a typed barcode with UProfile.uBindMobile to the server and reports the outcome to the
 * calling activity. binding disables submit while the request is pending, and a network error
 * re-enables it. A server reply of either kind finishes the activity: with result code 999 on
 * success, or RESULT_CANCELED otherwise. Both carry the extra exit="0".
 */
package com.garvilin.aldafen.great.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvilin.aldafen.great.R;
import com.garvilin.aldafen.great.lib.OkHttpClientManager;
import com.garvilin.aldafen.great.val.UProfile;
import com.garvilin.aldafen.great.val.VProfile;
import com.squareup.okhttp.Request;

import net.sf.json.JSONObject;

/**
 * 录入手机条码
 */
public class InputBarCodeActivity extends Activity implements View.OnClickListener {

    private LinearLayout ll_back;
    private TextView tv_submit;
    private EditText et_barcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_inputbarcode);

        initViews();
    }

    public void initViews() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);

        et_barcode = (EditText) findViewById(R.id.et_barcode);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                // Finishes without setResult, so the caller gets Android's default RESULT_CANCELED
                // with no data.
                finish();
                break;
            case R.id.tv_submit:
                binding();
                break;
        }
    }

    private void binding() {
        // Only empty text is rejected; the barcode is sent exactly as typed.
        if (et_barcode.getText().toString().equals(""))
            Toast.makeText(this, "请输入条码！", Toast.LENGTH_LONG)
                    .show();
        else {
            // Disabled until a reply arrives, so double taps cannot send the barcode twice.
            tv_submit.setEnabled(false);

            //参数
            OkHttpClientManager.Param[] param = new OkHttpClientManager.Param[2];

            param[0] = new OkHttpClientManager.Param("Mobile", UProfile.uBindMobile);//手机号
            param[1] = new OkHttpClientManager.Param("Codebar", et_barcode.getText().toString());//条码

            OkHttpClientManager.postAsyn(VProfile.URL_MobileCodebar_Create, param, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    Toast.makeText(InputBarCodeActivity.this, UProfile.errorMessageNetFail, Toast.LENGTH_SHORT).show();
                    // Only the network-error path re-enables submit, and the screen stays open for
                    // a retry.
                    tv_submit.setEnabled(true);
                }

                @Override
                public void onResponse(String re) {
                    System.out.println("output...URL_MobileCodebar_Create" + re);

                    JSONObject json = JSONObject.fromObject(re);
                    JSONObject dataJson = json.getJSONObject("result");
                    // Built once for both outcomes; the caller tells them apart by result code,
                    // not by this extra.
                    Intent intent = new Intent();
                    intent.putExtra("exit", "0");
                    if (dataJson.getInt("success") == 1) {
                        Toast.makeText(InputBarCodeActivity.this, UProfile.errorMessageConnectOk, Toast.LENGTH_SHORT).show();
                        // The caller must check for the custom code 999 to detect a successful
                        // binding.
                        setResult(999, intent);
                    } else {
                        Toast.makeText(InputBarCodeActivity.this, dataJson.getString("errorMsg"), Toast.LENGTH_SHORT).show();
                        setResult(RESULT_CANCELED, intent);
                    }
                    // Runs for both success and refusal, so a refused barcode also closes the
                    // screen after the toast.
                    finish();
                }
            });
        }
    }
}
