/*
 * Stand-in replacement of the hospital server (the real one can't be had): file upload
 * (POST /picture/upload?id=, multipart as utils/PostUploadRequest sends it) and serving the stored
 * files back by GET. Written from the app's callers only; not the hospital's code.
 */
package hospital.stub;

import com.google.gson.*;
import java.nio.charset.*;
import java.util.*;
import java.util.regex.*;

import static hospital.stub.Store.obj;
import static hospital.stub.Store.s;

final class Upload {
    private static final Pattern NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"");
    private static final Pattern FILE = Pattern.compile("filename=\"([^\"]*)\"");
    private static final Pattern TYPE = Pattern.compile("(?i)content-type:\\s*([^\\r\\n;]+)");

    private Upload() { }

    /** Stores the "file" part (or "Data", the same file sent twice) and answers the flat UpLoadBean. */
    static Api.Reply store(Store st, Api.Req r) {
        Map<String, String> fields = new HashMap<>();
        byte[] file = null;
        String fileName = "", partType = "";
        int b = r.contentType.indexOf("boundary=");
        if (b >= 0) {
            String boundary = r.contentType.substring(b + 9).split(";")[0].trim().replace("\"", "");
            String all = new String(r.raw, StandardCharsets.ISO_8859_1), delim = "--" + boundary;
            int pos = all.indexOf(delim);
            while (pos >= 0 && !all.startsWith("--", pos + delim.length())) {
                int start = all.indexOf("\r\n", pos + delim.length());
                int headEnd = start < 0 ? -1 : all.indexOf("\r\n\r\n", start + 2);
                int next = headEnd < 0 ? -1 : all.indexOf("\r\n" + delim, headEnd + 4);
                if (next < 0) break;
                String head = new String(r.raw, start + 2, headEnd - start - 2, StandardCharsets.UTF_8);
                byte[] data = Arrays.copyOfRange(r.raw, headEnd + 4, next);
                Matcher n = NAME.matcher(head), f = FILE.matcher(head), t = TYPE.matcher(head);
                String name = n.find() ? n.group(1) : "";
                if (f.find()) {
                    if (file == null || name.equals("file")) {
                        file = data;
                        fileName = f.group(1);
                        partType = t.find() ? t.group(1).trim() : "application/octet-stream";
                    }
                } else {
                    fields.put(name, new String(data, StandardCharsets.UTF_8));
                }
                pos = next + 2;
            }
        }
        if (file == null || file.length == 0)
            return new Api.Reply(200, obj("fileName", null, "id", null, "state", 1, "message", "没有收到文件", "url", null));
        String id = st.nextId("F");
        String base = fileName.replace('\\', '/');
        base = base.substring(base.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_");
        String stored = id + "-" + (base.isEmpty() ? "file" : base);
        String url = "http://" + r.host + "/picture/files/" + stored;
        st.fileBytes.put(stored, file);
        st.files.add(obj("id", id, "ownerId", r.p("id").isEmpty() ? fields.getOrDefault("id", "") : r.p("id"),
                "fileType", fields.getOrDefault("fileType", ""), "fileName", stored, "originalName", fileName,
                "contentType", sniff(file, partType), "size", file.length,
                "uploadTime", fields.containsKey("UploadTime") ? fields.get("UploadTime") : Store.now(),
                "longTime", fields.getOrDefault("LongTime", ""), "rowId", fields.getOrDefault("RowId", ""), "url", url));
        JsonObject video = Store.find(st.files, "id", fields.get("RowId"));
        if (video != null) video.addProperty("coverUrl", url);        // a video cover points back at its video
        // flat UpLoadBean; the app checks that message contains 上传成功
        return new Api.Reply(200, obj("fileName", stored, "id", id, "state", 0, "message", "上传成功", "url", url));
    }

    static Api.Reply serve(Store st, String name) {
        byte[] data = st.fileBytes.get(name);
        if (data == null) return new Api.Reply(404, Api.fail("文件不存在").json);
        return new Api.Reply(data, s(Store.find(st.files, "fileName", name), "contentType"));
    }

    /** The part's type may not be the content's (a video cover is sent as "video/png"). */
    private static String sniff(byte[] d, String declared) {
        if (d.length > 3 && (d[0] & 0xff) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G') return "image/png";
        if (d.length > 2 && (d[0] & 0xff) == 0xff && (d[1] & 0xff) == 0xd8) return "image/jpeg";
        return declared.isEmpty() ? "application/octet-stream" : declared;
    }
}
