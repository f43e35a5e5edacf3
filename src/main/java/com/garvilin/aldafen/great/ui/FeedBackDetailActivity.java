/*
 * Shows one feedback entry and its reply, read from the four string extras that FeedBackActivity
 * sets. A reply text or date that is empty or the literal "null" is replaced: the text by a
 * please-wait message and the date by an empty string.
 */
package com.garvilin.aldafen.great.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvilin.aldafen.great.R;

/**
 * 用户意见反馈详情
 */
public class FeedBackDetailActivity extends Activity implements OnClickListener {

    private LinearLayout ll_back;
    private TextView tv_feedback;
    private TextView tv_feedback_date;
    private TextView tv_feedback_re;
    private TextView tv_feedback_re_date;

    /**
     * These are kept in fields only to test them before display.
     */
    private String answerCont;
    private String answerDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_feedbackdetail);

        initViews();
    }

    public void initViews() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);

        tv_feedback = (TextView) findViewById(R.id.tv_feedback);
        tv_feedback.setText(getIntent().getStringExtra("Cont"));

        tv_feedback_date = (TextView) findViewById(R.id.tv_feedback_date);
        tv_feedback_date.setText(getIntent().getStringExtra("FeedbackTime"));

        tv_feedback_re = (TextView) findViewById(R.id.tv_feedback_re);
        // getStringExtra gives null for an absent extra, and equals is then called on the value.
        // FeedBackActivity always sets this extra.
        answerCont = getIntent().getStringExtra("AnswerCont");
        tv_feedback_re.setText(answerCont.equals("") || answerCont.equals("null") ? "请耐心等待回复！" : answerCont);

        tv_feedback_re_date = (TextView) findViewById(R.id.tv_feedback_re_date);
        answerDate = getIntent().getStringExtra("AnswerDate");
        // An unanswered entry gets a blank date instead of showing "null".
        tv_feedback_re_date.setText(answerDate.equals("") || answerDate.equals("null") ? "" : answerDate);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }
}
