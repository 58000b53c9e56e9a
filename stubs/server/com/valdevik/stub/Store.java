/*
 * Stand-in for the backend's database (part of the BackendServer stand-in): the seed catalog from
 * /seed.json plus every user's runtime records, all in memory, and the builders that turn them into
 * the shapes the app parses (jobs.md §3: Course, ExamItem, Paper, Teacher, QDetail, ...).
 */
package com.valdevik.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import static com.valdevik.stub.BackendServer.*;

/**
 * Loads /seed.json once at construction, keys each seed array by its id field in insertion-ordered
 * maps, links second-level subjects to their parent, and derives lecture records and each course's
 * total length from the lecture triples. Seed users get a new random salt and a SHA-256 hash, with
 * the plain password removed from their info. Per-user records (collections, watch records,
 * attempts, wrong answers, log) live in User, and the builders join them with seed objects into
 * JSON carrying many aliased field names. Papers made by generate go into the same papers map, and
 * seedPapers leaves them out by their owner field.
 */
final class Store {
    static final String ROOT = "sakg";

    final JsonObject seed;
    final Map<String, JsonObject> subjects = new LinkedHashMap<>(), types = new LinkedHashMap<>(), teachers = new LinkedHashMap<>(),
            courses = new LinkedHashMap<>(), lectures = new LinkedHashMap<>(), papers = new LinkedHashMap<>(),
            questions = new LinkedHashMap<>(), learning = new LinkedHashMap<>(), recruitment = new LinkedHashMap<>();
    final Map<String, User> users = new LinkedHashMap<>(), sessions = new HashMap<>();
    /** Issued SMS codes: "purpose:phone" -> {code, expiry ms}. */
    final Map<String, String[]> codes = new HashMap<>();
    final Map<String, Chat> chats = new HashMap<>();
    final List<JsonObject> reports = new ArrayList<>();
    final Random random = new Random();
    private int seq = 1000;

    Store() {
        try (InputStream in = Store.class.getResourceAsStream("/seed.json")) {
            if (in == null) throw new IllegalStateException("resource /seed.json not on the classpath");
            seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        for (JsonObject l1 : objs(seed.get("subjects"))) {
            subjects.put(s(l1, "id"), l1);
            for (JsonObject l2 : objs(l1.get("list"))) { l2.addProperty("parent", s(l1, "id")); subjects.put(s(l2, "id"), l2); }
        }
        index("types", "ename", types);
        index("teachers", "speaker_code", teachers);
        index("courses", "id", courses);
        index("papers", "id", papers);
        index("questions", "code", questions);
        index("learning", "id", learning);
        index("recruitment", "id", recruitment);
        for (JsonObject c : courses.values()) {
            int total = 0;
            for (JsonElement e : c.getAsJsonArray("lectures")) {
                JsonArray l = e.getAsJsonArray();
                lectures.put(l.get(0).getAsString(), o("id", l.get(0), "name", l.get(1), "len", l.get(2), "course", s(c, "id")));
                total += l.get(2).getAsInt();
            }
            c.addProperty("len", total);
        }
        for (JsonObject u : objs(seed.get("users"))) {
            User user = new User(u.deepCopy());
            user.info.remove("password");
            user.setPassword(s(u, "password"));
            users.put(user.account(), user);
        }
    }

    private void index(String key, String id, Map<String, JsonObject> into) {
        for (JsonObject o : objs(seed.get(key))) into.put(s(o, id), o);
    }

    String newId(String prefix) { return prefix + (++seq); }

    // ---------------------------------------------------------------- users

    static final class User {
        final JsonObject info;
        String salt, hash;
        final Map<String, Long> courseCollect = new LinkedHashMap<>(), examCollect = new LinkedHashMap<>(), opened = new HashMap<>(),
                learnCollect = new LinkedHashMap<>(), learnViewed = new LinkedHashMap<>(),
                recruitCollect = new LinkedHashMap<>(), recruitViewed = new LinkedHashMap<>();
        /** Collected questions: code -> {exam_id, time, id}. */
        final Map<String, JsonObject> qCollect = new LinkedHashMap<>();
        final Set<String> likes = new LinkedHashSet<>();
        /** Watch records by played id (a lecture, or a course played whole). */
        final Map<String, Watch> watch = new LinkedHashMap<>();
        final List<Attempt> attempts = new ArrayList<>();
        final Map<String, Wrong> wrong = new LinkedHashMap<>();
        final List<JsonObject> plans = new ArrayList<>(), notes = new ArrayList<>();
        /** Study log: watch seconds and submitted papers, for the charts. */
        final List<Event> log = new ArrayList<>();

        User(JsonObject info) { this.info = info; }

        String account() { return s(info, "account"); }

        String phone() { return s(info, "phone"); }

        void setPassword(String pwd) {
            salt = Long.toHexString(Double.doubleToLongBits(Math.random()));
            hash = sha256(salt + pwd);
        }

        boolean checkPassword(String pwd) { return sha256(salt + pwd).equals(hash); }
    }

    static final class Watch {
        String id, course;
        int pos, played, len;
        long first, last;
        boolean done;
    }

    static final class Attempt {
        String examId, name, code;
        long start, end;
        int score, sum, right, blank;
    }

    static final class Wrong {
        String question, exam, answer;
        long time;
        boolean active = true;
    }

    static final class Event {
        final long t;
        final boolean exam;
        final String id;
        final int secs;

        Event(long t, boolean exam, String id, int secs) { this.t = t; this.exam = exam; this.id = id; this.secs = secs; }
    }

    User userByPhone(String phone) {
        for (User u : users.values()) if (u.phone().equals(phone)) return u;
        return null;
    }

    static String sha256(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- subjects and filters

    /** Whether a subject code lies under root ("" and "sakg" cover everything; codes nest by prefix). */
    static boolean under(String code, String root) {
        return root.isEmpty() || root.equals(ROOT) || code.startsWith(root);
    }

    String title(String code) {
        JsonObject n = subjects.get(code);
        return n != null ? s(n, "title") : code.isEmpty() || code.equals(ROOT) ? "全部科目" : "综合";
    }

    String l1(String code) {
        JsonObject n = subjects.get(code);
        return n != null && n.has("parent") ? s(n, "parent") : code;
    }

    /** Newest first by the given date field. */
    static List<JsonObject> newest(List<JsonObject> list, String dateKey) {
        list.sort(Comparator.comparing((JsonObject x) -> s(x, dateKey)).reversed());
        return list;
    }

    /** Ids of a time map, latest first. */
    static List<String> latest(Map<String, Long> m) {
        List<String> ids = new ArrayList<>(m.keySet());
        ids.sort(Comparator.comparing((String id) -> m.get(id)).reversed());
        return ids;
    }

    /** Seed papers (not generated ones), newest first. */
    List<JsonObject> seedPapers() { return newest(filter(papers.values(), p -> !p.has("owner")), "date"); }

    List<JsonObject> seedCourses() { return newest(new ArrayList<>(courses.values()), "date"); }

    // ---------------------------------------------------------------- courses and teachers

    JsonObject course(JsonObject c, User u) {
        String id = s(c, "id");
        JsonObject t = teachers.get(s(c, "teacher"));
        JsonArray lec = c.getAsJsonArray("lectures");
        Watch last = lastWatch(u, id);
        JsonObject out = o("course_id", id, "course_name", s(c, "name"), "course_image", s(c, "img"), "update_time", s(c, "date"), "course_intro", s(c, "intro"), "video_intro", s(c, "intro"),
                "solicit_url", s(seed.getAsJsonObject("media"), "solicit_url"),
                "video_url", lec.get(0).getAsJsonArray().get(0).getAsString(),
                "xl_courseid", id, "parent_code", s(c, "code"), "course_speakname", s(t, "speaker_name"), "speaker_name", s(t, "speaker_name"),
                "position_title", s(t, "position_title"), "every_name", s(c, "name"),
                "course_length", (i(c, "len") + 59) / 60 + "分钟", "course_countnum", String.valueOf(lec.size()),
                "videoCode", lec.get(0).getAsJsonArray().get(0).getAsString(), "videoName", s(c, "name"),
                "resourcetype", "8",
                "is_watchtrue", courseDone(u, id) ? "1" : "0",
                "last_starttime", last == null ? "" : time(firstWatch(u, id)), "last_endtime", last == null ? "" : time(last.last));
        if (u != null && u.courseCollect.containsKey(id)) out.addProperty("collect_date", time(u.courseCollect.get(id)));
        return out;
    }

    List<JsonObject> courses(List<JsonObject> seedCourses, User u) { return map(seedCourses, c -> course(c, u)); }

    /** Teacher; the home carousel wants a full photo URL, other screens a bare name. */
    JsonObject teacher(JsonObject t, boolean fullPhoto) {
        String photo = s(t, "photo");
        return o("speaker_code", s(t, "speaker_code"), "speaker_name", s(t, "speaker_name"), "position_title", s(t, "position_title"),
                "work_unit", s(t, "work_unit"), "research_areas", s(t, "research_areas"), "research_results", s(t, "research_results"),
                "awards", s(t, "awards"), "host_project", s(t, "host_project"), "speaker_introdufirst", s(t, "intro"),
                "speaker_Introdufirst", s(t, "intro"), "isindex", i(t, "isindex"), "is_open", "1", "lecture_type", "1",
                "tcoursetype", String.valueOf(filter(courses.values(), c -> s(c, "teacher").equals(s(t, "speaker_code"))).size()),
                "speaker_introdufirstphoto", fullPhoto ? "http://media-host.example/teacher/" + photo + ".png" : photo);
    }

    /** The playable ids of a course: its lectures. */
    List<String> clips(String courseId) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : courses.get(courseId).getAsJsonArray("lectures")) out.add(e.getAsJsonArray().get(0).getAsString());
        return out;
    }

    boolean courseDone(User u, String courseId) {
        if (u == null) return false;
        Watch whole = u.watch.get(courseId);
        if (whole != null && whole.done) return true;
        for (String clip : clips(courseId)) {
            Watch w = u.watch.get(clip);
            if (w == null || !w.done) return false;
        }
        return true;
    }

    /** The latest watch record of a course (or of one of its lectures). */
    Watch lastWatch(User u, String courseId) {
        Watch best = null;
        if (u == null) return null;
        for (Watch w : u.watch.values()) if (w.course.equals(courseId) && (best == null || w.last > best.last)) best = w;
        return best;
    }

    long firstWatch(User u, String courseId) {
        long first = Long.MAX_VALUE;
        for (Watch w : u.watch.values()) if (w.course.equals(courseId)) first = Math.min(first, w.first);
        return first;
    }

    List<String> watchedCourses(User u) {
        List<String> out = new ArrayList<>();
        List<Watch> ws = new ArrayList<>(u.watch.values());
        ws.sort(Comparator.comparingLong((Watch w) -> w.last).reversed());
        for (Watch w : ws) if (!out.contains(w.course)) out.add(w.course);
        return out;
    }

    // ---------------------------------------------------------------- papers and questions

    List<JsonObject> paperQuestions(JsonObject p) {
        List<JsonObject> out = new ArrayList<>();
        for (String code : strs(p.get("qs"))) if (questions.containsKey(code)) out.add(questions.get(code));
        return out;
    }

    String styleName(String style) {
        return "5".equals(style) ? "真题试卷" : "4".equals(style) ? "模拟试卷" : "组卷练习";
    }

    /** Question-type names of a paper in seed type order, e.g. "单项选择题、判断题". */
    String topics(JsonObject p) {
        List<String> names = new ArrayList<>();
        for (JsonObject t : types.values())
            if (!filter(paperQuestions(p), q -> s(q, "e").equals(s(t, "ename"))).isEmpty()) names.add(s(t, "cname"));
        return String.join("、", names);
    }

    Attempt lastAttempt(User u, String examId) {
        Attempt last = null;
        if (u != null) for (Attempt a : u.attempts) if (a.examId.equals(examId)) last = a;
        return last;
    }

    /** ExamItem: every date and name alias the screens read. */
    JsonObject examItem(JsonObject p, User u) {
        String id = s(p, "id"), date = s(p, "date"), style = s(p, "style");
        Attempt last = lastAttempt(u, id);
        boolean finished = false;
        if (u != null) for (Attempt a : u.attempts) if (a.examId.equals(id) && a.blank == 0) finished = true;
        long opened = u != null && u.opened.containsKey(id) ? u.opened.get(id) : 0;
        JsonObject out = o("exam_id", id, "exam_name", s(p, "name"), "examName", s(p, "name"), "examname", s(p, "name"),
                "exam_date", date, "examdate", date, "examDate", date, "test_date", date, "update_time", date + " 00:00:00",
                "exam_style", style, "examstyle", style, "examStyle", style, "exam_stylename", styleName(style),
                "exam_type_code", s(p, "code"), "exam_typecode", s(p, "code"), "examtypecode", s(p, "code"), "type_name", title(s(p, "code")),
                "get_topic", topics(p), "question_count", String.valueOf(paperQuestions(p).size()), "time_limit", String.valueOf(i(p, "time")),
                "is_collection", u != null && u.examCollect.containsKey(id) ? 1 : 0, "is_true", finished ? "1" : "0",
                "last_starttime", last != null ? time(last.start) : time(opened), "last_endtime", last != null ? time(last.end) : "");
        if (u != null && u.examCollect.containsKey(id)) out.addProperty("collect_date", time(u.examCollect.get(id)));
        if (last != null) out.addProperty("score", last.score);
        return out;
    }

    List<JsonObject> examItems(List<JsonObject> ps, User u) { return map(ps, p -> examItem(p, u)); }

    static final String[] OPTS = {"first", "second", "third", "fourth", "fifth"};

    /** The option and answer fields shared by Shiti and QDetail (first..fifth are never null). */
    void questionFields(JsonObject out, JsonObject q) {
        List<String> o = strs(q.get("o"));
        for (int k = 0; k < OPTS.length; k++) {
            out.addProperty(OPTS[k], k < o.size() ? o.get(k) : "");
            out.addProperty(OPTS[k] + "_pic", "");
        }
        out.addProperty("question_code", s(q, "code"));
        out.addProperty("prim_question", s(q, "q"));
        out.addProperty("prim_pic", s(q, "pic"));
        out.addProperty("ref_answer", s(q, "a"));
        out.addProperty("discription", s(q, "d"));
        out.addProperty("disc_pic", "");
        out.addProperty("answer_pic", "");
        out.addProperty("audio_files", s(q, "audio"));
    }

    /** Paper (ExamBean): questions grouped by type in seed type order into muban groups. */
    JsonObject paper(JsonObject p, User u) {
        JsonArray muban = new JsonArray();
        List<JsonObject> qs = paperQuestions(p);
        for (JsonObject t : types.values()) {
            JsonArray shiti = new JsonArray();
            for (JsonObject q : qs) {
                if (!s(q, "e").equals(s(t, "ename"))) continue;
                JsonObject item = o("groupcode_primquestion", "", "originalText", s(q, "text"), "secondQuestion", "",
                        "subjecttype_ename", s(q, "e"), "is_collect", u != null && u.qCollect.containsKey(s(q, "code")) ? "1" : "0");
                questionFields(item, q);
                shiti.add(item);
            }
            if (shiti.size() > 0) muban.add(o("cname", s(t, "cname"), "basicName", s(t, "cname"), "basic", s(t, "basic"),
                    "ename", s(t, "ename"), "grade", s(t, "grade"), "cunt", shiti.size(), "shiti", shiti));
        }
        return o("exam_id", s(p, "id"), "exam_name", s(p, "name"), "exam_typecode", s(p, "code"), "exam_style", s(p, "style"),
                "count", qs.size(), "time_limit", i(p, "time") > 0 ? i(p, "time") : 180, "muban", muban);
    }

    /** QDetail (QuestionDetailBean.Data). */
    JsonObject qDetail(JsonObject q, String examId, User u) {
        JsonObject col = u == null ? null : u.qCollect.get(s(q, "code"));
        JsonObject out = o("exam_id", examId, "questionCode", s(q, "code"), "primPic", s(q, "pic"), "second_question", "", "subprim_question", "",
                "subprim_pic", "", "original_text", s(q, "text"), "basic", s(types.get(s(q, "e")), "basic"), "questiontype", s(q, "e"),
                "subjectTypeEname", s(q, "e"), "examTypeCode", s(q, "sub"), "isCollect", col == null ? "0" : "1", "marking", 0,
                "qcollect_id", col == null ? 0 : i(col, "id"), "collect_date", col == null ? "" : time(col.get("time").getAsLong()),
                "account", u == null ? "" : u.account());
        questionFields(out, q);
        return out;
    }

    /** A paper made for one user (random, special practice or from wrong questions). */
    JsonObject generate(User u, String origin, String name, String code, int minutes, List<JsonObject> qs) {
        long now = System.currentTimeMillis();
        List<String> codes = new ArrayList<>();
        for (JsonObject q : qs) codes.add(s(q, "code"));
        JsonObject p = o("id", newId("G"), "name", name, "code", code, "style", "random".equals(origin) ? "3" : "2", "date", day(now),
                "time", minutes, "qs", codes, "owner", u.account(), "origin", origin, "created", now);
        papers.put(s(p, "id"), p);
        return p;
    }

    /** GenPaper (CreatExamBean.Data). */
    JsonObject genItem(JsonObject p) {
        return o("examID", s(p, "id"), "examName", s(p, "name"), "examDate", time(p.get("created").getAsLong()), "examStyle", i(p, "style"),
                "examtypecode", s(p, "code"), "examtypeII", title(s(p, "code")), "timeLimit", i(p, "time"), "author", s(p, "owner"),
                "templateCode", s(p, "origin"), "str", strs(p.get("qs")).size() + "题", "extField", "", "uuid", s(p, "id"));
    }

    /** Up to n random picks. */
    <T> List<T> pick(List<T> from, int n) {
        List<T> copy = new ArrayList<>(from), out = new ArrayList<>();
        while (out.size() < n && !copy.isEmpty()) out.add(copy.remove(random.nextInt(copy.size())));
        return out;
    }

    // ---------------------------------------------------------------- points and totals

    /** Totals and points computed from the user's records (UserInfoBean / LearningProBean fields). */
    JsonObject totals(User u) {
        int watchSecs = 0, examSecs = 0, questionsDone = 0, right = 0, full = 0, lecturesWatched = 0, coursesDone = 0;
        for (Event e : u.log) if (e.exam) examSecs += e.secs; else watchSecs += e.secs;
        for (Watch w : u.watch.values()) if (w.played > 0) lecturesWatched++;
        for (String c : courses.keySet()) if (courseDone(u, c)) coursesDone++;
        for (Attempt a : u.attempts) {
            questionsDone += a.sum - a.blank;
            right += a.right;
            if (a.score == 100) full++;
        }
        Map<String, Integer> counts = new HashMap<>();
        counts.put("courseDone", coursesDone);
        counts.put("watchMinutes", watchSecs / 600);
        counts.put("examDone", u.attempts.size());
        counts.put("examFull", full);
        counts.put("questions", right / 10);
        counts.put("plans", u.plans.size());
        counts.put("notes", u.notes.size());
        int points = 0;
        for (JsonObject g : objs(seed.get("rules")))
            for (JsonObject rule : objs(g.get("list")))
                points += counts.getOrDefault(s(rule, "ruleId"), 0) * i(rule, "pointValue");
        return o("studySource", points, "courseSum", lecturesWatched, "courseTime", watchSecs / 60, "examSum", u.attempts.size(),
                "examTime", examSecs / 60, "questionSum", questionsDone);
    }
}
