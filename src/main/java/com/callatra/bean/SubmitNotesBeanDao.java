/*
 * Maps SubmitNotesBean objects to SUBMIT_NOTES_BEAN through greenDAO's AbstractDao, keyed by
 * question_id. Because the key is the question id, there is room for one note row per question,
 * and a second plain insert for the same id fails on the primary key. The base class calls
 * bindValues on writes and readKey or readEntity on reads. These follow the column order
 * question_id, content, which the Properties ordinals and the CREATE statement share.
 */
package com.callatra.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "SUBMIT_NOTES_BEAN".
 */
public class SubmitNotesBeanDao extends AbstractDao<SubmitNotesBean, Long> {

    public static final String TABLENAME = "SUBMIT_NOTES_BEAN";

    /**
     * Properties of entity SubmitNotesBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Question_id = new Property(0, Long.class, "question_id", true, "QUESTION_ID");
        public final static Property Content = new Property(1, String.class, "content", false, "CONTENT");
    }

    public SubmitNotesBeanDao(DaoConfig config) {
        super(config);
    }

    public SubmitNotesBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // CONTENT is TEXT without NOT NULL, so a note with null content is stored as NULL and read
        // back as null.
        db.execSQL("CREATE TABLE " + constraint + "\"SUBMIT_NOTES_BEAN\" (" + //
                "\"QUESTION_ID\" INTEGER PRIMARY KEY," + // 0: question_id
                "\"CONTENT\" TEXT);"); // 1: content
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SUBMIT_NOTES_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, SubmitNotesBean entity) {
        // Clearing first keeps the previous row's values out of parameters whose fields are null
        // here.
        stmt.clearBindings();
        if (entity.question_id != null) {
            stmt.bindLong(1, entity.question_id);
        }
        if (entity.content != null) {
            stmt.bindString(2, entity.content);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SubmitNotesBean readEntity(Cursor cursor, int offset) {
        return new SubmitNotesBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // question_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // content
        );
    }

    @Override
    public void readEntity(Cursor cursor, SubmitNotesBean entity, int offset) {
        // Fills the given bean in place from the same columns the other readEntity uses, so the
        // two must change together.
        entity.question_id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.content = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }

    @Override
    protected Long updateKeyAfterInsert(SubmitNotesBean entity, long rowId) {
        // QUESTION_ID aliases the rowid, so rowId equals the key, and it is stored back into the
        // bean.
        entity.question_id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(SubmitNotesBean entity) {
        return entity != null ? entity.question_id : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
