/*
 * Stand-in for the backend's catalog side (part of the BackendServer stand-in): home feed, subject
 * tree, course lists and filters, teachers, topics, search, video playback and watch progress, course
 * and news collections, news lists, and the lists of the screens without an entry point.
 */
package com.valdevik.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import static com.valdevik.stub.BackendServer.*;
import static com.valdevik.stub.Store.under;

final class Catalog {

    static void register(BackendServer s) {
        Store st = s.store;

        // ---- home, tree, filters
        s.on(r -> flat(o("data", st.seed.get("banners"), "home_topic", st.seed.get("home_topic"))), "api/getBannerurl.action");
        s.on(r -> ok(o("list", map(filter(st.teachers.values(), t -> i(t, "isindex") == 1), t -> st.teacher(t, true)))), "api/module/lecturer.action");
        s.on(r -> {
            List<JsonObject> sections = new ArrayList<>();
            for (JsonObject l1 : objs(st.seed.get("subjects"))) {
                List<JsonObject> cs = filter(st.seedCourses(), c -> under(s(c, "code"), s(l1, "id")));
                if (cs.size() >= 4) sections.add(o("order_num", String.valueOf(sections.size() + 1), "num", sections.size() + 1,
                        "topic_cname", s(l1, "title"), "topic_name", s(l1, "id"), "type_code", s(l1, "id"),
                        "list", st.courses(cs.subList(0, 4), r.userOrNull())));
            }
            return ok(o("list", sections));
        }, "api/module/course.action");
        s.on(r -> {
            TreeSet<String> years = new TreeSet<>(Comparator.reverseOrder());
            for (Map<String, JsonObject> m : Arrays.asList(st.courses, st.papers, st.learning, st.recruitment))
                for (JsonObject x : m.values()) if (s(x, "date").length() >= 4) years.add(s(x, "date").substring(0, 4));
            return ok(o("show", map(years, y -> y + "年"), "date", years));
        }, "api/staticResource/course_time.action");
        s.on(r -> {
            List<JsonObject> tree = map(objs(st.seed.get("subjects")), l1 -> o("id", s(l1, "id"), "title", s(l1, "title"), "is_sel", false,
                    "list", map(objs(l1.get("list")), l2 -> o("id", s(l2, "id"), "title", s(l2, "title"), "is_sel", false, "list", new JsonArray()))));
            return ok(o("id", Store.ROOT, "title", "全部", "is_sel", false, "list", tree, "regionList", st.seed.get("regions")));
        }, "api/web/getCouresTypeAll");

        // ---- course center (FLAT; one path serves courses and, for other resource types, papers)
        s.on(r -> {
            String rt = r.p("resourcetype").isEmpty() ? "8" : r.p("resourcetype"), code = r.p("type_code"), year = r.p("total_date");
            if (r.f.containsKey("classHourS") || !rt.matches("[89]")) {
                List<JsonObject> ps = filter(st.seedPapers(), p -> under(s(p, "code"), code) && s(p, "date").startsWith(year)
                        && (rt.equals(s(p, "style")) || !rt.matches("[45]")));
                return flat(o("resourcetype", rt, "count", ps.size(), "data", page(st.examItems(ps, r.userOrNull()), r)));
            }
            int from = r.n("startclass", 0), to = r.n("endoflesson", Integer.MAX_VALUE);
            List<JsonObject> cs = filter(st.seedCourses(), c -> under(s(c, "code"), code) && s(c, "date").startsWith(year)
                    && i(c, "hours") >= from && i(c, "hours") <= to);
            // a subject with no matching video course but with papers reports the papers' type ("6" = real + mock)
            String kind = cs.isEmpty() && !filter(st.seedPapers(), p -> under(s(p, "code"), code)).isEmpty() ? "6" : rt;
            return flat(o("resourcetype", kind, "count", cs.size(), "data", page(st.courses(cs, r.userOrNull()), r)));
        }, "api/web/moreCourses");

        // ---- topics and the party-history zone
        s.on(r -> ok(map(objs(st.seed.get("topics")), t -> theme(st, t))), "api/keyTopids/getKeyLists.action");
        s.on(r -> {
            for (JsonObject t : objs(st.seed.get("topics")))
                if (s(t, "topic_name").equals(r.p("type"))) {
                    JsonObject out = theme(st, t);
                    out.add("list", page(st.courses(tagged(st, s(t, "topic_name")), r.userOrNull()), r));
                    return ok(out);
                }
            throw fail("专题不存在");
        }, "api/keyTopids/getKeyDetail.action");
        s.on(r -> ok(o("list", map(objs(st.seed.get("party")), g -> {
            JsonObject sec = g.deepCopy();
            List<JsonObject> cs = tagged(st, s(g, "type_code"));
            sec.add("list", arr(st.courses(cs.subList(0, Math.min(r.n("num", 4), cs.size())), r.userOrNull())));
            return sec;
        }))), "api/partyHistory/getLearnEducation.action");
        s.on(r -> ok(o("list", page(st.courses(tagged(st, r.p("first_subject")), r.userOrNull()), r))), "api/partyHistory/partyHistory.action");

        // ---- teachers
        s.on(r -> ok(page(map(filter(st.teachers.values(), t -> s(t, "speaker_name").toLowerCase().contains(r.p("teacher_name").toLowerCase())),
                t -> st.teacher(t, false)), r)), "api/selectTeacher.action");
        s.on(r -> ok(st.teacher(teacherOf(st, r.p("lecturer_code")), false)), "api/LecturerRc/getLecturerDetails");
        s.on(r -> ok(Collections.singletonList(st.teacher(teacherOf(st, r.p("course_id")), false))), "api/LecturerRc/getLecturerDetail");
        s.on(r -> {
            String code = s(teacherOf(st, r.p("lecturer_code")), "speaker_code");
            return ok(page(st.courses(filter(st.seedCourses(), c -> s(c, "teacher").equals(code)), r.userOrNull()), r));
        }, "api/LecturerRc/getMainCourse");

        // ---- search: quick (keyword in a subject or paper style) and advanced (field, match, subjects, dates)
        s.on(r -> {
            String key = r.p("keyword").toLowerCase(), code = r.p("type_code");
            if ("exam".equals(r.p("type")))
                return ok(o("list", page(st.examItems(filter(st.seedPapers(), p -> s(p, "name").toLowerCase().contains(key)
                        && (code.matches("[456]") ? code.equals("6") || code.equals(s(p, "style")) : under(s(p, "code"), code))), r.userOrNull()), r)));
            List<JsonObject> cs = filter(st.seedCourses(), c -> under(s(c, "code"), code.startsWith(Store.ROOT) ? code : "")
                    && (s(c, "name") + " " + s(c, "intro") + " " + s(st.teachers.get(s(c, "teacher")), "speaker_name")).toLowerCase().contains(key));
            return ok(o("list", page(st.courses(cs, r.userOrNull()), r)));
        }, "api/module/search.action");
        s.on(r -> {
            List<String> roots = filter(Arrays.asList(r.p("top_subject").split(",")), x -> !x.trim().isEmpty());
            String key = r.p("keyword").toLowerCase(), colum = r.p("colum"), styles = r.p("exam_style");
            boolean exact = "accuracy".equals(r.p("matched")), exam = "examSearch".equals(r.p("type")) || !styles.isEmpty();
            String from = "0000-00-00", to = "9999-99-99";
            if ("1".equals(r.p("date_type"))) {
                if (ymd(r.p("start_time")) != null) from = ymd(r.p("start_time"));
                if (ymd(r.p("end_time")) != null) to = ymd(r.p("end_time"));
            } else if (r.n("months", 0) > 0) {
                Calendar c = Calendar.getInstance();
                c.add(Calendar.MONTH, -r.n("months", 0));
                from = day(c.getTimeInMillis());
            }
            String start = from, end = to;
            List<JsonObject> hits = filter(exam ? st.seedPapers() : st.seedCourses(), x -> {
                String field = exam || colum.equals("name") ? s(x, "name") : colum.equals("teacher") ? s(st.teachers.get(s(x, "teacher")), "speaker_name")
                        : colum.equals("intro") ? s(x, "intro") : s(x, "name") + " " + s(x, "intro") + " " + st.title(s(x, "code"));
                String date = s(x, "date").substring(0, 10);
                boolean subject = roots.isEmpty();
                for (String root : roots) subject |= under(s(x, "code"), root.trim());
                return subject && (exact ? field.equalsIgnoreCase(key) : field.toLowerCase().contains(key)) && date.compareTo(start) >= 0
                        && date.compareTo(end) <= 0 && (!exam || styles.isEmpty() || Arrays.asList(styles.split(",")).contains(s(x, "style")));
            });
            return ok(page(exam ? st.examItems(hits, r.userOrNull()) : st.courses(hits, r.userOrNull()), r));
        }, "api/searchs/standard.action");

        // ---- video: catalog, play, progress, collect and like toggles, related lists
        s.on(r -> {
            JsonObject c = courseOf(st, r.p("course_id"));
            List<String> clips = st.clips(s(c, "id"));
            // A single-lecture course has no catalog: the app then plays the course itself.
            return ok(page(clips.size() < 2 ? new ArrayList<JsonObject>() : map(clips, id -> o("course_id", id, "course_name", s(st.lectures.get(id), "name"), "type", 1)), r));
        }, "api/LecturerRc/getCourses");
        s.on(r -> {
            String id = r.p("course_id");
            JsonObject c = courseOf(st, id), lec = st.lectures.get(id);
            Store.User u = r.userOrNull();
            Store.Watch w = u == null ? null : u.watch.get(id);
            JsonObject out = st.course(c, u);
            out.addProperty("course_id", id);
            if (lec != null) {
                out.addProperty("course_name", s(c, "name") + " · " + s(lec, "name"));
                out.addProperty("course_length", (i(lec, "len") + 59) / 60 + "分钟");
            }
            out.add("list", arr(lec != null ? Collections.singletonList(id) : st.clips(s(c, "id"))));
            out.addProperty("is_collection", u != null && u.courseCollect.containsKey(s(c, "id")) ? 1 : 0);
            out.addProperty("video_watchtime", String.valueOf(w == null || w.done ? 0 : w.pos));
            out.addProperty("is_true", w != null && w.done ? "1" : "0");
            out.addProperty("cpdf_url", s(st.seed.getAsJsonObject("media"), "pdf_url") + "/" + s(c, "id") + ".pdf");
            out.addProperty("pdf_name", s(c, "name") + "讲义");
            return ok(out);
        }, "api/LecturerRc/videoPlay.action");
        s.on(r -> {
            Store.User u = r.user();
            String id = r.need("课程编号", "course_id");
            JsonObject c = courseOf(st, id), lec = st.lectures.get(id);
            int pos = Math.max(0, r.n("time", 0)), played = Math.max(0, r.n("playTime", 0));
            long now = System.currentTimeMillis();
            Store.Watch w = u.watch.get(id);
            if (w == null) {
                u.watch.put(id, w = new Store.Watch());
                w.id = id; w.course = s(c, "id"); w.first = now;
                w.len = lec != null ? i(lec, "len") : i(c, "len");
            }
            w.pos = Math.min(pos, w.len);
            w.played += Math.min(played, w.len);
            w.last = now;
            w.done |= w.played >= w.len * 0.9 || w.pos >= w.len * 0.9;
            if (played > 0) u.log.add(new Store.Event(now, false, w.course, Math.min(played, w.len)));
            return okMsg("ok", w.done ? "已学完" : "已记录");
        }, "api/LecturerRc/replay.action");
        s.on(r -> {
            Store.User u = r.user();
            String id = s(courseOf(st, r.need("课程编号", "course_id")), "id");
            if (u.courseCollect.remove(id) == null) u.courseCollect.put(id, System.currentTimeMillis());
            int mine = u.courseCollect.containsKey(id) ? 1 : 0, total = filter(st.users.values(), x -> x.courseCollect.containsKey(id)).size();
            return flat(o("is_collection", mine, "iscollect", mine, "collect_total", total, "collectTotal", total));
        }, "api/LecturerRc/CourseCollect");
        s.on(r -> {
            Store.User u = r.user();
            String id = s(courseOf(st, r.need("课程编号", "course_id")), "id");
            if (!u.likes.remove(id)) u.likes.add(id);
            int total = filter(st.users.values(), x -> x.likes.contains(id)).size();
            return flat(o("islike", u.likes.contains(id) ? 1 : 0, "likeTotal", total, "likeTotle", total));
        }, "module/studyclass_like.action");
        s.on(r -> {
            JsonObject c = courseOf(st, r.p("course_id"));
            List<JsonObject> cs = filter(st.seedCourses(), x -> x != c && under(s(x, "code"), st.l1(s(c, "code"))));
            cs.sort(Comparator.comparing((JsonObject x) -> s(x, "code").equals(s(c, "code")) ? 0 : 1));
            return ok(page(st.courses(cs, r.userOrNull()), r));
        }, "api/LecturerRc/getMoreCourses");
        s.on(r -> {
            String code = s(courseOf(st, r.p("course_id")), "code");
            return ok(page(st.examItems(filter(st.seedPapers(), p -> s(p, "code").equals(code)), r.userOrNull()), r));
        }, "api/LecturerRc/getRelevantPapers");
        // File names only: the app puts them into its own document host URL.
        s.on(r -> ok(map(st.clips(s(courseOf(st, r.p("course_id")), "id")), id -> o("cpdf_url", id, "cwppt_url", id,
                "pdf_name", s(st.lectures.get(id), "name") + "讲义", "ppt_name", s(st.lectures.get(id), "name") + "课件"))),
                "api/LecturerRc/getTeachingResources");
        s.on(r -> {
            Store.User u = r.user();
            return ok(page(st.courses(map(Store.latest(u.courseCollect), st.courses::get), u), r));
        }, "api/getCoursCollect.action");
        s.on(r -> {
            Store.User u = r.user();
            List<String> ids = filter(st.watchedCourses(u), id -> st.courseDone(u, id) == "1".equals(r.p("type")));
            return ok(page(st.courses(map(ids, st.courses::get), u), r));
        }, "api/getCoursProgress.action");

        // ---- news: materials, recruitment, sites; iswatch=1 marks a view, otherwise the same call toggles the collection
        s.on(r -> ok(page(map(filter(Store.newest(new ArrayList<>(st.learning.values()), "date"), l -> under(s(l, "code"), r.p("typecode"))
                && s(l, "kind").contains(r.p("resourcetype")) && s(l, "date").startsWith(r.p("datetime"))), l -> learningItem(l, r.userOrNull(), null)), r)),
                "api/learning/getStudyLearning.action");
        s.on(r -> ok(page(map(filter(Store.newest(new ArrayList<>(st.recruitment.values()), "date"), x -> under(s(x, "code"), r.p("typecode"))
                && s(x, "region").contains(r.p("region")) && s(x, "attr").contains(r.p("attribute")) && s(x, "date").startsWith(r.p("datetime"))),
                x -> recruitItem(st, x, r.userOrNull(), null)), r)), "api/learning/getRecruitmentInfor.action");
        s.on(r -> ok(page(map(filter(objs(st.seed.get("sites")), x -> s(x, "province").contains(r.p("province"))),
                x -> o("official_name", s(x, "name"), "official_province", s(x, "province"), "official_city", s(x, "city"),
                        "official_website", s(x, "url"), "update_time", s(x, "date"))), r)), "api/learning/getNavigation.action");
        s.on(r -> {
            JsonObject x = st.recruitment.get(r.p("recruitmentid"));
            if (x == null) throw fail("资讯不存在");
            return ok(recruitItem(st, x, r.userOrNull(), null));
        }, "api/getRecruitInfor.action");
        s.on(r -> mark(r, st.learning, "learning_id", true), "api/LecturerRc/LearningCollect");
        s.on(r -> mark(r, st.recruitment, "recruitment_id", false), "api/LecturerRc/RecruitmentInforCollect");
        s.on(r -> {
            Store.User u = r.user();
            Map<String, Long> m = "1".equals(r.p("type")) ? u.learnViewed : u.learnCollect;
            return ok(page(map(Store.latest(m), id -> learningItem(st.learning.get(id), u, m.get(id))), r));
        }, "api/getLearningCollect.action");
        s.on(r -> {
            Store.User u = r.user();
            Map<String, Long> m = "1".equals(r.p("type")) ? u.recruitViewed : u.recruitCollect;
            return ok(page(map(Store.latest(m), id -> recruitItem(st, st.recruitment.get(id), u, m.get(id))), r));
        }, "api/getInformmation.action");

        // ---- lists of the screens without an entry point (jobs 37-43), computed or from the seed
        s.on(r -> ok(st.course(st.seedCourses().get((int) Math.floorMod(System.currentTimeMillis() / 86400000L, (long) st.courses.size())),
                r.userOrNull())), "api/every/indexevery.action");
        s.on(r -> ok(page(st.courses(st.seedCourses(), r.userOrNull()), r)), "api/every/getEveryList.action");
        s.on(r -> {
            List<JsonObject> one = page(st.seedCourses(), r.page(), 1);
            List<JsonObject> list = map(one, c -> zObj(st, st.course(c, r.userOrNull()), s(c, "id"), r.userOrNull()));
            JsonObject out = list.isEmpty() ? o("title", "") : list.get(0).deepCopy();
            out.addProperty("title", one.isEmpty() ? "" : s(one.get(0), "name"));
            out.add("list", arr(list));
            return ok(out);
        }, "api/module/studyclass_video.action");
        s.on(r -> {
            JsonObject c = courseOf(st, r.p("xl_course_id"));
            return ok(o("title", s(c, "name"), "list", map(st.clips(s(c, "id")), id -> {
                JsonObject z = zObj(st, st.course(c, r.userOrNull()), s(c, "id"), r.userOrNull());
                z.addProperty("course_id", id);
                z.addProperty("course_name", s(st.lectures.get(id), "name"));
                z.addProperty("video_url", id);
                return z;
            })));
        }, "api/module/studyclass_list.action");
        s.on(r -> ok(page(objs(st.seed.get("textbooks")), r)), "api/texbook/getTexBookList.action");
        s.on(r -> {
            for (JsonObject b : objs(st.seed.get("textbooks"))) if (s(b, "textbook_code").equals(r.p("textbookcode"))) return ok(b);
            throw fail("教材不存在");
        }, "api/texbook/getTexBookTypeDetail.action");
        s.on(r -> ok(st.seed.get("provinces")), "redpavilion/getProvinceList.action");
        s.on(r -> ok(page(map(filter(objs(st.seed.get("pavilions")), x -> under(s(x, "p_id"), r.p("p_id"))), x -> {
            JsonObject out = x.deepCopy();
            for (JsonObject p : objs(st.seed.get("provinces"))) if (s(p, "p_id").equals(s(x, "p_id"))) out.addProperty("province", s(p, "province"));
            return out;
        }), r)), "redpavilion/getRedPavilionByProvince.action");
        s.on(r -> {
            Calendar now = Calendar.getInstance();
            int at = r.n("month", now.get(Calendar.MONTH) + 1) * 31 + r.n("day", now.get(Calendar.DAY_OF_MONTH));
            List<JsonObject> hs = objs(st.seed.get("history"));
            hs.sort(Comparator.comparingInt(h -> Math.floorMod(i(h, "red_month") * 31 + i(h, "red_day") - at, 12 * 31)));
            return ok(o("today", hs.get(0), "list", page(hs, r)));
        }, "module/history_today.action");
        s.on(r -> ok(o("list", filter(objs(st.seed.get("history")), h -> s(h, "rid").equals(r.p("id"))))), "module/history_today_list.action");
        s.on(r -> {
            JsonObject c = st.courses.get(r.p("courseId")), l1 = st.subjects.get(st.l1(c != null ? s(c, "code") : r.p("courseId")));
            if (l1 == null) throw fail("暂无考试资讯");
            JsonObject info = l1.getAsJsonObject("info").deepCopy();
            info.addProperty("typeCode", s(l1, "id"));
            info.addProperty("examTypeCode", s(l1, "id"));
            return ok(info);
        }, "VideoDetail/ExamNews");
    }

    // ---------------------------------------------------------------- helpers

    /** A course by its id or by the id of one of its lectures. */
    static JsonObject courseOf(Store st, String id) {
        JsonObject c = st.courses.get(st.lectures.containsKey(id) ? s(st.lectures.get(id), "course") : id);
        if (c == null) throw fail("课程不存在");
        return c;
    }

    /** A teacher by speaker code, or the teacher of a course or lecture id. */
    private static JsonObject teacherOf(Store st, String code) {
        return st.teachers.containsKey(code) ? st.teachers.get(code) : st.teachers.get(s(courseOf(st, code), "teacher"));
    }

    private static List<JsonObject> tagged(Store st, String tag) {
        return filter(st.seedCourses(), c -> strs(c.get("tags")).contains(tag));
    }

    private static JsonObject theme(Store st, JsonObject t) {
        JsonObject out = t.deepCopy();
        out.addProperty("type_code", s(t, "topic_name"));
        out.addProperty("num", tagged(st, s(t, "topic_name")).size());
        return out;
    }

    private static JsonObject learningItem(JsonObject l, Store.User u, Long when) {
        boolean mine = u != null && u.learnCollect.containsKey(s(l, "id"));
        if (when == null && mine) when = u.learnCollect.get(s(l, "id"));
        return o("learning_id", s(l, "id"), "learning_name", s(l, "name"), "resource_url", s(l, "url"), "update_time", s(l, "date"),
                "collect_time", when == null ? "" : time(when), "is_collect", mine ? "1" : "0");
    }

    private static JsonObject recruitItem(Store st, JsonObject x, Store.User u, Long when) {
        boolean mine = u != null && u.recruitCollect.containsKey(s(x, "id"));
        if (when == null && mine) when = u.recruitCollect.get(s(x, "id"));
        return o("recruitment_id", s(x, "id"), "recruitment_title", s(x, "title"), "recruitment_region", s(x, "region"),
                "recruitment_exam", st.title(s(x, "code")), "information_attribute", s(x, "attr"), "update_time", s(x, "date"),
                "statement", s(x, "statement"), "main_body", s(x, "body"), "information_source", s(x, "source"), "original_url", s(x, "url"),
                "collect_time", when == null ? "" : time(when), "is_collect", mine ? "1" : "0");
    }

    private static JsonObject mark(BackendServer.Req r, Map<String, JsonObject> items, String key, boolean learning) {
        Store.User u = r.user();
        String id = r.need("资料编号", key);
        if (!items.containsKey(id)) throw fail("资料不存在");
        if ("1".equals(r.p("iswatch"))) {
            (learning ? u.learnViewed : u.recruitViewed).put(id, System.currentTimeMillis());
            return okMsg("ok", "已记录浏览");
        }
        Map<String, Long> m = learning ? u.learnCollect : u.recruitCollect;
        if (m.remove(id) != null) return okMsg("已取消收藏", "0");
        m.put(id, System.currentTimeMillis());
        return okMsg("收藏成功", "1");
    }

    /** ZxkVideoBean.Object: course fields plus the like and collect flags and totals. */
    private static JsonObject zObj(Store st, JsonObject course, String id, Store.User u) {
        int likes = filter(st.users.values(), x -> x.likes.contains(id)).size(), collects = filter(st.users.values(), x -> x.courseCollect.containsKey(id)).size();
        int liked = u != null && u.likes.contains(id) ? 1 : 0, collected = u != null && u.courseCollect.containsKey(id) ? 1 : 0;
        for (String k : new String[]{"islike", "likeTotle", "likeTotal", "iscollect", "is_collection", "collectTotal", "collect_total"})
            course.addProperty(k, k.startsWith("is") ? (k.equals("islike") ? liked : collected) : k.startsWith("like") ? likes : collects);
        return course;
    }
}
