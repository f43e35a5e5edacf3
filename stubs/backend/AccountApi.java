// Part of the backend stand-in (see BackendServer): the WebApi Member endpoints.
package backend;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class AccountApi {

    /** The last SMS code sent to each mobile (the SMS gateway is a stand-in: codes go to the log). */
    public static final Map<String, String> codes = new HashMap<>();
    /** Mobiles whose code was checked, which Member/Create asks for. */
    static final Set<String> checked = new HashSet<>();
    private static final Random random = new Random();

    /** Fields of Member/Edit that are stored as given; "password" is stored as PassWord. */
    static final String[] EDITABLE = {"TrueName", "Sex", "CommunityName", "Tel", "Tel1", "Email",
            "ProvinceName", "CityName", "DistrictName"};

    static void register(BackendServer server) {
        server.on("/WebApi/Member/login", (params, request) -> {
            JSONObject member = byMobile(server, params.getOrDefault("mobile", ""));
            if (member == null) {
                return BackendServer.fail("用户不存在");
            }
            if (!member.getString("PassWord").equals(params.get("password"))) {
                return BackendServer.fail("密码错误");
            }
            return BackendServer.answer(true, "", null, member);
        });
        server.on("/WebApi/Member/SendVerificationCodeSMS", (params, request) -> {
            String mobile = params.getOrDefault("Mobile", "");
            boolean known = byMobile(server, mobile) != null;
            if ("1".equals(params.get("IsReg")) && known) {
                return BackendServer.fail("该手机号已注册");
            }
            if ("0".equals(params.get("IsReg")) && !known) {
                return BackendServer.fail("该手机号未注册");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            synchronized (codes) {
                codes.put(mobile, code);
                checked.remove(mobile);
            }
            System.out.println("SMS to " + mobile + ": 验证码 " + code);
            return BackendServer.answer(true, "", null, null);
        });
        server.on("/WebApi/Member/CheckVerificationCode", (params, request) -> {
            String mobile = params.getOrDefault("Mobile", "");
            synchronized (codes) {
                if (!codeMatches(mobile, params.get("Code"))) {
                    return BackendServer.fail("验证码错误");
                }
                checked.add(mobile);
            }
            return BackendServer.answer(true, "", null, null);
        });
        server.on("/WebApi/Member/GetForgetPasswordID", (params, request) -> {
            String mobile = params.getOrDefault("Mobile", "");
            JSONObject member = byMobile(server, mobile);
            if (member == null) {
                return BackendServer.fail("该手机号未注册");
            }
            synchronized (codes) {
                if (!codeMatches(mobile, params.get("Code"))) {
                    return BackendServer.fail("验证码错误");
                }
            }
            // 成功时 errorMsg 带会员 ID
            return BackendServer.answer(true, member.getString("ID"), null, null);
        });
        server.on("/WebApi/Member/Create", (params, request) -> {
            String mobile = params.getOrDefault("bindMobile", "");
            synchronized (server) {
                if (server.members.containsKey(mobile)) {
                    return BackendServer.fail("该手机号已注册");
                }
                synchronized (codes) {
                    if (!checked.remove(mobile)) {
                        return BackendServer.fail("请先验证手机号");
                    }
                    codes.remove(mobile);
                }
                int id = 0;
                for (JSONObject member : server.members.values()) {
                    id = Math.max(id, Integer.parseInt(member.getString("ID")));
                }
                JSONObject member = new JSONObject();
                for (String field : new String[]{"TrueName", "Sex", "Email", "Tel", "Tel1", "Photo", "MemberLevel",
                        "CommunityName", "ProvinceName", "CityName", "DistrictName", "Address"}) {
                    member.put(field, "");
                }
                member.put("ID", String.valueOf(id + 1));
                member.put("BindMobile", mobile);
                member.put("PassWord", params.getOrDefault("password", ""));
                member.put("MallToken", "mall-token-" + (id + 1));
                server.members.put(mobile, member);
                // 成功时 errorMsg 带新会员 ID
                return BackendServer.answer(true, member.getString("ID"), null, member);
            }
        });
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

    private static JSONObject byMobile(BackendServer server, String mobile) {
        synchronized (server) {
            return server.members.get(mobile);
        }
    }

    private static boolean codeMatches(String mobile, String code) {
        return code != null && code.equals(codes.get(mobile));
    }
}
