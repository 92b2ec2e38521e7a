// Stand-in server domain: per-user sync of collections, notes and answers (index.php/Operation/{Collection,Note,Answer}/*_batch).
package stubserver;

import static stubserver.Req.*;
import static stubserver.Store.s;
import static stubserver.StubServer.route;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.function.Consumer;

final class Sync {
    static void register() {
        // {path part, param holding the JSON list, table}
        for (String[] k : new String[][] {{"Collection", "collection", "collections"}, {"Note", "note", "notes"}, {"Answer", "answer", "answers"}}) {
            String base = "index.php/Operation/" + k[0] + "/", param = k[1], table = k[2];
            route(base + "post_batch", r -> {
                JsonObject u = r.user();
                if (u == null) return no200("用户不存在");
                JsonArray items;
                try {
                    items = JsonParser.parseString(r.p(param)).getAsJsonArray();
                } catch (RuntimeException e) {
                    return no200("参数错误");
                }
                // removes the user's row of one question
                Consumer<String> drop = q -> Store.table(table).removeIf(o -> s(o, "user_id").equals(s(u, "user_id")) && s(o, "question_id").equals(q));
                for (JsonElement e : items) {
                    JsonObject row = e.getAsJsonObject().deepCopy();
                    drop.accept(s(row, "question_id"));
                    row.addProperty("user_id", s(u, "user_id"));
                    if (!table.equals("notes") || !s(row, "content").isEmpty()) Store.table(table).add(row); // an emptied note is removed
                }
                // cancel: question ids, comma separated, whose favourite the user removed
                if (table.equals("collections"))
                    for (String q : r.p("cancel").split(",")) drop.accept(q);
                return ok200("");
            });
            route(base + "get_batch", r -> {
                JsonObject u = r.user();
                if (u == null) return no200("用户不存在");
                JsonArray data = new JsonArray();
                for (JsonObject o : Store.table(table))
                    if (s(o, "user_id").equals(s(u, "user_id"))) {
                        JsonObject row = o.deepCopy();
                        row.remove("user_id");
                        data.add(row);
                    }
                return ok200(data);
            });
            // clears the user's rows of one chapter; for answers, wrong=1 clears only the wrong ones
            route(base + "clear_batch", r -> {
                JsonObject u = r.user();
                if (u == null || r.p("chapter_id").isEmpty()) return no200("参数错误");
                clear(table, s(u, "user_id"), r.p("chapter_id"), r.p("wrong").equals("1"));
                return ok200("");
            });
        }
    }

    /** Removes the user's rows of one chapter from the table; with wrongOnly, only wrong answers. */
    static void clear(String table, String uid, String chapter, boolean wrongOnly) {
        Store.table(table).removeIf(o -> s(o, "user_id").equals(uid) && Store.chapterOf(s(o, "question_id")).equals(chapter)
                && (!wrongOnly || s(o, "is_right").equals("0")));
    }
}
