// Stand-in server domain: question labels (index.php/Operation/Label/get), question error reports (index.php/Home/Common/questionfeedback) and the encrypted answer backup (question/upload, question/download).
package stubserver;

import static stubserver.Req.*;
import static stubserver.Store.s;
import static stubserver.StubServer.route;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class QuestionBank {
    static void register() {
        // the user's synced records of one question or of a chapter's questions: collected, note, last answer
        route("index.php/Operation/Label/get", r -> {
            JsonObject u = r.authed();
            if (u == null) return noAuth();
            JsonArray data = new JsonArray();
            for (JsonElement e : Store.bank().getAsJsonArray("questions")) {
                String q = s(e.getAsJsonObject(), "question_id");
                if (!q.equals(r.p("question_id")) && !Store.chapterOf(q).equals(r.p("chapter_id"))) continue;
                JsonObject answer = mine(u, "answers", q), note = mine(u, "notes", q);
                data.add(obj("question_id", q, "collect", mine(u, "collections", q) == null ? "0" : "1", "note", s(note, "content"),
                        "answer", s(answer, "answer"), "is_right", s(answer, "is_right")));
            }
            return ok200(data);
        });
        route("index.php/Home/Common/questionfeedback", r -> {
            JsonObject u = r.authed();
            if (u == null) return noAuth();
            if (Store.chapterOf(r.p("question_id")).isEmpty()) return no200("题目不存在");
            if ((r.p("content_title") + r.p("content_explain") + r.p("content_other")).trim().isEmpty()) return no200("请填写纠错内容");
            Store.table("feedbacks").add(obj("user_id", s(u, "user_id"), "question_id", r.p("question_id"), "content_title", r.p("content_title"),
                    "content_explain", r.p("content_explain"), "content_other", r.p("content_other"), "time", Store.now()));
            return ans("200", "message", "提交成功，感谢您的纠错");
        });
        // one backup per user: the uploaded file is kept and served back at the URL that download answers
        route("question/upload", r -> {
            JsonObject u = Store.find("users", "user_id", r.p("user_id"));
            if (u == null || !s(u, "token").equals(r.p("token"))) return noAuth();
            if (!r.files.containsKey("content")) return no200("备份文件为空");
            Store.table("backups").removeIf(o -> s(o, "user_id").equals(s(u, "user_id")));
            Store.table("backups").add(obj("user_id", s(u, "user_id"), "file_url", Store.putFile("dat", r.files.get("content")), "time", Store.now()));
            return ans("200", "message", "上传成功");
        });
        route("question/download", r -> {
            JsonObject u = Store.find("users", "user_id", r.p("user_id"));
            if (u == null || !s(u, "token").equals(r.p("token"))) return noAuth();
            JsonObject b = Store.find("backups", "user_id", s(u, "user_id"));
            return b == null ? no200("没有备份记录") : ok200(obj("file_url", s(b, "file_url")));
        });
    }

    private static JsonObject mine(JsonObject u, String table, String questionId) {
        for (JsonObject o : Store.table(table))
            if (s(o, "user_id").equals(s(u, "user_id")) && s(o, "question_id").equals(questionId)) return o;
        return null;
    }
}
