/*
 * Maps QuestionSelfStatisticsBean objects to rows of QUESTION_SELF_STATISTICS_BEAN through
 * greenDAO's AbstractDao, with chapter_id as the key. createTable and dropTable manage the schema.
 * When the base class writes, it calls bindValues to fill its insert or update statement; when it
 * reads, it calls readKey and readEntity with the cursor offset where this entity's columns start.
 * Property ordinals, the CREATE column order, statement parameter indexes (ordinal plus one) and
 * cursor offsets all follow the order chapter_id, answer_num, right_num, so a new or moved column
 * must change in all four places together.
 */
package com.callatra.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "QUESTION_SELF_STATISTICS_BEAN".
 */
public class QuestionSelfStatisticsBeanDao extends AbstractDao<QuestionSelfStatisticsBean, Long> {

    public static final String TABLENAME = "QUESTION_SELF_STATISTICS_BEAN";

    /**
     * Properties of entity QuestionSelfStatisticsBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true argument marks this as the primary key. Its column is INTEGER PRIMARY KEY,
         * which SQLite treats as an alias of the rowid, so there is one row per chapter.
         */
        public final static Property Chapter_id = new Property(0, Long.class, "chapter_id", true, "CHAPTER_ID");
        public final static Property Answer_num = new Property(1, Integer.class, "answer_num", false, "ANSWER_NUM");
        public final static Property Right_num = new Property(2, Integer.class, "right_num", false, "RIGHT_NUM");
    }

    public QuestionSelfStatisticsBeanDao(DaoConfig config) {
        super(config);
    }

    public QuestionSelfStatisticsBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left as it is instead of raising an SQL
        // error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"QUESTION_SELF_STATISTICS_BEAN\" (" + //
                "\"CHAPTER_ID\" INTEGER PRIMARY KEY," + // 0: chapter_id
                "\"ANSWER_NUM\" INTEGER," + // 1: answer_num
                "\"RIGHT_NUM\" INTEGER);"); // 2: right_num
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"QUESTION_SELF_STATISTICS_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, QuestionSelfStatisticsBean entity) {
        // The statement is reused between rows, and a null field skips its bind, so clearing first
        // makes that parameter NULL instead of keeping the previous row's value.
        stmt.clearBindings();
        if (entity.chapter_id != null) {
            stmt.bindLong(1, entity.chapter_id);
        }
        if (entity.answer_num != null) {
            stmt.bindLong(2, entity.answer_num);
        }
        if (entity.right_num != null) {
            stmt.bindLong(3, entity.right_num);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public QuestionSelfStatisticsBean readEntity(Cursor cursor, int offset) {
        return new QuestionSelfStatisticsBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // chapter_id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // answer_num
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2) // right_num
        );
    }

    @Override
    public void readEntity(Cursor cursor, QuestionSelfStatisticsBean entity, int offset) {
        entity.chapter_id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.answer_num = cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1);
        entity.right_num = cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2);
    }

    /**
     * Because CHAPTER_ID aliases the rowid, the returned rowId is the key itself. A bean inserted
     * with a null chapter_id gets the id SQLite chose written back, for example 1 in an empty
     * table.
     */
    @Override
    protected Long updateKeyAfterInsert(QuestionSelfStatisticsBean entity, long rowId) {
        entity.chapter_id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(QuestionSelfStatisticsBean entity) {
        return entity != null ? entity.chapter_id : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
