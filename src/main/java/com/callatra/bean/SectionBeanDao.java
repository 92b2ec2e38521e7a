/*
 * Reads and writes SectionBean rows of SECTION_BEAN through greenDAO's AbstractDao, keyed by id.
 * Its session constructor takes a DaoSessionTiKu rather than the DaoSession the other DAOs here
 * use, so it belongs to that session. The base class calls bindValues to fill insert and update
 * statements, readKey and readEntity to rebuild beans from a cursor starting at a given offset,
 * and updateKeyAfterInsert to store the new id. All of them rely on the column order id,
 * chapter_parent_id, title.
 */
package com.callatra.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "SECTION_BEAN".
 */
public class SectionBeanDao extends AbstractDao<SectionBean, Long> {

    public static final String TABLENAME = "SECTION_BEAN";

    /**
     * Properties of entity SectionBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The column is named _id although the field is id, so raw SQL and cursor lookups must use
         * _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Chapter_parent_id = new Property(1, String.class, "chapter_parent_id", false, "CHAPTER_PARENT_ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
    }

    public SectionBeanDao(DaoConfig config) {
        super(config);
    }

    public SectionBeanDao(DaoConfig config, DaoSessionTiKu daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Neither TEXT column is NOT NULL, so chapter_parent_id and title may be stored as NULL
        // and come back as null.
        db.execSQL("CREATE TABLE " + constraint + "\"SECTION_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"CHAPTER_PARENT_ID\" TEXT," + // 1: chapter_parent_id
                "\"TITLE\" TEXT);"); // 2: title
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SECTION_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, SectionBean entity) {
        // The null checks below skip those binds, so clearing first keeps a null field from
        // inheriting the value bound for the previous row.
        stmt.clearBindings();
        if (entity.id != null) {
            stmt.bindLong(1, entity.id);
        }
        if (entity.chapter_parent_id != null) {
            stmt.bindString(2, entity.chapter_parent_id);
        }
        if (entity.title != null) {
            stmt.bindString(3, entity.title);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SectionBean readEntity(Cursor cursor, int offset) {
        return new SectionBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // chapter_parent_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // title
        );
    }

    @Override
    public void readEntity(Cursor cursor, SectionBean entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.chapter_parent_id = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.title = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
    }

    @Override
    protected Long updateKeyAfterInsert(SectionBean entity, long rowId) {
        // _id is INTEGER PRIMARY KEY, the rowid alias, so the rowId from the insert is the id
        // value, and it is assigned to the bean.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(SectionBean entity) {
        return entity != null ? entity.id : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
