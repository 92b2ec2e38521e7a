/*
 * Tests the settings screen, reached from the personal centre. open checks that the personal
 * centre's settings item starts SetActivity and builds that screen from the same intent. tap
 * clicks an item and returns the intent it started, or null. The tests cover the push switch and
 * the items that open pages, the rating link, feedback and the update check. They also cover the
 * download of the user's collections, notes and answers into the local DAO tables, and logout,
 * which uploads pending records and then clears local data, preferences and the push alias.
 */
package com.callatra.settings;

import static com.callatra.AppTestSupport.click;
import static com.callatra.AppTestSupport.fromPersonalCentre;
import static com.callatra.AppTestSupport.login;
import static com.callatra.AppTestSupport.nextStarted;
import static com.callatra.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;

import cn.jpush.android.api.JPushInterface;

import com.callatra.AppTestSupport;
import com.callatra.ProjectApp;
import com.callatra.R;
import com.callatra.activity.MyApplication;
import com.callatra.activity.OpinionActivity;
import com.callatra.activity.SetActivity;
import com.callatra.activity.WebViewActivity;
import com.callatra.bean.DaoSession;
import com.callatra.bean.FavoritesBean;
import com.callatra.bean.SubmitAnsweredQuestionBean;
import com.callatra.bean.SubmitFavoritesBean;
import com.callatra.bean.SubmitNotesBean;
import com.callatra.prefs.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Req;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {

    /**
     * The application context is used to read preferences and to get the DAO session that the
     * screens write to.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
    }

    private SetActivity open() throws Exception {
        Intent intent = fromPersonalCentre(R.id.tv_personal_set);
        assertEquals(SetActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SetActivity.class, intent).setup().get();
    }

    private static Intent tap(SetActivity set, int id) throws Exception {
        click(set.findViewById(id)); // the screen ignores a second tap within 500 ms
        // nextStarted returns the next intent the screen started, or null if the tap started none.
        return nextStarted(set);
    }

    @Test
    public void pushSwitchPagesRatingAndFeedback() throws Exception {
        SetActivity set = open();
        CheckBox push = (CheckBox) set.findViewById(R.id.checkBox_msg);
        // Push starts switched on; unchecking stops JPush and stores is_jpush as false, and
        // checking it again resumes push.
        assertTrue(push.isChecked());
        push.performClick();
        assertTrue(JPushInterface.pushStopped);
        assertFalse(PreferenceUtil.getBoolean("is_jpush", true, app));
        push.performClick();
        assertFalse(JPushInterface.pushStopped);

        Intent page = tap(set, R.id.tv_about);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("关于我们", page.getStringExtra("title"));
        // The about page URL ends with the app_type path segment the app uses.
        assertTrue(page.getStringExtra("url").endsWith("/about/app_type/xiyizonghe"));
        assertEquals("功能介绍", tap(set, R.id.tv_function_Introduction).getStringExtra("title"));
        // Rating opens the store's details page for the app's package through a market URI.
        assertEquals("market://details?id=com.callatra", tap(set, R.id.tv_to_score).getDataString());
        assertEquals(OpinionActivity.class.getName(), tap(set, R.id.tv_feedback).getComponent().getClassName());
    }

    @Test
    public void updateCheckWithNoUpdateSaysUpToDate() throws Exception {
        SetActivity set = open();
        tap(set, R.id.tv_versions);
        // With no newer version on the server, the update check only shows the up-to-date toast.
        waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void downloadFillsTheLocalTables() throws Exception {
        login("13800000000", "123456");
        // The seed is one collection, one note and two answers, of which only the answer to
        // question 3 is wrong.
        Store.table("collections").add(Req.obj("user_id", "1", "question_id", "4"));
        Store.table("notes").add(Req.obj("user_id", "1", "question_id", "2", "content", "记住"));
        Store.table("answers").add(Req.obj("user_id", "1", "question_id", "1", "answer", "A", "is_right", "1"));
        Store.table("answers").add(Req.obj("user_id", "1", "question_id", "3", "answer", "A", "is_right", "0"));
        SetActivity set = open();
        tap(set, R.id.tv_update_answered);
        waitFor(() -> "更新成功".equals(ShadowToast.getTextOfLatestToast()));

        DaoSession db = ProjectApp.getDaoSession(app);
        assertEquals(Long.valueOf(4), db.getFavoritesBeanDao().loadAll().get(0).getQuestion_id());
        assertEquals("记住", db.getNotesBeanDao().loadAll().get(0).getContent());
        assertEquals(2, db.getAnsweredQuestionBeanDao().loadAll().size());
        assertEquals(1, db.getWrongBeanDao().loadAll().size());
        // Two answered rows are stored, and only the wrong answer, question 3, also goes into the
        // wrong table.
        assertEquals(Long.valueOf(3), db.getWrongBeanDao().loadAll().get(0).getQuestion_id());
    }

    @Test
    public void logoutUploadsPendingRecordsAndLeavesNoUserData() throws Exception {
        login("13800000000", "123456");
        DaoSession db = ProjectApp.getDaoSession(app);
        // Pending upload records of each kind, plus one stored favorite, let the test check both
        // the upload and the clearing that follows.
        db.getSubmitAnsweredQuestionBeanDao().insertOrReplace(new SubmitAnsweredQuestionBean(1L, "B", "0"));
        db.getSubmitNotesBeanDao().insertOrReplace(new SubmitNotesBean(2L, "笔记"));
        db.getSubmitFavoritesBeanDao().insertOrReplace(new SubmitFavoritesBean(3L));
        db.getFavoritesBeanDao().insertOrReplace(new FavoritesBean(3L, "1", "101", "2014", "121", "1"));
        SetActivity set = open();
        tap(set, R.id.tv_exit);
        // The exit item only opens a confirm dialog; logout starts on its positive button.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_positive).performClick();
        waitFor(set::isFinishing);
        assertNull(nextStarted(set)); // back to the home's logged-out personal centre

        // Each pending answer, note and collection reaches the server's tables.
        assertEquals("B", Store.s(Store.find("answers", "question_id", "1"), "answer"));
        assertEquals("笔记", Store.s(Store.find("notes", "question_id", "2"), "content"));
        assertEquals("1", Store.s(Store.find("collections", "question_id", "3"), "user_id"));
        // A sum of 0 means all four local tables are empty after logout.
        assertEquals(0, db.getSubmitAnsweredQuestionBeanDao().loadAll().size() + db.getSubmitNotesBeanDao().loadAll().size()
                + db.getSubmitFavoritesBeanDao().loadAll().size() + db.getFavoritesBeanDao().loadAll().size());
        assertEquals("", PreferenceUtil.getString("token", app));
        assertTrue(app.getSharedPreferences("loginBean", Context.MODE_PRIVATE).getAll().isEmpty());
        // Both preference files are emptied, so no stored login data is left.
        assertTrue(app.getSharedPreferences("userconfig", Context.MODE_PRIVATE).getAll().isEmpty()); // the login tips' auto-login
        assertNull(MyApplication.getLoginBean().getUser_id());
        // The push alias is reset to empty, and the in-memory login bean no longer has a user id.
        assertEquals("", JPushInterface.alias);
    }

    @Test
    public void downloadSkipsRecordsWithoutAQuestionAndEndsItsTransactions() throws Exception {
        login("13800000000", "123456");
        // The first collection has no question_id and the note has none either, so neither can be
        // stored; only the collection for question 4 is kept.
        Store.table("collections").add(Req.obj("user_id", "1"));
        Store.table("collections").add(Req.obj("user_id", "1", "question_id", "4"));
        Store.table("notes").add(Req.obj("user_id", "1", "content", "无题"));
        SetActivity set = open();
        tap(set, R.id.tv_update_answered);
        waitFor(() -> "更新成功".equals(ShadowToast.getTextOfLatestToast()));
        // The database not being in a transaction shows that every transaction the download began
        // was ended, even for the skipped records.
        assertFalse(ProjectApp.getDaoMaster(app).getDatabase().inTransaction());
        assertEquals(1, ProjectApp.getDaoSession(app).getFavoritesBeanDao().loadAll().size());
    }
}
