/*
 * Persists SubmitAnsweredQuestionBean rows in SUBMIT_ANSWERED_QUESTION_BEAN through greenDAO's
 * AbstractDao, with question_id as the primary key. Because the key is the question id, the table
 * holds at most one row per question, and a plain insert for an id already present fails on the
 * key constraint. The base class uses bindValues on writes and readKey or readEntity on reads.
 * Each maps fields in the order question_id, answer, is_right, which also sets the Property
 * ordinals and the CREATE column order.
 */
package com.callatra.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "SUBMIT_ANSWERED_QUESTION_BEAN".
 */
public class SubmitAnsweredQuestionBeanDao extends AbstractDao<SubmitAnsweredQuestionBean, Long> {

    public static final String TABLENAME = "SUBMIT_ANSWERED_QUESTION_BEAN";

    /**
     * Properties of entity SubmitAnsweredQuestionBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Question_id = new Property(0, Long.class, "question_id", true, "QUESTION_ID");
        public final static Property Answer = new Property(1, String.class, "answer", false, "ANSWER");
        public final static Property Is_right = new Property(2, String.class, "is_right", false, "IS_RIGHT");
    }

    public SubmitAnsweredQuestionBeanDao(DaoConfig config) {
        super(config);
    }

    public SubmitAnsweredQuestionBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // is_right is a TEXT column, so it keeps whatever string the bean holds rather than a
        // number or boolean.
        db.execSQL("CREATE TABLE " + constraint + "\"SUBMIT_ANSWERED_QUESTION_BEAN\" (" + //
                "\"QUESTION_ID\" INTEGER PRIMARY KEY," + // 0: question_id
                "\"ANSWER\" TEXT," + // 1: answer
                "\"IS_RIGHT\" TEXT);"); // 2: is_right
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SUBMIT_ANSWERED_QUESTION_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, SubmitAnsweredQuestionBean entity) {
        // Clearing first keeps values from the previously bound row out of any parameter whose
        // field is null here.
        stmt.clearBindings();
        if (entity.question_id != null) {
            stmt.bindLong(1, entity.question_id);
        }
        if (entity.answer != null) {
            stmt.bindString(2, entity.answer);
        }
        if (entity.is_right != null) {
            stmt.bindString(3, entity.is_right);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SubmitAnsweredQuestionBean readEntity(Cursor cursor, int offset) {
        // offset is where this entity's first column sits in the cursor row, so column i is read
        // at offset + i. SQL NULL becomes Java null.
        return new SubmitAnsweredQuestionBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // question_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // answer
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // is_right
        );
    }

    @Override
    public void readEntity(Cursor cursor, SubmitAnsweredQuestionBean entity, int offset) {
        entity.question_id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.answer = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.is_right = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
    }

    @Override
    protected Long updateKeyAfterInsert(SubmitAnsweredQuestionBean entity, long rowId) {
        // QUESTION_ID aliases the rowid, so the insert's rowId is the question id. If question_id
        // is null, SQLite picks one and it is written back.
        entity.question_id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(SubmitAnsweredQuestionBean entity) {
        // A null entity yields a null key instead of throwing.
        return entity != null ? entity.question_id : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
