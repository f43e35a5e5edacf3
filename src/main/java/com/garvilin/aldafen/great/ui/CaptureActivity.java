/*
 * Scans a barcode from the camera preview and posts it with the bound mobile number, then returns
 * the outcome to the caller. onCreate registers this activity for surface events. onResume opens
 * the camera and sets this activity as the per-frame callback, and onPause releases the camera
 * again. Each preview frame goes through ZXing, and the first frame that decodes detaches the
 * callback and calls binding. On a network error, binding reattaches the callback so scanning
 * resumes; on any server reply it sets a result and finishes.
 */
package com.garvilin.aldafen.great.ui;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garvilin.aldafen.great.R;
import com.garvilin.aldafen.great.lib.OkHttpClientManager;
import com.garvilin.aldafen.great.val.UProfile;
import com.garvilin.aldafen.great.val.VProfile;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.squareup.okhttp.Request;

import net.sf.json.JSONObject;

/**
 * 扫码录入条码：从相机预览中识别条码，然后与手机绑定（同 InputBarCodeActivity）
 */
public class CaptureActivity extends Activity implements View.OnClickListener, SurfaceHolder.Callback, Camera.PreviewCallback {

    private LinearLayout ll_back;
    private SurfaceView preview_view;
    /**
     * Set in onResume and cleared in closeCamera, so it is null while paused; surfaceCreated and
     * the error callback check it before use.
     */
    private Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_capture);

        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        preview_view = (SurfaceView) findViewById(R.id.preview_view);
        preview_view.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Any failure in these three calls, including open returning null on a device without
            // a back-facing camera, lands in the catch and only shows the scan-failure toast.
            camera = Camera.open();
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            Toast.makeText(this, UProfile.errorMessageScanFail, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeCamera();
    }

    private void closeCamera() {
        if (camera != null) {
            // The callback is detached before stopPreview and release, so no frame reaches
            // onPreviewFrame once the camera is released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // The preview is routed to this surface only if onResume already opened a camera; an
            // exception here is only printed.
            if (camera != null) camera.setPreviewDisplay(holder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * 每一帧预览（NV21，前 宽×高 字节为亮度）都尝试识别，识别出条码后停止预览并绑定
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        Camera.Size size = cam.getParameters().getPreviewSize();
        // The crop covers the whole frame from offset 0,0 with no mirroring, so only the first
        // width×height luminance bytes are read, e.g. 307,200 bytes for a 640×480 preview.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
        try {
            // decode throws a ReaderException subclass when no supported format is found, so
            // reaching the next line means a code was read.
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            // The callback is detached before the request, so later frames can't decode and post
            // the same code again while the request is in flight.
            cam.setPreviewCallback(null);
            binding(result.getText());
        } catch (ReaderException e) {
            // 本帧未识别出条码，等待下一帧
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }

    private void binding(String barcode) {
        OkHttpClientManager.Param[] param = new OkHttpClientManager.Param[2];
        param[0] = new OkHttpClientManager.Param("Mobile", UProfile.uBindMobile);//手机号
        param[1] = new OkHttpClientManager.Param("Codebar", barcode);//条码

        OkHttpClientManager.postAsyn(VProfile.URL_MobileCodebar_Create, param, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(CaptureActivity.this, UProfile.errorMessageNetFail, Toast.LENGTH_SHORT).show();
                // Re-registering the frame callback resumes scanning after a network failure; if
                // onPause already released the camera, nothing is reattached.
                if (camera != null) camera.setPreviewCallback(CaptureActivity.this);
            }

            @Override
            public void onResponse(String re) {
                // The reply must hold a "result" object with an integer "success" and, when it
                // fails, an "errorMsg"; any other shape throws from the json-lib getters.
                JSONObject dataJson = JSONObject.fromObject(re).getJSONObject("result");
                Intent intent = new Intent();
                intent.putExtra("exit", "0");
                if (dataJson.getInt("success") == 1) {
                    Toast.makeText(CaptureActivity.this, UProfile.errorMessageConnectOk, Toast.LENGTH_SHORT).show();
                    // Result code 999 with extra exit "0" marks a successful binding; any other
                    // success value returns RESULT_CANCELED with the same extra.
                    setResult(999, intent);
                } else {
                    Toast.makeText(CaptureActivity.this, dataJson.getString("errorMsg"), Toast.LENGTH_SHORT).show();
                    setResult(RESULT_CANCELED, intent);
                }
                // The screen finishes in both branches, so a server-side rejection ends the scan
                // instead of retrying.
                finish();
            }
        });
    }
}
