/*
 * Checks question search, error reports and the backup of answer records under Robolectric; every
 * test starts from a reset state and signs in. Search and correction results are read from the
 * screens and from the Store tables the server writes. The backup tests upload local answer
 * records through the data migration screen. They then either restore the records after the local
 * copy is deleted, or check that an upload which cannot write its file leaves the server's backup
 * row as it was.
 */
package com.callatra.qbank;

import static com.callatra.AppTestSupport.awaitStarted;
import static com.callatra.AppTestSupport.fromPersonalCentre;
import static com.callatra.AppTestSupport.signIn;
import static com.callatra.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.callatra.AppTestSupport;
import com.callatra.ProjectApp;
import com.callatra.R;
import com.callatra.activity.DataMigrationActivity;
import com.callatra.activity.QuestionCorrectionActivity;
import com.callatra.activity.SearchQuestionActivity;
import com.callatra.activity.SubjectQuestionDetailActivity;
import com.callatra.bean.AnsweredQuestionBean;
import com.callatra.bean.DaoSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class SearchCorrectionBackupTest {

    /**
     * Local database session; the backup tests write and read answer records through it.
     */
    private DaoSession session;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
        session = ProjectApp.getDaoSession(RuntimeEnvironment.getApplication());
    }

    @Test
    public void searchFindsByTitleOrNumberOrNothingAndOpensTheQuestion() throws Exception {
        signIn();
        Intent intent = new Intent().putExtra("content", "静息电位");
        SearchQuestionActivity search = Robolectric.buildActivity(SearchQuestionActivity.class, intent).setup().get();
        ListView results = (ListView) search.findViewById(R.id.lv_search);
        // The content extra is searched as soon as the screen opens, with one match.
        assertEquals(1, results.getAdapter().getCount());

        EditText box = (EditText) search.findViewById(R.id.ed_search);
        box.setText("没有这道题");
        // Sends the keyboard's search action, as pressing search on the soft keyboard would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(0, ((ListView) search.findViewById(R.id.lv_search)).getAdapter().getCount());
        // A search by question number, which finds question 6.
        box.setText("第122题");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Looked up again, so the check reads the list after the new search.
        results = (ListView) search.findViewById(R.id.lv_search);
        assertEquals(1, results.getAdapter().getCount());

        results.performItemClick(null, 0, 0);
        Intent open = awaitStarted(search);
        assertEquals(SubjectQuestionDetailActivity.class.getName(), open.getComponent().getClassName());
        // The opened detail gets only the found id, 6.
        assertEquals(6, open.getLongArrayExtra("list")[0]);
        assertEquals("血液", open.getStringExtra("chapter_name"));
        assertTrue(open.getStringExtra("json_question_data").contains("\"question_id\":\"6\""));
    }

    @Test
    public void correctionIsStoredByTheServer() throws Exception {
        signIn();
        Intent intent = new Intent().putExtra("question_id", "3");
        QuestionCorrectionActivity correction = Robolectric.buildActivity(QuestionCorrectionActivity.class, intent).setup().get();
        // Complete stays disabled until feedback is typed.
        assertTrue(!correction.findViewById(R.id.bt_complete).isEnabled());
        ((EditText) correction.findViewById(R.id.et_feedback)).setText("答案错误");
        ((EditText) correction.findViewById(R.id.et_feedback1)).setText("应为 A,B,C");
        correction.findViewById(R.id.bt_complete).performClick();
        // The screen finishes after the submit; the toast and the Store row are checked only after
        // that.
        waitFor(correction::isFinishing);
        assertEquals("提交成功，感谢您的纠错", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Store.table("feedbacks").size());
        assertEquals("3", Store.table("feedbacks").get(0).get("question_id").getAsString());
        assertEquals("应为 A,B,C", Store.table("feedbacks").get(0).get("content_explain").getAsString());
    }

    @Test
    public void backupRestoresTheSameAnswerRecords() throws Exception {
        signIn();
        // External storage must be mounted for the backup file to be written; the last test
        // unmounts it to make the write fail.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Question 1 is answered right, and question 6 is answered A against A,C, which is wrong.
        session.getAnsweredQuestionBeanDao().insertOrReplace(new AnsweredQuestionBean(1L, "A", "1", "101", "1", "A", "2015年第1题", "1", "生理学"));
        session.getAnsweredQuestionBeanDao().insertOrReplace(new AnsweredQuestionBean(6L, "A", "1", "102", "0", "A,C", "2016年第122题", "122", "生理学"));
        // The migration screen is reached from its personal centre entry.
        Intent open = fromPersonalCentre(R.id.tv_personal_data_migration);
        assertEquals(DataMigrationActivity.class.getName(), open.getComponent().getClassName());
        DataMigrationActivity migration = Robolectric.buildActivity(DataMigrationActivity.class, open).setup().get();
        migration.findViewById(R.id.btn_upload_record).performClick();
        waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // One upload makes one backup row.
        assertEquals(1, Store.table("backups").size());

        // Local records are wiped, so only the download can bring them back.
        session.getAnsweredQuestionBeanDao().deleteAll();
        migration.findViewById(R.id.btn_download_record).performClick();
        waitFor(() -> "更新完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, session.getAnsweredQuestionBeanDao().loadAll().size());
        assertEquals("1", session.getAnsweredQuestionBeanDao().load(1L).getIs_right());
        assertEquals("A", session.getAnsweredQuestionBeanDao().load(6L).getAnswer());
        assertEquals("0", session.getAnsweredQuestionBeanDao().load(6L).getIs_right());
        // Only question 6 was wrong, so a single wrong record is rebuilt from the restored
        // answers.
        assertEquals(1, session.getWrongBeanDao().loadAll().size());
    }

    @Test
    public void noBackupIsSentWhenTheFileCannotBeWritten() throws Exception {
        signIn();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DataMigrationActivity migration = Robolectric.buildActivity(DataMigrationActivity.class).setup().get();
        migration.findViewById(R.id.btn_upload_record).performClick();
        waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // Kept so it can be compared after the failed upload.
        String sent = Store.s(Store.table("backups").get(0), "file_url");
        // With storage unmounted, the next upload cannot write its file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        migration.findViewById(R.id.btn_upload_record).performClick();
        // The expected outcome is that nothing changes, so there is no condition to poll: a fixed
        // pause and one pass through waitFor are used instead.
        Thread.sleep(300);
        waitFor(() -> true);
        assertEquals("SDcard不存在", ShadowToast.getTextOfLatestToast());
        // The backup row still holds the first upload's value.
        assertEquals(sent, Store.s(Store.table("backups").get(0), "file_url"));
    }
}
