/*
 * Exercises the dialog shown when the session has ended elsewhere. On creation it uploads the
 * records queued in the local database, and its re-login button clears the login and opens
 * LoginActivity. Each test starts from a login with favourite 3 queued, then checks which queue
 * rows and records survive: all are cleared after successful answers, kept when the server is
 * down, and only the answered kind is cleared when an answer arrives after re-login.
 */
package com.callatra.activity;

import static com.callatra.AppTestSupport.login;
import static com.callatra.AppTestSupport.nextStarted;
import static com.callatra.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.callatra.AppTestSupport;
import com.callatra.ProjectApp;
import com.callatra.R;
import com.callatra.bean.DaoSession;
import com.callatra.bean.FavoritesBean;
import com.callatra.bean.NotesBean;
import com.callatra.bean.SubmitFavoritesBean;
import com.callatra.bean.SubmitNotesBean;
import com.callatra.prefs.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ExitLoginDialogActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
    }

    /** Logs in and keeps favourite 3, queued for upload; returns the records' session. */
    private static DaoSession loggedInWithAQueuedFavourite() throws Exception {
        login("13800000000", "123456");
        DaoSession session = ProjectApp.getDaoSession(RuntimeEnvironment.getApplication());
        // The favourite and its SubmitFavoritesBean entry share id 3, and the queue entry is what
        // puts that favourite up for upload.
        session.getFavoritesBeanDao().insertOrReplace(new FavoritesBean(3L, "1", "101", "2014", "121", "1"));
        session.getSubmitFavoritesBeanDao().insertOrReplace(new SubmitFavoritesBean(3L));
        return session;
    }

    @Test
    public void uploadsPendingRecordsThenReLoginClearsLocalData() throws Exception {
        DaoSession session = loggedInWithAQueuedFavourite();
        // A queued note adds a second kind of record, so the wait below needs one row in each of
        // the server's collections and notes tables.
        session.getSubmitNotesBeanDao().insertOrReplace(new SubmitNotesBean(5L, "记住这一题"));

        Intent intent = new Intent().putExtra("message", "您的账号已在其他设备登录");
        ExitLoginDialogActivity dialog = Robolectric.buildActivity(ExitLoginDialogActivity.class, intent).setup().get();
        waitFor(() -> Store.table("collections").size() == 1 && Store.table("notes").size() == 1);
        assertEquals("记住这一题", Store.table("notes").get(0).get("content").getAsString());

        dialog.findViewById(R.id.btn_re_login).performClick();
        // each kind is cleared once the server has answered for it
        waitFor(() -> session.getSubmitFavoritesBeanDao().loadAll().isEmpty() && session.getSubmitNotesBeanDao().loadAll().isEmpty());
        assertEquals("", PreferenceUtil.getString("user_id", dialog));
        assertNull(MyApplication.getLoginBean().getUser_id()); // the old screens' login is gone too
        // The whole userconfig file must be emptied, not only the user keys.
        assertTrue(dialog.getSharedPreferences("userconfig", Context.MODE_PRIVATE).getAll().isEmpty());
        assertEquals(LoginActivity.class.getName(), nextStarted(dialog).getComponent().getClassName());
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void reLoginKeepsRecordsWhoseUploadFailed() throws Exception {
        DaoSession session = loggedInWithAQueuedFavourite();
        // With the server stopped, the upload started at creation gets no answer, so both its
        // queue entry and the favourite itself must still be there after re-login.
        StubServer.stop();
        ExitLoginDialogActivity dialog = Robolectric.buildActivity(ExitLoginDialogActivity.class, new Intent()).setup().get();
        // The sleep gives the failing request time to end on its own thread. The waitFor, whose
        // condition already holds, is called only for what it does before checking, as in the
        // other tests here.
        Thread.sleep(300);
        waitFor(() -> true);
        dialog.findViewById(R.id.btn_re_login).performClick();
        assertEquals(1, session.getSubmitFavoritesBeanDao().loadAll().size());
        assertEquals(1, session.getFavoritesBeanDao().loadAll().size());
        assertEquals(LoginActivity.class.getName(), nextStarted(dialog).getComponent().getClassName());
    }

    @Test
    public void aLateUploadAnswerClearsOnlyItsOwnRecords() throws Exception {
        DaoSession session = loggedInWithAQueuedFavourite();
        // create() alone sends the upload, so the test can press re-login before that upload's
        // answer is handled.
        ExitLoginDialogActivity dialog = Robolectric.buildActivity(ExitLoginDialogActivity.class, new Intent()).create().get();
        waitFor(() -> true); // the upload is sent while still logged in
        dialog.findViewById(R.id.btn_re_login).performClick(); // before its answer comes in
        // The note reuses id 3, the queued favourite's id, so the late favourite answer must not
        // delete records of another kind that merely share its id.
        session.getNotesBeanDao().insertOrReplace(new NotesBean(3L, "1", "101", "2014", "121", "1", "新笔记")); // taken after re-login
        waitFor(() -> session.getSubmitFavoritesBeanDao().loadAll().isEmpty());
        assertEquals(1, session.getNotesBeanDao().loadAll().size());
    }
}
