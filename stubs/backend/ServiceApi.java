// Part of the backend stand-in (see BackendServer): MobileCodebar/Create and Delete, SelectWorkorder/GetData, AppealFix/AppealInst/AppealService Create, QYType/GetData, FAQ/GetData.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ServiceApi {

    /** The work orders made by the appeal endpoints, by barcode, newest first. */
    static final Map<String, List<JSONObject>> workorders = new HashMap<>();
    private static int lastServiceId = 0;

    static void register(BackendServer server) {
        server.on("/WebApi/MobileCodebar/Create", (params, request) -> {
            synchronized (server) {
                String mobile = params.getOrDefault("Mobile", "");
                String barcode = params.getOrDefault("Codebar", "");
                if (server.member(mobile) == null) {
                    return BackendServer.fail("用户不存在，请先登录");
                }
                if (server.device(barcode) == null) {
                    return BackendServer.fail("条码不存在，请核对后重新输入");
                }
                for (List<String> barcodes : server.bindings.values()) {
                    if (barcodes.contains(barcode)) {
                        return BackendServer.fail("该设备已被绑定");
                    }
                }
                server.bindings.computeIfAbsent(mobile, m -> new ArrayList<>()).add(barcode);
                return BackendServer.ok(null);
            }
        });
        server.on("/WebApi/MobileCodebar/Delete", (params, request) -> {
            synchronized (server) {
                List<String> barcodes = server.bindings.get(params.getOrDefault("Mobile", ""));
                if (barcodes == null || !barcodes.remove(params.getOrDefault("Codebar", ""))) {
                    return BackendServer.fail("该设备未绑定");
                }
                return BackendServer.ok(null);
            }
        });
        server.on("/WebApi/SelectWorkorder/GetData", (params, request) -> {
            synchronized (server) {
                List<JSONObject> list = workorders.get(params.getOrDefault("param", ""));
                if (list == null || list.isEmpty()) {
                    return BackendServer.fail("没有找到工单");
                }
                return BackendServer.ok(new JSONArray(list));
            }
        });
        server.on("/WebApi/AppealFix/Create", (params, request) -> appeal(server, params, "维修"));
        server.on("/WebApi/AppealInst/Create", (params, request) -> appeal(server, params, "报装"));
        server.on("/WebApi/AppealService/Create", (params, request) ->
                appeal(server, params, "2".equals(params.get("serverType")) ? "收费保养" : "保修保养"));
        server.on("/WebApi/QYType/GetData", (params, request) -> BackendServer.ok(server.data.getJSONArray("saleMarkets")));
        server.on("/WebApi/FAQ/GetData", (params, request) -> {
            String search = params.getOrDefault("searchStr", "");
            JSONArray faq = server.data.getJSONArray("faq");
            JSONArray rows = new JSONArray();
            for (int i = 0; i < faq.length(); i++) {
                JSONObject row = faq.getJSONObject(i);
                if (row.getString("Title").contains(search) || row.getString("Cont").contains(search)) {
                    rows.put(row);
                }
            }
            return BackendServer.ok(rows);
        });
    }

    /**
     * Makes a work order of this kind for the barcode: handled by the sale market that sold the
     * device (for an install, the one named in sale_Market), else the first one.
     */
    private static String appeal(BackendServer server, Map<String, String> params, String kind) throws Exception {
        synchronized (server) {
            String barcode = params.getOrDefault("barcode", "");
            JSONObject device = server.device(barcode);
            if (device == null) {
                return BackendServer.fail("没有找到该设备");
            }
            String marketName = params.containsKey("sale_Market") ? params.get("sale_Market") : device.getString("sale_Market");
            JSONArray markets = server.data.getJSONArray("saleMarkets");
            JSONObject market = markets.getJSONObject(0);
            for (int i = 0; i < markets.length(); i++) {
                if (markets.getJSONObject(i).getString("Name").equals(marketName)) {
                    market = markets.getJSONObject(i);
                }
            }
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            JSONObject order = new JSONObject();
            order.put("service_Id", String.format("FW%06d", ++lastServiceId));
            order.put("barcode", barcode);
            order.put("appeal_Kind", kind);
            order.put("document_Status", "已受理");
            order.put("create_Time", now);
            order.put("finish_Time", "");
            order.put("fix_Org_Name", market.getString("Name"));
            order.put("fix_Org_Address", market.getString("Address"));
            order.put("fix_Org_Tel", market.getString("Tel"));
            order.put("enduser_Name", params.getOrDefault("enduser_Name", ""));
            order.put("tel", params.getOrDefault("tel", ""));
            order.put("endUser_Address", params.getOrDefault("province_Name", "") + params.getOrDefault("city_Name", "")
                    + params.getOrDefault("county_Name", "") + params.getOrDefault("endUser_Address", ""));
            order.put("server_Date", params.getOrDefault("server_Date", ""));
            order.put("appeal_Content", params.getOrDefault("appeal_Content", ""));
            order.put("scheduleLine", new JSONArray().put(now + " " + kind + "申请已受理，预约日期 "
                    + params.getOrDefault("server_Date", "") + "，由" + market.getString("Name") + "上门服务"));
            workorders.computeIfAbsent(barcode, b -> new ArrayList<>()).add(0, order);
            return BackendServer.answer(true, "", null, order);
        }
    }
}
