// Stand-in for afinal's AjaxParams: the text fields and files of one request.
package net.tsz.afinal.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;
import java.util.Map;

public class AjaxParams {

    final Map<String, String> urlParams = new LinkedHashMap<>();
    final Map<String, File> fileParams = new LinkedHashMap<>();

    /** A null key or value is left out. */
    public void put(String key, String value) {
        if (key != null && value != null) urlParams.put(key, value);
    }

    public void put(String key, File file) throws FileNotFoundException {
        if (!file.isFile()) throw new FileNotFoundException(file.getPath());
        fileParams.put(key, file);
    }
}
