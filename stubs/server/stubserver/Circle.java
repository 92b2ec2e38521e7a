// Stand-in server domain: the circle (threads, replies to them, collected threads) behind the circle tab and the "my circle" screens.
package stubserver;

import static stubserver.Req.*;
import static stubserver.Store.s;
import static stubserver.StubServer.route;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Tables: threads {thread_id, user_id, title, content, time}, replies {reply_id, thread_id, user_id, to_uid (thread author), content, time, read},
 * thread_colls {user_id, thread_id}.
 */
final class Circle {
    static void register() {
        // type: topic (threads by user_id), 1 (user_id's replies), 2 (replies to user_id's threads; read once its owner lists them),
        // collect (threads user_id collected), all (every thread); newest first
        route("index.php/Circle/Topic/lists", r -> {
            String uid = r.p("user_id"), type = r.p("type");
            JsonObject viewer = r.authed();
            JsonArray data = new JsonArray();
            if (type.equals("1") || type.equals("2")) {
                for (JsonObject re : Store.table("replies"))
                    if (type.equals("1") ? s(re, "user_id").equals(uid) : s(re, "to_uid").equals(uid)) {
                        data.add(row(Store.find("threads", "thread_id", s(re, "thread_id")), re, type.equals("2") && !s(re, "read").equals("1")));
                        if (type.equals("2") && viewer != null && s(viewer, "user_id").equals(uid)) re.addProperty("read", "1");
                    }
            } else {
                for (JsonObject t : Store.table("threads"))
                    if (type.equals("topic") ? s(t, "user_id").equals(uid) : !type.equals("collect") || collected(uid, s(t, "thread_id")))
                        data.add(row(t, null, false));
            }
            JsonArray newest = new JsonArray();
            for (int i = data.size() - 1; i >= 0; i--) newest.add(data.get(i));
            return ok200(newest);
        });
    }

    private static boolean collected(String uid, String threadId) {
        for (JsonObject c : Store.table("thread_colls")) if (s(c, "user_id").equals(uid) && s(c, "thread_id").equals(threadId)) return true;
        return false;
    }

    /** A list row: the thread's title, and the reply (or else the thread) as author, text and time. */
    private static JsonObject row(JsonObject t, JsonObject reply, boolean isNew) {
        JsonObject from = reply == null ? t : reply, w = Store.user(s(from, "user_id"));
        return obj("id", s(t, "thread_id"), "title", s(t, "title"), "nickname", s(w, "user_nickname"), "content", s(from, "content"),
                "time", s(from, "time"), "is_new", isNew ? "1" : "0");
    }
}
