/*
 * Builds camera and gallery intents, then routes activity results, through an optional square
 * crop, to an ImagePickListener. The build methods store their options in one static field so that
 * release can delete the temp files, while handleResult reads the options from the listener. The
 * order is: launch a built intent with its request code, forward onActivityResult to handleResult
 * (which may relaunch with REQUEST_CROP and be called once more), then call release.
 */
package com.callatra.util.photo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 拍照（请求码 128）、相册（127）和裁剪（129）的 Intent 与结果处理
 */
public class PhotoIntentHelper {

    public static final int REQUEST_GALLERY = 127;
    public static final int REQUEST_CAMERA = 128;
    public static final int REQUEST_CROP = 129;

    /**
     * Holds the options from the last build call. It is shared by every caller and cleared by
     * release.
     */
    private static PhotoPickOptions current;

    public static Intent buildCameraIntent(PhotoPickOptions options) {
        current = options;
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(options.cameraFile));
    }

    public static Intent buildGalleryIntent(PhotoPickOptions options) {
        current = options;
        return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*");
    }

    /**
     * 拍照或选图后按 cropEnabled 先裁剪（正方形），裁剪完成或不裁剪时交给 listener
     */
    public static void handleResult(ImagePickListener listener, int requestCode, int resultCode, Intent data) {
        // Results with other request codes are ignored, so a host can forward every result here.
        if (requestCode != REQUEST_GALLERY && requestCode != REQUEST_CAMERA && requestCode != REQUEST_CROP) {
            return;
        }
        PhotoPickOptions options = listener.getPhotoPickOptions();
        // Any non-OK result ends the flow.
        if (resultCode != Activity.RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                listener.onCameraCancelled();
            }
            return;
        }
        if (requestCode == REQUEST_CROP) {
            // The crop screen wrote to cropFile through EXTRA_OUTPUT, so the returned intent is
            // not read.
            listener.onPhotoCropped(Uri.fromFile(options.cropFile));
            return;
        }
        // Camera output is the file passed as EXTRA_OUTPUT. Gallery output comes from the returned
        // intent, and a null intent gives a null Uri.
        Uri uri = requestCode == REQUEST_CAMERA ? Uri.fromFile(options.cameraFile) : data == null ? null : data.getData();
        if (uri == null) {
            listener.onPhotoError("没有取到图片");
        } else if (!options.cropEnabled) {
            listener.onPhotoChosen(uri);
        } else {
            // Asks for a 1:1 crop scaled to 300 by 300 pixels and written to cropFile.
            Intent crop = new Intent("com.android.camera.action.CROP").setDataAndType(uri, "image/*")
                    .putExtra("crop", "true").putExtra("aspectX", 1).putExtra("aspectY", 1)
                    .putExtra("outputX", 300).putExtra("outputY", 300)
                    .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(options.cropFile));
            try {
                listener.launchForResult(crop, REQUEST_CROP);
            } catch (ActivityNotFoundException e) {
                // When no activity handles the crop action, the uncropped image is delivered
                // instead.
                listener.onPhotoChosen(uri);
            }
        }
    }

    /** 删除拍照和裁剪留下的临时文件 */
    public static void release() {
        // Deletes both files and forgets the options, so a second call does nothing.
        if (current != null) {
            current.cameraFile.delete();
            current.cropFile.delete();
            current = null;
        }
    }
}
