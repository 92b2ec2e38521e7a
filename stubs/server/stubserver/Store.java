// Stand-in server store: in-memory tables seeded from stubs/server/seed.json, verify codes, uploaded files, and the question bank from bank.json.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Store {
    /** Base of the URLs the server hands out for stored files (served back at GET /files/<name>). */
    public static final String BASE = "http://api.example:8026";
    static JsonObject seed;
    static final Map<String, List<JsonObject>> tables = new ConcurrentHashMap<>();
    static final Map<String, String> codes = new ConcurrentHashMap<>();
    static final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Empties every table and refills those that the seed and the bank (bank.json: subjects, sections, questions) hold as arrays. */
    static synchronized void reset() {
        seed = read(new File("stubs/server/seed.json"));
        tables.clear();
        codes.clear();
        files.clear();
        for (JsonObject source : new JsonObject[] {seed, read(new File("stubs/server/bank.json"))})
            for (Map.Entry<String, JsonElement> e : source.entrySet())
                if (e.getValue().isJsonArray())
                    for (JsonElement row : e.getValue().getAsJsonArray()) table(e.getKey()).add(row.getAsJsonObject().deepCopy());
    }

    private static JsonObject read(File f) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static List<JsonObject> table(String name) { return tables.computeIfAbsent(name, k -> new ArrayList<>()); }

    /** The user with this user_id, or null. */
    public static JsonObject user(String id) { return find("users", "user_id", id); }

    /** First row of the table whose field equals value (not empty), or null. */
    public static JsonObject find(String table, String field, String value) {
        if (value == null || value.isEmpty()) return null;
        for (JsonObject o : table(table)) if (s(o, field).equals(value)) return o;
        return null;
    }

    /** A scalar field as text, "" when absent. */
    public static String s(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    public static String nextId(String table, String field) {
        long max = 0;
        for (JsonObject o : table(table)) max = Math.max(max, Long.parseLong(s(o, field)));
        return String.valueOf(max + 1);
    }

    /** Keeps the bytes and answers the URL that serves them. */
    public static String putFile(String ext, byte[] data) {
        String name = "f" + (files.size() + 1) + "." + ext;
        files.put(name, data);
        return BASE + "/files/" + name;
    }

    public static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    /** The bank question with this question_id, or null. */
    public static JsonObject question(String id) { return find("questions", "question_id", id); }

    /** chapter_id of a bank question, "" when unknown. */
    public static String chapterOf(String questionId) { return s(question(questionId), "chapter_id"); }
}
