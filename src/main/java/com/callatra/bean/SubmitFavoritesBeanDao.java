/*
 * Stores SubmitFavoritesBean rows in SUBMIT_FAVORITES_BEAN through greenDAO's AbstractDao. The
 * table's only column is the question_id primary key, so each row is just a question id and the
 * table acts as a set: inserting an id that is already present conflicts with the existing row.
 * Every mapping method works on that one column, at cursor offset plus 0 and statement parameter
 * 1.
 */
package com.callatra.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "SUBMIT_FAVORITES_BEAN".
 */
public class SubmitFavoritesBeanDao extends AbstractDao<SubmitFavoritesBean, Long> {

    public static final String TABLENAME = "SUBMIT_FAVORITES_BEAN";

    /**
     * Properties of entity SubmitFavoritesBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Question_id = new Property(0, Long.class, "question_id", true, "QUESTION_ID");
    }

    public SubmitFavoritesBeanDao(DaoConfig config) {
        super(config);
    }

    public SubmitFavoritesBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // A single INTEGER PRIMARY KEY column, which SQLite uses as the rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"SUBMIT_FAVORITES_BEAN\" (" + //
                "\"QUESTION_ID\" INTEGER PRIMARY KEY);"); // 0: question_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SUBMIT_FAVORITES_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, SubmitFavoritesBean entity) {
        // Clearing first means a null question_id leaves parameter 1 as NULL, so SQLite assigns a
        // new rowid on insert.
        stmt.clearBindings();
        if (entity.question_id != null) {
            stmt.bindLong(1, entity.question_id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SubmitFavoritesBean readEntity(Cursor cursor, int offset) {
        return new SubmitFavoritesBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // question_id
        );
    }

    @Override
    public void readEntity(Cursor cursor, SubmitFavoritesBean entity, int offset) {
        entity.question_id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected Long updateKeyAfterInsert(SubmitFavoritesBean entity, long rowId) {
        // The rowId from insert is the stored question id. Writing it back means a bean inserted
        // with a null id learns the one SQLite chose.
        entity.question_id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(SubmitFavoritesBean entity) {
        return entity != null ? entity.question_id : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
