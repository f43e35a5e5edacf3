// Part of the backend stand-in (see BackendServer): Member/UploadPhoto, EndUserItem/GetData, Feedback/Create, Feedback/GetData.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class CenterApi {

    /** Where the app loads a member's photo from (VProfile.URL_Member_HeadLogo + file name). */
    static final String PHOTO_URL = "https://app-server.example:9998/upfiles/";

    /** Feedback per mobile, newest first. */
    static final Map<String, List<JSONObject>> feedback = new HashMap<>();
    private static int photoCount = 0;

    static void register(BackendServer server) {
        // multipart/form-data: field ID and the file part "Photo"
        server.on("/WebApi/Member/UploadPhoto", (params, request) -> {
            Map<String, byte[]> parts = multipart(request);
            String id = parts.containsKey("ID") ? new String(parts.get("ID"), StandardCharsets.UTF_8) : "";
            byte[] photo = parts.get("Photo");
            synchronized (server) {
                JSONObject member = server.member(id);
                if (member == null) {
                    return BackendServer.fail("用户不存在");
                }
                if (photo == null || photo.length == 0) {
                    return BackendServer.fail("没有上传照片");
                }
                String name = "member" + id + "_" + (++photoCount) + ".jpg";
                server.file("/upfiles/" + name, "image/jpeg", photo);
                member.put("Photo", PHOTO_URL + name);
                return BackendServer.answer(true, "", null, member);
            }
        });
        // param = the member's mobile: the bound devices with their filters
        server.on("/WebApi/EndUserItem/GetData", (params, request) -> {
            JSONArray rows = new JSONArray();
            synchronized (server) {
                List<String> barcodes = server.bindings.get(params.getOrDefault("param", ""));
                for (String barcode : barcodes == null ? new ArrayList<String>() : barcodes) {
                    JSONObject device = server.device(barcode);
                    if (device == null) {
                        continue;
                    }
                    JSONObject row = new JSONObject(device.toString());
                    row.put("FiltersCount", device.getJSONArray("Filters").length());
                    rows.put(row);
                }
            }
            return BackendServer.ok(rows);
        });
        server.on("/WebApi/Feedback/Create", (params, request) -> {
            String mobile = params.getOrDefault("mobile", "");
            String cont = params.getOrDefault("cont", "");
            if (server.member(mobile) == null) {
                return BackendServer.fail("用户不存在");
            }
            if (cont.isEmpty() || params.getOrDefault("FeedbackType", "").isEmpty()) {
                return BackendServer.fail("请填写意见类型和内容");
            }
            JSONObject row = new JSONObject();
            row.put("Cont", cont);
            row.put("FeedbackType", params.get("FeedbackType"));
            row.put("FeedbackTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            row.put("AnswerCont", "");
            row.put("AnswerDate", "");
            synchronized (feedback) {
                feedback.computeIfAbsent(mobile, k -> new ArrayList<>()).add(0, row);
            }
            return BackendServer.answer(true, "", null, row);
        });
        server.on("/WebApi/Feedback/GetData", (params, request) -> {
            JSONArray rows = new JSONArray();
            synchronized (feedback) {
                for (JSONObject row : feedback.getOrDefault(params.getOrDefault("mobile", ""), new ArrayList<>())) {
                    rows.put(row);
                }
            }
            return BackendServer.ok(rows);
        });
    }

    /** The parts of a multipart/form-data body by field name (bytes as sent). */
    static Map<String, byte[]> multipart(BackendServer.Request request) {
        Map<String, byte[]> parts = new HashMap<>();
        if (request.contentType == null || !request.contentType.contains("boundary=")) {
            return parts;
        }
        String boundary = request.contentType.substring(request.contentType.indexOf("boundary=") + 9).replace("\"", "");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = request.body;
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2; // CRLF after the delimiter ("--" at the end)
            int next = indexOf(body, delimiter, headersStart);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (headersEnd > 0 && headersEnd < next) {
                String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
                int n = headers.indexOf("name=\"");
                if (n >= 0) {
                    String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
                    int from = headersEnd + 4;
                    int to = next - 2; // CRLF before the next delimiter
                    byte[] value = new byte[Math.max(0, to - from)];
                    System.arraycopy(body, from, value, 0, value.length);
                    parts.put(name, value);
                }
            }
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
