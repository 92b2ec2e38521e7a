/*
 * Entry point for the callatra_self schema in greenDAO. The constructor registers all eight DAO
 * classes, which builds the shared daoConfigMap that every session clones. The static helpers
 * create or drop the same eight tables from one fixed list. The open helpers pass SCHEMA_VERSION
 * to SQLiteOpenHelper, whose version check on open decides whether onCreate or onUpgrade runs.
 */
package com.callatra.bean;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1) for the database callatra_self: knows all DAOs.<br/>
 * The app ships this database in res/raw/callatra_self with PRAGMA user_version = SCHEMA_VERSION, so the open
 * helper neither creates nor drops its tables.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to SQLiteOpenHelper and to the master; raising it makes onUpgrade run on
     * databases stored with a lower version.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        AnsweredQuestionBeanDao.createTable(db, ifNotExists);
        WrongBeanDao.createTable(db, ifNotExists);
        FavoritesBeanDao.createTable(db, ifNotExists);
        NotesBeanDao.createTable(db, ifNotExists);
        SubmitAnsweredQuestionBeanDao.createTable(db, ifNotExists);
        SubmitNotesBeanDao.createTable(db, ifNotExists);
        SubmitFavoritesBeanDao.createTable(db, ifNotExists);
        QuestionSelfStatisticsBeanDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        AnsweredQuestionBeanDao.dropTable(db, ifExists);
        WrongBeanDao.dropTable(db, ifExists);
        FavoritesBeanDao.dropTable(db, ifExists);
        NotesBeanDao.dropTable(db, ifExists);
        SubmitAnsweredQuestionBeanDao.dropTable(db, ifExists);
        SubmitNotesBeanDao.dropTable(db, ifExists);
        SubmitFavoritesBeanDao.dropTable(db, ifExists);
        QuestionSelfStatisticsBeanDao.dropTable(db, ifExists);
    }

    /**
     * Abstract because SQLiteOpenHelper's onUpgrade is left for subclasses to supply.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passing false means a plain CREATE TABLE for each DAO, so a table that already
            // exists makes this fail.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Every table is dropped with IF EXISTS and then rebuilt, so all stored rows are lost
            // on any upgrade handled here.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        // Registration happens in the constructor, so daoConfigMap is complete before any session
        // can be created.
        super(db, SCHEMA_VERSION);
        registerDaoClass(AnsweredQuestionBeanDao.class);
        registerDaoClass(WrongBeanDao.class);
        registerDaoClass(FavoritesBeanDao.class);
        registerDaoClass(NotesBeanDao.class);
        registerDaoClass(SubmitAnsweredQuestionBeanDao.class);
        registerDaoClass(SubmitNotesBeanDao.class);
        registerDaoClass(SubmitFavoritesBeanDao.class);
        registerDaoClass(QuestionSelfStatisticsBeanDao.class);
    }

    public DaoSession newSession() {
        // The default scope is Session, so within one session, loading the same key returns the
        // same cached object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        // Lets a caller choose another scope, for example IdentityScopeType.None to skip caching.
        return new DaoSession(db, type, daoConfigMap);
    }

}
