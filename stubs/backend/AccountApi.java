// Part of the backend stand-in (see BackendServer): the WebApi Member endpoints.
package backend;

import org.json.JSONObject;

class AccountApi {

    /** Fields of Member/Edit that are stored as given; "password" is stored as PassWord. */
    static final String[] EDITABLE = {"TrueName", "Sex", "CommunityName", "Tel", "Tel1", "Email",
            "ProvinceName", "CityName", "DistrictName"};

    static void register(BackendServer server) {
        server.on("/WebApi/Member/GetEntity", (params, request) -> {
            JSONObject member = server.member(params.getOrDefault("ID", ""));
            return member == null ? BackendServer.fail("用户不存在") : BackendServer.answer(true, "", null, member);
        });
        server.on("/WebApi/Member/Edit", (params, request) -> {
            synchronized (server) {
                JSONObject member = server.member(params.getOrDefault("ID", ""));
                if (member == null) {
                    return BackendServer.fail("用户不存在");
                }
                for (String field : EDITABLE) {
                    if (params.containsKey(field)) {
                        member.put(field, params.get(field));
                    }
                }
                if (params.containsKey("password")) {
                    member.put("PassWord", params.get("password"));
                }
                return BackendServer.answer(true, "", null, member);
            }
        });
    }
}
