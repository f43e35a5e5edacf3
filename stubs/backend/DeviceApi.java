// Part of the backend stand-in (see BackendServer): member/SyncMainAppUser, product/getproduct, device/GetMemberDevices, device/InJson, device/FindDevice, device/activate.
// These answer success as true/false: {"result":{"success":true,"errorMsg":"","recordCount":n},...}.
package backend;

import device.DeviceCloud;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class DeviceApi {

    /** userToken -> bound mobile, one token per member once synced. */
    static final Map<String, String> tokens = new HashMap<>();
    /** mobile -> (sn -> deviceID) of the devices activated for that member. */
    static final Map<String, Map<String, String>> activated = new HashMap<>();
    /** deviceID -> productID of every activated device. */
    static final Map<String, String> products = new HashMap<>();
    /** deviceID -> the commands sent to it through device/InJson. */
    static final Map<String, List<String>> commands = new HashMap<>();

    static void register(BackendServer server) throws org.json.JSONException {
        final JSONObject smartModels = server.data.getJSONObject("smartModels");

        server.on("/member/SyncMainAppUser", (params, request) -> {
            synchronized (server) {
                JSONObject member = server.member(params.getOrDefault("bindMobile", ""));
                if (member == null || !member.getString("PassWord").equals(params.get("password"))) {
                    return result(false, "用户名或密码错误", 0).toString();
                }
                String mobile = member.getString("BindMobile");
                String token = null;
                for (Map.Entry<String, String> entry : tokens.entrySet()) {
                    if (entry.getValue().equals(mobile)) {
                        token = entry.getKey();
                    }
                }
                if (token == null) {
                    token = UUID.randomUUID().toString().replace("-", "");
                    tokens.put(token, mobile);
                }
                return result(true, "", 1).put("member", new JSONObject().put("bindMobile", mobile)
                        .put("userToken", token)).toString();
            }
        });

        server.on("/product/getproduct", (params, request) -> {
            String modelName = params.getOrDefault("modelName", "");
            if (!smartModels.has(modelName)) {
                return result(false, "不是智能机型", 0).toString();
            }
            return result(true, "", 1).put("product", new JSONObject().put("modelName", modelName)
                    .put("productID", smartModels.getString(modelName))).toString();
        });

        server.on("/device/activate", (params, request) -> {
            synchronized (server) {
                String mobile = tokens.get(params.getOrDefault("userToken", ""));
                if (mobile == null) {
                    return result(false, "用户未登录", 0).toString();
                }
                String sn = params.getOrDefault("sn", "");
                List<String> bound = server.bindings.get(mobile);
                JSONObject device = server.device(sn);
                if (bound == null || !bound.contains(sn) || device == null) {
                    return result(false, "该设备未绑定", 0).toString();
                }
                if (!smartModels.has(device.getString("spec"))) {
                    return result(false, "该设备不是智能机型", 0).toString();
                }
                String ssid = params.getOrDefault("ssid", "");
                if (ssid.isEmpty()) {
                    return result(false, "请输入Wi-Fi名称", 0).toString();
                }
                String productID = smartModels.getString(device.getString("spec"));
                String deviceID = productID + "-" + sn;
                DeviceCloud.activate(deviceID, ssid, params.getOrDefault("password", ""),
                        server.data.getJSONObject("deviceStates").getJSONObject(productID));
                activated.computeIfAbsent(mobile, m -> new LinkedHashMap<>()).put(sn, deviceID);
                products.put(deviceID, productID);
                return result(true, "", 1).put("device", new JSONObject().put("deviceID", deviceID)
                        .put("productID", productID)).toString();
            }
        });

        server.on("/device/GetMemberDevices", (params, request) -> {
            synchronized (server) {
                JSONObject member = server.member(params.getOrDefault("bindMobile", ""));
                if (member == null) {
                    return result(false, "用户不存在", 0).toString();
                }
                String sn = params.getOrDefault("sn", "");
                JSONArray list = new JSONArray();
                Map<String, String> mine = activated.getOrDefault(member.getString("BindMobile"), new HashMap<>());
                for (Map.Entry<String, String> entry : mine.entrySet()) {
                    if (sn.isEmpty() || sn.equals(entry.getKey())) {
                        list.put(new JSONObject().put("deviceID", entry.getValue()).put("sn", entry.getKey())
                                .put("productID", products.get(entry.getValue())));
                    }
                }
                return result(true, "", list.length()).put("memberDevices", list).toString();
            }
        });

        server.on("/device/FindDevice", (params, request) -> {
            String deviceID = params.getOrDefault("deviceID", "");
            synchronized (server) {
                if (!products.containsKey(deviceID)) {
                    return result(false, "设备不存在", 0).toString();
                }
            }
            return result(true, "", 1).put("device", new JSONObject().put("deviceID", deviceID)
                    .put("online", DeviceCloud.online(deviceID) ? 1 : 0)).toString();
        });

        server.on("/device/InJson", (params, request) -> {
            String deviceID = params.getOrDefault("deviceID", "");
            synchronized (server) {
                if (!products.containsKey(deviceID)) {
                    return result(false, "设备不存在", 0).toString();
                }
                commands.computeIfAbsent(deviceID, d -> new ArrayList<>()).add(params.getOrDefault("inJson", ""));
            }
            return result(true, "", 1).toString();
        });
    }

    static JSONObject result(boolean success, String errorMsg, int recordCount) throws org.json.JSONException {
        return new JSONObject().put("result", new JSONObject().put("success", success)
                .put("errorMsg", errorMsg).put("recordCount", recordCount));
    }
}
