/*
 * Opens the Uri through the content resolver and decodes the stream into a Bitmap.
 */
package com.callatra.util.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * 图片解码
 */
public class BitmapUtil {

    /** 读 uri 指向的图片，读不到时为 null */
    public static Bitmap decodeUri(Context context, Uri uri) {
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                // The finally closes the stream whether decoding succeeds or not. An IOException
                // from opening or closing becomes a null result.
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
