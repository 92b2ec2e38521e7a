/*
 * Holds the per-pick flags and two fixed temp files, camera.jpg and crop.jpg. The files go in the
 * external cache directory, or in the internal cache when the external one is unavailable.
 */
package com.callatra.util.photo;

import android.app.Activity;

import java.io.File;

/**
 * 选图选项：是否裁剪、是否压缩；拍照和裁剪结果的文件
 */
public class PhotoPickOptions {

    public boolean cropEnabled;
    public boolean compressEnabled;
    public final File cameraFile;
    public final File cropFile;

    public PhotoPickOptions(Activity activity) {
        File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        cameraFile = new File(dir, "camera.jpg");
        cropFile = new File(dir, "crop.jpg");
        // Both flags start false, so callers set them after construction or after reset.
        reset();
    }

    public void reset() {
        cropEnabled = false;
        compressEnabled = false;
    }
}
