// Stand-in server domain: question labels (index.php/Operation/Label/get), question error reports (index.php/Home/Common/questionfeedback) and the encrypted answer backup (question/upload, question/download).
package stubserver;

import static stubserver.Req.*;
import static stubserver.Store.s;
import static stubserver.StubServer.route;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class QuestionBank {
    static void register() {
        // the user's synced records of one question or of a chapter's questions: collected, note, last answer
        route("index.php/Operation/Label/get", r -> {
            JsonObject u = r.authed();
            if (u == null) return noAuth();
            JsonArray data = new JsonArray();
            String uid = s(u, "user_id");
            for (JsonObject q : Store.table("questions")) {
                if (!s(q, "question_id").equals(r.p("question_id")) && !s(q, "chapter_id").equals(r.p("chapter_id"))) continue;
                JsonObject answer = QuestionLists.row("answers", uid, q), note = QuestionLists.row("notes", uid, q);
                data.add(obj("question_id", s(q, "question_id"), "collect", QuestionLists.row("collections", uid, q) == null ? "0" : "1", "note", s(note, "content"),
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
            JsonObject u = owner(r);
            if (u == null) return noAuth();
            if (!r.files.containsKey("content")) return no200("备份文件为空");
            Store.table("backups").removeIf(o -> s(o, "user_id").equals(s(u, "user_id")));
            Store.table("backups").add(obj("user_id", s(u, "user_id"), "file_url", Store.putFile("dat", r.files.get("content")), "time", Store.now()));
            return ans("200", "message", "上传成功");
        });
        route("question/download", r -> {
            JsonObject u = owner(r);
            if (u == null) return noAuth();
            JsonObject b = Store.find("backups", "user_id", s(u, "user_id"));
            return b == null ? no200("没有备份记录") : ok200(obj("file_url", s(b, "file_url")));
        });
    }

    /** The user named by param user_id when param token is theirs (one who never signed in holds none), else null. */
    private static JsonObject owner(Req r) {
        JsonObject u = Store.find("users", "token", r.p("token"));
        return u != null && s(u, "user_id").equals(r.p("user_id")) ? u : null;
    }
}
