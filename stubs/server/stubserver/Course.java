// Stand-in server domain: courses (goods, invite codes, orders and their payment state, services with expiry) and the video media with their comments.
package stubserver;

import static stubserver.Req.*;
import static stubserver.Store.s;
import static stubserver.StubServer.route;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Course {
    private static final Pattern TN = Pattern.compile("tn=(\\w+)");

    static void register() {
        route("index.php/User/Goods/goodslist", r -> {
            JsonObject data = new JsonObject(), u = r.authed();
            for (Map.Entry<String, JsonElement> g : Store.seed.getAsJsonObject("goods_groups").entrySet()) {
                JsonObject group = g.getValue().getAsJsonObject().deepCopy();
                JsonArray items = new JsonArray();
                for (JsonObject o : Store.table("goods")) if (s(o, "group").equals(g.getKey())) items.add(goods(o, u));
                group.add("item", items);
                data.add(g.getKey(), group);
            }
            return ok200(data);
        });
        route("index.php/Operation/Media/get_price", r -> {
            JsonArray media = new JsonArray();
            JsonObject u = r.authed();
            for (JsonObject o : Store.table("goods")) media.add(goods(o, u));
            JsonObject data = new JsonObject();
            data.add("media", media);
            return ok200(data);
        });
        route("index.php/User/Invite/checkinvite", r -> {
            if (r.authed() == null) return noAuth();
            return Store.find("invites", "invite", r.p("invite")) != null ? ok200("") : no200("邀请码无效");
        });
        // the pay server: an order waits unpaid ("0") until the payment provider has been paid ("1"); postOrder then grants it ("2")
        route("order/add", r -> {
            JsonObject u = r.user(), g = Store.find("goods", "goods_id", r.p("goods_id"));
            if (u == null || g == null) return no200("用户或商品不存在");
            if (!r.p("y_pt").matches("[23]")) return no200("支付方式错误");
            if (!r.p("invitation_code").isEmpty() && Store.find("invites", "invite", r.p("invitation_code")) == null) return no200("邀请码无效");
            // the amount (in fen) is the app's own: it is recorded, and only a paid order is granted
            if (!r.p("order_amount").matches("\\d+(\\.\\d+)?")) return no200("订单金额错误");
            String fen = r.p("order_amount");
            String id = Store.nextId("orders", "order_id"), no = "CA" + System.currentTimeMillis() + id;
            JsonObject o = obj("order_id", id, "order_no", no, "tn", "20" + System.currentTimeMillis() + id, "user_id", s(u, "user_id"),
                    "goods_id", s(g, "goods_id"), "goods_name", s(g, "goods_name"), "order_amount", fen, "y_pt", r.p("y_pt"),
                    "invitation_code", r.p("invitation_code"), "status", "0", "add_time", Store.now());
            Store.table("orders").add(o);
            // no merchant key exists here: the sign is a digest of the order, enough for the client to pass on
            String sign = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest((no + fen).getBytes(StandardCharsets.UTF_8)));
            return ok200(obj("tn", s(o, "tn"), "order_no", no, "notify_url", "http://pay.example:8000/order/notify", "RSA_Sign", sign));
        });
        // UnionPay's result_data names the trade in data "...tn=<tn>..."; answers whether that order has been paid
        route("order/notifyFront", r -> {
            Matcher m = TN.matcher(s(JsonParser.parseString(r.p("app_response")).getAsJsonObject(), "data"));
            JsonObject o = m.find() ? Store.find("orders", "tn", m.group(1)) : null;
            if (o == null) return no200("订单不存在");
            return s(o, "status").equals("0") ? no200("订单未支付") : ans("200", "message", "支付成功");
        });
        route("index.php/User/Service/postOrder", r -> {
            JsonObject u = r.authed(), o = Store.find("orders", "order_no", r.p("pay_order_id"));
            if (u == null) return noAuth();
            if (o == null || !s(o, "user_id").equals(s(u, "user_id")) || !s(o, "goods_id").equals(r.p("goods_id"))) return no200("订单不存在");
            if (s(o, "status").equals("0")) return no200("订单未支付");
            if (s(o, "status").equals("1")) {
                JsonObject g = Store.find("goods", "goods_id", s(o, "goods_id"));
                for (String sid : s(g, "service_id").split(",")) {
                    JsonObject sv = service(u, sid);
                    if (sv == null) Store.table("services").add(sv = obj("user_id", s(u, "user_id"), "service_id", sid));
                    long from = Math.max(now(), sv.has("expired") ? sv.get("expired").getAsLong() : 0);
                    sv.addProperty("expired", from + Long.parseLong(s(g, "days")) * 86400);
                }
                o.addProperty("status", "2");
            }
            return ans("200", "message", "开通成功");
        });
        route("index.php/User/Service/getServiceById", r -> {
            JsonObject u = r.authed(), sv = service(u, r.p("service_id"));
            if (u == null) return ans("401", "message", "请重新登录", "server_time", now());
            if (sv == null) return ans("400", "message", "尚未购买", "server_time", now());
            return ans("200", "message", "成功", "server_time", now(), "data", sv);
        });
        route("index.php/User/Service/getServiceList", r -> {
            JsonObject u = r.authed();
            if (u == null) return noAuth();
            JsonArray list = new JsonArray();
            for (JsonObject sv : Store.table("services"))
                if (s(sv, "user_id").equals(s(u, "user_id"))) {
                    long expired = sv.get("expired").getAsLong();
                    list.add(obj("service_id", s(sv, "service_id"), "service_name", s(Store.seed.getAsJsonObject("service_names"), s(sv, "service_id")),
                            "expired", String.valueOf(expired), "expired_str", new SimpleDateFormat("yyyy-MM-dd").format(new Date(expired * 1000)),
                            "status_str", expired > now() ? "有效" : "已过期"));
                }
            return ok200(list);
        });
        route("index.php/User/Service/getOrder", r -> {
            JsonObject u = r.authed();
            if (u == null) return noAuth();
            JsonArray list = new JsonArray();
            for (JsonObject o : Store.table("orders"))
                if (s(o, "user_id").equals(s(u, "user_id"))) {
                    JsonObject row = o.deepCopy();
                    row.addProperty("order_amount", new BigDecimal(s(o, "order_amount")).movePointLeft(2).toPlainString());
                    list.add(row);
                }
            return ok200(list);
        });
        route("index.php/User/Service/getOrderById", r -> {
            JsonObject u = r.authed(), o = Store.find("orders", "order_id", r.p("order_id"));
            if (u == null) return noAuth();
            return o == null || !s(o, "user_id").equals(s(u, "user_id")) ? no200("订单不存在") : ok200(s(o, "status"));
        });
        media();
    }

    /** Operation/Media/get|post|edit|delete|digg: a video's title, free seconds, play count and comments. */
    private static void media() {
        route("index.php/Operation/Media/get", r -> {
            JsonObject m = Store.find("media", "media_id", r.p("media_id")), u = r.authed();
            if (m == null) return no200("视频不存在");
            long cursor = r.cursor(now());
            if (r.page() == 1) m.addProperty("visited", String.valueOf(Integer.parseInt(s(m, "visited")) + 1));
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject c : Store.table("media_comments"))
                if (s(c, "media_id").equals(s(m, "media_id")) && c.get("ts").getAsLong() <= cursor
                        && r.allows("user_id", c, "user_id") && r.allows("to_user_id", c, "to_user_id")) all.add(0, c);
            JsonObject data = obj("media_title", s(m, "media_title"), "time", String.valueOf(cursor), "visited", s(m, "visited"));
            data.addProperty("look_time", m.get("look_time").getAsInt());
            data.add("list", r.slice(all, c -> comment(c, u)));
            return ok200(data);
        });
        route("index.php/Operation/Media/post", r -> {
            JsonObject u = r.authed(), parent = Store.find("media_comments", "comment_id", r.p("comment_id"));
            if (u == null) return noAuth();
            if (Store.find("media", "media_id", r.p("media_id")) == null || r.p("content").trim().isEmpty()) return no200("评论内容不能为空");
            if (!r.p("comment_id").isEmpty() && parent == null) return no200("评论不存在");
            JsonObject c = obj("comment_id", Store.nextId("media_comments", "comment_id"), "media_id", r.p("media_id"), "user_id", s(u, "user_id"),
                    "content", r.p("content"), "publish_time", Store.now(), "reply_id", s(parent, "comment_id"), "to_user_id", s(parent, "user_id"));
            c.addProperty("ts", now());
            c.add("diggs", new JsonArray());
            Store.table("media_comments").add(c);
            return ans("200", "message", "发布成功", "data", comment(c, u));
        });
        route("index.php/Operation/Media/edit", r -> {
            JsonObject c = r.own("media_comments");
            if (c == null || r.p("content").trim().isEmpty()) return no200("无法修改该评论");
            c.addProperty("content", r.p("content"));
            return ans("200", "message", "修改成功");
        });
        route("index.php/Operation/Media/delete", r -> {
            JsonObject c = r.own("media_comments");
            if (c == null) return no200("无法删除该评论");
            Store.table("media_comments").remove(c);
            return ans("200", "message", "删除成功");
        });
        route("index.php/Operation/Media/digg", r -> {
            JsonObject u = r.authed(), c = Store.find("media_comments", "comment_id", r.p("comment_id"));
            if (u == null || c == null) return no200("评论不存在");
            if (!c.getAsJsonArray("diggs").contains(u.get("user_id"))) c.getAsJsonArray("diggs").add(u.get("user_id"));
            return ans("200", "message", "点赞成功");
        });
    }

    static long now() { return System.currentTimeMillis() / 1000; }

    /** The user's row for a service, or null. */
    private static JsonObject service(JsonObject u, String sid) {
        for (JsonObject sv : Store.table("services")) if (u != null && s(sv, "user_id").equals(s(u, "user_id")) && s(sv, "service_id").equals(sid)) return sv;
        return null;
    }

    /** The goods as the client reads it; status "1"/"已开通" while the user holds every service of it unexpired. */
    private static JsonObject goods(JsonObject g, JsonObject u) {
        JsonObject o = g.deepCopy();
        boolean held = u != null;
        for (String sid : s(g, "service_id").split(",")) {
            JsonObject sv = service(u, sid);
            held &= sv != null && sv.get("expired").getAsLong() > now();
        }
        o.addProperty("status", held ? "1" : "0");
        o.addProperty("status_str", held ? "已开通" : "");
        return o;
    }

    /** A comment as the client reads it; replay holds the comment it answers (all "" when none). */
    private static JsonObject comment(JsonObject c, JsonObject viewer) {
        JsonObject w = Store.user(s(c, "user_id")), p = Store.find("media_comments", "comment_id", s(c, "reply_id")), pw = Store.user(s(p, "user_id"));
        JsonObject o = obj("comment_id", s(c, "comment_id"), "user_id", s(c, "user_id"), "nickname", s(w, "user_nickname"), "avatar", s(w, "user_head_img_url"),
                "exam_now_name", Account.school(s(w, "now")), "content", s(c, "content"), "publish_time", s(c, "publish_time"),
                "digg_count", String.valueOf(c.getAsJsonArray("diggs").size()),
                "is_digg", viewer != null && c.getAsJsonArray("diggs").contains(viewer.get("user_id")) ? "1" : "0");
        o.add("replay", obj("comment_id", s(p, "comment_id"), "user_id", s(p, "user_id"), "nickname", s(pw, "user_nickname"),
                "exam_now_name", Account.school(s(pw, "now")), "content", s(p, "content")));
        return o;
    }
}
