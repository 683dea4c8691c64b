/*
 * Reads a URL's whole body into memory with a blocking read, so callers such as AsynNetUtils and
 * GuideActivity run it off the main thread.
 */
package com.dm0858.dianfengzaixian;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

public class Util {

    // GET 请求，返回响应内容，失败时返回 null
    public static byte[] httpGet(String url) {
        try (InputStream is = new URL(url).openStream()) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            return baos.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }
}
