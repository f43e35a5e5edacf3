/*
 * Collects a Wi-Fi name and password and posts them, together with the userToken and sn from the
 * starting intent, to the activation endpoint. The SSID field is prefilled from the phone's
 * current connection. activate requires a non-blank SSID and disables the button for the duration
 * of the request; both callbacks enable it again. The screen closes only when the server reports
 * success.
 */
package com.garvilin.aldafen.great.ui;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.aldafen.Constant;
import com.garvilin.aldafen.great.R;
import com.garvilin.aldafen.great.lib.OkHttpClientManager;
import com.garvilin.aldafen.great.val.UProfile;
import com.squareup.okhttp.Request;

import net.sf.json.JSONObject;

/**
 * 设备绑定引导：输入设备要连接的 Wi-Fi 名称和密码，为当前用户激活设备（extras：userToken、sn）
 */
public class DeviceGuideActivity extends Activity implements View.OnClickListener {

    private EditText et_ssid, et_passwd;
    private TextView tv_activate;
    /**
     * Both values are read once in onCreate from the intent extras and are passed to the request
     * unchanged; they are null if the caller omitted them.
     */
    private String userToken, sn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.easylink_configuration);

        userToken = getIntent().getStringExtra("userToken");
        sn = getIntent().getStringExtra("sn");

        et_ssid = (EditText) findViewById(R.id.config_ssid_input);
        et_passwd = (EditText) findViewById(R.id.config_passwd_input);
        tv_activate = (TextView) findViewById(R.id.goactivatedev);
        tv_activate.setOnClickListener(this);

        // 默认填入手机当前连接的 Wi-Fi
        et_ssid.setText(currentSsid());
    }

    /**
     * Returns "" when the Wi-Fi service, the connection info or the SSID is missing, or when the
     * platform reports its unknown-SSID marker. Android wraps UTF-8 names in double quotes, and
     * these are stripped, so "\"HomeWifi\"" becomes HomeWifi. The length > 1 check keeps a lone
     * quote from counting as both the opening and the closing quote.
     */
    private String currentSsid() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        if (ssid == null || ssid.equals(WifiManager.UNKNOWN_SSID))
            return "";
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\""))
            ssid = ssid.substring(1, ssid.length() - 1);
        return ssid;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goactivatedev:
                activate();
                break;
        }
    }

    private void activate() {
        // Only the SSID is trimmed and required; the password is sent untrimmed and may be empty,
        // as for an open network.
        String ssid = et_ssid.getText().toString().trim();
        if (ssid.equals("")) {
            Toast.makeText(this, "请输入Wi-Fi名称！", Toast.LENGTH_SHORT).show();
            return;
        }
        // Disabled before posting so repeated taps can't start a second activation; both callbacks
        // enable it again.
        tv_activate.setEnabled(false);
        OkHttpClientManager.postAsyn(Constant.DV_ACTIVATE_URL,
                new OkHttpClientManager.Param[] { new OkHttpClientManager.Param("userToken", userToken),
                        new OkHttpClientManager.Param("sn", sn),
                        new OkHttpClientManager.Param("ssid", ssid),
                        new OkHttpClientManager.Param("password", et_passwd.getText().toString())
                },
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        tv_activate.setEnabled(true);
                        Toast.makeText(DeviceGuideActivity.this, UProfile.errorMessageNetFail, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        System.out.println("output--activate..." + response);
                        tv_activate.setEnabled(true);
                        JSONObject dataResult = JSONObject.fromObject(response).getJSONObject("result");
                        // Here "success" is read as a boolean, not the integer that
                        // CaptureActivity checks. On failure the errorMsg is shown and the screen
                        // stays open, so the user can correct the details and retry.
                        if (dataResult.getBoolean("success")) {
                            Toast.makeText(DeviceGuideActivity.this, "设备激活成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(DeviceGuideActivity.this, dataResult.getString("errorMsg"), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
