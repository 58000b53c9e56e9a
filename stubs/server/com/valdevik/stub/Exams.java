/*
 * Stand-in for the backend's exam side (part of the BackendServer stand-in): paper lists and details,
 * papers to take, grading of submitted answers (TiJiaoTest) with the wrong-question book, paper and
 * question collections, daily practice, generated papers (special practice, random papers, papers from
 * wrong questions) and their history, the subject tiles and the exam calendar.
 */
package com.valdevik.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import static com.valdevik.stub.BackendServer.*;
import static com.valdevik.stub.Store.under;

final class Exams {

    static void register(BackendServer s) {
        Store st = s.store;

        // ---- paper lists and details
        s.on(r -> ok(st.examItems(st.seedPapers().subList(0, Math.min(6, st.seedPapers().size())), r.userOrNull())), "api/exam/getLatestExamList");
        s.on(r -> {
            Store.User u = r.userOrNull();
            return ok(st.examItem(paperOf(st, r.p("exam_id"), u), u));
        }, "api/exam/getExamDetailsById.action");
        s.on(r -> {
            String code = r.p("exam_type_code"), style = r.p("exam_style"), year = r.p("total_date");
            List<JsonObject> ps = filter(st.seedPapers(), p -> under(s(p, "code"), code) && s(p, "date").startsWith(year)
                    && (style.isEmpty() || style.equals("6") || style.equals(s(p, "style"))));
            return ok(page(st.examItems(ps, r.userOrNull()), r));
        }, "api/exam/getExamListByTypeCode");
        s.on(r -> {
            Store.User u = r.user();
            JsonObject p = paperOf(st, r.need("试卷编号", "exam_id"), u);
            u.opened.put(s(p, "id"), System.currentTimeMillis());
            return ok(st.paper(p, u));
        }, "api/exam/getExamList.action", "api/exam/getSuiExamList.action");
        s.on(r -> {
            Store.User u = r.user();
            JsonObject p = paperOf(st, r.need("试卷编号", "exam_id"), u);
            if (u.examCollect.remove(s(p, "id")) != null) return okMsg("已取消收藏", "0");
            u.examCollect.put(s(p, "id"), System.currentTimeMillis());
            return okMsg("收藏成功", "1");
        }, "api/exam/getExamCourseCollect.action");
        s.on(r -> {
            Store.User u = r.user();
            return ok(page(st.examItems(map(Store.latest(u.examCollect), st.papers::get), u), r));
        }, "api/getExamCollect.action");
        s.on(r -> {
            Store.User u = r.user();
            boolean finished = "1".equals(r.p("type"));
            List<JsonObject> ps = filter(Accounts.touched(st, u), p -> {
                for (Store.Attempt a : u.attempts) if (a.examId.equals(s(p, "id")) && a.blank == 0) return finished;
                return !finished;
            });
            return ok(page(st.examItems(ps, u), r));
        }, "api/getExamInform.action");

        // ---- grading (FLAT)
        s.on(r -> {
            Store.User u = r.user();
            JsonObject p = paperOf(st, r.need("试卷编号", "exam_id"), u);
            JsonElement sent = json(r.need("答题数据", "test_question"), "答题数据");
            if (!sent.isJsonArray()) throw fail("答题数据格式不正确");
            Map<String, String> given = new HashMap<>();
            for (JsonObject e : objs(sent)) given.put(s(e, "question_code"), s(e, "ref_answer").trim());
            List<JsonObject> qs = st.paperQuestions(p);
            if (qs.isEmpty()) throw fail("试卷没有题目");
            long now = System.currentTimeMillis();
            double total = 0, got = 0;
            Store.Attempt a = new Store.Attempt();
            for (JsonObject q : qs) {
                String answer = given.containsKey(s(q, "code")) ? given.get(s(q, "code")) : "";
                double w = Math.max(1, i(st.types.get(s(q, "e")), "grade"));
                total += w;
                if (answer.isEmpty()) { a.blank++; continue; }
                if (correct(q, answer)) { a.right++; got += w; continue; }
                Store.Wrong wrong = new Store.Wrong();
                wrong.question = s(q, "code"); wrong.exam = s(p, "id"); wrong.answer = answer; wrong.time = now;
                u.wrong.remove(wrong.question);
                u.wrong.put(wrong.question, wrong);
            }
            a.examId = s(p, "id"); a.name = s(p, "name"); a.code = s(p, "code"); a.sum = qs.size();
            a.score = (int) Math.round(100 * got / total);
            a.start = u.opened.containsKey(a.examId) ? u.opened.get(a.examId) : now;
            a.end = now;
            u.attempts.add(a);
            u.log.add(new Store.Event(now, true, a.examId, (int) ((a.end - a.start) / 1000)));
            return flat(o("grade", String.valueOf(a.score), "gradedCount", String.valueOf(a.sum - a.blank),
                    "trueCount", a.right, "sumCount", a.sum, "notAnswer", a.blank));
        }, "api/exam/TiJiaoTest");

        // ---- question collections and the wrong-question book
        s.on(r -> {
            Store.User u = r.user();
            JsonObject q = questionOf(st, r.need("题目编号", "question_code", "questioncode"));
            if (u.qCollect.containsKey(s(q, "code"))) return okMsg("已收藏", "1");
            u.qCollect.put(s(q, "code"), o("exam_id", r.p("exam_id", "examid"), "time", System.currentTimeMillis(), "id", Integer.parseInt(st.newId(""))));
            return okMsg("收藏成功", "1");
        }, "api/questioncollect/addQCollect.action", "questioncollect/addQCollect.action");
        s.on(r -> {
            if (r.user().qCollect.remove(r.need("题目编号", "question_code", "questioncode")) == null) throw fail("该题目未收藏");
            return okMsg("已取消收藏", "0");
        }, "api/questioncollect/deleteQCollect.action");
        s.on(r -> {
            Store.User u = r.user();
            List<String> codes = new ArrayList<>(u.qCollect.keySet());
            codes.sort(Comparator.comparing((String c) -> u.qCollect.get(c).get("time").getAsLong()).reversed());
            return ok(page(map(codes, c -> st.qDetail(st.questions.get(c), s(u.qCollect.get(c), "exam_id"), u)), r));
        }, "api/questioncollect/showQCollect.action");
        s.on(r -> {
            Store.User u = r.user();
            return ok(page(map(wrongs(st, u, r.p("type_code", "examTypeCode")), w -> {
                JsonObject q = st.questions.get(w.question);
                return o("account", u.account(), "current_answer", s(q, "a"), "exam_id", w.exam, "exam_type_code", s(q, "sub"),
                        "ext_field", s(st.papers.get(w.exam), "name"), "prim_pic", s(q, "pic"), "sub_prim_pic", "", "ques_content", s(q, "q"),
                        "question_code", w.question, "question_type", s(st.types.get(s(q, "e")), "cname"), "type_name", st.title(s(q, "sub")),
                        "save_date", time(w.time) + ".0", "user_answer", w.answer);
            }), r));
        }, "api/web/getErrQuestionList", "app/getErrorQuestion");
        s.on(r -> {
            Store.Wrong w = r.user().wrong.get(r.need("题目编号", "question_code"));
            if (w == null || !w.active) throw fail("错题不存在");
            w.active = false;
            return okMsg("删除成功", "删除成功");
        }, "api/app/delErrQuestion");
        s.on(r -> {
            Store.User u = r.user();
            String code = r.p("type_code");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject t : st.types.values()) {
                int n = filter(wrongs(st, u, code), w -> s(st.questions.get(w.question), "e").equals(s(t, "ename"))).size();
                if (n > 0) rows.add(errType(st, t, code, n));
            }
            return ok(rows);
        }, "api/app/getErrQuestionNum");
        s.on(r -> {
            Store.User u = r.user();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject sub : st.subjects.values()) {
                String code = s(sub, "id");
                if (!sub.has("parent") || !under(code, r.p("type_code"))) continue;
                int n = wrongs(st, u, code).size();
                if (n > 0) rows.add(o("num", n, "type_code", code, "type_name", s(sub, "title"), "c_name", s(sub, "title"), "e_name", code,
                        "SubjectTypeEname", code, "subjectTypeEname", code));
            }
            return ok(page(rows, r));
        }, "app/getErrPapers");
        s.on(r -> {
            Store.User u = r.user();
            List<JsonObject> pool = map(wrongs(st, u, r.p("exam_type")), w -> st.questions.get(w.question));
            List<JsonObject> picked = pickByType(st, pool, r.p("question_type"));
            JsonObject p = st.generate(u, "wrong", "错题组卷", r.p("exam_type"), Math.max(10, picked.size() * 2), picked);
            return flat(st.paper(p, u));
        }, "api/app/randomExams");
        s.on(r -> {
            Store.User u = r.userOrNull();
            JsonObject q = questionOf(st, r.need("题目编号", "question_code"));
            String answer = r.p("user_answer");
            if (answer.isEmpty() && u != null && u.wrong.containsKey(s(q, "code"))) answer = u.wrong.get(s(q, "code")).answer;
            return flat(o("data", st.qDetail(q, r.p("exam_id"), u), "prim_question", s(q, "q"), "user_answer", answer,
                    "is_right", answer.isEmpty() ? "" : correct(q, answer) ? "1" : "0", "list", new JsonArray()));
        }, "api/app/getAnswer");
        s.on(r -> {
            JsonObject q = questionOf(st, r.need("题目编号", "question_code"));
            st.reports.add(o("kind", "question", "question_code", s(q, "code"), "exam_id", r.p("exam_id"), "type", r.p("err_type"),
                    "content", r.need("错误描述", "err_content"), "time", time(System.currentTimeMillis())));
            return okMsg("感谢纠错，我们会尽快核实", "已提交");
        }, "api/errorReport/insertQuestionError.action");

        // ---- daily practice: one seed paper a day, picked from the date
        s.on(r -> ok(daily(st, 0, r.userOrNull())), "api/practice/getDailyPracticeNew.action");
        s.on(r -> {
            List<JsonObject> days = new ArrayList<>();
            for (int d = 0; d < 30; d++) days.add(daily(st, d, r.userOrNull()));
            return ok(page(days, r));
        }, "api/practice/getDailyPracticeList.action");

        // ---- generated papers
        s.on(r -> {
            String code = r.p("exam_type_code");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject t : st.types.values()) {
                int n = available(st, code, s(t, "ename")).size();
                if (n > 0) rows.add(o("cname", s(t, "cname"), "subject_type_ename", s(t, "ename"), "num", n));
            }
            return ok(rows);
        }, "api/exercise/getCNameByCode.action");
        s.on(r -> {
            String code = r.p("ExamTypeCode", "exam_type_code");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject t : st.types.values()) {
                int n = available(st, code, s(t, "ename")).size();
                if (n > 0) rows.add(errType(st, t, code, n));
            }
            return ok(rows);
        }, "exercise/getCNameByCode.action");
        s.on(r -> {
            Store.User u = r.user();
            String code = r.need("科目", "exam_type_code"), ename = r.need("题型", "subject_type_ename");
            int num = r.n("num", 0);
            if (num <= 0) throw fail("请输入正确的题目数量");
            List<JsonObject> pool = available(st, code, ename);
            if (pool.isEmpty()) throw fail("该题型暂无试题");
            List<JsonObject> picked = st.pick(pool, num);
            String name = (r.p("exam_name").isEmpty() ? "专项练习" : r.p("exam_name")) + " · " + st.title(code) + s(st.types.get(ename), "cname");
            JsonObject p = st.generate(u, "exercise", name, code, Math.max(10, picked.size() * 2), picked);
            return flat(o("exam_id", s(p, "id"), "count", picked.size(), "data", arr(Collections.singletonList(st.genItem(p)))));
        }, "api/exercise/getExerciseExam.action");
        s.on(r -> {
            JsonElement sent = json(r.need("组卷参数", "data"), "组卷参数");
            if (!sent.isJsonObject()) throw fail("组卷参数格式不正确");
            JsonObject d = sent.getAsJsonObject();
            Store.User u = r.userOrNull();
            if (u == null) u = st.sessions.get(s(d, "token"));
            if (u == null) throw new Fail(9, "登录已失效，请重新登录");
            String name = s(d, "ExamName").trim(), code = s(d, "ExamTypeCode");
            if (name.isEmpty()) throw fail("请输入试卷名称");
            int minutes = i(d, "TimeLimit");
            if (minutes <= 0) throw fail("请输入正确的考试时间");
            List<JsonObject> picked = new ArrayList<>();
            for (JsonObject c : objs(json(s(d, "cNameByCode"), "题型数量"))) picked.addAll(st.pick(available(st, code, s(c, "subjectTypeEname")), i(c, "importcount")));
            if (picked.isEmpty()) throw fail("请输入题目数量");
            JsonObject p = st.generate(u, "random", name, code, minutes, picked);
            return okMsg("组卷成功，共" + picked.size() + "题", s(p, "id"));
        }, "random/getRandomExam.action");
        s.on(r -> history(st, r, "random"), "random/showExam.action");
        s.on(r -> history(st, r, "exercise"), "exercise/showExam.action");
        s.on(r -> {
            return ok(map(children(st, r.p("typeCode")), n -> o("typeCode", s(n, "id"), "typeName", s(n, "title"))));
        }, "app/getByGrandTypeCode");
        s.on(r -> {
            boolean last = !"0".equals(r.p("is_last"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject n : st.subjects.values()) {
                if (n.has("parent") != last || !under(s(n, "id"), r.p("grand_type_code"))) continue;
                rows.add(o("type_code", s(n, "id"), "type_name", s(n, "title"), "order_num", rows.isEmpty() ? "1" : "2",
                        "grand_type_code", n.has("parent") ? s(n, "parent") : Store.ROOT, "is_last", last ? "1" : "0"));
            }
            return ok(rows);
        }, "api/VideoDetail/getCourseType.action");
        s.on(r -> {
            String code = r.p("typeCode");
            return ok(filter(objs(st.seed.get("calendar")), c -> under(s(c, "subjectEName"), code) || code.startsWith(s(c, "subjectEName"))));
        }, "app/getCalendar");
    }

    // ---------------------------------------------------------------- helpers

    /** A seed paper, or a generated one of this user. */
    private static JsonObject paperOf(Store st, String id, Store.User u) {
        JsonObject p = st.papers.get(id);
        if (p == null || p.has("owner") && (u == null || !s(p, "owner").equals(u.account()))) throw fail("试卷不存在");
        return p;
    }

    private static JsonObject questionOf(Store st, String code) {
        JsonObject q = st.questions.get(code);
        if (q == null) throw fail("题目不存在");
        return q;
    }

    /** Choice answers compare as letter sets ("AC" == "A,C"); typed answers trimmed, case-insensitive. */
    static boolean correct(JsonObject q, String answer) {
        if (strs(q.get("o")).isEmpty()) {
            for (String ok : s(q, "a").split("\\|")) if (ok.trim().equalsIgnoreCase(answer.trim())) return true;
            return false;
        }
        return letters(answer).equals(letters(s(q, "a")));
    }

    private static String letters(String v) {
        TreeSet<Character> set = new TreeSet<>();
        for (char c : v.toUpperCase().toCharArray()) if (c >= 'A' && c <= 'E') set.add(c);
        StringBuilder sb = new StringBuilder();
        for (char c : set) sb.append(c);
        return sb.toString();
    }

    /** The user's active wrong questions under a subject code, newest first. */
    private static List<Store.Wrong> wrongs(Store st, Store.User u, String code) {
        List<Store.Wrong> out = filter(u.wrong.values(), w -> w.active && under(s(st.questions.get(w.question), "sub"), code));
        out.sort(Comparator.comparingLong((Store.Wrong w) -> w.time).reversed());
        return out;
    }

    private static List<JsonObject> available(Store st, String code, String ename) {
        return filter(st.questions.values(), q -> under(s(q, "sub"), code) && s(q, "e").equals(ename));
    }

    /** "dx_2,ddx_1," -> up to 2 single-choice and 1 multi-choice questions from the pool. */
    private static List<JsonObject> pickByType(Store st, List<JsonObject> pool, String spec) {
        List<JsonObject> picked = new ArrayList<>();
        for (String part : spec.split(",")) {
            int cut = part.lastIndexOf('_');
            if (cut <= 0) continue;
            String ename = part.substring(0, cut);
            int n;
            try { n = Integer.parseInt(part.substring(cut + 1).trim()); } catch (NumberFormatException e) { throw fail("请输入正确的题目数量"); }
            picked.addAll(st.pick(filter(pool, q -> s(q, "e").equals(ename)), n));
        }
        if (picked.isEmpty()) throw fail("请输入题目数量");
        return picked;
    }

    private static JsonObject errType(Store st, JsonObject t, String code, int n) {
        return o("num", n, "type_code", code, "e_name", s(t, "ename"), "c_name", s(t, "cname"), "SubjectTypeEname", s(t, "ename"),
                "subjectTypeEname", s(t, "ename"), "type_name", st.title(code));
    }

    /** Subject children: "" or the root gives the first level; a leaf gives itself. */
    private static List<JsonObject> children(Store st, String code) {
        if (code.isEmpty() || code.equals(Store.ROOT)) return objs(st.seed.get("subjects"));
        JsonObject n = st.subjects.get(code);
        if (n == null) throw fail("科目不存在");
        return n.has("parent") ? Collections.singletonList(n) : objs(n.get("list"));
    }

    /** The daily-practice item of `daysAgo` days before today. */
    private static JsonObject daily(Store st, int daysAgo, Store.User u) {
        List<JsonObject> ps = new ArrayList<>(st.seedPapers());
        ps.sort(Comparator.comparing((JsonObject p) -> s(p, "id")));
        long dayNo = System.currentTimeMillis() / 86400000L - daysAgo;
        JsonObject item = st.examItem(ps.get((int) Math.floorMod(dayNo * 7, (long) ps.size())), u);
        String date = day(dayNo * 86400000L);
        item.addProperty("exam_name", "每日一练 · " + s(item, "exam_name"));
        for (String k : new String[]{"exam_date", "examdate", "examDate", "test_date"}) item.addProperty(k, date);
        return item;
    }

    private static JsonObject history(Store st, BackendServer.Req r, String origin) {
        Store.User u = r.user();
        List<JsonObject> ps = filter(st.papers.values(), p -> u.account().equals(s(p, "owner")) && origin.equals(s(p, "origin")));
        ps.sort(Comparator.comparingLong((JsonObject p) -> p.get("created").getAsLong()).reversed());
        return ok(page(map(ps, st::genItem), r));
    }
}
