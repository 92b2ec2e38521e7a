// Stand-in for the app's backend servers: a small working replacement on 127.0.0.1 ports 8026 and 8000 that routes by path.
package stubserver;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * start() registers every domain's routes and resets the store, then serves both ports from one
 * single-thread pool, so requests are handled one at a time. serve() looks up the normalised path,
 * then falls back to stored files under /files/. It picks the content type from the answer's Java
 * type. Any exception becomes a 500 whose body is the exception text.
 */
public class StubServer {
    /** One endpoint: answers a JsonElement (JSON), a byte[] (file) or a String (HTML). */
    public interface Route { Object handle(Req r) throws Exception; }

    private static final Map<String, Route> ROUTES = new ConcurrentHashMap<>();
    private static List<HttpServer> servers;
    private static ExecutorService pool;

    /** Adds a route; the path is matched case-insensitively, with or without slashes at either end. */
    public static void route(String path, Route r) { ROUTES.put(Req.norm(path), r); }

    public static synchronized void start() {
        if (servers != null) return;
        Account.register();
        Sync.register();
        Course.register();
        QuestionBank.register();
        Settings.register();
        QuestionLists.register();
        Comments.register();
        Circle.register();
        Store.reset();
        pool = Executors.newSingleThreadExecutor();
        servers = new ArrayList<>();
        try {
            for (int port : new int[] {8026, 8000}) {
                HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
                s.createContext("/", StubServer::serve);
                s.setExecutor(pool);
                s.start();
                servers.add(s);
            }
        } catch (IOException e) {
            stop();
            throw new UncheckedIOException(e);
        }
    }

    public static synchronized void stop() {
        if (servers == null) return;
        for (HttpServer s : servers) s.stop(0);
        pool.shutdown();
        servers = null;
    }

    /** Reloads the store from the seed (test isolation). */
    public static void reset() { Store.reset(); }

    /** The last verify code issued to a phone number (no SMS exists), or null. */
    public static String lastCode(String phone) { return Store.codes.get(phone); }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stub server on 127.0.0.1:8026 and :8000");
        Thread.currentThread().join();
    }

    private static void serve(HttpExchange ex) throws IOException {
        int status = 200;
        Object out;
        try {
            Req r = new Req(ex);
            Route route = ROUTES.get(r.path);
            if (route != null) out = route.handle(r);
            else if (r.path.startsWith("/files/") && Store.files.containsKey(r.path.substring(7))) out = Store.files.get(r.path.substring(7));
            else { status = 404; out = "not found"; }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = String.valueOf(e);
        }
        byte[] b = out instanceof byte[] ? (byte[]) out : String.valueOf(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", out instanceof byte[] ? "application/octet-stream"
                : out instanceof JsonElement ? "application/json; charset=utf-8" : "text/html; charset=utf-8");
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(b); }
    }
}
