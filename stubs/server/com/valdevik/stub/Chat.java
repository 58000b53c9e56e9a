/*
 * Stand-in for the Dify chat app's answers (part of the BackendServer stand-in; BackendServer streams
 * them as SSE): keyword retrieval over the seed courses, questions, news and teachers, ranked by
 * inverse document frequency, with per-conversation memory so that "更多" lists the next hits.
 */
package com.valdevik.stub;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.valdevik.stub.BackendServer.*;

final class Chat {
    final List<String> turns = new ArrayList<>();
    List<String> hits = new ArrayList<>();
    int shown;

    private static final Set<String> STOP = new HashSet<>(Arrays.asList("什么", "怎么", "如何", "请问", "一下", "可以", "我想", "哪些",
            "the", "and", "what", "how", "for", "are", "you", "can", "with", "about", "does", "this", "that"));

    static String answer(Store st, String convId, String query) {
        Chat chat = st.chats.computeIfAbsent(convId, k -> new Chat());
        chat.turns.add(query);
        boolean more = query.length() <= 12 && query.matches("(?is).*(更多|还有|继续|more|next).*") && !chat.hits.isEmpty();
        if (!more) {
            chat.hits = rank(st, query);
            chat.shown = 0;
        }
        if (chat.hits.isEmpty()) {
            List<String> subjects = new ArrayList<>();
            for (JsonObject l1 : objs(st.seed.get("subjects"))) for (JsonObject l2 : objs(l1.get("list"))) subjects.add(s(l2, "title"));
            return "暂时没有在课程、题库和资讯中找到与“" + query + "”直接相关的内容。\n\n目前可以查询的科目有：" + String.join("、", subjects)
                    + "。\n\n可以试试问“行程问题怎么算”“四级听力技巧”或“申论对策怎么写”。";
        }
        if (chat.shown >= chat.hits.size()) return "上一个问题的相关内容已经全部列出了，可以换个关键词继续提问。";
        StringBuilder sb = new StringBuilder(more ? "继续为你列出相关内容：\n\n" : "关于“" + query + "”，我在课程、题库和资讯中找到了这些内容：\n\n");
        for (String ref : chat.hits.subList(chat.shown, Math.min(chat.hits.size(), chat.shown + 3)))
            sb.append(++chat.shown).append(". ").append(describe(st, ref)).append("\n\n");
        return sb.append(chat.shown < chat.hits.size() ? "还有 " + (chat.hits.size() - chat.shown) + " 条相关内容，回复“更多”继续查看。"
                : "以上就是全部相关内容，祝你备考顺利！").toString();
    }

    /** Query terms: Chinese bigrams (a lone character for one-character runs) and English words. */
    private static Set<String> terms(String text) {
        Set<String> out = new LinkedHashSet<>();
        Matcher m = Pattern.compile("[\\u4e00-\\u9fff]+|[A-Za-z0-9\\-]{2,}").matcher(text.toLowerCase());
        while (m.find()) {
            String w = m.group();
            if (w.charAt(0) < 0x4e00 || w.length() == 1) { if (!STOP.contains(w)) out.add(w); continue; }
            for (int k = 0; k + 2 <= w.length(); k++) if (!STOP.contains(w.substring(k, k + 2))) out.add(w.substring(k, k + 2));
        }
        return out;
    }

    /**
     * References ("c:id", "q:code", "l:id", "r:id", "t:code") ranked by the summed inverse document frequency of
     * the query terms they hold (double in the title); hits under 40% of the best score are dropped.
     */
    private static List<String> rank(Store st, String query) {
        List<String[]> docs = new ArrayList<>();
        for (JsonObject c : st.courses.values())
            docs.add(new String[]{"c:" + s(c, "id"), s(c, "name"), s(c, "intro") + st.title(s(c, "code")) + s(st.teachers.get(s(c, "teacher")), "speaker_name")});
        for (JsonObject q : st.questions.values()) docs.add(new String[]{"q:" + s(q, "code"), s(q, "q"), s(q, "d") + String.join(" ", strs(q.get("o"))) + s(q, "code")});
        for (JsonObject l : st.learning.values()) docs.add(new String[]{"l:" + s(l, "id"), s(l, "name"), s(l, "kind")});
        for (JsonObject x : st.recruitment.values()) docs.add(new String[]{"r:" + s(x, "id"), s(x, "title"), s(x, "statement") + s(x, "attr") + s(x, "region")});
        for (JsonObject t : st.teachers.values()) docs.add(new String[]{"t:" + s(t, "speaker_code"), s(t, "speaker_name"), s(t, "research_areas") + s(t, "intro")});
        Set<String> terms = terms(query);
        List<Object[]> scored = new ArrayList<>();
        double best = 0;
        for (String[] d : docs) {
            double score = 0;
            String title = d[1].toLowerCase(), body = d[2].toLowerCase();
            for (String term : terms) {
                if (!title.contains(term) && !body.contains(term)) continue;
                int df = filter(docs, x -> (x[1] + x[2]).toLowerCase().contains(term)).size();
                score += Math.log(1.0 + docs.size() / (double) df) * (title.contains(term) ? 2 : 1);
            }
            if (score > 0) scored.add(new Object[]{d[0], score});
            best = Math.max(best, score);
        }
        scored.sort((a, b) -> Double.compare((Double) b[1], (Double) a[1]));
        double cut = best * 0.4;
        return map(filter(scored, x -> (Double) x[1] >= cut), x -> (String) x[0]);
    }

    private static String describe(Store st, String ref) {
        String id = ref.substring(2);
        switch (ref.charAt(0)) {
            case 'c': {
                JsonObject c = st.courses.get(id);
                return "**课程《" + s(c, "name") + "》**（" + st.title(s(c, "code")) + " · " + s(st.teachers.get(s(c, "teacher")), "speaker_name")
                        + "，" + c.getAsJsonArray("lectures").size() + "讲）：" + s(c, "intro");
            }
            case 'q': {
                JsonObject q = st.questions.get(id);
                List<String> opts = strs(q.get("o"));
                StringBuilder sb = new StringBuilder("**练习题**（" + s(st.types.get(s(q, "e")), "cname") + "）：" + s(q, "q"));
                for (int k = 0; k < opts.size(); k++) sb.append("\n   - ").append((char) ('A' + k)).append(". ").append(opts.get(k));
                return sb.append("\n\n   答案：**").append(s(q, "a")).append("**。").append(s(q, "d")).toString();
            }
            case 'l': {
                JsonObject l = st.learning.get(id);
                return "**学习资料《" + s(l, "name") + "》**（" + s(l, "kind") + "，" + s(l, "date").substring(0, 10) + "）";
            }
            case 'r': {
                JsonObject x = st.recruitment.get(id);
                return "**资讯《" + s(x, "title") + "》**（" + s(x, "region") + " · " + s(x, "attr") + "）：" + s(x, "statement");
            }
            default: {
                JsonObject t = st.teachers.get(id);
                return "**讲师 " + s(t, "speaker_name") + "**（" + s(t, "position_title") + "，" + s(t, "research_areas") + "）：" + s(t, "intro");
            }
        }
    }
}
