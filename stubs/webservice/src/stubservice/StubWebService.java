// Stand-in for the music centre's web service, used by the tests and by the README's start command.
// This is NOT the real service: it is a small local server on http://127.0.0.1:8089/ that answers the
// app's calls from stubs/webservice/data.json and remembers, in memory only, what the app sent
// (absences, booked makeups, issued tokens). Uses only the JDK's com.sun.net.httpserver and Gson.
package stubservice;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public class StubWebService {
    public static final int PORT = 8089;
    public static final String BASE_URL = "http://127.0.0.1:" + PORT + "/v1/tmc/";
    private static final long TOKEN_LIFETIME_MS = 3600_000L;
    private static final String[] CLASS_FIELDS = {
        "TeacherFirstName", "TeacherLastName", "SessionName", "DayOfWeekString", "StartTime", "AMPM",
        "LocationName", "EndTime", "SessionId", "ClassId", "AllowMakeups", "DayOfWeek", "Duration",
        "ClassSegmentId", "ClassSegmentName", "ProgramName"};

    private static StubWebService instance;

    // What the app sent; cleared by reset().
    private static final Map<String, Long> tokens = new HashMap<>();           // token -> expiry millis
    private static final List<String[]> absences = new ArrayList<>();          // {studentId, classId, date}
    private static final List<Map<String, String>> makeups = new ArrayList<>(); // booked makeups
    private static int nextCode = 1001;
    private static int nextTrackingId = 5001;

    private final Path dir;
    private final JsonObject data;
    private final HttpServer server;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Gson gsonNulls = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private StubWebService(Path dir, JsonObject data, HttpServer server) {
        this.dir = dir;
        this.data = data;
        this.server = server;
    }

    /** Starts the server on 127.0.0.1:8089 once; returns the running instance, or null if the port is taken. */
    public static synchronized StubWebService start() {
        if (instance != null) return instance;
        Path dir = Paths.get(System.getProperty("stub.dir", "stubs/webservice"));
        JsonObject data;
        try {
            data = JsonParser.parseString(Files.readString(dir.resolve("data.json"), StandardCharsets.UTF_8))
                    .getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + dir.toAbsolutePath().resolve("data.json"), e);
        }
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        } catch (BindException e) {
            System.err.println("StubWebService: port " + PORT + " is already in use, not started (" + e.getMessage() + ")");
            return null;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        StubWebService s = new StubWebService(dir, data, server);
        server.createContext("/", s::handle);
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-web-service");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        instance = s;
        return s;
    }

    /** Forgets absences, booked makeups and issued tokens, so only the data file counts. */
    public static synchronized void reset() {
        tokens.clear();
        absences.clear();
        makeups.clear();
        nextCode = 1001;
        nextTrackingId = 5001;
    }

    public static void main(String[] args) throws InterruptedException {
        if (start() == null) System.exit(1);
        System.out.println("Stub web service running at " + BASE_URL + " (token URL http://127.0.0.1:" + PORT + "/v1/token)");
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- HTTP plumbing

    /** A finished answer: status and JSON text. */
    private record Reply(int status, String json) {}

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String method = ex.getRequestMethod().toUpperCase();
            if (method.equals("GET") && path.startsWith("/v1/tmc/files/")) {
                serveFile(ex, URLDecoder.decode(path.substring("/v1/tmc/files/".length()), StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> params = parseForm(ex.getRequestURI().getRawQuery());
            if (method.equals("POST")) {
                try (InputStream in = ex.getRequestBody()) {
                    params.putAll(parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
                }
            }
            Reply r;
            synchronized (StubWebService.class) {
                r = route(method, path, params, ex.getRequestHeaders().getFirst("Authorization"));
            }
            send(ex, r.status, "application/json; charset=utf-8", r.json.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8",
                    message("Internal error: " + e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static Map<String, String> parseForm(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        Path f = dir.resolve("files").resolve(name.isEmpty() ? "?" : name);
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.contains("..") || !Files.isRegularFile(f)) {
            send(ex, 404, "application/json; charset=utf-8", message("File not found").getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, "audio/mpeg", Files.readAllBytes(f));
    }

    private String message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("Message", text);
        return gson.toJson(o);
    }

    private Reply ok(JsonElement e) { return new Reply(200, gson.toJson(e)); }
    private Reply error(int status, String text) { return new Reply(status, message(text)); }

    // ---------------------------------------------------------------- routing

    private Reply route(String method, String path, Map<String, String> p, String auth) {
        if (method.equals("POST") && path.equals("/v1/token")) return token(p);
        if (!path.startsWith("/v1/tmc/")) return error(404, "No such resource");
        String call = path.substring("/v1/tmc/".length()).toLowerCase();
        if (method.equals("POST") && call.equals("users/login")) return login(p);
        if (!authorized(auth)) return error(401, "Authorization has been denied for this request.");
        String key = method + " " + call;
        switch (key) {
            case "GET students/getallforuser": return students(p.get("userid"));
            case "GET center/studentnotes": return notes(p.get("centerId"));
            case "GET students/currentclasses": return currentClasses(p.get("studentId"));
            case "GET students/classschedule": return classSchedule(p.get("registrationId"));
            case "POST students/scheduleabsence": return scheduleAbsence(p);
            case "GET students/makeups": return makeupList(p.get("studentId"));
            case "GET students/canschedulemakeup": return canScheduleMakeup(p.get("classId"), p.get("studentId"));
            case "GET classes/makeupclassesforclass": return makeupClasses(p.get("classId"));
            case "GET classes/makeupdatesforclass": return makeupDates(p.get("makeUpClassId"));
            case "POST students/schedulemakeup": return scheduleMakeup(p);
            case "GET students/getmusiccollectionforuser": return collections(p.get("userId"));
            case "GET students/getmusiccollectionfiles": return collectionFiles(p.get("collectionId"));
            case "GET help/gemobileapphelpcontent": {
                JsonObject o = new JsonObject();
                o.addProperty("HelpContent", data.get("help").getAsString());
                return ok(o);
            }
            default: return error(404, "No such resource");
        }
    }

    private String newToken() {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, System.currentTimeMillis() + TOKEN_LIFETIME_MS);
        return t;
    }

    private boolean authorized(String header) {
        if (header == null || !header.regionMatches(true, 0, "Bearer ", 0, 7)) return false;
        Long expiry = tokens.get(header.substring(7).trim());
        return expiry != null && expiry > System.currentTimeMillis();
    }

    // ---------------------------------------------------------------- data look-ups

    private List<JsonObject> list(String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(name)) out.add(e.getAsJsonObject());
        return out;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private JsonObject find(String listName, String key, String value) {
        if (value == null) return null;
        for (JsonObject o : list(listName)) if (value.equals(str(o, key))) return o;
        return null;
    }

    private static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            String v = str(src, k);
            if (v != null) o.addProperty(k, v);
        }
        return o;
    }

    private static JsonObject classJson(JsonObject c) { return pick(c, CLASS_FIELDS); }

    private static DayOfWeek weekday(JsonObject c) {
        String name = str(c, "DayOfWeekString");
        if (name != null && !name.isEmpty()) return DayOfWeek.valueOf(name.trim().toUpperCase());
        int d = Integer.parseInt(str(c, "DayOfWeek")); // 0 = Sunday .. 6 = Saturday
        return d == 0 ? DayOfWeek.SUNDAY : DayOfWeek.of(d);
    }

    /** The class's dates on its weekday from 'from' to 'to', both included. */
    private static List<LocalDate> dates(JsonObject c, LocalDate from, LocalDate to) {
        List<LocalDate> out = new ArrayList<>();
        DayOfWeek wd = weekday(c);
        LocalDate d = from;
        while (d.getDayOfWeek() != wd) d = d.plusDays(1);
        for (; !d.isAfter(to); d = d.plusWeeks(1)) out.add(d);
        return out;
    }

    private static String stamp(LocalDate d) { return d + "T00:00:00"; }

    /** Parses "yyyy-MM-dd" (also accepts a trailing "T..." time part); null if unreadable. */
    private static LocalDate parseDate(String s) {
        if (s == null) return null;
        try {
            return LocalDate.parse(s.length() > 10 ? s.substring(0, 10) : s);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private boolean isAbsent(String studentId, String classId, String date) {
        for (String[] a : absences)
            if (a[0].equals(studentId) && a[1].equals(classId) && a[2].equals(date)) return true;
        return false;
    }

    /** The student's absences from this class that no booked makeup covers yet. */
    private List<String[]> uncoveredAbsences(String studentId, String classId) {
        List<String[]> out = new ArrayList<>();
        for (String[] a : absences) {
            if (!a[0].equals(studentId) || !a[1].equals(classId)) continue;
            boolean covered = false;
            for (Map<String, String> m : makeups)
                if (m.get("StudentId").equals(studentId) && m.get("CoveredClassId").equals(classId)
                        && m.get("CoveredDate").equals(a[2])) covered = true;
            if (!covered) out.add(a);
        }
        return out;
    }

    // ---------------------------------------------------------------- calls

    private Reply token(Map<String, String> p) {
        JsonObject client = data.getAsJsonObject("client");
        if (!str(client, "id").equals(p.get("client_id")) || !str(client, "secret").equals(p.get("client_secret")))
            return new Reply(401, "{\"error\":\"invalid_client\"}");
        JsonObject o = new JsonObject();
        o.addProperty("access_token", newToken());
        o.addProperty("token_type", "bearer");
        o.addProperty("expires_in", "3600");
        return ok(o);
    }

    private Reply login(Map<String, String> p) {
        for (JsonObject u : list("users")) {
            if (str(u, "Username").equals(p.get("username")) && str(u, "Password").equals(p.get("password"))) {
                JsonObject center = find("centers", "CenterId", str(u, "CenterId"));
                JsonObject o = new JsonObject();
                o.addProperty("UserId", str(u, "UserId"));
                o.addProperty("CenterId", str(u, "CenterId"));
                o.addProperty("CenterName", center == null ? "" : str(center, "CenterName"));
                o.addProperty("access_token", newToken());
                return ok(o);
            }
        }
        return error(401, "The user name or password is incorrect.");
    }

    private Reply students(String userId) {
        JsonArray out = new JsonArray();
        for (JsonObject s : list("students"))
            if (str(s, "UserId").equals(userId))
                out.add(pick(s, "StudentId", "FirstName", "LastName", "Gender", "DateOfBirth"));
        return ok(out);
    }

    private Reply notes(String centerId) {
        JsonObject center = find("centers", "CenterId", centerId);
        String text = center == null ? null : str(center, "StudentsNotes");
        JsonObject o = new JsonObject();
        if (text == null || text.isEmpty()) o.add("StudentsNotes", JsonNull.INSTANCE);
        else o.addProperty("StudentsNotes", text);
        return new Reply(200, gsonNulls.toJson(o));
    }

    private Reply currentClasses(String studentId) {
        JsonArray out = new JsonArray();
        for (JsonObject r : list("registrations")) {
            if (!str(r, "StudentId").equals(studentId)) continue;
            JsonObject c = find("classes", "ClassId", str(r, "ClassId"));
            if (c == null) continue;
            JsonObject o = classJson(c);
            o.addProperty("RegistrationId", str(r, "RegistrationId"));
            out.add(o);
        }
        return ok(out);
    }

    private Reply classSchedule(String registrationId) {
        JsonObject r = find("registrations", "RegistrationId", registrationId);
        if (r == null) return error(400, "Unknown registration.");
        JsonObject c = find("classes", "ClassId", str(r, "ClassId"));
        LocalDate today = LocalDate.now();
        JsonArray out = new JsonArray();
        for (LocalDate d : dates(c, today.minusWeeks(3), today.plusWeeks(4))) {
            JsonObject o = new JsonObject();
            o.addProperty("Date", stamp(d));
            o.addProperty("IsAbsent", String.valueOf(isAbsent(str(r, "StudentId"), str(c, "ClassId"), d.toString())));
            out.add(o);
        }
        return ok(out);
    }

    private Reply scheduleAbsence(Map<String, String> p) {
        String studentId = p.get("studentId"), classId = p.get("classId");
        LocalDate date = parseDate(p.get("date"));
        if (find("students", "StudentId", studentId) == null) return error(400, "Unknown student.");
        if (find("classes", "ClassId", classId) == null) return error(400, "Unknown class.");
        if (date == null) return error(400, "Missing or unreadable date.");
        if (!isAbsent(studentId, classId, date.toString()))
            absences.add(new String[] {studentId, classId, date.toString()});
        return new Reply(200, message("Absence scheduled"));
    }

    private Reply makeupList(String studentId) {
        JsonArray out = new JsonArray();
        for (Map<String, String> m : makeups) {
            if (!m.get("StudentId").equals(studentId)) continue;
            JsonObject o = classJson(find("classes", "ClassId", m.get("ClassId")));
            o.addProperty("Date", stamp(LocalDate.parse(m.get("Date"))));
            o.addProperty("MakeupCode", m.get("Code"));
            o.addProperty("AttendanceTrackingId", m.get("AttendanceTrackingId"));
            out.add(o);
        }
        return ok(out);
    }

    private Reply canScheduleMakeup(String classId, String studentId) {
        boolean hasAbsence = false;
        for (String[] a : absences) if (a[0].equals(studentId) && a[1].equals(classId)) hasAbsence = true;
        JsonObject o = new JsonObject();
        if (!hasAbsence) {
            o.addProperty("ClassAvailable", "false");
            o.addProperty("Message", "There is no absence from this class to make up.");
        } else if (uncoveredAbsences(studentId, classId).isEmpty()) {
            o.addProperty("ClassAvailable", "false");
            o.addProperty("Message", "Every absence from this class already has a makeup booked.");
        } else {
            o.addProperty("ClassAvailable", "true");
            o.addProperty("Message", "");
        }
        return ok(o);
    }

    private Reply makeupClasses(String classId) {
        JsonObject c = find("classes", "ClassId", classId);
        JsonArray out = new JsonArray();
        if (c == null) return ok(out);
        for (JsonObject other : list("classes"))
            if (!str(other, "ClassId").equals(classId) && str(other, "ProgramName").equals(str(c, "ProgramName")))
                out.add(classJson(other));
        return ok(out);
    }

    private int placesLeft(JsonObject c, String date) {
        int left = c.get("MakeupPlaces").getAsInt();
        for (Map<String, String> m : makeups)
            if (m.get("ClassId").equals(str(c, "ClassId")) && m.get("Date").equals(date)) left--;
        return left;
    }

    private Reply makeupDates(String makeupClassId) {
        JsonObject c = find("classes", "ClassId", makeupClassId);
        JsonArray out = new JsonArray();
        if (c == null) return ok(out);
        LocalDate today = LocalDate.now();
        for (LocalDate d : dates(c, today.plusDays(1), today.plusWeeks(4))) {
            JsonObject o = new JsonObject();
            o.addProperty("ClassDate", stamp(d));
            o.addProperty("DayOfWeekString", str(c, "DayOfWeekString"));
            o.addProperty("MakeUpRemain", String.valueOf(placesLeft(c, d.toString())));
            out.add(o);
        }
        return ok(out);
    }

    private Reply scheduleMakeup(Map<String, String> p) {
        String studentId = p.get("studentId");
        JsonObject c = find("classes", "ClassId", p.get("classId"));
        LocalDate date = parseDate(p.get("date"));
        if (c == null) return error(400, "Unknown class.");
        if (find("students", "StudentId", studentId) == null) return error(400, "Unknown student.");
        if (date == null) return error(400, "Missing or unreadable date.");
        if (placesLeft(c, date.toString()) <= 0) return error(400, "There is no makeup place left in this class on that date.");
        String[] absence = null;
        for (JsonObject r : list("registrations")) {
            if (absence != null || !str(r, "StudentId").equals(studentId)) continue;
            JsonObject reg = find("classes", "ClassId", str(r, "ClassId"));
            if (reg == null || !str(reg, "ProgramName").equals(str(c, "ProgramName"))) continue;
            List<String[]> open = uncoveredAbsences(studentId, str(reg, "ClassId"));
            if (!open.isEmpty()) absence = open.get(0);
        }
        if (absence == null) return error(400, "There is no absence left to make up for this program.");
        Map<String, String> m = new LinkedHashMap<>();
        m.put("StudentId", studentId);
        m.put("ClassId", str(c, "ClassId"));
        m.put("Date", date.toString());
        m.put("CoveredClassId", absence[1]);
        m.put("CoveredDate", absence[2]);
        m.put("Code", "MU-" + nextCode++);
        m.put("AttendanceTrackingId", String.valueOf(nextTrackingId++));
        makeups.add(m);
        JsonObject o = new JsonObject();
        o.addProperty("Code", m.get("Code"));
        return ok(o);
    }

    private Reply collections(String userId) {
        JsonObject u = find("users", "UserId", userId);
        JsonArray out = new JsonArray();
        if (u == null) return ok(out);
        for (JsonObject k : list("musicCollections")) {
            if (!str(k, "CenterId").equals(str(u, "CenterId"))) continue;
            JsonObject o = pick(k, "MusicCollectionId", "MusicCollectionName", "ClassSegment");
            o.addProperty("FilesCount", String.valueOf(k.getAsJsonArray("files").size()));
            o.addProperty("AlbumArtImage", str(k, "AlbumArtImage"));
            o.addProperty("AlbumArtUrl", str(k, "AlbumArtUrl"));
            out.add(o);
        }
        return ok(out);
    }

    private Reply collectionFiles(String collectionId) {
        JsonObject k = find("musicCollections", "MusicCollectionId", collectionId);
        JsonArray out = new JsonArray();
        if (k == null) return ok(out);
        for (JsonElement e : k.getAsJsonArray("files")) {
            JsonObject f = e.getAsJsonObject();
            JsonObject o = pick(f, "MusicCollectionFileId", "FileDisplayName", "FileTrackId", "MusicFile");
            o.addProperty("FileUrl", BASE_URL + "files/" + str(f, "MusicFile"));
            o.addProperty("CoverArtImageUrl", str(f, "CoverArtImageUrl"));
            o.addProperty("CoverArtImage", str(f, "CoverArtImage"));
            out.add(o);
        }
        return ok(out);
    }
}
