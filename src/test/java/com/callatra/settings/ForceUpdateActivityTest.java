/*
 * Follows a forced update from the prompt to the installer. The test stores a 3 MiB file, then
 * opens ForceUpdateActivity with a message and the file's link. It makes the package manager
 * report the same signature for the installed app and for the archive at the download path, and
 * accepts the prompt. It then pumps the main looper until the download-progress dialog appears and
 * checks that dialog's figures partway through. Last, it waits for the ACTION_VIEW install intent
 * and checks the file on disk.
 */
package com.callatra.settings;

import static com.callatra.AppTestSupport.awaitStarted;
import static com.callatra.AppTestSupport.nextStarted;
import static com.callatra.AppTestSupport.visibleTexts;
import static com.callatra.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.callatra.AppTestSupport;
import com.callatra.R;
import com.callatra.activity.ForceUpdateActivity;
import com.callatra.widget.DownloadProgressDialog;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ForceUpdateActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
    }

    @Test
    public void downloadShowsProgressThenStartsTheInstaller() throws Exception {
        // 3 * 1024 * 1024 = 3,145,728 bytes, which the dialog shows as a total of "3.00M".
        String link = Store.putFile("apk", new byte[3 * 1024 * 1024]);
        Intent intent = new Intent().putExtra("message", "发现新版本，请更新").putExtra("app_link", link);
        ForceUpdateActivity update = Robolectric.buildActivity(ForceUpdateActivity.class, intent).setup().get();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(visibleTexts(ask.getWindow().getDecorView()).contains("发现新版本，请更新"));

        // the downloaded archive carries the installed app's signature
        PackageManager pm = update.getPackageManager();
        Signature[] signatures = {new Signature("0102")};
        shadowOf(pm).getInternalMutablePackageInfo("com.callatra").signatures = signatures;
        PackageInfo archive = new PackageInfo();
        archive.packageName = "com.callatra";
        archive.signatures = signatures;
        // This is the path the download writes to, and the archive info is registered under it so
        // the signature check finds it there.
        File apk = new File(Environment.getExternalStorageDirectory(), "xiyizonghe/xiyizonghe.apk");
        shadowOf(pm).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
        // The positive button starts the download.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // in progress: the first progress report shows the dialog with its figures
        Dialog progress = ShadowDialog.getLatestDialog();
        // Progress reports arrive as main-looper tasks, so the loop runs them one at a time and
        // sleeps 5 ms while the looper is idle, for at most 1000 rounds.
        for (int i = 0; i < 1000 && !(progress instanceof DownloadProgressDialog); i++) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(5);
            else shadowOf(Looper.getMainLooper()).runOneTask();
            progress = ShadowDialog.getLatestDialog();
        }
        assertTrue(progress.isShowing());
        assertEquals("3.00M", ((TextView) progress.findViewById(R.id.tv_download_total)).getText().toString());
        // A percent below 100 shows that the dialog was seen while the download was still running.
        assertFalse("100%".equals(((TextView) progress.findViewById(R.id.tv_download_percent)).getText().toString()));
        // No install intent can exist yet at this point, and nextStarted returns null instead of
        // waiting.
        assertNull(nextStarted(update));

        // finished: the file is complete and the installer is started
        Intent started = awaitStarted(update);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("application/vnd.android.package-archive", started.getType());
        assertEquals(apk.getAbsolutePath(), started.getData().getPath());
        // A file length equal to the stored 3,145,728 bytes shows that the whole file was written
        // before the installer was started.
        assertEquals(3 * 1024 * 1024, apk.length());
        assertFalse(progress.isShowing());
        // Once it has handed off to the installer, the progress dialog is gone and the update
        // screen finishes.
        assertTrue(update.isFinishing());
    }
}
