package com.callatra.account;

import static com.callatra.AppTestSupport.signIn;
import static com.callatra.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.callatra.AppTestSupport;
import com.callatra.utils.UploadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UploadServiceTest {
    @Before
    public void setUp() throws Exception {
        // reset comes before signIn, so each test starts from a cleared state and uploads as user
        // 1.
        AppTestSupport.reset();
        signIn();
    }

    @Test
    public void uploadServiceStoresTheAvatar() throws Exception {
        assertEquals(UploadService.UPLOAD_SUCCESS, upload());
        assertTrue(Store.s(Store.user("1"), "user_head_img_url").startsWith("http://"));
    }

    @Test
    public void uploadReportsFailureWhenTheServerIsDown() throws Exception {
        StubServer.stop();
        assertEquals(UploadService.UPLOAD_FAIL, upload());
    }

    /** Uploads a small bitmap; returns the message the handler got. */
    private static int upload() throws InterruptedException {
        // A one-element array lets the anonymous handler pass back the code this method returns.
        // It starts at 0, meaning no message yet, so the wait below ends on the first message
        // whose what is non-zero.
        final int[] what = {0};
        new UploadService(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                what[0] = msg.what;
            }
        }).uploadBitmapToServer2(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        waitFor(() -> what[0] != 0);
        return what[0];
    }
}
