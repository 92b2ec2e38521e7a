// Stand-in server domain: the settings screens' feedback (opinion/lists, opinion/add) and the app's static pages (index.php/home/index/{introduce,about}).
package stubserver;

import static stubserver.Req.*;
import static stubserver.Store.s;
import static stubserver.StubServer.route;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Feedback routes keep opinions in the in-memory opinions table, keyed by the user_id param; the
 * two static-page routes answer fixed HTML built by page().
 */
final class Settings {
    static void register() {
        route("opinion/lists", r -> {
            JsonObject u = r.user();
            if (u == null) return no1("用户不存在");
            JsonArray data = new JsonArray();
            for (JsonObject o : Store.table("opinions"))
                if (s(o, "user_id").equals(s(u, "user_id"))) data.add(obj("user_id", s(o, "user_id"), "content", s(o, "content"), "reply", s(o, "reply")));
            return ok1("data", data);
        });
        route("opinion/add", r -> {
            JsonObject u = r.user();
            if (u == null) return no1("用户不存在");
            if (r.p("content").trim().isEmpty()) return no1("请输入反馈内容");
            Store.table("opinions").add(obj("user_id", s(u, "user_id"), "content", r.p("content"), "reply", "", "time", Store.now()));
            return ok1("message", "反馈成功");
        });
        route("index.php/home/index/introduce/app_type/xiyizonghe", r -> page("功能介绍", "题库练习、错题与收藏、笔记、答题统计和课程视频。"));
        route("index.php/home/index/about/app_type/xiyizonghe", r -> page("关于我们", "医考题库：医学考试题库与真题练习。"));
    }

    private static String page(String title, String text) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3><p>" + text + "</p></body></html>";
    }
}
