/*
 * Lets the user pick a feedback category, type a message and submit it, and lists their earlier
 * feedback with its reply status. Both requests go through OkHttpClientManager.postAsyn with
 * UProfile.uBindMobile as "mobile". Both read a JSON reply whose result.success equals 1 on
 * success. A successful submit stores the sent text in tempStr and calls getFeedbackList again,
 * which rebuilds listMap and hands it to a new FeedbackAdapter in showFeedback. A 30-second
 * TimeCount keeps the submit button unclickable after each send, and tapping a row opens
 * FeedBackDetailActivity with that row's fields.
 */
package com.garvilin.aldafen.great.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvilin.aldafen.great.R;
import com.garvilin.aldafen.great.adapter.FeedbackAdapter;
import com.garvilin.aldafen.great.lib.OkHttpClientManager;
import com.garvilin.aldafen.great.val.UProfile;
import com.garvilin.aldafen.great.val.VProfile;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 用户意见反馈
 */
public class FeedBackActivity extends Activity implements OnClickListener {

    private LinearLayout ll_back;
    private ListView lv_list_feedback;
    private TextView tv_feedbacktype;
    private EditText et_feedback;
    private TextView tv_submit;
    /**
     * Replaced by a new countdown on each send. Because the button is unclickable while a
     * countdown runs, two countdowns do not overlap through the button.
     */
    private TimeCount time; //计时器

    /**
     * Holds the text of the last feedback the server accepted; putFeedback refuses to resend
     * identical text. It is set only on success, so a failed send can be retried unchanged.
     */
    private String tempStr = "";

    /**
     * Each row maps Cont, FeedbackTime, AnswerCont, AnswerDate and the derived label AnswerCont_yn
     * to strings.
     */
    private List<Map<String, String>> listMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_feedback);

        initViews();
    }

    public void initViews() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);

        tv_feedbacktype = (TextView) findViewById(R.id.tv_feedbacktype);
        tv_feedbacktype.setOnClickListener(this);

        et_feedback = (EditText) findViewById(R.id.et_feedback);

        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);

        //意见列表
        lv_list_feedback = (ListView) findViewById(R.id.lv_list_feedback);
        // Each row's four fields are copied into extras for the detail screen. The row is read
        // from the adapter, since listMap is replaced while the list reloads.
        lv_list_feedback
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent,
                                            View view, int index, long id) {
                        // getFeedbackList always puts all four keys read below, so none of these
                        // get calls returns null.
                        Map<String, String> row = (Map<String, String>) parent.getItemAtPosition(index);
                        Intent intent = new Intent();
                        intent.putExtra("Cont", row.get("Cont")
                                .toString());
                        intent.putExtra("FeedbackTime",
                                row.get("FeedbackTime")
                                        .toString());
                        intent.putExtra("AnswerCont",
                                row.get("AnswerCont")
                                        .toString());
                        intent.putExtra("AnswerDate",
                                row.get("AnswerDate")
                                        .toString());
                        startActivity(intent.setClass(FeedBackActivity.this,
                                FeedBackDetailActivity.class));
                    }
                });
        // The list is requested as soon as the views are bound, so earlier feedback appears when
        // the screen opens.
        getFeedbackList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_feedbacktype:
                showFeedbackTypes();
                break;
            case R.id.tv_submit:
                putFeedback();
                break;
        }
    }

    private void showFeedbackTypes() {
        // The chosen label text itself is sent as FeedbackType, so editing these strings changes
        // the value the server receives.
        final String[] texts = {"销售", "产品", "服务"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择意见类型");
        builder.setItems(texts, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The index i follows the order of texts given to setItems.
                tv_feedbacktype.setText(texts[i]);
            }
        });
        builder.show();
    }

    private void putFeedback() {
        // Checks run in order: a category is set, the text is non-empty, and the text differs from
        // tempStr. The first check that fails shows a toast and nothing is sent.
        if (tv_feedbacktype.getText().toString().equals(""))
            Toast.makeText(this, "请选择意见类型！", Toast.LENGTH_LONG)
                    .show();
        else if (et_feedback.getText().toString().equals(""))
            Toast.makeText(this, "请输入意见内容！", Toast.LENGTH_LONG)
                    .show();
        else if (et_feedback.getText().toString().equals(tempStr))
            Toast.makeText(this, "您已经提交过相同的意见内容！", Toast.LENGTH_LONG)
                    .show();
        else {

            // Starts before the request and is not cancelled in onError, so the button stays
            // locked for the full 30 s even after a failed send. For example, a tick at 29999 ms
            // shows "(29秒)".
            time = new TimeCount(30000, 1000);
            time.start();

            //参数
            OkHttpClientManager.Param[] param = new OkHttpClientManager.Param[3];

            param[0] = new OkHttpClientManager.Param("mobile", UProfile.uBindMobile);//手机编号
            param[1] = new OkHttpClientManager.Param("cont", et_feedback.getText().toString());//意见内容
            // Sends the label text shown in tv_feedbacktype, as chosen from the dialog.
            param[2] = new OkHttpClientManager.Param("FeedbackType", tv_feedbacktype.getText().toString());//意见类型

            OkHttpClientManager.postAsyn(VProfile.URL_Feedback_Create, param, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    e.printStackTrace();
                    Toast.makeText(FeedBackActivity.this, UProfile.errorMessageNetFail, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(String re) {
                    System.out.println("output...URL_Feedback_Create" + re);

                    // Expects {"result":{"success":..,"errorMsg":..}}; json-lib's getters throw if
                    // result or success is absent.
                    JSONObject json = JSONObject.fromObject(re);
                    JSONObject dataJson = json.getJSONObject("result");
                    if (dataJson.getInt("success") == 1) {
                        // Reads the field when the response arrives, not when it was sent, so text
                        // edited in between is what gets remembered.
                        tempStr = et_feedback.getText().toString();
                        Toast.makeText(FeedBackActivity.this, "提交成功！", Toast.LENGTH_SHORT).show();
                        // Reloading shows the new entry without leaving the screen.
                        getFeedbackList();

                    } else {
                        Toast.makeText(FeedBackActivity.this, dataJson.getString("errorMsg"), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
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
            // Restores the plain label and clickability once the 30 s run out.
            tv_submit.setText("确认并提交");
            tv_submit.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick sets the button unclickable again and shows whole remaining seconds.
            // Integer division turns 12500 ms into "(12秒)".
            tv_submit.setClickable(false);
            tv_submit.setText("确认并提交(" + millisUntilFinished / 1000 + "秒)");
        }
    }

    private void getFeedbackList() {
        // Replaced at once; row clicks read the rows the adapter still shows.
        listMap = new ArrayList<Map<String, String>>();

        //参数
        OkHttpClientManager.Param[] param = new OkHttpClientManager.Param[1];

        param[0] = new OkHttpClientManager.Param("mobile", UProfile.uBindMobile);//手机编号

        OkHttpClientManager.postAsyn(VProfile.URL_Feedback_GetData, param, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                Toast.makeText(FeedBackActivity.this, UProfile.errorMessageNetFail, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String re) {
                System.out.println("output...URL_Feedback_GetData" + re);

                JSONObject json = JSONObject.fromObject(re);
                JSONObject dataJson = json.getJSONObject("result");
                if (dataJson.getInt("success") == 1) {
                    // A fresh list per successful reply, so repeated reloads never append
                    // duplicate rows.
                    listMap = new ArrayList<>();

                    // Rows sit at the top level of the reply, beside result, not inside it.
                    JSONArray ja = json.getJSONArray("rows");
                    for (int i = 0; i < ja.size(); i++) {
                        Map<String, String> m = new HashMap<>();
                        m.put("Cont", ja.getJSONObject(i).getString("Cont"));
                        m.put("FeedbackTime", ja.getJSONObject(i).getString("FeedbackTime"));
                        m.put("AnswerCont", ja.getJSONObject(i).getString("AnswerCont"));
                        m.put("AnswerDate", ja.getJSONObject(i).getString("AnswerDate"));
                        // A reply counts as missing when AnswerCont is empty or the literal text
                        // "null". That choice only sets the AnswerCont_yn label, which is 未答复 or
                        // 已答复.
                        if (ja.getJSONObject(i).getString("AnswerCont").equals("") || ja.getJSONObject(i).getString("AnswerCont").equals("null"))
                            m.put("AnswerCont_yn", "未答复");
                        else
                            m.put("AnswerCont_yn", "已答复");

                        listMap.add(m);
                    }

                    // With zero rows no adapter is set, so the list keeps whatever it showed
                    // before.
                    if (listMap.size() > 0)
                        showFeedback();
                } else {
                    Toast.makeText(FeedBackActivity.this, dataJson.getString("errorMsg"), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void showFeedback() {
        // A new adapter over the current listMap; row clicks read rows back through it.
        FeedbackAdapter adapter = new FeedbackAdapter(this, listMap);
        lv_list_feedback.setAdapter(adapter);

        // The list is made visible only here, so it becomes visible only after a reply with at
        // least one row.
        lv_list_feedback.setVisibility(View.VISIBLE);
    }
}
