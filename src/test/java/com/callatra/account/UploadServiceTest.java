package com.callatra.account;

import static com.callatra.AppTestSupport.login;
import static com.callatra.AppTestSupport.nextStarted;
import static com.callatra.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.callatra.AppTestSupport;
import com.callatra.utils.UploadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class UploadServiceTest {
    @Test
    public void uploadServiceStoresTheAvatar() throws Exception {
        AppTestSupport.reset();
        nextStarted(login("13800000000", "123456"));
        final int[] what = {0};
        new UploadService(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                what[0] = msg.what;
            }
        }).uploadBitmapToServer2(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        waitFor(() -> what[0] != 0);
        assertEquals(UploadService.UPLOAD_SUCCESS, what[0]);
        assertTrue(Store.s(Store.find("users", "user_id", "1"), "user_head_img_url").startsWith("http://"));
    }
}
