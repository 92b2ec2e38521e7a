// Stand-in server domain: comments on questions (old bank/comment… and new Operation/Comment/*), likes, complaints, private letters.
package stubserver;

import static stubserver.Req.*;
import static stubserver.Store.s;
import static stubserver.StubServer.route;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Tables: comments {comment_id, user_id, s_id (question), parent_id, to_uid (author of the parent), content, time, read, hidden},
 * diggs {comment_id, user_id}, complaints, letters {l_id, from_uid, to_uid, content, time, read, del_from, del_to}.
 * "read" is set once the addressee has listed the row; "hidden" once they removed it from their comments on them.
 */
final class Comments {
    static void register() {
        oldApi();
        newApi();
        letters();
    }

    private static void oldApi() {
        route("bank/comlist", r -> {
            List<JsonObject> all = comments(c -> s(c, "s_id").equals(r.p("s_id")));
            JsonArray data = page(all, r, c -> old(c, r.p("user_id")));
            if (data == null) return no1("已无更多评论");
            all.removeIf(c -> likes(c) == 0);
            all.sort((a, b) -> likes(b) - likes(a));
            JsonArray hot = new JsonArray();
            for (JsonObject c : all.subList(0, Math.min(3, all.size()))) hot.add(old(c, r.p("user_id")));
            return ok1("data", data, "data_re", hot);
        });
        route("bank/comment", r -> {
            JsonObject u = r.user();
            if (u == null) return no1("请先登录");
            JsonObject c = post(u, r.p("s_id"), r.p("comment_content"), r.p("c_id"));
            return c == null ? no1(r.p("comment_content").trim().isEmpty() ? "评论内容不能为空" : "评论不存在")
                    : ok1("message", "评论成功", "c_id", s(c, "comment_id"), "c_time", s(c, "time"));
        });
        route("bank/zan", r -> {
            JsonObject u = r.user(), c = Store.find("comments", "comment_id", r.p("cm_id"));
            return u == null || c == null ? no1("评论不存在") : ok1("message", digg(c, u) ? "点赞成功" : "取消点赞成功");
        });
        route("comment/complain", r -> {
            JsonObject u = r.user();
            if (u == null || Store.find("comments", "comment_id", r.p("comment_id")) == null) return no1("评论不存在");
            Store.table("complaints").add(obj("user_id", s(u, "user_id"), "comment_id", r.p("comment_id"),
                    "complain_type", r.p("complain_type"), "content", r.p("content").trim(), "time", Store.now()));
            return ok1("message", "举报成功");
        });
        route("user/xiaoxi", r -> {
            String me = r.p("user_id");
            boolean news = !Account.count("comments", "to_uid", me).equals("0") || !Account.count("letters", "to_uid", me).equals("0");
            return ok1("status", news ? "1" : "0");
        });
        // comments on me: replies to my comments, newest first; listing them marks them read
        route("user/comment", r -> {
            String me = r.p("user_id");
            JsonArray data = page(comments(c -> s(c, "to_uid").equals(me) && !s(c, "hidden").equals("1")), r, c -> {
                JsonObject w = Store.user(s(c, "user_id")), p = parent(c), pw = Store.user(s(p, "user_id")), q = Store.question(s(c, "s_id"));
                JsonObject o = obj("c_id", s(c, "comment_id"), "c_lou", floor(c), "c_content", s(c, "content"), "c_uid", s(c, "user_id"),
                        "c_suname", s(w, "user_nickname"), "c_uimg", s(w, "user_head_img_url"), "c_time", s(c, "time"), "c_uctime", s(c, "time"),
                        "c_user_school", s(w, "user_school_ben"), "c_parent_id", s(p, "comment_id"), "c_scontent", s(p, "content"),
                        "c_uname", s(pw, "user_nickname"), "c_ucimg", s(pw, "user_head_img_url"), "cm_ucid", s(p, "comment_id"),
                        "like_num", String.valueOf(likes(c)), "s_no", s(q, "s_num"), "s_title", s(q, "title"), "c_sid", s(c, "s_id"),
                        "s_ud", s(q, "number"), "readed", s(c, "read").equals("1") ? "1" : "0");
                o.add("c_ucuid", p == null ? JsonNull.INSTANCE : p.get("user_id"));
                c.addProperty("read", "1");
                return o;
            });
            return data == null ? no1("没有更多评论了") : ok1("data", data);
        });
        route("user/comdel", r -> {
            String me = r.p("user_id");
            JsonObject one = Store.find("comments", "comment_id", r.p("c_id"));
            if (r.p("c_type").equals("0") && (one == null || !s(one, "to_uid").equals(me))) return no1("只能删除评论我的评论");
            for (JsonObject c : comments(c -> s(c, "to_uid").equals(me) && (r.p("c_type").equals("1") || c == one))) {
                c.addProperty("hidden", "1");
                c.addProperty("read", "1");
            }
            return ok1("message", "删除成功");
        });
        // comments written by user_id, newest first
        route("user/comyou", r -> {
            JsonArray data = page(comments(c -> s(c, "user_id").equals(r.p("user_id"))), r, c -> {
                JsonObject w = Store.user(s(c, "user_id")), p = parent(c), pw = Store.user(s(p, "user_id")), q = Store.question(s(c, "s_id"));
                JsonObject o = obj("c_id", s(c, "comment_id"), "c_lou", floor(c), "c_conent", s(c, "content"), "c_uid", s(c, "user_id"),
                        "c_uname", s(w, "user_nickname"), "c_uimg", s(w, "user_head_img_url"), "c_time", s(c, "time"),
                        "c_zan", String.valueOf(likes(c)), "c_suid", s(p, "user_id"), "c_upname", s(pw, "user_nickname"),
                        "c_parent_id", s(p, "comment_id"), "s_id", s(c, "s_id"), "s_title", s(q, "title"), "s_sud", s(q, "number"),
                        "c_user_school", s(w, "user_school_ben"));
                o.add("c_scontent", p == null ? JsonNull.INSTANCE : p.get("content"));
                return o;
            });
            return data == null ? no1("没有更多评论了") : ok1("data", data);
        });
        // deletes my own comments: one (c_type 0, c_id) or all (c_type 1)
        route("user/commyoudel", r -> {
            String me = r.p("user_id");
            JsonObject one = Store.find("comments", "comment_id", r.p("c_id"));
            if (r.p("c_type").equals("0") && (one == null || !s(one, "user_id").equals(me))) return no1("只能删除自己的评论");
            for (JsonObject c : comments(c -> s(c, "user_id").equals(me) && (r.p("c_type").equals("1") || c == one))) delete(c);
            return ok1("message", "删除成功");
        });
    }

    private static void newApi() {
        String base = "index.php/Operation/Comment/";
        route(base + "get", r -> {
            JsonObject viewer = r.authed();
            if (viewer == null) return noAuth();
            String me = s(viewer, "user_id");
            long cursor = r.cursor(Long.parseLong(Store.nextId("comments", "comment_id")) - 1);
            List<JsonObject> all = comments(c -> Long.parseLong(s(c, "comment_id")) <= cursor && r.allows("question_id", c, "s_id")
                    && r.allows("user_id", c, "user_id") && r.allows("to_user_id", c, "to_uid"));
            JsonObject data = obj("time", String.valueOf(cursor));
            data.add("list", r.slice(all, c -> {
                JsonObject o = neu(c, me);
                if (r.p("to_user_id").equals(me) && s(c, "to_uid").equals(me)) c.addProperty("read", "1");
                return o;
            }));
            return ok200(data);
        });
        route(base + "post", r -> {
            JsonObject u = r.authed();
            if (u == null) return noAuth();
            if (r.p("content").trim().isEmpty()) return no200("评论内容不能为空");
            JsonObject c = post(u, r.p("question_id"), r.p("content"), r.p("comment_id"));
            return c == null ? no200("评论不存在") : ans("200", "message", "发布成功", "data", neu(c, s(u, "user_id")));
        });
        route(base + "edit", r -> {
            JsonObject c = r.own("comments");
            if (c == null) return no200("只能修改自己的评论");
            if (r.p("content").trim().isEmpty()) return no200("评论内容不能为空");
            c.addProperty("content", r.p("content"));
            return ans("200", "message", "修改成功");
        });
        route(base + "delete", r -> {
            JsonObject c = r.own("comments");
            if (c == null) return no200("只能删除自己的评论");
            delete(c);
            return ans("200", "message", "删除成功");
        });
        route(base + "digg", r -> {
            JsonObject u = r.authed(), c = Store.find("comments", "comment_id", r.p("comment_id"));
            if (u == null) return noAuth();
            return c == null ? no200("评论不存在") : ans("200", "message", digg(c, u) ? "点赞成功" : "取消点赞成功");
        });
        // unread counts behind the new-comment marks: comments on my comments, replies to my circle topics
        route(base + "news", r -> {
            JsonObject u = r.authed();
            if (u == null) return noAuth();
            return ok200(obj("question", Account.count("comments", "to_uid", s(u, "user_id")), "circle", Account.count("replies", "to_uid", s(u, "user_id"))));
        });
    }

    private static void letters() {
        // conversations: the other party, the last letter and how many of theirs I have not read
        route("message/lists", r -> {
            String me = r.p("user_id");
            List<String> others = new ArrayList<>();
            List<JsonObject> last = new ArrayList<>();
            for (JsonObject l : letters(me, null)) {
                String other = s(l, "from_uid").equals(me) ? s(l, "to_uid") : s(l, "from_uid");
                if (!others.contains(other)) {
                    others.add(other);
                    last.add(l);
                }
            }
            JsonArray data = page(last, r, l -> {
                String other = others.get(last.indexOf(l));
                JsonObject w = Store.user(other);
                int unread = 0;
                for (JsonObject x : letters(me, other)) if (s(x, "to_uid").equals(me) && !s(x, "read").equals("1")) unread++;
                return obj("l_uid", other, "l_uname", s(w, "user_nickname"), "l_uimg", s(w, "user_head_img_url"),
                        "l_content", s(l, "content"), "l_time", s(l, "time"), "l_notlook", String.valueOf(unread));
            });
            return data == null ? no1("没有更多私信了") : ok1("data", data);
        });
        // one conversation, newest first; the letters to me become read
        route("user/letterread", r -> {
            String me = r.p("user_id");
            JsonArray data = page(letters(me, r.p("cu_id")), r, l -> {
                JsonObject w = Store.user(s(l, "from_uid"));
                if (s(l, "to_uid").equals(me)) l.addProperty("read", "1");
                return obj("l_id", s(l, "l_id"), "l_uid", s(l, "from_uid"), "l_content", s(l, "content"), "l_time", s(l, "time"),
                        "u_img", s(w, "user_head_img_url"), "cu_name", s(w, "user_nickname"));
            });
            return data == null ? no1("没有更早的私信了") : ok1("data", data);
        });
        route("user/lettercom", r -> {
            JsonObject u = r.user(), to = Store.user(r.p("user_s_id"));
            if (u == null || to == null) return no1("用户不存在");
            if (to == u) return no1("不能给自己发私信");
            if (r.p("content").trim().isEmpty()) return no1("不能发送空消息");
            JsonObject l = obj("l_id", Store.nextId("letters", "l_id"), "from_uid", s(u, "user_id"), "to_uid", s(to, "user_id"),
                    "content", r.p("content"), "time", Store.now(), "read", "0");
            Store.table("letters").add(l);
            return ok1("message", "发送成功", "id", s(l, "l_id"), "send_time", s(l, "time"));
        });
        // removes a conversation (cu_id) or all (flag 1) from my side only
        route("user/letterdel", r -> {
            String me = r.p("user_id");
            if (Store.user(me) == null) return no1("用户不存在");
            for (JsonObject l : letters(me, r.p("flag").equals("1") ? null : r.p("cu_id"))) {
                l.addProperty(s(l, "from_uid").equals(me) ? "del_from" : "del_to", "1");
                if (s(l, "to_uid").equals(me)) l.addProperty("read", "1");
            }
            return ok1("message", "删除成功");
        });
    }

    /** Comments that pass, newest first. */
    private static List<JsonObject> comments(Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : Store.table("comments")) if (keep.test(c)) out.add(0, c);
        return out;
    }

    /** Letters between me and other (anyone when null) that I have not removed, newest first. */
    private static List<JsonObject> letters(String me, String other) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : Store.table("letters")) {
            boolean mine = s(l, "from_uid").equals(me) ? !s(l, "del_from").equals("1") : s(l, "to_uid").equals(me) && !s(l, "del_to").equals("1");
            if (mine && (other == null || s(l, "from_uid").equals(other) || s(l, "to_uid").equals(other))) out.add(0, l);
        }
        return out;
    }

    /** Rows q_start (inclusive) to q_count (exclusive) mapped; null when a later page is empty (the end). */
    private static JsonArray page(List<JsonObject> rows, Req r, Function<JsonObject, JsonObject> map) {
        int from = r.p("q_start").matches("\\d{1,6}") ? Integer.parseInt(r.p("q_start")) : 0;
        int to = r.p("q_count").matches("\\d{1,6}") ? Integer.parseInt(r.p("q_count")) : from + 30;
        JsonArray out = new JsonArray();
        for (int i = from; i < Math.min(to, rows.size()); i++) out.add(map.apply(rows.get(i)));
        return out.size() == 0 && from > 0 ? null : out;
    }

    /** Stores a comment (a reply when parentId is given); null when the text is empty or the parent unknown. */
    private static JsonObject post(JsonObject u, String sid, String content, String parentId) {
        JsonObject p = Store.find("comments", "comment_id", parentId);
        if (content.trim().isEmpty() || sid.isEmpty() || !parentId.isEmpty() && p == null) return null;
        String to = p == null || s(p, "user_id").equals(s(u, "user_id")) ? "" : s(p, "user_id");
        JsonObject c = obj("comment_id", Store.nextId("comments", "comment_id"), "user_id", s(u, "user_id"), "s_id", sid,
                "parent_id", s(p, "comment_id"), "to_uid", to, "content", content, "time", Store.now(), "read", "0");
        Store.table("comments").add(c);
        return c;
    }

    /** Likes or unlikes; true when the user now likes the comment. */
    private static boolean digg(JsonObject c, JsonObject u) {
        String id = s(c, "comment_id"), uid = s(u, "user_id");
        if (Store.table("diggs").removeIf(d -> s(d, "comment_id").equals(id) && s(d, "user_id").equals(uid))) return false;
        Store.table("diggs").add(obj("comment_id", id, "user_id", uid));
        return true;
    }

    private static void delete(JsonObject c) {
        Store.table("comments").remove(c);
        Store.table("diggs").removeIf(d -> s(d, "comment_id").equals(s(c, "comment_id")));
    }

    private static int likes(JsonObject c) {
        int n = 0;
        for (JsonObject d : Store.table("diggs")) if (s(d, "comment_id").equals(s(c, "comment_id"))) n++;
        return n;
    }

    private static boolean liked(JsonObject c, String uid) {
        for (JsonObject d : Store.table("diggs")) if (s(d, "comment_id").equals(s(c, "comment_id")) && s(d, "user_id").equals(uid)) return true;
        return false;
    }

    /** Floor number: the comment's place among its question's comments, oldest first. */
    private static String floor(JsonObject c) {
        int n = 0;
        for (JsonObject o : Store.table("comments")) if (s(o, "s_id").equals(s(c, "s_id")) && Long.parseLong(s(o, "comment_id")) <= Long.parseLong(s(c, "comment_id"))) n++;
        return String.valueOf(n);
    }

    private static JsonObject parent(JsonObject c) { return Store.find("comments", "comment_id", s(c, "parent_id")); }

    /** Old shape (CommentListBean c_* fields); the quoted comment's fields are "" when there is none. */
    private static JsonObject old(JsonObject c, String viewer) {
        JsonObject w = Store.user(s(c, "user_id")), p = parent(c), pw = Store.user(s(p, "user_id"));
        return obj("c_id", s(c, "comment_id"), "c_lou", floor(c), "c_content", s(c, "content"), "c_uimg", s(w, "user_head_img_url"),
                "c_uname", s(w, "user_nickname"), "c_uid", s(c, "user_id"), "c_time", s(c, "time"), "zan", liked(c, viewer) ? "1" : "0",
                "czan", String.valueOf(likes(c)), "c_scontent", s(p, "content"), "c_suid", s(p, "user_id"), "c_upname", s(pw, "user_nickname"),
                "c_ustime", s(p, "time"), "c_user_school", s(w, "user_school_ben"), "parent_id", s(p, "comment_id"));
    }

    /** New shape (Operation/Comment); replay is the comment answered, "" when none. */
    private static JsonObject neu(JsonObject c, String viewer) {
        JsonObject w = Store.user(s(c, "user_id")), p = parent(c), pw = Store.user(s(p, "user_id"));
        JsonObject o = obj("comment_id", s(c, "comment_id"), "user_id", s(c, "user_id"), "nickname", s(w, "user_nickname"),
                "avatar", s(w, "user_head_img_url"), "exam_now_name", Account.school(s(w, "now")), "content", s(c, "content"),
                "publish_time", s(c, "time"), "digg_count", String.valueOf(likes(c)), "is_digg", liked(c, viewer) ? "1" : "0",
                "question_id", s(c, "s_id"), "is_readed", s(c, "to_uid").equals(viewer) && !s(c, "read").equals("1") ? "0" : "1");
        if (p == null) o.addProperty("replay", "");
        else o.add("replay", obj("comment_id", s(p, "comment_id"), "user_id", s(p, "user_id"), "nickname", s(pw, "user_nickname"),
                "exam_now_name", Account.school(s(pw, "now")), "content", s(p, "content")));
        return o;
    }
}
