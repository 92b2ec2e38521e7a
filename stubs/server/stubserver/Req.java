// Stand-in server request: normalised path, params from the query, a urlencoded or multipart body, file parts; JSON answer helpers.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Req {
    private static final Gson GSON = new Gson();
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)");
    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    public final String path;
    public final Map<String, String> params = new HashMap<>();
    public final Map<String, byte[]> files = new HashMap<>();

    Req(HttpExchange ex) throws IOException {
        String uri = ex.getRequestURI().toString(); // not getPath(): "//user/info" would parse as host "user"
        int q = uri.indexOf('?');
        path = norm(q < 0 ? uri : uri.substring(0, q));
        form(q < 0 ? null : uri.substring(q + 1));
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher m = BOUNDARY.matcher(type);
        if (type.startsWith("multipart/") && m.find()) multipart(body, m.group(1));
        else form(new String(body, StandardCharsets.UTF_8));
    }

    /** "/" + lower case path, doubled slashes collapsed, no trailing slash. */
    static String norm(String path) {
        String p = ("/" + path).replaceAll("/+", "/").toLowerCase(Locale.ROOT);
        return p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
    }

    private void form(String s) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) params.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private void multipart(byte[] body, String boundary) {
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher n = NAME.matcher(part);
            if (h < 0 || !n.find() || n.start() > h) continue;
            String content = part.substring(h + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            Matcher f = FILENAME.matcher(part.substring(0, h));
            if (f.find()) files.put(n.group(1), bytes);
            else params.put(n.group(1), new String(bytes, StandardCharsets.UTF_8));
        }
    }

    /** The param, or "" when absent. */
    public String p(String name) { return params.getOrDefault(name, ""); }

    /** The user named by param user_id (old API, Operation sync). */
    public JsonObject user() { return Store.user(p("user_id")); }

    /** The user holding param token with the matching secret (new API), or null. */
    public JsonObject authed() {
        JsonObject u = Store.find("users", "token", p("token"));
        return u != null && Store.s(u, "secret").equals(p("secret")) ? u : null;
    }

    /** The row of the table named by param comment_id when the authed user wrote it, else null. */
    public JsonObject own(String table) {
        JsonObject u = authed(), c = Store.find(table, "comment_id", p("comment_id"));
        return u != null && c != null && Store.s(c, "user_id").equals(Store.s(u, "user_id")) ? c : null;
    }

    /** The param names no one ("" or "0", new API lists) or the row's field. */
    public boolean allows(String name, JsonObject row, String field) {
        return p(name).matches("0?") || Store.s(row, field).equals(p(name));
    }

    /** Param time (the cursor a new-API list answered before) when it is a positive number, else the default. */
    public long cursor(long def) { return p("time").matches("[1-9]\\d{0,9}") ? Long.parseLong(p("time")) : def; }

    /** Param page (from 1), 1 when absent or malformed. */
    public int page() { return p("page").matches("[1-9]\\d{0,5}") ? Integer.parseInt(p("page")) : 1; }

    /** The rows of page() when a page holds param count rows (20 when absent or malformed), mapped (new API). */
    public JsonArray slice(List<JsonObject> rows, Function<JsonObject, JsonObject> map) {
        long count = p("count").matches("[1-9]\\d{0,3}") ? Integer.parseInt(p("count")) : 20, from = (page() - 1) * count;
        JsonArray out = new JsonArray();
        for (long i = from; i < Math.min(rows.size(), from + count); i++) out.add(map.apply(rows.get((int) i)));
        return out;
    }

    /** {"code":code, k1:v1, ...}; values go through Gson. */
    public static JsonObject ans(String code, Object... kv) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        for (int i = 0; i < kv.length; i += 2)
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    /** A JSON object of text fields. */
    public static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }

    public static JsonObject ok1(Object... kv) { return ans("1", kv); }
    public static JsonObject no1(String message) { return ans("0", "message", message); }
    public static JsonObject ok200(Object data) { return ans("200", "message", "成功", "data", data); }
    public static JsonObject no200(String message) { return ans("400", "message", message); }
    public static JsonObject noAuth() { return ans("401", "message", "请重新登录"); }
}
