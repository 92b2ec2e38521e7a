/*
 * Uploads a Bitmap as Base64 JPEG text in a multipart POST on a background thread and reports the
 * result to the caller's Handler. uploadBitmapToServer2 starts the thread, and uploadBitmap builds
 * and sends the request. The outcome arrives as a message whose what is UPLOAD_SUCCESS or
 * UPLOAD_FAIL.
 */
package com.callatra.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;

import com.callatra.activity.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class UploadService {

	public static final int	UPLOAD_SUCCESS				= 291;
	public static final int	UPLOAD_FAIL					= 292;
	/**
	 * Built once when the class loads, so every upload goes to the same endpoint.
	 */
	private static String URL = UrlsConfig.URL_PUBLIC("m/user/imgload");
	private Handler handler;

	public UploadService(Handler handler) {
		this.handler = handler;
	}
	

	
	/**
	 * Returns at once; failure is sent for a non-200 status or for any exception raised during the
	 * upload.
	 */
	public void uploadBitmapToServer2(final Bitmap bit){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					if(uploadBitmap(URL,bit)){
						handler.sendEmptyMessage(UPLOAD_SUCCESS);
					}else{
						handler.sendEmptyMessage(UPLOAD_FAIL);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(UPLOAD_FAIL);
				}
			}
		}).start();
	}
	
	private boolean uploadBitmap(String url,Bitmap bit)throws ClientProtocolException, IOException{
        
        HttpClient client = new DefaultHttpClient();  
        HttpPost post = new HttpPost(url);

        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        
        Bitmap2Bytes(bit);
        // JPEG at quality 100 is sent as a text field, not a file part, labelled image/jpeg.
        String encode = bitmapToBase64(bit);
        // 类似浏览器表单提交，对应下面看
        
        builder.addTextBody("user_imgd", encode,
                ContentType.create("image/jpeg"));
        builder.addTextBody("user_id", MyApplication.getInstance().getLoginBean().getUser_id());
        builder.addTextBody("img_sname", "jpg");
        builder.addTextBody("phone_id", "1");
        builder.addTextBody("hash", "111111");
        
        
      
        post.setEntity(builder.build());
        // Blocks the thread; the body is read fully before the connection manager shuts down and
        // releases the connection.
        HttpResponse response = client.execute(post);
        // 得到响应信息  
        String responseText = EntityUtils.toString(response.getEntity());	
        client.getConnectionManager().shutdown();
        Log.d("test", "response:" + responseText);
        
       

        // Only status 200 counts as success; any other code, including other 2xx codes, is
        // reported as a failure.
        return response.getStatusLine().getStatusCode() == HttpStatus.SC_OK;
	}
public	byte[] Bitmap2Bytes(Bitmap bm){
ByteArrayOutputStream 
baos = new ByteArrayOutputStream();

bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);

return baos.toByteArray();
}
	/**
	 * 根据Bitmap返回Base64编码字符串
	 */
	public static String bitmapToBase64(Bitmap bitmap) {

		// Returns null for a null bitmap; Base64.DEFAULT output contains line breaks.
		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

				// Closing a ByteArrayOutputStream leaves its buffer intact, so toByteArray still
				// returns the bytes.
				baos.flush();
				baos.close();

				byte[] bitmapBytes = baos.toByteArray();
				result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null) {
					baos.flush();
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 根据Base64编码字符串返回Bitmap对象
	 */
	public static Bitmap base64ToBitmap(String base64Data) {
		// Base64.decode throws IllegalArgumentException on malformed input, and decodeByteArray
		// returns null for undecodable bytes.
		byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
}
