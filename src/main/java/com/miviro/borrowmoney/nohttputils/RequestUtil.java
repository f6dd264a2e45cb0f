/*
 * Builds NoHttp POST requests whose responses are read as strings: one carries form parameters
 * taken from a map, the other carries a file part. Both log the URL and the map, then return the
 * request without sending it.
 */
package com.miviro.borrowmoney.nohttputils;

import android.content.Context;

import com.yolanda.nohttp.FileBinary;
import com.yolanda.nohttp.Logger;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;

import java.io.File;
import java.util.Map;

/**
 * 功能:
 *         Description： 生成requset的
 */

public class RequestUtil {
    /**
     * 无需token的request
     *
     * @param activity
     * @param url
     * @param hashMap
     * @return
     */
    public static Request<String> getRequsetWithoutJsonFormat(Context activity,
                                                              String url, Map<String, String> hashMap) {
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
        // Each map entry becomes a request parameter of the POST body.
        request.set(hashMap);
        Logger.w("url:" + url);
        Logger.w("hashmap:" + hashMap.toString());
        return request;
    }
     /**
     * 无需token的request
     *
     * @param activity
     * @param url
     * @param hashMap
     * @return
     */
    public static Request<String> getFileRequsetWithoutJsonFormat(Context activity,
                                                                  String url,String picFile, Map<String, String> hashMap) {
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
        try {
            // The path string is wrapped as a file part named "file". Any exception while building
            // it is printed and rethrown, so the caller gets the exception instead of a request.
            File file = new File(picFile);
            FileBinary binary = new FileBinary(file);
            request.add( "file",binary);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        Logger.w("url:" + url);
        Logger.w("hashmap:" + hashMap.toString());
        Logger.e("request===>"+request.toString());
        return request;
    }

}
