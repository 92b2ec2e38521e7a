// Stand-in for LitePal's DataSupport: models kept in one SQLite database, "litepal.db", a table per model class made from its fields on first use.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.litepal.LitePalApplication;

/**
 * Columns: the String, int, long and boolean fields of the model (others, such as lists, are not
 * stored) and "id", INTEGER PRIMARY KEY AUTOINCREMENT, which also fills a model field named id.
 * No bean-style accessors here: Jackson reads the models.
 */
public class DataSupport implements Serializable {

    private static final long serialVersionUID = 1L;
    private static SQLiteOpenHelper helper;
    private static Context helperContext;
    private static final Set<String> tables = new HashSet<>();

    /** Row id once saved or loaded, 0 before; kept when the model is serialized. */
    private long baseObjId;

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(null, conditions);
    }

    public static ClusterQuery select(String... columns) {
        return new ClusterQuery(columns, null);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return query(modelClass, null, null);
    }

    /** Associations are not stored, so isEager changes nothing. */
    public static <T> List<T> findAll(Class<T> modelClass, boolean isEager) {
        return query(modelClass, null, null);
    }

    public static synchronized int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        return db(modelClass).update(modelClass.getSimpleName(), values, whereOf(conditions), argsOf(conditions));
    }

    public static synchronized int deleteAll(Class<?> modelClass, String... conditions) {
        return db(modelClass).delete(modelClass.getSimpleName(), whereOf(conditions), argsOf(conditions));
    }

    public static synchronized <T extends DataSupport> void saveAll(Collection<T> models) {
        if (models.isEmpty()) return;
        SQLiteDatabase db = db(models.iterator().next().getClass());
        db.beginTransaction();
        try {
            for (T model : models) model.save();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Inserts the model, or updates its row when it was saved or loaded before. */
    public boolean save() {
        synchronized (DataSupport.class) {
            String table = getClass().getSimpleName();
            ContentValues values = new ContentValues();
            for (Field f : columns(getClass())) put(values, f.getName(), read(f, this));
            SQLiteDatabase db = db(getClass());
            if (baseObjId > 0 && db.update(table, values, "id = ?", new String[] {String.valueOf(baseObjId)}) > 0) return true;
            long id = db.insert(table, null, values);
            if (id == -1) return false;
            assignId(this, id);
            return true;
        }
    }

    /** Writes to row id the fields whose values differ from those of a new instance. */
    public int update(long id) {
        // LitePal also has setToDefault, which lets update(id) write a field back to its blank
        // value. This stub has no such method, so a field holding its blank value is always
        // skipped here.
        synchronized (DataSupport.class) {
            Object blank = create(getClass());
            ContentValues values = new ContentValues();
            for (Field f : columns(getClass())) {
                Object v = read(f, this);
                if (!Objects.equals(v, read(f, blank))) put(values, f.getName(), v);
            }
            if (values.size() == 0) return 0;
            return db(getClass()).update(getClass().getSimpleName(), values, "id = ?", new String[] {String.valueOf(id)});
        }
    }

    static synchronized <T> List<T> query(Class<T> modelClass, String[] columns, String[] conditions) {
        String[] cols = null;
        if (columns != null) {
            cols = Arrays.copyOf(columns, columns.length + 1);
            cols[columns.length] = "id";
        }
        ArrayList<T> list = new ArrayList<>();
        Cursor c = db(modelClass).query(modelClass.getSimpleName(), cols, whereOf(conditions), argsOf(conditions), null, null, null);
        try {
            List<Field> fields = columns(modelClass);
            while (c.moveToNext()) {
                T model = create(modelClass);
                for (int i = 0; i < c.getColumnCount(); i++) {
                    if (c.getColumnName(i).equalsIgnoreCase("id")) assignId((DataSupport) model, c.getLong(i));
                    else if (!c.isNull(i)) for (Field f : fields) if (f.getName().equalsIgnoreCase(c.getColumnName(i))) write(f, model, c, i);
                }
                list.add(model);
            }
        } finally {
            c.close();
        }
        return list;
    }

    static synchronized int count(Class<?> modelClass, String[] conditions) {
        return (int) DatabaseUtils.queryNumEntries(db(modelClass), modelClass.getSimpleName(), whereOf(conditions), argsOf(conditions));
    }

    private static SQLiteDatabase db(Class<?> modelClass) {
        Context context = LitePalApplication.getContext();
        if (helper == null || helperContext != context) {
            // The name "litepal.db" and version 1 are fixed in this stub, and onUpgrade does
            // nothing, whereas LitePal reads the database name and version from litepal.xml and
            // alters tables when that version rises. Here a table is only created if it does not
            // exist, so a field added to a model later gets no column, and inserts naming it fail.
            helper = new SQLiteOpenHelper(context, "litepal.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
            helperContext = context;
            tables.clear();
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        String table = modelClass.getSimpleName();
        if (tables.add(table)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : columns(modelClass)) sql.append(", ").append(f.getName()).append(f.getType() == String.class ? " TEXT" : " INTEGER");
            // The chapter and section error counts that DbErrorUtils writes with updateAll, where the models have no field for them.
            if (table.equals("oneTitleDb") || table.equals("twoTitleDb")) sql.append(", ErrorNum INTEGER");
            db.execSQL(sql.append(")").toString());
        }
        return db;
    }

    private static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        List<Class<?>> types = Arrays.asList(String.class, int.class, Integer.class, long.class, Long.class, boolean.class, Boolean.class);
        for (Class<?> c = modelClass; c != null && c != DataSupport.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.getName().equalsIgnoreCase("id") || !types.contains(f.getType())) continue;
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    private static Field idField(Class<?> modelClass) {
        for (Class<?> c = modelClass; c != null && c != DataSupport.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getName().equalsIgnoreCase("id") && !Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        return null;
    }

    private static void assignId(DataSupport model, long id) {
        model.baseObjId = id;
        Field f = idField(model.getClass());
        try {
            if (f != null && (f.getType() == int.class || f.getType() == Integer.class)) f.set(model, (int) id);
            else if (f != null && (f.getType() == long.class || f.getType() == Long.class)) f.set(model, id);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static void put(ContentValues values, String key, Object v) {
        if (v instanceof String) values.put(key, (String) v);
        else if (v instanceof Integer) values.put(key, (Integer) v);
        else if (v instanceof Long) values.put(key, (Long) v);
        else if (v instanceof Boolean) values.put(key, (Boolean) v);
        else values.putNull(key);
    }

    private static void write(Field f, Object model, Cursor c, int i) {
        Class<?> t = f.getType();
        try {
            if (t == String.class) f.set(model, c.getString(i));
            else if (t == int.class || t == Integer.class) f.set(model, c.getInt(i));
            else if (t == long.class || t == Long.class) f.set(model, c.getLong(i));
            else f.set(model, c.getInt(i) != 0);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static Object read(Field f, Object model) {
        try {
            return f.get(model);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static <T> T create(Class<T> modelClass) {
        try {
            java.lang.reflect.Constructor<T> ctor = modelClass.getDeclaredConstructor();
            ctor.setAccessible(true);
            return ctor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static String whereOf(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] argsOf(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }
}
