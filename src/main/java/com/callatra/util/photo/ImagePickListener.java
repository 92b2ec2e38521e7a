/*
 * Lets a host take part in one photo pick. The host supplies the options and launches the crop
 * screen, and the other methods report how the pick ended.
 */
package com.callatra.util.photo;

import android.content.Intent;
import android.net.Uri;

/**
 * 拍照、相册选图的回调（PhotoIntentHelper.handleResult 调用）
 */
public interface ImagePickListener {

    /**
     * Should return options whose files match those used to build the camera intent, because the
     * camera and crop output are read from these files.
     */
    PhotoPickOptions getPhotoPickOptions();

    /** 裁剪后的图片 */
    void onPhotoCropped(Uri uri);

    /** 未裁剪的图片（cropEnabled 为 false，或没有裁剪程序） */
    void onPhotoChosen(Uri uri);

    /**
     * Only a non-OK camera result reaches this. Gallery and crop cancellations are silent.
     */
    void onCameraCancelled();

    void onPhotoError(String reason);

    /** 打开裁剪等页面 */
    void launchForResult(Intent intent, int requestCode);
}
