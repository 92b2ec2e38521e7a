/*
 * Persists NotesBean objects in the NOTES_BEAN SQLite table for greenDAO's AbstractDao, which does
 * the generic CRUD and query work and calls these overrides to bind, read and key rows. It follows
 * the same column scheme as FavoritesBeanDao plus a seventh column, content: ordinal n in
 * Properties is column n in createTable, bind slot n + 1 in bindValues and cursor column offset +
 * n in both readEntity methods. The question id is the primary key, so each question has at most
 * one note row.
 */
package com.callatra.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "NOTES_BEAN".
 */
public class NotesBeanDao extends AbstractDao<NotesBean, Long> {

    /**
     * Repeated as a literal inside createTable and dropTable, so renaming the table means changing
     * all three.
     */
    public static final String TABLENAME = "NOTES_BEAN";

    /**
     * Properties of entity NotesBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Question_id = new Property(0, Long.class, "question_id", true, "QUESTION_ID");
        public final static Property Chapter_parent_id = new Property(1, String.class, "chapter_parent_id", false, "CHAPTER_PARENT_ID");
        public final static Property Chapter_id = new Property(2, String.class, "chapter_id", false, "CHAPTER_ID");
        public final static Property Year = new Property(3, String.class, "year", false, "YEAR");
        public final static Property Cate_num = new Property(4, String.class, "cate_num", false, "CATE_NUM");
        public final static Property Number_number = new Property(5, String.class, "number_number", false, "NUMBER_NUMBER");
        /**
         * Last ordinal, 6. A new column would take ordinal 7 and must be appended everywhere the
         * ordinals are used.
         */
        public final static Property Content = new Property(6, String.class, "content", false, "CONTENT");
    }

    public NotesBeanDao(DaoConfig config) {
        super(config);
    }

    public NotesBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order in this statement must match the ordinals. content is TEXT with no declared
        // length.
        db.execSQL("CREATE TABLE " + constraint + "\"NOTES_BEAN\" (" + //
                "\"QUESTION_ID\" INTEGER PRIMARY KEY," + // 0: question_id
                "\"CHAPTER_PARENT_ID\" TEXT," + // 1: chapter_parent_id
                "\"CHAPTER_ID\" TEXT," + // 2: chapter_id
                "\"YEAR\" TEXT," + // 3: year
                "\"CATE_NUM\" TEXT," + // 4: cate_num
                "\"NUMBER_NUMBER\" TEXT," + // 5: number_number
                "\"CONTENT\" TEXT);"); // 6: content
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL throw; with true it is a
        // no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTES_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, NotesBean entity) {
        // Resetting all slots first matters because null fields are skipped below; without it, a
        // reused statement could insert a stale value where SQL NULL is intended.
        stmt.clearBindings();
        if (entity.question_id != null) {
            stmt.bindLong(1, entity.question_id);
        }
        if (entity.chapter_parent_id != null) {
            stmt.bindString(2, entity.chapter_parent_id);
        }
        if (entity.chapter_id != null) {
            stmt.bindString(3, entity.chapter_id);
        }
        if (entity.year != null) {
            stmt.bindString(4, entity.year);
        }
        if (entity.cate_num != null) {
            stmt.bindString(5, entity.cate_num);
        }
        if (entity.number_number != null) {
            stmt.bindString(6, entity.number_number);
        }
        if (entity.content != null) {
            // content is slot 7 for ordinal 6; only a null note leaves it unbound, so it is stored
            // as SQL NULL.
            stmt.bindString(7, entity.content);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public NotesBean readEntity(Cursor cursor, int offset) {
        // Builds a fresh bean by position. The constructor's parameter order must match ordinals 0
        // to 6, since six adjacent String arguments would swap silently if reordered.
        return new NotesBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // question_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // chapter_parent_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // chapter_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // year
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // cate_num
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // number_number
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // content
        );
    }

    @Override
    public void readEntity(Cursor cursor, NotesBean entity, int offset) {
        // Overwrites every field of the passed-in bean, so the caller keeps the same object while
        // its data is reloaded.
        entity.question_id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.chapter_parent_id = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.chapter_id = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.year = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.cate_num = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.number_number = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.content = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
    }

    @Override
    protected Long updateKeyAfterInsert(NotesBean entity, long rowId) {
        // A note saved with a null question_id gets the rowid SQLite generated as its question_id.
        // When an id was given, rowId equals it, since the column aliases the rowid.
        entity.question_id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(NotesBean entity) {
        // A null entity gives a null key rather than an exception.
        return entity != null ? entity.question_id : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
