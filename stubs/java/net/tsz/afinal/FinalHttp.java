// Stand-in for afinal's FinalHttp: form or multipart POST and file download over HttpURLConnection, callbacks on the main thread.
package net.tsz.afinal;

import java.io.File;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

public class FinalHttp {

    /** POSTs the params (multipart when a File was put, else a form); onSuccess gets the response text. */
    public void post(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
        new HttpHandler<Object>(url, params == null ? new AjaxParams() : params, null, callBack).start();
    }

    /** GETs url into the file target, reporting onLoading(total, received); onSuccess gets the File. */
    public HttpHandler<File> download(String url, String target, AjaxCallBack<File> callBack) {
        return new HttpHandler<File>(url, null, target, callBack).start();
    }
}
