/*
 * Searches a FAQ service and shows the matching entries as HTML in a web view. onCreate builds the
 * views and at once runs a search with the search field's current text, and the search icon
 * repeats the search with whatever has been typed since. The asynchronous callback parses the JSON
 * reply and switches between the web view and the "nothing found" text. After each reply that
 * parses, one of the two is visible and the other is hidden.
 */
package com.garvilin.aldafen.great.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvilin.aldafen.great.R;
import com.garvilin.aldafen.great.adapter.MyAdapter;
import com.garvilin.aldafen.great.lib.OkHttpClientManager;
import com.garvilin.aldafen.great.val.UProfile;
import com.garvilin.aldafen.great.val.VProfile;
import com.squareup.okhttp.Request;

import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class QuestionActivity extends Activity implements View.OnClickListener {

    private LinearLayout ll_back;
    private EditText et_community;
    private ImageView iv_search;
    private ListView lv_question_asw;
    /**
     * Holds the rendered result HTML and is made invisible whenever there is nothing to show.
     */
    private WebView wv_question_show;

    /**
     * Starts hidden. It is shown when the server returns zero records or reports a failure.
     */
    private TextView tv_nothing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_question);
        initViews();
        // The first search runs as soon as the screen opens, before the user can type anything.
        searchQuestion();
    }

    public void initViews() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        et_community = (EditText) findViewById(R.id.et_community);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        iv_search.setOnClickListener(this);
        tv_nothing = (TextView) findViewById(R.id.tv_nothing);
        // Hidden so that nothing is reported as empty before the first reply arrives.
        tv_nothing.setVisibility(View.GONE);
        wv_question_show = (WebView) findViewById(R.id.wv_question_show);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                // Tells the caller the screen was closed without a result.
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.iv_search:
                searchQuestion();
                break;
            default:
                break;
        }
    }

    public void searchQuestion() {
        // The field text is read when the request is built, so each click sends what is typed at
        // that moment as "searchStr".
        OkHttpClientManager.postAsyn(VProfile.URL_FAQ_GetData, new OkHttpClientManager.Param[]{
                        new OkHttpClientManager.Param("searchStr", et_community.getText().toString()),
                },
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // On a network failure the earlier results are hidden and the user is told.
                        e.printStackTrace();
                        wv_question_show.setVisibility(View.INVISIBLE);
                        Toast.makeText(QuestionActivity.this, UProfile.errorMessageNetFail, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String jsonStr) {
                        System.out.println("output...URL_FAQ_GetData" + jsonStr);
                        JSONObject dataJson = JSONObject.fromObject(jsonStr);
                        JSONObject dataResult = dataJson.getJSONObject("result");
                        // The success flag and record count sit inside the nested "result" object,
                        // while the rows sit at the top level of the reply.
                        if (dataResult.getInt("success") == 1) {
                            if (dataResult.getInt("recordCount") == 0) {
                                tv_nothing.setVisibility(View.VISIBLE);
                                wv_question_show.setVisibility(View.INVISIBLE);
                            } else {
                                JSONArray dataRows = dataJson.getJSONArray("rows");
                                String s = "";
                                // Each row adds a rule, its title, a line break and its content.
                                // For example, two rows give "<hr/>T1<br>C1<hr/>T2<br>C2".
                                for (int i = 0; i < dataRows.size(); i++) {
                                    s += "<hr/>";
                                    s += dataRows.getJSONObject(i).getString("Title");
                                    s += "<br>";
                                    s += dataRows.getJSONObject(i).getString("Cont");
                                }
                                wv_question_show.setVisibility(View.VISIBLE);
                                tv_nothing.setVisibility(View.GONE);
                                // A null base URL with the text/html type and utf-8 encoding; each
                                // load replaces what the view showed before.
                                wv_question_show.loadDataWithBaseURL(null, s, "text/html", "utf-8", null);
                            }
                        } else {
                            // When the server reports failure, the no-results text is shown and
                            // the server's errorMsg appears in a toast.
                            tv_nothing.setVisibility(View.VISIBLE);
                            wv_question_show.setVisibility(View.INVISIBLE);
                            System.out.println(dataResult.getString("errorMsg"));
                            Toast.makeText(QuestionActivity.this, dataResult.getString("errorMsg"), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        );
    }

    /**
     * Wraps a list of string maps in MyAdapter, binds it to the list view and shows the list.
     */
    private void showQuestion(List<Map<String, String>> list) {
        MyAdapter adapter = new MyAdapter(this, list);
        lv_question_asw.setAdapter(adapter);
        lv_question_asw.setVisibility(View.VISIBLE);
    }
}
