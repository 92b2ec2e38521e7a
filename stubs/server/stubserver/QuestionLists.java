// Stand-in server domain: the old API's question lists over bank.json (chapter topics, answers, wrong list, collections, notes, search, statistics), per user.
package stubserver;

import static stubserver.Req.*;
import static stubserver.Store.s;
import static stubserver.StubServer.route;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** Answers, collections and notes live in the tables the Operation sync uses: answers, collections, notes. */
final class QuestionLists {
    static void register() {
        route("chapter/topics", r -> list(r, q -> s(q, "chapter_id").equals(r.p("cate_s_id"))));
        route("error/lists", r -> list(r, q -> in(q, r.p("cate_s_id")) && wrong(r.p("user_id"), q)));
        route("coll/lists", r -> list(r, q -> in(q, r.p("cate_s_id")) && row("collections", r.p("user_id"), q) != null));
        route("note/lists", r -> list(r, q -> in(q, r.p("sub_cate_id")) && row("notes", r.p("user_id"), q) != null));
        route("chapter/clean_answer_history", r -> {
            if (r.user() == null) return no1("用户不存在");
            Sync.clear("answers", r.p("user_id"), r.p("cate_s_id"), false);
            return ok1("message", "清空成功");
        });
        route("bank/qcommit", r -> {
            JsonObject q = Store.question(r.p("s_id"));
            if (r.user() == null || q == null || r.p("user_answer").isEmpty()) return no1("参数错误");
            String answer = String.join(",", letters(r.p("user_answer")));
            Store.table("answers").remove(row("answers", r.p("user_id"), q));
            JsonObject a = obj("user_id", r.p("user_id"), "question_id", r.p("s_id"), "answer", answer,
                    "is_right", answer.equals(String.join(",", letters(s(q, "answer")))) ? "1" : "0");
            Store.table("answers").add(a);
            return ok1("message", "提交成功");
        });
        route("coll/add", r -> {
            JsonObject q = Store.question(r.p("s_id"));
            if (r.user() == null || q == null) return no1("参数错误");
            if (row("collections", r.p("user_id"), q) != null) return no1("已经收藏过了");
            Store.table("collections").add(obj("user_id", r.p("user_id"), "question_id", r.p("s_id")));
            return ok1("message", "收藏成功");
        });
        route("coll/index", r -> {
            if (r.user() == null) return no1("用户不存在");
            JsonArray data = new JsonArray();
            for (JsonObject sub : Store.table("subjects")) {
                String id = s(sub, "id");
                JsonObject one = cate(id, s(sub, "name"), r.p("user_id"));
                JsonArray chapters = new JsonArray();
                for (JsonObject sec : Store.table("sections"))
                    if (s(sec, "subject_id").equals(id)) {
                        JsonObject two = cate(s(sec, "id"), s(sec, "title"), r.p("user_id"));
                        two.addProperty("cate_id", id);
                        chapters.add(two);
                    }
                one.add("chapters", chapters);
                if (one.get("cate_user_count").getAsInt() > 0) data.add(one);
            }
            return ok1("data", data);
        });
        route("coll/del", r -> del(r, "collections", "c_id", "cate_id"));
        route("error/del", r -> del(r, "answers", "c_id", "cate_id"));
        route("note/delete", r -> del(r, "notes", "top_cate_id", "sub_cate_id"));
        route("note/get_detail_by_topic_id", r -> {
            JsonObject n = row("notes", r.p("user_id"), Store.question(r.p("topic_id")));
            return r.user() == null ? no1("用户不存在") : ok1("data", obj("content", s(n, "content")));
        });
        route("note/write", r -> {
            JsonObject q = Store.question(r.p("topic_id"));
            if (r.user() == null || q == null) return no1("参数错误");
            Store.table("notes").remove(row("notes", r.p("user_id"), q));
            if (r.p("content").trim().isEmpty()) return ok1("message", "笔记已清空");
            Store.table("notes").add(obj("user_id", r.p("user_id"), "question_id", r.p("topic_id"), "content", r.p("content")));
            return ok1("message", "保存成功");
        });
        route("bank/search", r -> {
            String key = r.p("search_content").trim();
            JsonArray data = new JsonArray();
            for (JsonObject q : questions(q -> !key.isEmpty() && (s(q, "title").contains(key) || s(q, "number").contains(key)))) {
                JsonObject t = topic(q, r.p("user_id")), o = obj("id", s(t, "s_id"), "sud", s(t, "s_ud"), "sdate", s(t, "s_nian"),
                        "s_usid", s(q, "number"), "title", s(t, "s_title"), "contents", s(t, "s_contents"), "success", s(t, "s_succ"),
                        "diff", s(t, "s_diff"), "type", s(t, "s_type"), "ccount", s(t, "s_ccount"), "is_col", s(t, "is_col"),
                        "s_cate_s_id", s(t, "s_catecid"), "s_cate_c_id", s(t, "s_catesid"), "user_answer", s(t, "user_last_answer"),
                        "answered", s(t, "is_answered"), "content_ques", s(t, "s_ques"), "total_succ_percent", s(t, "total_succ_percent"));
                JsonArray options = new JsonArray();
                for (char c = 'a'; c <= 'e'; c++)
                    if (!s(q, "option_" + c).isEmpty())
                        options.add(obj("data", s(q, "option_" + c), "isanswer", s(t, "s_succ").indexOf(Character.toUpperCase(c)) >= 0 ? "1" : "0", "type", "0"));
                o.add("options", options);
                data.add(o);
            }
            return ok1("data", data);
        });
        route("statistic/index", r -> {
            JsonObject u = r.user();
            if (u == null) return no1("用户不存在");
            int total = Store.table("questions").size(), done = done(u, false), right = done(u, true);
            return ok1("data", obj("t1", "" + total, "t2", "" + done, "t3", "" + right,
                    "p1", "" + (total == 0 ? 0 : Math.round(done * 100.0 / total)), "ps1", "" + (done == 0 ? 0 : Math.round(right * 100.0 / done)),
                    "p2", rank(u, false, null), "p3", rank(u, false, "user_school_ben"), "p4", rank(u, false, "user_school_yan"),
                    "ps2", rank(u, true, null), "ps3", rank(u, true, "user_school_ben"), "ps4", rank(u, true, "user_school_yan")));
        });
    }

    /** {"code":"1","data":[question in the old shape]} for the bank questions that pass. */
    private static JsonObject list(Req r, Predicate<JsonObject> keep) {
        if (r.user() == null) return no1("用户不存在");
        JsonArray data = new JsonArray();
        for (JsonObject q : questions(keep)) data.add(topic(q, r.p("user_id")));
        return ok1("data", data);
    }

    /** Removes the user's rows of a subject (param group) or a section (param section); wrong answers only leave the wrong list. */
    private static JsonObject del(Req r, String table, String group, String section) {
        String cate = r.params.containsKey(group) ? r.p(group) : r.p(section);
        if (r.user() == null || cate.isEmpty()) return no1("参数错误");
        for (JsonObject o : new ArrayList<>(Store.table(table)))
            if (s(o, "user_id").equals(r.p("user_id")) && in(Store.question(s(o, "question_id")), cate)) {
                if (!table.equals("answers")) Store.table(table).remove(o);
                else if (s(o, "is_right").equals("0")) o.addProperty("off_list", "1");
            }
        return ok1("message", "删除成功");
    }

    /** A bank question as QuestionListDb: s_id = question_id, s_catecid = section, s_catesid = subject, user's state beside it. */
    static JsonObject topic(JsonObject q, String uid) {
        String id = s(q, "question_id"), pct = percent(id);
        JsonObject a = row("answers", uid, q);
        JsonObject t = obj("s_id", id, "s_num", s(q, "s_num"), "s_ud", s(q, "number"), "s_catecid", s(q, "chapter_id"),
                "s_catesid", s(q, "chapter_parent_id"), "s_nian", s(q, "year"), "s_title", s(q, "title"), "s_type", s(q, "type"),
                "s_ques", s(q, "subject_name") + " · " + section(s(q, "chapter_id")), "s_contents", s(q, "analysis"),
                "s_succ", String.join("", letters(s(q, "answer"))), "s_diff", pct.equals("") ? "3" : "" + Math.min(5, 1 + (100 - Integer.parseInt(pct)) / 25),
                "s_ccount", "" + Store.table("comments").stream().filter(c -> s(c, "s_id").equals(id)).count(), "is_answered", a == null ? "0" : "1",
                "user_last_answer", a == null ? "" : s(a, "answer").replace(",", ""), "us_isok", wrong(uid, q) ? "1" : "0",
                "is_col", row("collections", uid, q) == null ? "0" : "1", "noted", row("notes", uid, q) == null ? "0" : "1",
                "total_succ_percent", pct.equals("") ? "0" : pct);
        for (char c = 'a'; c <= 'e'; c++) t.addProperty(c + "data", s(q, "option_" + c));
        return t;
    }

    private static List<JsonObject> questions(Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject q : Store.table("questions")) if (keep.test(q)) out.add(q);
        return out;
    }

    /** The question belongs to the section or the subject with this id. */
    private static boolean in(JsonObject q, String cate) {
        return q != null && !cate.isEmpty() && (s(q, "chapter_id").equals(cate) || s(q, "chapter_parent_id").equals(cate));
    }

    /** The user's row about the question in one of the tables answers, collections, notes, or null. */
    static JsonObject row(String table, String uid, JsonObject q) {
        for (JsonObject o : Store.table(table)) if (q != null && s(o, "user_id").equals(uid) && s(o, "question_id").equals(s(q, "question_id"))) return o;
        return null;
    }

    /** In the wrong list: the user's last answer to it was wrong and was not taken off the list (error/del). */
    private static boolean wrong(String uid, JsonObject q) {
        JsonObject a = row("answers", uid, q);
        return s(a, "is_right").equals("0") && !s(a, "off_list").equals("1");
    }

    /** Answer letters, upper case and in option order: "c,a" gives [A, C]. */
    private static List<String> letters(String answer) {
        List<String> out = new ArrayList<>();
        for (char c = 'A'; c <= 'E'; c++) if (answer.toUpperCase().indexOf(c) >= 0) out.add(String.valueOf(c));
        return out;
    }

    /** Share of right answers among all users' answers to the question, "" while none. */
    private static String percent(String id) {
        int n = 0, right = 0;
        for (JsonObject a : Store.table("answers")) if (s(a, "question_id").equals(id)) { n++; if (s(a, "is_right").equals("1")) right++; }
        return n == 0 ? "" : "" + Math.round(right * 100.0 / n);
    }

    private static String section(String id) { return s(Store.find("sections", "id", id), "title"); }

    /** A oneTitleDb / twoTitleDb node: the user's collected count in the section or subject. */
    private static JsonObject cate(String id, String name, String uid) {
        List<JsonObject> qs = questions(q -> in(q, id));
        JsonObject o = obj("cate_p_id", id, "cate_name", name, "total", "" + qs.size(), "isOpen", "0");
        o.addProperty("cate_user_count", qs.stream().filter(q -> row("collections", uid, q) != null).count());
        return o;
    }

    /** Questions of the bank the user answered (right ones only when right). */
    private static int done(JsonObject u, boolean right) {
        return questions(q -> right ? s(row("answers", s(u, "user_id"), q), "is_right").equals("1") : row("answers", s(u, "user_id"), q) != null).size();
    }

    /** 1 + users (all, or those sharing the user's field) with more answered (or right) questions. */
    private static String rank(JsonObject u, boolean right, String field) {
        int mine = done(u, right), rank = 1;
        for (JsonObject o : Store.table("users"))
            if ((field == null || s(o, field).equals(s(u, field))) && done(o, right) > mine) rank++;
        return "" + rank;
    }
}
