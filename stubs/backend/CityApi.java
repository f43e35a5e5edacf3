// Part of the backend stand-in (see BackendServer): City/GetEntity, the regions of data.json.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

class CityApi {

    /**
     * type=1 (province: a name) gives every province with the cities of the named one (else the
     * first) and the districts of its first city; type=2 (parentID or parentName of a province) its
     * cities and the first city's districts; type=3 (parentID or parentName of a city) its districts.
     */
    static void register(BackendServer server) {
        final JSONArray provinces = server.data.optJSONArray("regions");
        server.on("/WebApi/City/GetEntity", (params, request) -> {
            String type = params.getOrDefault("type", "1");
            JSONObject entity = new JSONObject();
            if (type.equals("3")) {
                JSONObject city = null;
                for (int i = 0; i < provinces.length() && city == null; i++) {
                    city = find(provinces.getJSONObject(i).getJSONArray("Cities"), params.get("parentID"), params.get("parentName"));
                }
                if (city == null) {
                    return BackendServer.fail("没有找到该城市");
                }
                entity.put("Districts", city.getJSONArray("Districts"));
            } else {
                JSONObject province = type.equals("1")
                        ? find(provinces, null, params.get("province"))
                        : find(provinces, params.get("parentID"), params.get("parentName"));
                if (province == null && type.equals("2")) {
                    return BackendServer.fail("没有找到该省份");
                }
                if (province == null) {
                    province = provinces.getJSONObject(0);
                }
                JSONArray cities = province.getJSONArray("Cities");
                if (type.equals("1")) {
                    JSONArray list = new JSONArray();
                    for (int i = 0; i < provinces.length(); i++) {
                        list.put(new JSONObject().put("ID", provinces.getJSONObject(i).getString("ID"))
                                .put("Text", provinces.getJSONObject(i).getString("Text")));
                    }
                    entity.put("Provinces", list);
                }
                JSONArray cityList = new JSONArray();
                for (int i = 0; i < cities.length(); i++) {
                    cityList.put(new JSONObject().put("ID", cities.getJSONObject(i).getString("ID"))
                            .put("Text", cities.getJSONObject(i).getString("Text")));
                }
                entity.put("Cities", cityList);
                entity.put("Districts", cities.length() > 0 ? cities.getJSONObject(0).getJSONArray("Districts") : new JSONArray());
            }
            return BackendServer.answer(true, "", null, entity);
        });
    }

    /** The entry with this ID, or when the ID is empty or unknown, the one with this Text. */
    static JSONObject find(JSONArray list, String id, String text) throws org.json.JSONException {
        for (int i = 0; i < list.length(); i++) {
            if (id != null && !id.isEmpty() && id.equals(list.getJSONObject(i).getString("ID"))) {
                return list.getJSONObject(i);
            }
        }
        for (int i = 0; i < list.length(); i++) {
            if (text != null && text.equals(list.getJSONObject(i).getString("Text"))) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }
}
