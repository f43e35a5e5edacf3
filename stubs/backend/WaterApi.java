// Part of the backend stand-in (see BackendServer): WaterQuality/*, BaiduApi/GetPlace, WaterQualityGradeAndProduct/GetEntity.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

class WaterApi {

    /** The communities of data.json with their latest measurements; reports update them or add new ones. */
    static final List<JSONObject> communities = new ArrayList<>();
    /** Every report stored by WaterQuality/Create, in order. */
    static final List<JSONObject> reports = new ArrayList<>();

    static final String[] REGION = {"ProvinceName", "CityName", "DistrictName"};
    static final String[] VALUES = {"RawTDS", "Chlorine", "SO", "Turbidity"};

    static void register(BackendServer server) throws java.io.IOException {
        byte[] picture;
        try (java.io.InputStream in = WaterApi.class.getResourceAsStream("product.png")) {
            picture = in.readAllBytes();
        }
        JSONArray seeded = server.data.optJSONArray("communities");
        for (int i = 0; i < seeded.length(); i++) {
            communities.add(seeded.optJSONObject(i));
        }
        final JSONArray places = server.data.optJSONArray("places");
        final JSONArray products = server.data.optJSONArray("products");

        // type=address: the named community of a region, else the region's first one.
        // type=LngLat: the region of the community nearest to lat/lng.
        server.on("/WebApi/WaterQuality/GetEntity", (params, request) -> {
            synchronized (communities) {
                if ("LngLat".equals(params.get("type"))) {
                    JSONObject nearest = null;
                    double best = Double.MAX_VALUE;
                    for (JSONObject c : communities) {
                        double d = distance(c, num(params.get("lat")), num(params.get("lng")));
                        if (d < best) {
                            best = d;
                            nearest = c;
                        }
                    }
                    if (nearest == null) {
                        return BackendServer.fail("没有找到该位置的地区");
                    }
                    JSONObject entity = new JSONObject();
                    for (String key : REGION) {
                        entity.put(key, nearest.getString(key));
                    }
                    return BackendServer.answer(true, "", null, entity);
                }
                JSONObject found = null;
                for (JSONObject c : communities) {
                    if (inRegion(c, params.get("ProvinceName"), params.get("CityName"), params.get("DistrictName"))) {
                        if (found == null) {
                            found = c;
                        }
                        if (c.getString("CommunityName").equals(params.get("CommunityName"))) {
                            found = c;
                            break;
                        }
                    }
                }
                if (found == null) {
                    return BackendServer.fail("该地区暂无水质数据");
                }
                JSONObject entity = new JSONObject(found.toString());
                entity.put("Grade", grade(found.getDouble("RawTDS"), found.getDouble("Chlorine"),
                        found.getDouble("SO"), found.getDouble("Turbidity")));
                return BackendServer.answer(true, "", null, entity);
            }
        });

        // type=lnglat: communities inside the box lat0/lng0 (north-west) to lat1/lng1 (south-east).
        // type=keyword: communities of the region whose name holds communityName.
        server.on("/WebApi/WaterQuality/GetData", (params, request) -> {
            JSONArray rows = new JSONArray();
            synchronized (communities) {
                for (JSONObject c : communities) {
                    boolean match;
                    if ("keyword".equals(params.get("type"))) {
                        match = inRegion(c, params.get("ProvinceName"), params.get("cityName"), params.get("districtName"))
                                && c.getString("CommunityName").contains(params.getOrDefault("communityName", ""));
                    } else {
                        double lat = c.getDouble("Lat"), lng = c.getDouble("Lng");
                        match = lat <= num(params.get("lat0")) && lat >= num(params.get("lat1"))
                                && lng >= num(params.get("lng0")) && lng <= num(params.get("lng1"));
                    }
                    if (match) {
                        rows.put(new JSONObject(c.toString()));
                    }
                }
            }
            return BackendServer.ok(rows);
        });

        // The centre of an address: the community it names, else the first community of the
        // region it starts with.
        server.on("/WebApi/WaterQuality/GetLngLat", (params, request) -> {
            String address = params.getOrDefault("address", "");
            JSONObject found = null;
            synchronized (communities) {
                for (JSONObject c : communities) {
                    String region = c.getString("ProvinceName") + c.getString("CityName") + c.getString("DistrictName");
                    if (address.equals(region + c.getString("CommunityName"))) {
                        found = c;
                        break;
                    }
                    if (found == null && !address.isEmpty() && address.startsWith(region)) {
                        found = c;
                    }
                }
            }
            if (found == null) {
                return BackendServer.fail("地址解析失败");
            }
            JSONObject entity = new JSONObject().put("Lat", found.getDouble("Lat")).put("Lng", found.getDouble("Lng"));
            return BackendServer.answer(true, "", null, entity);
        });

        // A report by a member: the community's measurements become the report's; an unknown
        // community is added at the report's point, or when it has none at its district's first one.
        server.on("/WebApi/WaterQuality/Create", (params, request) -> {
            if (server.member(params.getOrDefault("MemberID", "")) == null) {
                return BackendServer.fail("请先登录");
            }
            String name = params.getOrDefault("CommunityName", "");
            if (name.isEmpty()) {
                return BackendServer.fail("请填写小区名称");
            }
            synchronized (communities) {
                JSONObject report = new JSONObject(params);
                reports.add(report);
                JSONObject community = null, neighbour = null;
                for (JSONObject c : communities) {
                    if (inRegion(c, params.get("ProvinceName"), params.get("CityName"), params.get("DistrictName"))) {
                        if (neighbour == null) {
                            neighbour = c;
                        }
                        if (c.getString("CommunityName").equals(name)) {
                            community = c;
                        }
                    }
                }
                if (community == null) {
                    double lat = num(params.get("Lat")), lng = num(params.get("Lng"));
                    if (lat == 0 && lng == 0 && neighbour != null) {
                        lat = neighbour.getDouble("Lat");
                        lng = neighbour.getDouble("Lng");
                    }
                    community = new JSONObject();
                    for (String key : REGION) {
                        community.put(key, params.getOrDefault(key, ""));
                    }
                    community.put("CommunityName", name).put("Lat", lat).put("Lng", lng);
                    communities.add(community);
                }
                for (String key : VALUES) {
                    community.put(key, num(params.get(key)));
                }
                return BackendServer.answer(true, "", null, report);
            }
        });

        // Places within 0.04 degrees of lat/lng.
        server.on("/WebApi/BaiduApi/GetPlace", (params, request) -> {
            JSONArray rows = new JSONArray();
            double lat = num(params.get("lat")), lng = num(params.get("lng"));
            for (int i = 0; i < places.length(); i++) {
                JSONObject p = places.getJSONObject(i);
                if (Math.abs(p.getDouble("Lat") - lat) <= 0.04 && Math.abs(p.getDouble("Lng") - lng) <= 0.04) {
                    rows.put(p);
                }
            }
            return BackendServer.ok(rows);
        });

        // The grade that td/ch/so/tu give and the products made for it.
        server.on("/WebApi/WaterQualityGradeAndProduct/GetEntity", (params, request) -> {
            String grade = grade(num(params.get("td")), num(params.get("ch")), num(params.get("so")), num(params.get("tu")));
            JSONArray list = new JSONArray();
            for (int i = 0; i < products.length(); i++) {
                JSONObject p = products.getJSONObject(i);
                if (p.getJSONArray("Grades").toString().contains("\"" + grade + "\"")) {
                    list.put(new JSONObject().put("SN", p.getString("SN")).put("FULL_NAME", p.getString("FULL_NAME"))
                            .put("IMAGE", "http://app-server.example/images/product?sn=" + p.getString("SN")));
                }
            }
            return BackendServer.answer(true, "", null, new JSONObject().put("Grade", grade).put("products", list));
        });

        // A product's picture: one placeholder for every product.
        server.file("/images/product", "image/png", picture);
    }

    /** A: every value good; B: one within the limits; C: one beyond them. */
    static String grade(double tds, double chlorine, double so, double turbidity) {
        int level = Math.max(Math.max(level(tds, 100, 300), level(chlorine, 0.3, 0.5)),
                Math.max(level(so, 100, 250), level(turbidity, 1, 3)));
        return new String[] {"A", "B", "C"}[level];
    }

    static int level(double value, double good, double limit) {
        return value <= good ? 0 : value <= limit ? 1 : 2;
    }

    static boolean inRegion(JSONObject c, String province, String city, String district) throws JSONException {
        return c.getString("ProvinceName").equals(province) && c.getString("CityName").equals(city)
                && c.getString("DistrictName").equals(district);
    }

    static double distance(JSONObject c, double lat, double lng) throws JSONException {
        double dLat = c.getDouble("Lat") - lat, dLng = c.getDouble("Lng") - lng;
        return dLat * dLat + dLng * dLng;
    }

    static double num(String s) {
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            return 0;
        }
    }
}
