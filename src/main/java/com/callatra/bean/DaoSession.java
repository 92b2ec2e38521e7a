/*
 * Builds one DAO per entity of the callatra_self schema for a single session and records which DAO
 * serves which entity class. Each DAO gets its own copy of the master's DaoConfig with an identity
 * scope of the requested type, so sessions do not share cached entities. Registering each entity
 * class against its DAO lets generic session calls that take an entity or a class find the right
 * DAO. It is built through DaoMaster.newSession, which supplies the config map.
 */
package com.callatra.bean;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Session of DaoMaster: holds one DAO per entity (and their identity scopes).
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Each DAO field is created once in the constructor and returned unchanged by its getter for
     * the life of the session.
     */
    private final AnsweredQuestionBeanDao answeredQuestionBeanDao;
    private final WrongBeanDao wrongBeanDao;
    private final FavoritesBeanDao favoritesBeanDao;
    private final NotesBeanDao notesBeanDao;
    private final SubmitAnsweredQuestionBeanDao submitAnsweredQuestionBeanDao;
    private final SubmitNotesBeanDao submitNotesBeanDao;
    private final SubmitFavoritesBeanDao submitFavoritesBeanDao;
    private final QuestionSelfStatisticsBeanDao questionSelfStatisticsBeanDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Each DAO is built from its own config and given this session. The map must hold an entry
        // for all eight DAO classes, and DaoMaster's constructor registers exactly these eight.
        answeredQuestionBeanDao = new AnsweredQuestionBeanDao(config(daoConfigMap, AnsweredQuestionBeanDao.class, type), this);
        wrongBeanDao = new WrongBeanDao(config(daoConfigMap, WrongBeanDao.class, type), this);
        favoritesBeanDao = new FavoritesBeanDao(config(daoConfigMap, FavoritesBeanDao.class, type), this);
        notesBeanDao = new NotesBeanDao(config(daoConfigMap, NotesBeanDao.class, type), this);
        submitAnsweredQuestionBeanDao = new SubmitAnsweredQuestionBeanDao(config(daoConfigMap, SubmitAnsweredQuestionBeanDao.class, type), this);
        submitNotesBeanDao = new SubmitNotesBeanDao(config(daoConfigMap, SubmitNotesBeanDao.class, type), this);
        submitFavoritesBeanDao = new SubmitFavoritesBeanDao(config(daoConfigMap, SubmitFavoritesBeanDao.class, type), this);
        questionSelfStatisticsBeanDao = new QuestionSelfStatisticsBeanDao(config(daoConfigMap, QuestionSelfStatisticsBeanDao.class, type), this);

        // Without these registrations, session calls that take an entity would find no DAO for its
        // class and fail.
        registerDao(AnsweredQuestionBean.class, answeredQuestionBeanDao);
        registerDao(WrongBean.class, wrongBeanDao);
        registerDao(FavoritesBean.class, favoritesBeanDao);
        registerDao(NotesBean.class, notesBeanDao);
        registerDao(SubmitAnsweredQuestionBean.class, submitAnsweredQuestionBeanDao);
        registerDao(SubmitNotesBean.class, submitNotesBeanDao);
        registerDao(SubmitFavoritesBean.class, submitFavoritesBeanDao);
        registerDao(QuestionSelfStatisticsBean.class, questionSelfStatisticsBeanDao);
    }

    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap,
            Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        // The clone leaves the master's template untouched, and initIdentityScope attaches a fresh
        // scope of the given type to this copy only. A class missing from the map makes get return
        // null, and the clone call then throws.
        DaoConfig config = daoConfigMap.get(daoClass).clone();
        config.initIdentityScope(type);
        return config;
    }

    public AnsweredQuestionBeanDao getAnsweredQuestionBeanDao() {
        return answeredQuestionBeanDao;
    }

    public WrongBeanDao getWrongBeanDao() {
        return wrongBeanDao;
    }

    public FavoritesBeanDao getFavoritesBeanDao() {
        return favoritesBeanDao;
    }

    public NotesBeanDao getNotesBeanDao() {
        return notesBeanDao;
    }

    public SubmitAnsweredQuestionBeanDao getSubmitAnsweredQuestionBeanDao() {
        return submitAnsweredQuestionBeanDao;
    }

    public SubmitNotesBeanDao getSubmitNotesBeanDao() {
        return submitNotesBeanDao;
    }

    public SubmitFavoritesBeanDao getSubmitFavoritesBeanDao() {
        return submitFavoritesBeanDao;
    }

    public QuestionSelfStatisticsBeanDao getQuestionSelfStatisticsBeanDao() {
        return questionSelfStatisticsBeanDao;
    }

}
