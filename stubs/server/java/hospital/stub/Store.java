/*
 * Stand-in replacement of the hospital server (the real one can't be had): its in-memory data.
 * Written from the app's callers only (see notes/api.md); not the hospital's code.
 * Seeded from stubs/server/data.json; every reply is computed from these records and every write
 * changes them. Records are gson JsonObjects whose keys are the names the app's beans read.
 */
package hospital.stub;

import com.google.gson.*;
import java.io.*;
import java.nio.charset.*;
import java.nio.file.*;
import java.time.*;
import java.time.format.*;
import java.time.temporal.*;
import java.util.*;
import java.util.regex.*;

/** All state of the stub. Callers (Api, the timer, snapshot) hold the store's lock while they use it. */
final class Store {
    static final DateTimeFormatter FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** Sign type id (1..7) → key used in the vital-sign replies, and the unit. */
    static final String[] SIGN_KEY = {"", "Temperature", "Diastolic", "systolic", "Pulse", "Stool", "Urine", "Breathing"};
    static final String[] SIGN_UNIT = {"", "℃", "mmHg", "mmHg", "次/分", "次/天", "mL", "次/分"};

    final JsonObject settings;
    final JsonArray nurses, depts, doctors, filters, orderTypes, patients, orders, vitals, tours, notes,
            favourites, visits;
    final JsonArray printJobs = new JsonArray(), webLogins = new JsonArray(), files = new JsonArray();
    final Map<String, byte[]> fileBytes = new HashMap<>();
    private int seq = 1000;

    Store(Path dataFile) throws IOException {
        JsonObject root;
        try (Reader r = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            root = JsonParser.parseReader(r).getAsJsonObject(); // lenient: the leading // comment is allowed
        }
        resolveTimes(root, LocalDateTime.now().withNano(0));
        settings = root.has("settings") ? root.getAsJsonObject("settings") : new JsonObject();
        nurses = arr(root, "nurses"); depts = arr(root, "depts"); doctors = arr(root, "doctors");
        filters = arr(root, "filters"); orderTypes = arr(root, "orderTypes"); patients = arr(root, "patients");
        orders = arr(root, "orders"); vitals = arr(root, "vitals"); tours = arr(root, "tours");
        notes = arr(root, "notes"); favourites = arr(root, "favourites"); visits = arr(root, "visits");
    }

    private static JsonArray arr(JsonObject o, String k) {
        return o.has(k) ? o.getAsJsonArray(k) : new JsonArray();
    }

    // ------------------------------------------------------------------ small helpers

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static boolean b(JsonObject o, String k) {
        String v = s(o, k);
        return v.equals("true") || v.equals("1");
    }

    static int i(JsonObject o, String k) {
        try { return (int) Double.parseDouble(s(o, k)); } catch (NumberFormatException e) { return 0; }
    }

    /** Adds key/value pairs (strings, numbers, booleans, JSON, null) and returns the object. */
    static JsonObject put(JsonObject o, Object... kv) {
        for (int k = 0; k < kv.length; k += 2) {
            Object v = kv[k + 1];
            String key = (String) kv[k];
            if (v == null) o.add(key, JsonNull.INSTANCE);
            else if (v instanceof JsonElement) o.add(key, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(key, (Number) v);
            else if (v instanceof Boolean) o.addProperty(key, (Boolean) v);
            else o.addProperty(key, v.toString());
        }
        return o;
    }

    static JsonObject obj(Object... kv) { return put(new JsonObject(), kv); }

    static JsonObject find(JsonArray a, String key, String value) {
        if (value == null || value.isEmpty()) return null;
        for (JsonElement e : a) if (value.equals(s(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        return null;
    }

    static List<JsonObject> list(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a) l.add(e.getAsJsonObject());
        return l;
    }

    /** Comma list ("1,2," or "") → set of non-blank ids. */
    static Set<String> ids(String csv) {
        Set<String> set = new HashSet<>();
        for (String x : csv.split(",")) if (!x.trim().isEmpty()) set.add(x.trim());
        return set;
    }

    String nextId(String prefix) {
        return prefix + (++seq);
    }

    static String now() {
        return LocalDateTime.now().format(FMT);
    }

    /** Parses the time formats the app sends ('-' or '/' dates, the keyboard dialog sends '/') or the
     *  data holds; null when empty or unparsable. */
    static LocalDateTime time(String v) {
        if (v == null) return null;
        v = v.trim().replace('T', ' ').replace('/', '-');
        try {
            if (v.length() >= 19) return LocalDateTime.parse(v.substring(0, 19), FMT);
            if (v.length() == 16) return LocalDateTime.parse(v + ":00", FMT);
            if (v.length() == 10) return LocalDate.parse(v).atStartOfDay();
        } catch (RuntimeException ignored) { }
        return null;
    }

    /** Normalises an incoming time to "yyyy-MM-dd HH:mm:ss" (kept as sent when unparsable). */
    static String norm(String v) {
        LocalDateTime t = time(v);
        return t == null ? v : t.format(FMT);
    }

    static boolean reached(String v, LocalDateTime now) {
        LocalDateTime t = time(v);
        return t != null && !t.isAfter(now);
    }

    private static final Pattern REL = Pattern.compile("(now|today)((?:[+-]\\d+[smhd])*)(?: (\\d{1,2}):(\\d{2})(?::(\\d{2}))?)?");
    private static final Pattern OFF = Pattern.compile("([+-])(\\d+)([smhd])");

    /** Seed times may be written relative to the start: "now-2h", "now+90s", "today-1d 08:30". */
    static void resolveTimes(JsonElement e, LocalDateTime now) {
        if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int k = 0; k < a.size(); k++) {
                if (a.get(k).isJsonPrimitive()) { String r = rel(a.get(k).getAsString(), now); if (r != null) a.set(k, new JsonPrimitive(r)); }
                else resolveTimes(a.get(k), now);
            }
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                JsonElement v = en.getValue();
                if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString()) {
                    String r = rel(v.getAsString(), now);
                    if (r != null) en.setValue(new JsonPrimitive(r));
                } else resolveTimes(v, now);
            }
        }
    }

    private static String rel(String v, LocalDateTime now) {
        Matcher m = REL.matcher(v);
        if (!m.matches()) return null;
        LocalDateTime t = m.group(1).equals("today") ? now.toLocalDate().atStartOfDay() : now;
        Matcher o = OFF.matcher(m.group(2));
        while (o.find()) {
            long n = Long.parseLong(o.group(2)) * (o.group(1).equals("-") ? -1 : 1);
            switch (o.group(3)) {
                case "s": t = t.plusSeconds(n); break;
                case "m": t = t.plusMinutes(n); break;
                case "h": t = t.plusHours(n); break;
                default: t = t.plusDays(n);
            }
        }
        if (m.group(3) != null) t = t.with(LocalTime.of(Integer.parseInt(m.group(3)), Integer.parseInt(m.group(4)),
                m.group(5) == null ? 0 : Integer.parseInt(m.group(5))));
        return t.format(FMT);
    }

    // ------------------------------------------------------------------ lookups

    JsonObject nurseBySid(String sid) { return find(nurses, "nurseSID", sid); }
    JsonObject patient(String id) { return find(patients, "id", id); }
    JsonObject patientByHosNum(String h) { return find(patients, "hosNum", h); }
    JsonObject dept(String id) { return find(depts, "deptId", id); }

    JsonObject bed(JsonObject p) {
        JsonObject d = dept(s(p, "deptId"));
        return d == null ? null : find(d.getAsJsonArray("beds"), "bedNum", s(p, "bedNum"));
    }

    boolean admitted(JsonObject p, LocalDateTime now) {
        return reached(s(p, "inDate"), now) && !b(p, "discharged");
    }

    List<JsonObject> admittedPatients(String deptId) {
        LocalDateTime now = LocalDateTime.now();
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject p : list(patients))
            if (admitted(p, now) && (deptId == null || deptId.isEmpty() || deptId.equals(s(p, "deptId")))) l.add(p);
        l.sort(Comparator.comparing((JsonObject p) -> s(p, "deptId")).thenComparing(p -> bedKey(s(p, "bedNum"))));
        return l;
    }

    private static String bedKey(String bed) {
        return String.format("%08d", bed.matches("\\d{1,8}") ? Integer.parseInt(bed) : 0) + bed;
    }

    /** Orders whose createTime has arrived (later ones are "not yet written by the doctor"). */
    List<JsonObject> visibleOrders(JsonObject p) {
        LocalDateTime now = LocalDateTime.now();
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : list(orders))
            if (s(o, "patientId").equals(s(p, "id")) && reached(s(o, "createTime"), now)) l.add(o);
        return l;
    }

    /** [order, item] of a split item, or null. */
    JsonObject[] item(String itemId) {
        for (JsonObject o : list(orders)) {
            JsonObject it = o.has("items") ? find(o.getAsJsonArray("items"), "id", itemId) : null;
            if (it != null) return new JsonObject[]{o, it};
        }
        return null;
    }

    /** Patients matching the list filters the app sends (search text, nursing levels, filter ids). */
    boolean matches(JsonObject p, String name, String bed, String levels, String filterNos) {
        if (!name.isEmpty() || !bed.isEmpty()) {
            JsonObject bd = bed(p);
            boolean hit = (!name.isEmpty() && s(p, "name").contains(name))
                    || (!bed.isEmpty() && (s(p, "bedNum").equals(bed) || s(bd, "bedName").equals(bed) || s(p, "hosNum").endsWith(bed)));
            if (!hit) return false;
        }
        Set<String> lv = ids(levels);
        if (!lv.isEmpty() && !lv.contains(s(p, "nurseLevel"))) return false;
        Set<String> fs = ids(filterNos);
        if (!fs.isEmpty()) {
            Set<String> mine = ids(s(p, "filterNo"));
            mine.retainAll(fs);
            if (mine.isEmpty()) return false;
        }
        return true;
    }

    // ------------------------------------------------------------------ reply shapes

    static JsonElement person(JsonObject src, String idKey) {
        return src == null ? JsonNull.INSTANCE : obj("id", s(src, idKey), "code", s(src, "code"), "name", s(src, "name"),
                "sex", b(src, "sex") ? 1 : 0, "deptId", s(src, "deptId"), "state", i(src, "state"));
    }

    /** The user record as LoginEntity.LoginData / UpdateEntity.Data read it. */
    static JsonObject user(JsonObject n) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "loginName", "passWord", "name", "nurseSID", "deptId", "imageId", "email",
                "telephone", "userType", "gesturePwd", "lastLoginTime", "createTime"}) {
            JsonElement v = n.get(k);
            o.add(k, v == null || s(n, k).isEmpty() && k.endsWith("Time") ? JsonNull.INSTANCE : v);
        }
        return put(o, "age", i(n, "age"), "loginType", i(n, "loginType"), "sex", b(n, "sex"),
                "userStatus", b(n, "userStatus"), "usingGesture", b(n, "usingGesture"));
    }

    /** PatientItem: stored keys plus the joined/derived ones. */
    JsonObject patientItem(JsonObject p) {
        JsonObject o = p.deepCopy();
        o.remove("discharged");
        JsonObject d = dept(s(p, "deptId")), bd = bed(p);
        LocalDateTime in = time(s(p, "inDate"));
        double cost = 0;
        try { cost = Double.parseDouble(s(p, "costAmount")); } catch (NumberFormatException ignored) { }
        JsonObject doc = find(doctors, "id", s(p, "doctorId"));
        put(o, "bedName", s(bd, "bedName"), "roomNum", s(bd, "roomNum"), "roomName", s(bd, "roomName"),
                "deptName", s(d, "deptName"), "deptTel", s(d, "deptTel"), "areaId", s(d, "areaId"),
                "inHosDays", in == null ? 0 : (int) Math.max(1, ChronoUnit.DAYS.between(in.toLocalDate(), LocalDate.now()) + 1),
                "s", String.format("%.2f", i(p, "prePay") - cost), "outpatientDoctor", s(doc, "name"),
                "doctorInfo", person(doc, "id"), "nurseInfo", person(nurseBySid(s(p, "nurseId")), "nurseSID"));
        int longN = 0, tempN = 0;
        Set<Integer> types = new TreeSet<>();
        for (JsonObject ord : visibleOrders(p)) {
            for (JsonObject it : list(arr(ord, "items"))) {
                if (b(it, "ifExecFinish")) continue;
                if (i(ord, "longOrTemp") == 1) longN++; else tempN++;
                types.add(i(ord, "orderType"));
            }
        }
        JsonArray ot = new JsonArray();
        for (int t : types) {
            JsonObject type = find(orderTypes, "id", String.valueOf(t));
            if (type != null) ot.add(put(type.deepCopy(), "id", t));
        }
        return put(o, "LongOrders", longN, "TempOrders", tempN, "orderTypes", ot);
    }

    /** One split item as PatientOrdersBean.Orders (notSplit=false) or PatientScanBean.DataBean (true). */
    JsonObject orderItem(JsonObject ord, JsonObject it, boolean withNotSplitInfo) {
        JsonObject p = patient(s(ord, "patientId"));
        JsonObject o = it.deepCopy();
        o.remove("dispensed");
        String[] lineKeys = {"orderContent", "usage", "dose", "dosage", "entrust", "specification", "totalAmount"};
        for (String k : lineKeys) o.add(k, ord.has(k) ? ord.get(k) : JsonNull.INSTANCE);
        put(o, "HosNum", s(p, "hosNum"), "oId", s(ord, "id"), "nsOId", s(ord, "nsOId"), "orderNo", s(ord, "orderNo"),
                "doctorID", s(ord, "doctorID"), "doctorName", s(find(doctors, "id", s(ord, "doctorID")), "name"),
                "frequency", i(ord, "frequency") + "/" + (s(ord, "frequencyUnit").isEmpty() ? "日" : s(ord, "frequencyUnit")),
                "orderType", s(ord, "orderType"), "orderTypeName", s(find(orderTypes, "id", s(ord, "orderType")), "typeName"),
                "nurseLevel", i(p, "nurseLevel"), "agingType", i(ord, "agingType"), "reasonNo", i(ord, "reasonNo"));
        if (!withNotSplitInfo) return o;
        JsonObject head = obj("id", s(ord, "id"), "createTime", s(ord, "createTime"), "orderType", s(ord, "orderType"),
                "agingType", i(ord, "agingType"), "reasonNo", i(ord, "reasonNo"), "nurseLevel", i(p, "nurseLevel"),
                "useTime", s(ord, "useTime"), "doctorID", s(ord, "doctorID"), "cardID", s(p, "cardID"),
                "deptId", s(p, "deptId"), "hosNum", s(p, "hosNum"), "orderNo", s(ord, "orderNo"));
        JsonObject ns = obj("id", s(ord, "nsOId"), "oId", s(ord, "id"), "frequency", i(ord, "frequency"),
                "status", i(ord, "status"), "splitTime", s(ord, "createTime"), "doctorOrderInfo", head);
        for (String k : lineKeys) ns.addProperty(k, s(ord, k));
        for (String k : new String[]{"useTime", "createTime", "processNurseId", "processTime"}) ns.addProperty(k, s(ord, k));
        return put(o, "notSplitOrderInfo", ns);
    }

    /** PatientOrdersBean: the patient's items matching the order filters, or null when none. */
    JsonObject orderGroup(JsonObject p, String type, String ifExec, String types, String content) {
        Set<String> ts = ids(types);
        JsonArray items = new JsonArray();
        for (JsonObject ord : visibleOrders(p)) {
            if (!type.isEmpty() && !type.equals(s(ord, "longOrTemp"))) continue;
            if (!ts.isEmpty() && !ts.contains(s(ord, "orderType"))) continue;
            if (!content.isEmpty() && !s(ord, "orderContent").contains(content)) continue;
            for (JsonObject it : list(arr(ord, "items")))
                if (ifExec.isEmpty() || ifExec.equals(String.valueOf(b(it, "ifExecFinish")))) items.add(orderItem(ord, it, false));
        }
        if (items.size() == 0) return null;
        List<JsonElement> sorted = new ArrayList<>();
        items.forEach(sorted::add);
        sorted.sort(Comparator.comparing((JsonElement e) -> s(e.getAsJsonObject(), "useTime"))
                .thenComparing(e -> s(e.getAsJsonObject(), "id")));
        JsonArray order = new JsonArray();
        sorted.forEach(order::add);
        JsonObject bd = bed(p);
        return obj("patientId", s(p, "id"), "PatientName", s(p, "name"), "HosNum", s(p, "hosNum"),
                "areaName", s(dept(s(p, "deptId")), "areaName"), "bedName", s(bd, "bedName"), "BedNum", s(p, "bedNum"),
                "RoomNum", s(bd, "roomNum"), "order", order);
    }

    /** ItemData of one reading. */
    JsonObject reading(JsonObject v) {
        int t = i(v, "signTypeId");
        JsonObject o = put(v.deepCopy(), "hosNum", s(patient(s(v, "patientId")), "hosNum"), "signEnName", t >= 1 && t <= 7 ? SIGN_KEY[t] : "");
        if (s(v, "signUnit").isEmpty() && t >= 1 && t <= 7) o.addProperty("signUnit", SIGN_UNIT[t]);
        return o;
    }

    /** Readings of a patient, newest first. */
    List<JsonObject> readings(String patientId) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject v : list(vitals)) if (s(v, "patientId").equals(patientId)) l.add(v);
        l.sort(Comparator.comparing((JsonObject v) -> s(v, "signTime")).thenComparing(v -> s(v, "id")).reversed());
        return l;
    }

    /** Tours of a patient, newest first. */
    List<JsonObject> toursOf(String hosNum) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject t : list(tours)) if (s(t, "hosNum").equals(hosNum)) l.add(t);
        l.sort(Comparator.comparing((JsonObject t) -> s(t, "tourTime")).thenComparing(t -> s(t, "id")).reversed());
        return l;
    }

    /** Next tour: last tour (or admission) + the interval of the patient's nursing level. */
    String nextTourTime(JsonObject p) {
        List<JsonObject> ts = toursOf(s(p, "hosNum"));
        return nextAfter(p, ts.isEmpty() ? null : ts.get(0));
    }

    /** The tour due after tour t (or after admission when t is null). */
    String nextAfter(JsonObject p, JsonObject t) {
        LocalDateTime base = time(t == null ? s(p, "inDate") : s(t, "tourTime"));
        if (base == null) return "";
        JsonObject iv = settings.getAsJsonObject("tourIntervalMinutes");
        int minutes = iv != null && iv.has(s(p, "nurseLevel")) ? iv.get(s(p, "nurseLevel")).getAsInt() : 120;
        return base.plusMinutes(minutes).format(FMT);
    }

    /** TourInpatientBean.TourBean: the patient with one tour (or none yet). */
    JsonObject tourRow(JsonObject p, JsonObject t) {
        JsonObject bd = bed(p), n = t == null ? null : nurseBySid(s(t, "nurseId"));
        return obj("id", t == null ? s(p, "id") : s(t, "id"), "hosNum", s(p, "hosNum"), "name", s(p, "name"),
                "bedNum", s(p, "bedNum"), "bedName", s(bd, "bedName"), "roomNum", s(bd, "roomNum"),
                "nurseLevel", t == null || s(t, "nurseLevel").isEmpty() ? i(p, "nurseLevel") : i(t, "nurseLevel"),
                "clinicDiagnosis", s(p, "clinicDiagnosis"), "admittingDiagnosis", s(p, "admittingDiagnosis"),
                "nurseId", s(t, "nurseId"), "nurseName", n != null ? s(n, "name") : s(t, "nurseName"),
                "tourTime", s(t, "tourTime"), "nextTourTime", nextAfter(p, t),
                "transfusionSmoothly", b(t, "transfusionSmoothly"), "sleeping", b(t, "sleeping"), "signs", s(t, "signs"));
    }

    /** NurseNotesItem.NurseNotes with the writer's name and photo joined. */
    JsonObject note(JsonObject n) {
        JsonObject w = nurseBySid(s(n, "uId"));
        return put(n.deepCopy(), "userName", s(w, "name"), "userImage", s(w, "imageId"));
    }

    /** Records that a nurse worked on a patient (feeds 最近 / 经常). */
    void visit(String nurseId, String patientId) {
        if (nurseId.isEmpty() || patientId.isEmpty()) return;
        visits.add(obj("nurseId", nurseId, "patientId", patientId, "time", now()));
    }

    /** Patients the nurse visited: by latest visit (recent) or by number of visits, at least 2 (often). */
    List<JsonObject> visited(String nurseId, boolean often) {
        Map<String, Integer> count = new LinkedHashMap<>();
        Map<String, String> last = new HashMap<>();
        for (JsonObject v : list(visits)) {
            if (!s(v, "nurseId").equals(nurseId)) continue;
            String pid = s(v, "patientId");
            count.merge(pid, 1, Integer::sum);
            if (s(v, "time").compareTo(last.getOrDefault(pid, "")) > 0) last.put(pid, s(v, "time"));
        }
        List<String> pids = new ArrayList<>(count.keySet());
        if (often) {
            pids.removeIf(pid -> count.get(pid) < 2);
            pids.sort(Comparator.comparing((String pid) -> -count.get(pid)).thenComparing(pid -> last.get(pid), Comparator.reverseOrder()));
        } else {
            pids.sort(Comparator.comparing((String pid) -> last.get(pid)).reversed());
        }
        List<JsonObject> l = new ArrayList<>();
        LocalDateTime now = LocalDateTime.now();
        for (String pid : pids) {
            JsonObject p = patient(pid);
            if (p != null && admitted(p, now)) l.add(p);
        }
        return l;
    }

    /** A copy of everything, for tests. */
    synchronized JsonObject snapshot() {
        JsonObject o = new JsonObject();
        String[] names = {"nurses", "depts", "doctors", "filters", "orderTypes", "patients", "orders", "vitals", "tours",
                "notes", "favourites", "visits", "printJobs", "webLogins", "files"};
        JsonArray[] all = {nurses, depts, doctors, filters, orderTypes, patients, orders, vitals, tours, notes,
                favourites, visits, printJobs, webLogins, files};
        for (int k = 0; k < names.length; k++) o.add(names[k], all[k].deepCopy());
        o.add("settings", settings.deepCopy());
        return o;
    }
}
