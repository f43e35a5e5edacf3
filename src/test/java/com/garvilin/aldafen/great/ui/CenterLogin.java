/*
 * Starts the in-process backend and copies the seeded member's record into the static UProfile
 * fields, so a test begins logged in without driving the login screen. The started server is
 * returned so callers can read or change its data.
 */
package com.garvilin.aldafen.great.ui;

import com.garvilin.aldafen.great.val.UProfile;

import org.json.JSONObject;

import backend.BackendServer;

/** Logs the seeded member (ID "1", mobile 13800000000) in, as LoginActivity fills UProfile. */
class CenterLogin {

    static BackendServer seeded() throws Exception {
        BackendServer server = BackendServer.start();
        JSONObject m = server.member("1");
        // getString throws a JSONException if the member record lacks any of these keys, so a
        // missing field fails the test at setup.
        UProfile.uId = m.getString("ID");
        UProfile.uBindMobile = m.getString("BindMobile");
        UProfile.uTrueName = m.getString("TrueName");
        UProfile.uSex = m.getString("Sex");
        UProfile.uCommunityName = m.getString("CommunityName");
        UProfile.uTel = m.getString("Tel");
        UProfile.uTel1 = m.getString("Tel1");
        UProfile.uEmail = m.getString("Email");
        UProfile.uPhoto = m.getString("Photo");
        UProfile.uProvinceName = m.getString("ProvinceName");
        UProfile.uCityName = m.getString("CityName");
        UProfile.uDistrictName = m.getString("DistrictName");
        return server;
    }
}
