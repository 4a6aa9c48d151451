/*
 * Stand-in replacement of the hospital server (the real one can't be had): the endpoints.
 * Written from the app's callers only (services/https/HttpApis.java and the ui/ classes that use
 * it; see notes/api.md), with the reply shapes the app's Gson beans read. Not the hospital's code.
 */
package hospital.stub;

import com.google.gson.*;
import java.time.*;
import java.util.*;

import static hospital.stub.Store.*;

/** Endpoint logic; one call per request, synchronized on the store. */
final class Api {
    /** Where push messages go: to the connected nurses of a department. */
    interface Pusher { void push(String deptId, JsonObject message); }

    /** One request: path, query/body values (case-insensitive keys), the raw body and the host asked for. */
    static final class Req {
        String path = "", host = "", contentType = "";
        Map<String, String> query;
        JsonElement body = JsonNull.INSTANCE;
        byte[] raw = new byte[0];

        String p(String key) {
            if (body.isJsonObject()) {
                JsonObject b = body.getAsJsonObject();
                if (b.has(key)) return s(b, key);
                for (String k : b.keySet()) if (k.equalsIgnoreCase(key)) return s(b, k);
            }
            for (Map.Entry<String, String> e : query.entrySet()) if (e.getKey().equalsIgnoreCase(key)) return e.getValue();
            return "";
        }

        int pi(String key) {
            try { return (int) Double.parseDouble(p(key).trim()); } catch (NumberFormatException e) { return 0; }
        }

        boolean has(String key) {
            if (body.isJsonObject()) for (String k : body.getAsJsonObject().keySet()) if (k.equalsIgnoreCase(key)) return true;
            for (String k : query.keySet()) if (k.equalsIgnoreCase(key)) return true;
            return false;
        }
    }

    /** A reply: a JSON element, or raw bytes with their content type. */
    static final class Reply {
        final int status; final JsonElement json; final byte[] bytes; final String type;
        Reply(int status, JsonElement json) { this.status = status; this.json = json; this.bytes = null; this.type = null; }
        Reply(byte[] bytes, String type) { this.status = 200; this.json = null; this.bytes = bytes; this.type = type; }
    }

    final Store st;
    volatile Pusher pusher;

    Api(Store st) { this.st = st; }

    /** The wrapper the app's BaseBean reads: success (isSuccess()), code, message/msg, data. */
    static Reply ok(JsonElement data, String msg) {
        return new Reply(200, obj("success", true, "code", 200, "message", msg, "msg", msg, "data", data));
    }

    static Reply fail(String msg) {
        return new Reply(200, obj("success", false, "code", 500, "message", msg, "msg", msg, "data", null));
    }

    Reply handle(Req r) {
        synchronized (st) {
            switch (r.path) {
                case "/system/login": return login(r);
                case "/system/edituserpass": return editUserPass(r);
                case "/system/updateuser": return updateUser(r);
                case "/personnel/getpatientfilterbycondition": return ok(st.filters, "查询成功");
                case "/nurseorder/getordertypelist": return ok(st.orderTypes, "查询成功");
                case "/nurseorder/getselfepatient": return patients(selfPatients(r.p("nurseId")));
                case "/nurseorder/getnearlypatient": return patients(st.visited(r.p("nurseId"), false));
                case "/nurseorder/getofenpatient": return patients(st.visited(r.p("nurseId"), true));
                case "/nurseorder/getcollectpatient": return patients(collected(r.p("nurseId")));
                case "/nurseorder/getinpatient": return patients(inPatients(r));
                case "/personnel/getpatientnumbydeptid": return deptCount(r.p("deptId"));
                case "/personnel/updatenursepatient": return collect(r);
                case "/personnel/getpatient": return patientReply(st.patient(r.p("id")));
                case "/personnel/getpatientbyhosnum": return patientReply(st.patientByHosNum(r.p("hosNum")));
                case "/personnel/updatepatientimage": return patientImage(r);
                case "/nurseorder/getalldoctororderbytype": return deptOrders(r);
                case "/nurseorder/getsinglealldoctororderbytype": return patientOrders(r);
                case "/nurseorder/getorderiteminfo": return orderItemInfo(r.p("id"));
                case "/nurseorder/getifexecfinishbycondition":
                case "/nurseorder/getifexecfinishbyconditionmob": return execCheck(r.p("itemId"));
                case "/nurseorder/updateorderitem": return updateOrderItem(r);
                case "/vitalsigns/getallvitalsigns": return allVitals(r);
                case "/vitalsigns/getsinglevitalsigns": return singleVitals(r.p("patientId"));
                case "/vitalsigns/addvitalsignsdata": return saveVital(r, null);
                case "/vitalsigns/updatevitalsignsdata": return updateVital(r);
                case "/vitalsigns/deletevitalsignsdata": return remove(st.vitals, r.p("id"), "体征");
                case "/nurseorder/getnursetourlatestinfo": return tourList(r, false);
                case "/nurseorder/getnursenotourinfo": return tourList(r, !"false".equals(r.p("noTour")));
                case "/nurseorder/getnursetourbycondition": return tourHistory(r.p("hosNum"), r.pi("top"));
                case "/nurseorder/addnursetour": return addTour(r);
                case "/nurseorder/getcaretalklogbycondition": return notes(r.p("patientId"));
                case "/nurseorder/addcaretalklog": return addNote(r);
                case "/nurseorder/deletecaretalklog": return remove(st.notes, r.p("id"), "记录");
                case "/picture/upload": return Upload.store(st, r);
                case "/print/jtprint": return print(r);
                default:
                    if (r.path.startsWith("/picture/files/")) return Upload.serve(st, r.path.substring("/picture/files/".length()));
                    Reply x = fail("没有这个接口: " + r.path);
                    return new Reply(404, x.json);
            }
        }
    }

    // ------------------------------------------------------------------ 1. account

    private Reply login(Req r) {
        JsonObject n = find(st.nurses, "loginName", r.p("UserName"));
        if (n == null || !b(n, "userStatus")) return fail("用户名或密码错误");
        boolean okay = "1".equals(r.p("LoginType"))
                ? b(n, "usingGesture") && !s(n, "gesturePwd").isEmpty() && s(n, "gesturePwd").equals(r.p("GesturePSW"))
                : s(n, "passWord").equals(r.p("PassWord"));
        if (!okay) return fail("用户名或密码错误");
        n.addProperty("lastLoginTime", now());
        n.addProperty("loginType", "1".equals(r.p("LoginType")) ? 1 : 0);
        return ok(user(n), "登录成功");
    }

    private Reply editUserPass(Req r) {
        JsonObject n = find(st.nurses, "id", r.p("UserId"));
        if (n == null) return fail("用户不存在");
        String type = r.p("LoginType");
        if (type.equals("1")) {                                   // set the gesture pattern
            if (r.p("GesturePSW").isEmpty()) return fail("手势密码为空");
            n.addProperty("gesturePwd", r.p("GesturePSW"));
            n.addProperty("usingGesture", !r.has("IfGesture") || "true".equals(r.p("IfGesture")));
        } else if (type.equals("0")) {                            // change the password
            if (!s(n, "passWord").equals(r.p("OldPassWord"))) return fail("原密码错误");
            if (r.p("PassWord").isEmpty()) return fail("新密码为空");
            n.addProperty("passWord", r.p("PassWord"));
        } else {                                                  // gesture login on/off, password-checked
            if (!s(n, "passWord").equals(r.p("PassWord"))) return fail("密码错误");
            n.addProperty("usingGesture", "true".equals(r.p("IfGesture")));
        }
        return ok(user(n), "修改成功");
    }

    private Reply updateUser(Req r) {
        JsonObject n = find(st.nurses, "id", r.p("Id"));
        if (n == null) return fail("用户不存在");
        if (r.has("ImageId")) n.addProperty("imageId", r.p("ImageId").replace('\\', '/'));
        return ok(user(n), "修改成功");
    }

    // ------------------------------------------------------------------ 3. patients

    private Reply patients(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        for (JsonObject p : l) a.add(st.patientItem(p));
        return ok(a, "查询成功");
    }

    private List<JsonObject> selfPatients(String nurseId) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject p : st.admittedPatients(null)) if (s(p, "nurseId").equals(nurseId)) l.add(p);
        return l;
    }

    private List<JsonObject> collected(String nurseId) {
        List<JsonObject> l = new ArrayList<>();
        LocalDateTime now = LocalDateTime.now();
        for (JsonObject f : list(st.favourites)) {
            JsonObject p = st.patient(s(f, "patientId"));
            if (s(f, "nurseId").equals(nurseId) && p != null && st.admitted(p, now)) l.add(p);
        }
        return l;
    }

    private List<JsonObject> inPatients(Req r) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject p : st.admittedPatients(r.p("deptId")))
            if (st.matches(p, r.p("patientName"), r.p("bedName"), r.p("nurseLevels"), r.p("filterNos"))) l.add(p);
        return l;
    }

    private Reply deptCount(String deptId) {
        JsonObject d = st.dept(deptId);
        if (d == null) return fail("科室不存在");
        return ok(obj("deptId", deptId, "deptName", s(d, "deptName"), "deptTel", s(d, "deptTel"),
                "num", st.admittedPatients(deptId).size()), "查询成功");
    }

    private Reply collect(Req r) {
        JsonObject p = st.patient(r.p("ID"));
        if (p == null) p = st.patientByHosNum(r.p("HosNum"));
        String nurse = r.p("NurseId");
        boolean on = "true".equals(r.p("IfCollected"));
        if (p == null || st.nurseBySid(nurse) == null)       // CollectBean: Code int, Data a string
            return new Reply(200, obj("success", false, "Code", 500, "Data", "未找到病人或护士", "message", "未找到病人或护士"));
        for (int k = st.favourites.size() - 1; k >= 0; k--) {
            JsonObject f = st.favourites.get(k).getAsJsonObject();
            if (s(f, "nurseId").equals(nurse) && s(f, "patientId").equals(s(p, "id"))) st.favourites.remove(k);
        }
        if (on) st.favourites.add(obj("nurseId", nurse, "patientId", s(p, "id"), "hosNum", s(p, "hosNum")));
        String msg = on ? "收藏成功" : "取消收藏成功";
        return new Reply(200, obj("success", true, "Code", 200, "Data", msg, "message", msg));
    }

    private Reply patientReply(JsonObject p) {
        return p == null ? fail("未找到病人") : ok(st.patientItem(p), "查询成功");
    }

    private Reply patientImage(Req r) {
        JsonObject p = st.patient(r.p("ID"));
        if (p == null) return fail("未找到病人");
        p.addProperty("imageID", r.p("ImageID").replace('\\', '/'));
        return ok(st.patientItem(p), "修改成功");
    }

    // ------------------------------------------------------------------ 4. doctor's orders

    private Reply deptOrders(Req r) {
        JsonArray a = new JsonArray();
        for (JsonObject p : st.admittedPatients(r.p("deptId"))) {
            if (!r.p("nurseId").isEmpty() && !r.p("nurseId").equals(s(p, "nurseId"))) continue;
            if (!st.matches(p, r.p("patientName"), r.p("bedName"), "", "")) continue;
            JsonObject g = st.orderGroup(p, r.p("type"), r.p("ifExecFinish"), r.p("orderType"), "");
            if (g != null) a.add(g);
        }
        return ok(a, "查询成功");
    }

    private Reply patientOrders(Req r) {
        JsonObject p = st.patient(r.p("patientId"));
        if (p == null) return fail("未找到病人");
        JsonObject g = st.orderGroup(p, r.p("type"), r.p("ifExecFinish"), r.p("orderType"), r.p("orderContent"));
        return ok(g, g == null ? "未找到医嘱信息" : "查询成功");
    }

    private Reply orderItemInfo(String id) {
        JsonObject[] oi = st.item(id);
        return oi == null ? fail("未找到医嘱") : ok(st.orderItem(oi[0], oi[1], true), "查询成功");
    }

    /** Why an item may not be executed now, or null when it may. */
    private String refusal(JsonObject[] oi) {
        if (oi == null) return "未找到医嘱";
        if (b(oi[1], "ifExecFinish")) return "医嘱已执行";
        if (oi[1].has("dispensed") && !b(oi[1], "dispensed")) return "医嘱还没有配药";
        LocalDateTime use = time(s(oi[1], "useTime"));         // smart needle / patch: only on its day of use
        if (i(oi[0], "agingType") == 1 && use != null && use.toLocalDate().isAfter(LocalDateTime.now().toLocalDate()))
            return "未到使用日期，不能执行";
        return null;
    }

    private Reply execCheck(String itemId) {
        String why = refusal(st.item(itemId));           // the app reads the text: 医嘱执行成功 / 已执行 / 配药
        return new Reply(200, obj("success", why == null, "code", why == null ? 200 : 500, "message", why == null ? "医嘱执行成功" : why));
    }

    private Reply updateOrderItem(Req r) {
        if (r.body.isJsonArray()) {                     // the (unreachable) batch form: [{id, PlanTime, ExecuteTime, PrintTime, …}]
            JsonArray out = new JsonArray();
            for (JsonElement e : r.body.getAsJsonArray()) {
                Req one = new Req();
                one.query = r.query;
                one.body = e;
                Reply x = updateOrderItem(one);
                out.add(x.json);
            }
            return new Reply(200, out);
        }
        JsonObject[] oi = st.item(r.p("ID"));
        if (oi == null) return fail("未找到医嘱");
        JsonObject ord = oi[0], it = oi[1];
        String nurse = r.p("NurseID").isEmpty() ? r.p("SetPlanNurseId") : r.p("NurseID");
        if (r.has("IfPlan") || (!r.p("PlanTime").isEmpty() && !r.has("IfExecFinish"))) {
            boolean plan = !r.has("IfPlan") || "true".equals(r.p("IfPlan"));
            if (plan && time(r.p("PlanTime")) == null) return fail("计划时间格式错误");
            it.addProperty("ifPlan", plan);
            it.addProperty("planTime", plan ? norm(r.p("PlanTime")) : null);
            it.addProperty("setPlanNurseId", r.p("SetPlanNurseId"));
        }
        if (r.has("IfExecFinish") || !r.p("ExecuteTime").isEmpty()) {
            if ("false".equals(r.p("IfExecFinish"))) {
                it.addProperty("ifExecFinish", false);
                it.add("executeTime", JsonNull.INSTANCE);
            } else {
                String why = refusal(oi);
                if (why != null) return fail(why);
                JsonObject n = st.nurseBySid(nurse);
                it.addProperty("ifExecFinish", true);
                it.addProperty("executeTime", time(r.p("ExecuteTime")) == null ? now() : norm(r.p("ExecuteTime")));
                it.addProperty("nurseID", nurse);
                it.addProperty("nurseName", n != null ? s(n, "name") : r.p("NurseName"));
                if (!r.p("ExecuteNum").isEmpty()) it.addProperty("executeNum", r.pi("ExecuteNum"));
            }
        }
        if (!r.p("PrintTime").isEmpty()) {
            it.addProperty("ifPrint", true);
            it.addProperty("printTime", norm(r.p("PrintTime")));
        }
        JsonObject p = st.patient(s(ord, "patientId"));
        st.visit(nurse, s(p, "id"));
        push(1, p, ord, s(it, "planTime"));
        return ok(st.orderItem(ord, it, false), "修改成功");
    }

    // ------------------------------------------------------------------ 5. vital signs

    private Reply allVitals(Req r) {
        JsonArray a = new JsonArray();
        for (JsonObject p : st.admittedPatients(r.p("deptId"))) {
            if (!st.matches(p, r.p("patientName"), r.p("bedName"), r.p("nurseLevels"), r.p("filterNos"))) continue;
            JsonObject bd = st.bed(p);
            JsonObject o = obj("PatientName", s(p, "name"), "HosNum", s(p, "hosNum"), "RoomNum", s(bd, "roomNum"),
                    "BedNum", s(p, "bedNum"), "bedName", s(bd, "bedName"),
                    "areaName", s(st.dept(s(p, "deptId")), "areaName"), "patientId", s(p, "id"));
            for (JsonObject v : st.readings(s(p, "id"))) {        // newest first: the first of each type wins
                int t = i(v, "signTypeId");
                if (t >= 1 && t <= 7 && !o.has(SIGN_KEY[t])) o.add(SIGN_KEY[t], st.reading(v));
            }
            a.add(o);
        }
        return ok(a, "查询成功");
    }

    private Reply singleVitals(String patientId) {
        JsonObject p = st.patient(patientId);
        if (p == null) return fail("未找到病人");
        JsonObject bd = st.bed(p);
        JsonObject o = obj("patientId", s(p, "id"), "hosNum", s(p, "hosNum"), "patientName", s(p, "name"),
                "roomNum", s(bd, "roomNum"), "bedName", s(bd, "bedName"), "bedNum", s(p, "bedNum"),
                "areaName", s(st.dept(s(p, "deptId")), "areaName"));
        for (int t = 1; t <= 7; t++) o.add(SIGN_KEY[t], new JsonArray());
        for (JsonObject v : st.readings(patientId)) {
            int t = i(v, "signTypeId");
            if (t >= 1 && t <= 7) o.getAsJsonArray(SIGN_KEY[t]).add(st.reading(v));
        }
        return ok(o, "查询成功");
    }

    private Reply saveVital(Req r, JsonObject v) {
        JsonObject p = st.patient(r.p("PatientId"));
        if (p == null) p = st.patientByHosNum(r.p("HosNum"));
        if (p == null && v != null) p = st.patient(s(v, "patientId"));
        if (p == null) return fail("未找到病人");
        int type = v == null ? r.pi("SignTypeId") : i(v, "signTypeId");
        if (type < 1 || type > 7) return fail("体征类型错误");
        String value = r.p("SignValue").trim();
        if (value.isEmpty()) return fail("体征值为空");
        if (type != 5) try { Double.parseDouble(value); } catch (NumberFormatException e) { return fail("体征值不是数字"); }
        boolean add = v == null;
        if (add) v = obj("id", st.nextId("V"), "patientId", s(p, "id"), "signTypeId", String.valueOf(type));
        v.addProperty("nurseId", r.p("NurseId").isEmpty() ? s(v, "nurseId") : r.p("NurseId"));
        v.addProperty("signValue", value);
        if (!r.p("SignUnit").isEmpty() || add) v.addProperty("signUnit", r.p("SignUnit").isEmpty() ? SIGN_UNIT[type] : r.p("SignUnit"));
        if (time(r.p("SignTime")) != null || add) v.addProperty("signTime", time(r.p("SignTime")) == null ? now() : norm(r.p("SignTime")));
        if (add) st.vitals.add(v);
        st.visit(r.p("NurseId"), s(p, "id"));
        Reply x = ok(st.reading(v), "操作成功");                 // + OperateResultBean's Data
        put(x.json.getAsJsonObject(), "Data", obj("Result", true, "ResultState", "操作成功"));
        return x;
    }

    private Reply updateVital(Req r) {
        JsonObject v = find(st.vitals, "id", r.p("ID"));
        return v == null ? fail("未找到体征") : saveVital(r, v);
    }

    private static Reply remove(JsonArray a, String id, String what) {
        for (int k = 0; k < a.size(); k++)
            if (s(a.get(k).getAsJsonObject(), "id").equals(id)) {
                a.remove(k);
                return ok(null, "删除成功");
            }
        return fail("未找到" + what);
    }

    // ------------------------------------------------------------------ 6. tours

    private Reply tourList(Req r, boolean dueOnly) {
        JsonArray a = new JsonArray();
        LocalDateTime now = LocalDateTime.now();
        for (JsonObject p : st.admittedPatients(r.p("deptId"))) {
            if (!st.matches(p, r.p("patientName"), r.p("bedName"), r.p("nurseLevels"), r.p("filterNos"))) continue;
            if (dueOnly && !reached(st.nextTourTime(p), now)) continue;
            List<JsonObject> ts = st.toursOf(s(p, "hosNum"));
            a.add(st.tourRow(p, ts.isEmpty() ? null : ts.get(0)));
        }
        return ok(a, "查询成功");
    }

    /** The patient's tours, newest first; the newest {@code top} of them when top > 0. */
    private Reply tourHistory(String hosNum, int top) {
        JsonObject p = st.patientByHosNum(hosNum);
        JsonArray a = new JsonArray();
        if (p != null) for (JsonObject t : st.toursOf(hosNum)) if (top <= 0 || a.size() < top) a.add(st.tourRow(p, t));
        return p == null ? fail("未找到病人") : ok(a, "查询成功");
    }

    private Reply addTour(Req r) {
        JsonObject p = st.patientByHosNum(r.p("HosNum"));
        if (p == null)                                       // the app treats any text containing "success" as saved
            return new Reply(200, obj("code", 500, "message", "未找到病人，巡视未保存"));
        String nurse = r.p("NurseID");
        JsonObject t = obj("id", st.nextId("T"), "hosNum", s(p, "hosNum"), "nurseId", nurse,
                "nurseName", st.nurseBySid(nurse) != null ? s(st.nurseBySid(nurse), "name") : r.p("NurseName"),
                "tourTime", time(r.p("TourTime")) == null ? now() : norm(r.p("TourTime")),
                "transfusionSmoothly", "true".equals(r.p("Infusion")), "sleeping", "true".equals(r.p("Sleeping")),
                "signs", r.p("Signs"), "nurseLevel", r.p("NurseLevel").matches("\\d+") ? r.p("NurseLevel") : s(p, "nurseLevel"));
        st.tours.add(t);
        st.visit(nurse, s(p, "id"));
        return ok(st.tourRow(p, t), "巡视保存成功");
    }

    // ------------------------------------------------------------------ 7. nurse notes

    private Reply notes(String patientId) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject n : list(st.notes)) if (s(n, "patientId").equals(patientId)) l.add(n);
        l.sort(Comparator.comparing((JsonObject n) -> s(n, "talkDateTime")).thenComparing(n -> s(n, "id")));
        JsonArray a = new JsonArray();
        for (JsonObject n : l) a.add(st.note(n));
        return ok(a, "查询成功");
    }

    private Reply addNote(Req r) {
        JsonObject p = st.patient(r.p("PatientId"));
        if (p == null) return fail("未找到病人");
        if (st.nurseBySid(r.p("UID")) == null) return fail("未找到护士");
        JsonObject n = obj("id", st.nextId("L"), "uId", r.p("UID"), "patientId", s(p, "id"),
                "talkDateTime", time(r.p("TalkDateTime")) == null ? now() : norm(r.p("TalkDateTime")),
                "talkText", r.p("TalkText"), "status", 0);
        for (String k : new String[]{"Image", "Voice", "Video"})
            n.addProperty("talk" + k, r.p("Talk" + k).isEmpty() ? null : r.p("Talk" + k).replace('\\', '/'));
        if (r.p("TalkText").isEmpty() && n.get("talkImage").isJsonNull() && n.get("talkVoice").isJsonNull() && n.get("talkVideo").isJsonNull())
            return fail("内容为空");
        st.notes.add(n);
        st.visit(r.p("UID"), s(p, "id"));
        return ok(st.note(n), "添加成功");
    }

    // ------------------------------------------------------------------ 8. printing (the printer is a device: recorded only)

    private Reply print(Req r) {
        JsonObject job = r.body.isJsonObject() ? r.body.getAsJsonObject().deepCopy() : new JsonObject();
        JsonElement maps = job.get("maps");
        JsonArray printers = st.settings.getAsJsonArray("printers");
        boolean known = printers == null || printers.contains(job.get("jobName"));
        if (maps == null || !maps.isJsonArray() || maps.getAsJsonArray().size() == 0 || !known)   // no "200" in a failure:
            return new Reply(200, obj("success", false, "code", 500,                                 // the app looks for it
                    "message", known ? "打印失败：没有打印内容" : "打印失败：打印机不存在"));
        st.printJobs.add(put(job, "id", st.nextId("J"), "time", now()));
        return new Reply(200, obj("success", true, "code", 200, "message", "打印成功",
                "data", obj("jobId", s(job, "id"), "pages", maps.getAsJsonArray().size())));
    }

    // ------------------------------------------------------------------ 9. push

    /** PushResultBean: {"MessageType":n,"Message":{…}}; NurseId/NurseName: the patient's nurse, or for type 2 the nurse who set the plan time. */
    JsonObject message(int type, JsonObject p, JsonObject ord, String planTime, String nurseId) {
        JsonObject m = obj("OrderId", s(ord, "id"), "PatientId", s(p, "id"), "HosNum", s(p, "hosNum"),
                "PatientName", s(p, "name"), "Name", s(p, "name"),
                "PlanTime", planTime == null || planTime.isEmpty() ? now() : planTime,   // never null: the app's notifier needs it
                "NurseId", nurseId, "NurseName", s(st.nurseBySid(nurseId), "name"),
                "BedNum", s(p, "bedNum"), "bedName", s(st.bed(p), "bedName"),
                "LongOrTemp", ord == null ? -1 : i(ord, "longOrTemp"), "isCheck", false);
        return obj("MessageType", type, "Message", m);
    }

    private void push(int type, JsonObject p, JsonObject ord, String planTime) {
        push(type, p, ord, planTime, s(p, "nurseId"));
    }

    private void push(int type, JsonObject p, JsonObject ord, String planTime, String nurseId) {
        Pusher x = pusher;
        if (x != null && p != null) x.push(s(p, "deptId"), message(type, p, ord, planTime, nurseId));
    }

    private static boolean crossed(String v, LocalDateTime from, LocalDateTime to) {
        LocalDateTime t = time(v);
        return t != null && t.isAfter(from) && !t.isAfter(to);
    }

    /** Pushes what the stored times call for between two clock readings (the timer calls this every second). */
    void tick(LocalDateTime from, LocalDateTime to) {
        synchronized (st) {
            for (JsonObject p : list(st.patients)) {
                if (b(p, "discharged")) continue;
                if (crossed(s(p, "inDate"), from, to)) push(0, p, null, s(p, "inDate"));           // new patient
                String next = st.nextTourTime(p);
                if (st.admitted(p, to) && crossed(next, from, to)) push(5, p, null, next);       // tour due
            }
            for (JsonObject ord : list(st.orders)) {
                JsonObject p = st.patient(s(ord, "patientId"));
                if (p == null || !st.admitted(p, to)) continue;
                if (crossed(s(ord, "createTime"), from, to)) push(1, p, ord, s(ord, "createTime")); // new order
                JsonArray items = ord.has("items") ? ord.getAsJsonArray("items") : new JsonArray();
                if (items.size() == 0 && crossed(s(ord, "useTime"), from, to)) push(6, p, ord, s(ord, "useTime")); // still unsplit
                if (!reached(s(ord, "createTime"), to)) continue;
                for (JsonObject it : list(items))
                    if (b(it, "ifPlan") && !b(it, "ifExecFinish") && crossed(s(it, "planTime"), from, to))
                        push(2, p, ord, s(it, "planTime"), s(it, "setPlanNurseId"));         // time to execute
            }
        }
    }

    /** Type-4 message from the app: web login by QR code, "###code|loginName|password". Recorded. */
    boolean webLogin(String fromNurse, String login) {
        synchronized (st) {
            String[] f = login.replaceFirst("^#+", "").split("\\|", 3);
            JsonObject n = f.length == 3 ? find(st.nurses, "loginName", f[1]) : null;
            boolean okay = n != null && b(n, "userStatus") && s(n, "passWord").equals(f[2]) && !f[0].isEmpty();
            st.webLogins.add(obj("code", f[0], "loginName", f.length > 1 ? f[1] : "", "fromNurseId", fromNurse,
                    "success", okay, "time", now()));
            return okay;
        }
    }

    String deptOfNurse(String sid) {
        synchronized (st) { return s(st.nurseBySid(sid), "deptId"); }
    }
}
