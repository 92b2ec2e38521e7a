/*
 * Saves bitmaps as JPEG files under the app cache and extracts file names from paths.
 */
package com.callatra.util;

import android.graphics.Bitmap;

import com.callatra.ProjectApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片文件工具
 */
public class ImageUtil {

    /** 把图片存成 JPEG（缓存目录 image/ 下），返回文件路径；没有图片或写入失败时为 "" */
    public static String saveBitmap(Bitmap bitmap, String name) {
        if (bitmap == null) {
            return "";
        }
        File dir = new File(ProjectApp.getInstance().getCacheDir(), "image");
        // Creates the image folder if needed; if that fails, opening the file throws an
        // IOException and the result is "".
        dir.mkdirs();
        File file = new File(dir, name);
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                // Quality 90; an existing file with the same name is overwritten.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            return file.getPath();
        } catch (IOException e) {
            return "";
        }
    }

    /** 路径的最后一段 */
    public static String getFileName(String path) {
        // A path without '/' is returned whole, because lastIndexOf gives -1.
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
