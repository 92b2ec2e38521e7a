/*
 * Persists QuestionInfoBean rows in the QUESTION_INFO_BEAN SQLite table through greenDAO's
 * AbstractDao, which runs the generic insert, load, query, update and delete logic and calls these
 * overrides for the table-specific parts. Each of the nineteen columns has one ordinal, 0 to 18,
 * used the same way by Properties, createTable, bindValues (slot ordinal + 1) and both readEntity
 * methods (column offset + ordinal). Unlike the favorites and notes DAOs, it belongs to a
 * DaoSessionTiKu, and QuestionInfoBean's package-private fields let it write the bean directly.
 */
package com.callatra.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "QUESTION_INFO_BEAN".
 */
public class QuestionInfoBeanDao extends AbstractDao<QuestionInfoBean, Long> {

    /**
     * Kept equal to the literal table name inside createTable and dropTable.
     */
    public static final String TABLENAME = "QUESTION_INFO_BEAN";

    /**
     * Properties of entity QuestionInfoBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * QueryBuilder conditions are built from these Property objects; for example,
         * Properties.Chapter_id.eq(id) filters on the CHAPTER_ID column. The primary-key flag is
         * true only here.
         */
        public final static Property Question_id = new Property(0, Long.class, "question_id", true, "QUESTION_ID");
        /**
         * Subject and section ids are stored as TEXT, so conditions on them compare String values.
         */
        public final static Property Chapter_parent_id = new Property(1, String.class, "chapter_parent_id", false, "CHAPTER_PARENT_ID");
        public final static Property Chapter_id = new Property(2, String.class, "chapter_id", false, "CHAPTER_ID");
        public final static Property Subject_name = new Property(3, String.class, "subject_name", false, "SUBJECT_NAME");
        public final static Property Year = new Property(4, String.class, "year", false, "YEAR");
        public final static Property S_num = new Property(5, String.class, "s_num", false, "S_NUM");
        public final static Property Number = new Property(6, String.class, "number", false, "NUMBER");
        public final static Property Number_number = new Property(7, String.class, "number_number", false, "NUMBER_NUMBER");
        public final static Property Title = new Property(8, String.class, "title", false, "TITLE");
        public final static Property Type = new Property(9, String.class, "type", false, "TYPE");
        public final static Property Option_a = new Property(10, String.class, "option_a", false, "OPTION_A");
        public final static Property Option_b = new Property(11, String.class, "option_b", false, "OPTION_B");
        public final static Property Option_c = new Property(12, String.class, "option_c", false, "OPTION_C");
        public final static Property Option_d = new Property(13, String.class, "option_d", false, "OPTION_D");
        public final static Property Option_e = new Property(14, String.class, "option_e", false, "OPTION_E");
        public final static Property Answer = new Property(15, String.class, "answer", false, "ANSWER");
        public final static Property Analysis = new Property(16, String.class, "analysis", false, "ANALYSIS");
        public final static Property Media_id = new Property(17, String.class, "media_id", false, "MEDIA_ID");
        /**
         * Last ordinal, 18; readEntity reads it from offset + 18.
         */
        public final static Property Media_url = new Property(18, String.class, "media_url", false, "MEDIA_URL");
    }

    public QuestionInfoBeanDao(DaoConfig config) {
        super(config);
    }

    /**
     * Binds the DAO to a DaoSessionTiKu instead of the DaoSession the other DAOs in this package
     * use.
     */
    public QuestionInfoBeanDao(DaoConfig config, DaoSessionTiKu daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Passing true makes a repeat call harmless; passing false on a database that already has
        // the table makes execSQL throw.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Nineteen columns, in ordinal order. Only QUESTION_ID is typed INTEGER, and as INTEGER
        // PRIMARY KEY it aliases the rowid, so its values must be unique integers.
        db.execSQL("CREATE TABLE " + constraint + "\"QUESTION_INFO_BEAN\" (" + //
                "\"QUESTION_ID\" INTEGER PRIMARY KEY," + // 0: question_id
                "\"CHAPTER_PARENT_ID\" TEXT," + // 1: chapter_parent_id
                "\"CHAPTER_ID\" TEXT," + // 2: chapter_id
                "\"SUBJECT_NAME\" TEXT," + // 3: subject_name
                "\"YEAR\" TEXT," + // 4: year
                "\"S_NUM\" TEXT," + // 5: s_num
                "\"NUMBER\" TEXT," + // 6: number
                "\"NUMBER_NUMBER\" TEXT," + // 7: number_number
                "\"TITLE\" TEXT," + // 8: title
                "\"TYPE\" TEXT," + // 9: type
                "\"OPTION_A\" TEXT," + // 10: option_a
                "\"OPTION_B\" TEXT," + // 11: option_b
                "\"OPTION_C\" TEXT," + // 12: option_c
                "\"OPTION_D\" TEXT," + // 13: option_d
                "\"OPTION_E\" TEXT," + // 14: option_e
                "\"ANSWER\" TEXT," + // 15: answer
                "\"ANALYSIS\" TEXT," + // 16: analysis
                "\"MEDIA_ID\" TEXT," + // 17: media_id
                "\"MEDIA_URL\" TEXT);"); // 18: media_url
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists true turns a missing table into a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"QUESTION_INFO_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, QuestionInfoBean entity) {
        // The statement can be bound again for the next entity, so every slot is cleared first;
        // otherwise a null field skipped below would keep the value bound for the previous
        // question.
        stmt.clearBindings();
        if (entity.question_id != null) {
            // Slot 1 holds ordinal 0. When question_id is null it stays unbound, and SQLite
            // assigns the rowid on insert.
            stmt.bindLong(1, entity.question_id);
        }
        if (entity.chapter_parent_id != null) {
            stmt.bindString(2, entity.chapter_parent_id);
        }
        if (entity.chapter_id != null) {
            stmt.bindString(3, entity.chapter_id);
        }
        if (entity.subject_name != null) {
            stmt.bindString(4, entity.subject_name);
        }
        if (entity.year != null) {
            stmt.bindString(5, entity.year);
        }
        if (entity.s_num != null) {
            stmt.bindString(6, entity.s_num);
        }
        if (entity.number != null) {
            stmt.bindString(7, entity.number);
        }
        if (entity.number_number != null) {
            stmt.bindString(8, entity.number_number);
        }
        if (entity.title != null) {
            // title is ordinal 8, slot 9; the shift of one applies to every column here.
            stmt.bindString(9, entity.title);
        }
        if (entity.type != null) {
            stmt.bindString(10, entity.type);
        }
        if (entity.option_a != null) {
            // Options A to E take slots 11 to 15; any null option is left unbound and stored as
            // SQL NULL.
            stmt.bindString(11, entity.option_a);
        }
        if (entity.option_b != null) {
            stmt.bindString(12, entity.option_b);
        }
        if (entity.option_c != null) {
            stmt.bindString(13, entity.option_c);
        }
        if (entity.option_d != null) {
            stmt.bindString(14, entity.option_d);
        }
        if (entity.option_e != null) {
            stmt.bindString(15, entity.option_e);
        }
        if (entity.answer != null) {
            // answer goes to slot 16 as the text it holds, with no check against the options.
            stmt.bindString(16, entity.answer);
        }
        if (entity.analysis != null) {
            stmt.bindString(17, entity.analysis);
        }
        if (entity.media_id != null) {
            stmt.bindString(18, entity.media_id);
        }
        if (entity.media_url != null) {
            // media_url, ordinal 18, takes the last slot, 19.
            stmt.bindString(19, entity.media_url);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, at offset + 0, so the key is found even when this table's
        // columns start partway through a joined row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public QuestionInfoBean readEntity(Cursor cursor, int offset) {
        // Builds a new bean through the 19-argument constructor, passing values in ordinal order.
        // All arguments but the first are String, so a misordered one compiles and lands in the
        // wrong field. With offset 5, for instance, title is read from column 13.
        return new QuestionInfoBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // question_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // chapter_parent_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // chapter_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // subject_name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // year
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // s_num
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // number
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // number_number
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // title
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // type
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // option_a
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // option_b
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // option_c
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // option_d
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // option_e
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // answer
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // analysis
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // media_id
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18) // media_url
        );
    }

    @Override
    public void readEntity(Cursor cursor, QuestionInfoBean entity, int offset) {
        // Reloads every field of an existing bean in place, so references held elsewhere see the
        // new values; its offsets mirror the other readEntity exactly.
        entity.question_id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.chapter_parent_id = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.chapter_id = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.subject_name = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.year = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.s_num = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.number = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.number_number = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.title = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        entity.type = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
        entity.option_a = cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10);
        entity.option_b = cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11);
        entity.option_c = cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12);
        entity.option_d = cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13);
        entity.option_e = cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14);
        entity.answer = cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15);
        entity.analysis = cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16);
        entity.media_id = cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17);
        entity.media_url = cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18);
    }

    @Override
    protected Long updateKeyAfterInsert(QuestionInfoBean entity, long rowId) {
        // Because QUESTION_ID aliases the rowid, rowId equals any id the bean already had; for a
        // null id it is the one SQLite generated.
        entity.question_id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(QuestionInfoBean entity) {
        // A null bean gives a null key instead of an exception.
        return entity != null ? entity.question_id : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
