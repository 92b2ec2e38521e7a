/*
 * Maps AnsweredQuestionBean rows to and from the ANSWERED_QUESTION_BEAN table for greenDAO. Column
 * order is fixed in one place: the Properties ordinals, the CREATE TABLE order, the cursor offsets
 * in readEntity and the 1-based slots in bindValues all follow the same 0–8 sequence. Adding or
 * moving a field therefore means changing all four together. question_id is an INTEGER PRIMARY
 * KEY, so SQLite fills it on insert when it is left null, and updateKeyAfterInsert copies the new
 * row id back. Entity fields are read and written directly through package access.
 */
package com.callatra.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "ANSWERED_QUESTION_BEAN".
 */
public class AnsweredQuestionBeanDao extends AbstractDao<AnsweredQuestionBean, Long> {

    /**
     * Table name, which the SQL below uses in double quotes.
     */
    public static final String TABLENAME = "ANSWERED_QUESTION_BEAN";

    /**
     * Properties of entity AnsweredQuestionBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the true flag make question_id the primary key property; every other
         * property has the flag set to false.
         */
        public final static Property Question_id = new Property(0, Long.class, "question_id", true, "QUESTION_ID");
        public final static Property Answer = new Property(1, String.class, "answer", false, "ANSWER");
        public final static Property Chapter_parent_id = new Property(2, String.class, "chapter_parent_id", false, "CHAPTER_PARENT_ID");
        public final static Property Chapter_id = new Property(3, String.class, "chapter_id", false, "CHAPTER_ID");
        public final static Property Is_right = new Property(4, String.class, "is_right", false, "IS_RIGHT");
        public final static Property Right_answer = new Property(5, String.class, "right_answer", false, "RIGHT_ANSWER");
        public final static Property Number = new Property(6, String.class, "number", false, "NUMBER");
        public final static Property Number_number = new Property(7, String.class, "number_number", false, "NUMBER_NUMBER");
        public final static Property Subject_name = new Property(8, String.class, "subject_name", false, "SUBJECT_NAME");
    }

    public AnsweredQuestionBeanDao(DaoConfig config) {
        super(config);
    }

    public AnsweredQuestionBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS
        // "ANSWERED_QUESTION_BEAN" (...), which does nothing when the table already exists. With
        // false, a second create fails.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ANSWERED_QUESTION_BEAN\" (" + //
                "\"QUESTION_ID\" INTEGER PRIMARY KEY," + // 0: question_id
                "\"ANSWER\" TEXT," + // 1: answer
                "\"CHAPTER_PARENT_ID\" TEXT," + // 2: chapter_parent_id
                "\"CHAPTER_ID\" TEXT," + // 3: chapter_id
                "\"IS_RIGHT\" TEXT," + // 4: is_right
                "\"RIGHT_ANSWER\" TEXT," + // 5: right_answer
                "\"NUMBER\" TEXT," + // 6: number
                "\"NUMBER_NUMBER\" TEXT," + // 7: number_number
                "\"SUBJECT_NAME\" TEXT);"); // 8: subject_name
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, a missing table does nothing instead of raising an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ANSWERED_QUESTION_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, AnsweredQuestionBean entity) {
        // Clearing first leaves every slot NULL unless it is bound below, so a null field is
        // stored as NULL even when the statement was used for an earlier entity.
        stmt.clearBindings();
        if (entity.question_id != null) {
            // Bind slots are 1-based, so column ordinal n is bound at n + 1. Leaving question_id
            // unbound lets SQLite choose the row id.
            stmt.bindLong(1, entity.question_id);
        }
        if (entity.answer != null) {
            stmt.bindString(2, entity.answer);
        }
        if (entity.chapter_parent_id != null) {
            stmt.bindString(3, entity.chapter_parent_id);
        }
        if (entity.chapter_id != null) {
            stmt.bindString(4, entity.chapter_id);
        }
        if (entity.is_right != null) {
            stmt.bindString(5, entity.is_right);
        }
        if (entity.right_answer != null) {
            stmt.bindString(6, entity.right_answer);
        }
        if (entity.number != null) {
            stmt.bindString(7, entity.number);
        }
        if (entity.number_number != null) {
            stmt.bindString(8, entity.number_number);
        }
        if (entity.subject_name != null) {
            stmt.bindString(9, entity.subject_name);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so the key is at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AnsweredQuestionBean readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its ordinal; with offset 3, answer comes from column
        // 4. SQL NULL becomes Java null rather than 0 or "".
        return new AnsweredQuestionBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // question_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // answer
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // chapter_parent_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // chapter_id
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // is_right
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // right_answer
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // number
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // number_number
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // subject_name
        );
    }

    @Override
    public void readEntity(Cursor cursor, AnsweredQuestionBean entity, int offset) {
        // Overwrites an existing instance in place, so references already held to this entity see
        // the reloaded values.
        entity.question_id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.answer = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.chapter_parent_id = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.chapter_id = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.is_right = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.right_answer = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.number = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.number_number = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.subject_name = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
    }

    @Override
    protected Long updateKeyAfterInsert(AnsweredQuestionBean entity, long rowId) {
        // Copies the row id SQLite assigned back into the entity, so a bean inserted with a null
        // id gets its key.
        entity.question_id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(AnsweredQuestionBean entity) {
        // Null-safe: a null entity, or one not yet saved, gives a null key.
        return entity != null ? entity.question_id : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true allows update() on these entities by key.
        return true;
    }

}
