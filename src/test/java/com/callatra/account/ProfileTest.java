/*
 * Exercises the profile editor and the list picker against the stub server, with user 1 signed in.
 * Wheel pickers change sex, school and exam year; saving must update the store and the in-memory
 * login bean. A gallery image must go through crop and upload, and a save with the server stopped
 * must report failure. The helpers open the editor in edit mode and confirm a choice in the latest
 * dialog.
 */
package com.callatra.account;

import static com.callatra.AppTestSupport.click;
import static com.callatra.AppTestSupport.fromPersonalCentre;
import static com.callatra.AppTestSupport.nextStarted;
import static com.callatra.AppTestSupport.signIn;
import static com.callatra.AppTestSupport.waitFor;
import static com.callatra.account.RegistrationTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import com.callatra.AppTestSupport;
import com.callatra.R;
import com.callatra.activity.MyApplication;
import com.callatra.activity.PersonalInfoEditActivity;
import com.callatra.activity.SelectListActivity;
import com.callatra.prefs.PreferenceUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
        signIn();
    }

    private PersonalInfoEditActivity openEditor() throws Exception {
        PersonalInfoEditActivity edit = Robolectric.buildActivity(PersonalInfoEditActivity.class, fromPersonalCentre(R.id.tv_personal_info)).setup().get();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // the catalogue has loaded
        // The first tap of the right button switches the editor into edit mode, shown by its label
        // changing to 保存; a later tap saves.
        edit.rightButton.performClick();
        assertEquals("保存", edit.rightButton.getText().toString());
        return edit;
    }

    /** Picks a row of the picker's column and confirms past the double-click guard. */
    private static void choose(int column, int position) throws Exception {
        // Because the latest dialog is taken, choose must follow right after the click that opened
        // the picker.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(column);
        // The adapter builds a real row view for the click, as a touch would give.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        click(dialog.findViewById(R.id.view_wheeltime_sure_btn));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void editorShowsTheProfileThatTheLoginAnswers() throws Exception {
        PersonalInfoEditActivity edit = Robolectric.buildActivity(PersonalInfoEditActivity.class, fromPersonalCentre(R.id.tv_personal_info)).setup().get();
        assertEquals("男", text(edit, R.id.tv_sex));
        assertEquals("北京大学", text(edit, R.id.tv_university));
        assertEquals("内科学", text(edit, R.id.tv_exams_major));
        assertEquals("2016", text(edit, R.id.tv_exams_time));
    }

    @Test
    public void pickersChangeTheProfileAndSaveSendsIt() throws Exception {
        PersonalInfoEditActivity edit = openEditor();
        edit.findViewById(R.id.llay_sex).performClick();
        choose(R.id.loop_first, 1);
        edit.findViewById(R.id.llay_university).performClick();
        ListView provinces = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.loop_first);
        // The province click is not confirmed by itself; choose then takes row 1 of the second
        // column and confirms, giving 上海交通大学 below.
        provinces.performItemClick(null, 1, 1); // 上海
        choose(R.id.loop_second, 1);
        edit.findViewById(R.id.llay_exams_time).performClick();
        choose(R.id.loop_first, 1);
        assertEquals("女", text(edit, R.id.tv_sex));
        assertEquals("上海交通大学", text(edit, R.id.tv_university));

        edit.rightButton.performClick();
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("修改", edit.rightButton.getText().toString());
        // After saving, user 1's row in the store must hold now = 22 and exam_time = 2017, and the
        // login bean must carry the new school without a new login.
        assertEquals("22", Store.s(Store.user("1"), "now"));
        assertEquals("2017", Store.s(Store.user("1"), "exam_time"));
        assertEquals("上海交通大学", MyApplication.getLoginBean().getUser_school_ben());

        // A fresh editor with no intent must show the saved school and sex, so the change lives in
        // shared state and not only in the first screen.
        PersonalInfoEditActivity again = Robolectric.buildActivity(PersonalInfoEditActivity.class).setup().get();
        assertEquals("上海交通大学", text(again, R.id.tv_university));
        assertEquals("女", text(again, R.id.tv_sex));
    }

    @Test
    public void avatarFromTheGalleryIsCroppedAndUploaded() throws Exception {
        PersonalInfoEditActivity edit = openEditor();
        edit.findViewById(R.id.llay_photo).performClick();
        // The photo row opens a popup window rather than a dialog, so its select-photo entry is
        // found through the application's latest popup.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_pop_select_photo).performClick();
        Intent gallery = nextStarted(edit);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());

        // Robolectric has no gallery, so the test writes an 8x8 PNG into the cache and returns its
        // file Uri as the pick result.
        File picked = new File(edit.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = nextStarted(edit);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop intent names its output file in EXTRA_OUTPUT. The test writes a 4x4 PNG there
        // itself, as the cropper would, then returns RESULT_OK with no data, so the editor must
        // read the file from that path.
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, null);
        waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        String url = Store.s(Store.user("1"), "user_head_img_url");
        assertTrue(url.startsWith("http://"));
        assertEquals(url, PreferenceUtil.getString("avatar", edit));
    }

    @Test
    public void selectListSavesTheChoiceWithUserInfo() throws Exception {
        // The extras give the list, its current choice and a title, with flag passed as 4 as it
        // stands; picking position 2 must save 2018 in the store and the bean.
        Intent intent = new Intent().putExtra("datas", new String[]{"2016", "2017", "2018"})
                .putExtra("curSelect", "2016").putExtra("title", "考试时间").putExtra("flag", 4);
        SelectListActivity select = Robolectric.buildActivity(SelectListActivity.class, intent).setup().get();
        pick(select, 2);
        waitFor(select::isFinishing);
        assertEquals("2018", Store.s(Store.user("1"), "user_exam_time"));
        assertEquals("2018", MyApplication.getLoginBean().getUser_exam_time());
    }

    @Test
    public void saveThatFailsSaysSoAndStaysInEditMode() throws Exception {
        PersonalInfoEditActivity edit = openEditor();
        // With the stub server stopped the save request fails; the editor must toast 修改失败 and keep
        // its 保存 label.
        StubServer.stop();
        edit.rightButton.performClick();
        waitFor(() -> "修改失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("保存", edit.rightButton.getText().toString());
    }
}
