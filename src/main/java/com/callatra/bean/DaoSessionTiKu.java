/*
 * Session for the callatra_tiku schema, built the same way as DaoSession but holding only the
 * question and section DAOs. Each DAO gets a cloned config with its own identity scope of the
 * requested type. Both entity classes are registered so generic session calls reach them.
 */
package com.callatra.bean;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Session of DaoMasterTiKu: holds one DAO per entity (and their identity scopes).
 */
public class DaoSessionTiKu extends AbstractDaoSession {

    private final QuestionInfoBeanDao questionInfoBeanDao;
    private final SectionBeanDao sectionBeanDao;

    public DaoSessionTiKu(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        questionInfoBeanDao = new QuestionInfoBeanDao(config(daoConfigMap, QuestionInfoBeanDao.class, type), this);
        sectionBeanDao = new SectionBeanDao(config(daoConfigMap, SectionBeanDao.class, type), this);

        registerDao(QuestionInfoBean.class, questionInfoBeanDao);
        registerDao(SectionBean.class, sectionBeanDao);
    }

    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap,
            Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        // A per-session clone keeps this session's cache separate. The map must contain daoClass,
        // which DaoMasterTiKu's constructor ensures for both DAOs.
        DaoConfig config = daoConfigMap.get(daoClass).clone();
        config.initIdentityScope(type);
        return config;
    }

    public QuestionInfoBeanDao getQuestionInfoBeanDao() {
        return questionInfoBeanDao;
    }

    public SectionBeanDao getSectionBeanDao() {
        return sectionBeanDao;
    }

}
