/*
 * The "More" tab holds two rows. One always opens the About page; the other opens feedback only
 * when UProfile.uId is non-empty, and otherwise shows a not-logged-in toast.
 */
package com.garvilin.aldafen.great.frg;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garvilin.aldafen.great.R;
import com.garvilin.aldafen.great.ui.AboutActivity;
import com.garvilin.aldafen.great.ui.FeedBackActivity;
import com.garvilin.aldafen.great.val.UProfile;

/**
 * 更多
 * */
public class MoreFragment extends Fragment implements View.OnClickListener {
    public View view;
    private LinearLayout ll_about,//关于我们
            ll_feedback;//意见反馈

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        this.view = inflater.inflate(R.layout.more_fragment, container, false);
        ll_about=(LinearLayout)view.findViewById(R.id.ll_about);
        ll_about.setOnClickListener(this);
        ll_feedback=(LinearLayout)view.findViewById(R.id.ll_feedback);
        ll_feedback.setOnClickListener(this);
        return this.view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_about:
                startActivity(new Intent().setClass(getActivity(), AboutActivity.class));
                break;
            case R.id.ll_feedback:
                // An empty UProfile.uId means no one is logged in, the same test MainFragment uses
                // before choosing the saved address.
                if (UProfile.uId.equals("")) {//判断是否登录
                    Toast.makeText(getActivity(), "您还没有登录！", Toast.LENGTH_SHORT).show();
                }else{
                    startActivity(new Intent().setClass(getActivity(), FeedBackActivity.class));
                }
                break;
        }
    }
}
