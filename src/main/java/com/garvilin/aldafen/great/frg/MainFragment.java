/*
 * Home page showing the water quality of one community. On creation it picks an area: the
 * logged-in user's saved address from UProfile, or else a Baidu location fix. Both paths lead to
 * showCommunity, which stores the area, posts it to the server and fills the quality figures from
 * the reply. The stored area and figures are passed as Intent extras when the map, the solution
 * choice or the product pages open. A community picked on the map comes back through
 * onActivityResult and runs through showCommunity again.
 */
package com.garvilin.aldafen.great.frg;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.garvilin.aldafen.great.R;
import com.garvilin.aldafen.great.lib.OkHttpClientManager;
import com.garvilin.aldafen.great.ui.ReportActivity;
import com.garvilin.aldafen.great.ui.WaterQSMapActivity;
import com.garvilin.aldafen.great.ui.WaterQSSolActivity;
import com.garvilin.aldafen.great.ui.WaterQSSolChoiceActivity;
import com.garvilin.aldafen.great.val.UProfile;
import com.garvilin.aldafen.great.val.VProfile;
import com.squareup.okhttp.Request;

import net.sf.json.JSONObject;

/**
 * 水质地图（主页）：显示所选小区及其水质，进入地图选小区、水质上报、净水方案和推荐产品
 * */
public class MainFragment extends Fragment implements View.OnClickListener {
    public View view;
    private LinearLayout ll_selectloc,//地图选小区
            ll_report,//水质上报
            ll_waterqssol,//净水方案
            ll_qs2;//推荐产品
    private TextView tv_wqreport,//小区
            tv_wqreport1,//省市区
            tv_waterstatus,//水质等级
            tv_tds_val, tv_yl_num_bfw, tv_report_so, tv_zd_num_bfw;//TDS、余氯、硫酸盐、浊度

    /**
     * Area last sent to the server; empty until showCommunity runs, and sent to the map page as
     * its starting point.
     */
    private String provinceName = "", cityName = "", districtName = "", communityName = "";
    //当前小区的水质
    private String grade = "", td = "", ch = "", so = "", tu = "";

    /**
     * Created only when location is used; onDestroyView stops it.
     */
    LocationClient mLocClient;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        this.view = inflater.inflate(R.layout.main_fragment, container, false);
        initViews();
        // 登录用户看自己的小区，否则看定位到的地区
        if (!UProfile.uId.equals("") && !UProfile.uProvinceName.equals("")) {
            showCommunity(UProfile.uProvinceName, UProfile.uCityName, UProfile.uDistrictName, UProfile.uCommunityName);
        } else {
            iLocation();
        }
        return this.view;
    }

    /**
     * Must run before showCommunity, which writes to these TextViews.
     */
    public void initViews()
    {
        ll_selectloc = (LinearLayout) view.findViewById(R.id.ll_selectloc);
        ll_selectloc.setOnClickListener(this);
        ll_report = (LinearLayout) view.findViewById(R.id.ll_report);
        ll_report.setOnClickListener(this);
        ll_waterqssol = (LinearLayout) view.findViewById(R.id.ll_waterqssol);
        ll_waterqssol.setOnClickListener(this);
        ll_qs2 = (LinearLayout) view.findViewById(R.id.ll_qs2);
        ll_qs2.setOnClickListener(this);

        tv_wqreport = (TextView) view.findViewById(R.id.tv_wqreport);
        tv_wqreport1 = (TextView) view.findViewById(R.id.tv_wqreport1);
        tv_waterstatus = (TextView) view.findViewById(R.id.tv_waterstatus);
        tv_tds_val = (TextView) view.findViewById(R.id.tv_tds_val);
        tv_yl_num_bfw = (TextView) view.findViewById(R.id.tv_yl_num_bfw);
        tv_report_so = (TextView) view.findViewById(R.id.tv_report_so);
        tv_zd_num_bfw = (TextView) view.findViewById(R.id.tv_zd_num_bfw);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_selectloc:
                Intent intent = new Intent(getActivity(), WaterQSMapActivity.class);
                intent.putExtra("ProvinceName", provinceName);
                intent.putExtra("CityName", cityName);
                intent.putExtra("DistrictName", districtName);
                intent.putExtra("CommunityName", communityName);
                // onActivityResult tests only the result code, not this request code 1.
                startActivityForResult(intent, 1);
                break;
            case R.id.ll_report:
                startActivity(new Intent(getActivity(), ReportActivity.class));
                break;
            case R.id.ll_waterqssol:
                // grade is still empty if no reply has succeeded yet, so the choice page may
                // receive an empty extra.
                startActivity(new Intent(getActivity(), WaterQSSolChoiceActivity.class).putExtra("grade", grade));
                break;
            case R.id.ll_qs2:
                startActivity(new Intent(getActivity(), WaterQSSolActivity.class)
                        .putExtra("td", td).putExtra("ch", ch).putExtra("so", so).putExtra("tu", tu));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 地图返回 1：小区名不为空才换小区
        if (resultCode == 1 && data != null && data.getStringExtra("CommunityName") != null
                && !data.getStringExtra("CommunityName").equals("")) {
            showCommunity(data.getStringExtra("ProvinceName"), data.getStringExtra("CityName"),
                    data.getStringExtra("DistrictName"), data.getStringExtra("CommunityName"));
        }
    }

    /** 取小区水质并显示；小区为空时服务器给出该地区的小区 */
    private void showCommunity(String p, String c, String d, String community) {
        // The fields are set before the request, so the map page opened meanwhile starts from this
        // area even if the request fails.
        provinceName = p;
        cityName = c;
        districtName = d;
        communityName = community;
        tv_wqreport.setText(community);
        // Province, city and district are joined with no separator.
        tv_wqreport1.setText(p + c + d);
        // Callbacks arrive on the main thread through OkHttpClientManager, so views can be updated
        // directly inside them.
        OkHttpClientManager.postAsyn(VProfile.URL_WaterQuanlity_GetEntity_address, new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("ProvinceName", p), new OkHttpClientManager.Param("CityName", c),
                new OkHttpClientManager.Param("DistrictName", d), new OkHttpClientManager.Param("CommunityName", community)
        }, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // The fragment may be detached when the callback runs; getActivity() is then null,
                // and nothing is shown.
                if (getActivity() != null)
                    Toast.makeText(getActivity(), UProfile.errorMessageNetFail, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String jsonStr) {
                System.out.println("output...URL_WaterQuanlity_GetEntity_address" + jsonStr);
                if (getActivity() == null)
                    return;
                // OkHttpClientManager hands HTML error pages to onResponse too, so this prefix
                // check catches them before JSON parsing.
                if (jsonStr.substring(0, 6).equals("<html>")) {
                    Toast.makeText(getActivity(), UProfile.errorMessageNetFail, Toast.LENGTH_SHORT).show();
                    return;
                }
                JSONObject dataJson = JSONObject.fromObject(jsonStr);
                JSONObject dataResult = dataJson.getJSONObject("result");
                if (dataResult.getInt("success") == 1) {
                    JSONObject dataEntity = dataJson.getJSONObject("entity");
                    // The server's name replaces the requested one, which matters when an empty
                    // name was sent after a location fix.
                    communityName = dataEntity.getString("CommunityName");
                    grade = dataEntity.getString("Grade");
                    td = dataEntity.getString("RawTDS");
                    ch = dataEntity.getString("Chlorine");
                    so = dataEntity.getString("SO");
                    tu = dataEntity.getString("Turbidity");
                    tv_wqreport.setText(communityName);
                    tv_waterstatus.setText("水质等级：" + grade);
                    tv_tds_val.setText(td);
                    tv_yl_num_bfw.setText(ch);
                    tv_report_so.setText(so);
                    tv_zd_num_bfw.setText(tu);
                } else {
                    // On failure the server's errorMsg takes the grade line, and the earlier
                    // figures stay on screen.
                    tv_waterstatus.setText(dataResult.getString("errorMsg"));
                }
            }
        });
    }

    //================定位=============================================
    private void iLocation() {
        // The listener may fire after the fragment is detached, hence the getActivity check inside
        // it.
        mLocClient = new LocationClient(getActivity());
        mLocClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                if (getActivity() == null)
                    return;
                // Without a province there is no area to query, so no request is made.
                if (location == null || location.getProvince() == null) {
                    Toast.makeText(getActivity(), UProfile.errorMessageGPSNotFind, Toast.LENGTH_SHORT).show();
                    return;
                }
                // 定位到的地区留给报修、关爱等页面使用
                UProfile.provinceName = location.getProvince();
                UProfile.cityName = location.getCity();
                UProfile.districtName = location.getDistrict();
                // An empty community leaves the choice to the server within this district.
                showCommunity(UProfile.provinceName, UProfile.cityName, UProfile.districtName, "");
            }
        });
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // bd09ll asks for Baidu latitude/longitude, and setIsNeedAddress is needed so the fix
        // carries province, city and district names.
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
        // Results arrive through the listener registered above until onDestroyView stops the
        // client.
        mLocClient.start();
    }

    @Override
    public void onDestroyView() {
        // Null when the saved address was used and no location was started.
        if (mLocClient != null)
            mLocClient.stop();
        super.onDestroyView();
    }
}
