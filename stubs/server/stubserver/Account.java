// Stand-in server domain: accounts (login, token/secret, verify codes, registration, password reset, profiles, avatars).
package stubserver;

import static stubserver.Req.*;
import static stubserver.Store.s;
import static stubserver.StubServer.route;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.Random;
import java.util.UUID;

final class Account {
    /** Old-API profile texts (user/login, user/register, user/info). */
    static final String[] OLD_PROFILE = {"user_school_ben", "user_technology_ben", "user_school_yan", "user_technology_yan", "user_exam_time"};
    /** New-API profile ids (index.php/user/index/edit). */
    static final String[] NEW_PROFILE = {"now", "now_major", "target", "target_major", "exam_time", "sex"};
    private static final Random RANDOM = new Random();

    static void register() {
        route("user/login", r -> {
            JsonObject u = Store.find("users", "phone", r.p("phone_number"));
            return u != null && s(u, "password").equalsIgnoreCase(r.p("user_password")) ? login(u) : no1("手机号或密码错误");
        });
        route("index.php/user/index/getToken", r -> {
            JsonObject u = r.user();
            if (u == null || !s(Store.seed, "api_key").equals(r.p("miyao"))) return no200("参数错误");
            return ok200(obj("secret", s(u, "secret")));
        });
        route("user/send_sign_up_verify_code", r -> {
            String phone = r.p("telephone");
            if (!phone.matches("1\\d{10}")) return no1("请输入正确的手机号");
            if (Store.find("users", "phone", phone) != null) return no1("该手机号已注册");
            return ok1("message", "验证码已发送", "data", obj("verify_code", issue(phone)));
        });
        route("user/mobilecode", r -> {
            String phone = r.p("phone_number");
            return phone.matches("1\\d{10}") ? ok1("message", "验证码已发送", "type_number", issue(phone)) : no1("请输入正确的手机号");
        });
        route("user/check_user_nickname", r -> r.p("user_nickname").trim().isEmpty() ? no1("昵称不能为空")
                : Store.find("users", "user_nickname", r.p("user_nickname")) == null ? ok1("message", "昵称可用") : no1("昵称已被使用"));
        route("user/register", r -> {
            if (!r.p("phone_number").matches("1\\d{10}") || r.p("user_nickname").trim().isEmpty() || r.p("user_password").isEmpty()) return no1("注册信息不完整");
            if (Store.find("users", "phone", r.p("phone_number")) != null) return no1("该手机号已注册");
            if (Store.find("users", "user_nickname", r.p("user_nickname")) != null) return no1("昵称已被使用");
            JsonObject u = new JsonObject();
            u.addProperty("user_id", Store.nextId("users", "user_id"));
            u.addProperty("phone", r.p("phone_number"));
            u.addProperty("password", r.p("user_password"));
            u.addProperty("user_nickname", r.p("user_nickname"));
            for (String k : OLD_PROFILE) u.addProperty(k, r.p(k));
            Store.table("users").add(u);
            return login(u);
        });
        route("user/getpass_mobile", r -> {
            JsonObject u = Store.find("users", "phone", r.p("mobile"));
            return u == null ? no1("该手机号未注册") : ok1("message", "验证码已发送", "type_number", issue(r.p("mobile")), "uid", s(u, "user_id"));
        });
        route("user/uppass", r -> {
            JsonObject u = r.user();
            if (u == null || !r.p("code").equals(Store.codes.get(s(u, "phone")))) return no1("验证码错误");
            if (r.p("password").isEmpty()) return no1("密码不能为空");
            Store.codes.remove(s(u, "phone"));
            u.addProperty("password", r.p("password"));
            return ok1("message", "密码修改成功");
        });
        route("user/info", r -> {
            JsonObject u = r.user();
            if (u == null) return no1("用户不存在");
            for (String k : OLD_PROFILE) if (r.params.containsKey(k)) u.addProperty(k, r.p(k));
            return ok1("message", "修改成功");
        });
        route("user/member", r -> {
            JsonObject u = r.user();
            if (u == null) return no1("用户不存在");
            String id = s(u, "user_id");
            // thread: the user's comments, which FollowPost ("我的帖子") lists
            return ok1("image", s(u, "user_head_img_url"), "thread", String.valueOf(Store.table("comments").stream().filter(c -> s(c, "user_id").equals(id)).count()),
                    "letter", count("letters", "to_uid", id), "comment", count("comments", "to_uid", id));
        });
        route("index.php/user/user/get_info", r -> {
            JsonObject u = r.user();
            return u == null ? no200("用户不存在") : ok200(obj("avatar", s(u, "user_head_img_url"), "sex", s(u, "sex"),
                    "nickname", s(u, "user_nickname"), "exam_now_name", s(u, "user_school_ben")));
        });
        route("index.php/user/data/data", r -> ok200(Store.seed.get("catalogue")));
        route("index.php/user/index/edit", r -> {
            JsonObject u = r.authed();
            if (u == null) return noAuth();
            for (int i = 0; i < NEW_PROFILE.length; i++) {
                String k = NEW_PROFILE[i], v = r.p(k);
                if (v.isEmpty()) continue; // the editor sends "" for what it never chose
                u.addProperty(k, v);
                // the old screens (user/login, user/info) show the same profile as texts
                if (i < OLD_PROFILE.length) u.addProperty(OLD_PROFILE[i], k.equals("exam_time") ? v : title(k, v));
            }
            return ok200("");
        });
        route("index.php/user/index/avatar", r -> {
            JsonObject u = r.authed();
            if (u == null) return noAuth();
            byte[] img = r.files.get("avatar");
            if (img == null || img.length == 0) return no200("请选择图片");
            u.addProperty("user_head_img_url", Store.putFile("jpg", img));
            return ok200(s(u, "user_head_img_url"));
        });
        route("m/user/imgload", r -> {
            JsonObject u = r.user();
            if (u == null || r.p("user_imgd").isEmpty()) return no1("上传失败");
            u.addProperty("user_head_img_url", Store.putFile(r.p("img_sname").matches("\\w+") ? r.p("img_sname") : "jpg", Base64.getMimeDecoder().decode(r.p("user_imgd"))));
            return ok1("message", "上传成功", "data", s(u, "user_head_img_url"));
        });
    }

    /** Issues a fresh token and secret (ending any earlier login) and answers the LoginBean fields. */
    static JsonObject login(JsonObject u) {
        u.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        u.addProperty("secret", UUID.randomUUID().toString().replace("-", ""));
        JsonObject o = ok1("message", "登录成功", "user_id", s(u, "user_id"), "user_nickname", s(u, "user_nickname"),
                "user_head_img_url", s(u, "user_head_img_url"), "user_sex", s(u, "sex"), "token", s(u, "token"), "secret", s(u, "secret"));
        for (String k : OLD_PROFILE) o.addProperty(k, s(u, k));
        return o;
    }

    /** Stores and answers a new 6-digit verify code for the phone. */
    static String issue(String phone) {
        String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        Store.codes.put(phone, code);
        return code;
    }

    /** Rows of a table whose field is the user and whose "read" is not "1", as text. */
    static String count(String table, String field, String id) {
        int n = 0;
        for (JsonObject o : Store.table(table)) if (s(o, field).equals(id) && !s(o, "read").equals("1")) n++;
        return String.valueOf(n);
    }

    /** Title of a school id in the profile catalogue ("now" and "target" lists). */
    static String school(String id) {
        String t = title("now", id);
        return t.isEmpty() ? title("target", id) : t;
    }

    /** Title of an id in a profile catalogue list: schools by province ("now", "target") or majors ("now_major", "target_major"). */
    static String title(String list, String id) {
        if (id.isEmpty()) return ""; // province rows have no major_id
        for (JsonElement e : Store.seed.getAsJsonObject("catalogue").getAsJsonArray(list)) {
            JsonObject o = e.getAsJsonObject();
            if (s(o, "major_id").equals(id)) return s(o, "title");
            if (o.has("school"))
                for (JsonElement sc : o.getAsJsonArray("school"))
                    if (s(sc.getAsJsonObject(), "school_id").equals(id)) return s(sc.getAsJsonObject(), "title");
        }
        return "";
    }
}
