/*
 * Fetches a URL through Util.httpGet on a fresh background thread, then hands the body to the main
 * looper so Callback.onResponse runs on the UI thread.
 */
package com.dm0858.dianfengzaixian;

import android.os.Handler;
import android.os.Looper;

public class AsynNetUtils {

    public interface Callback {
        void onResponse(String response);
    }

    // 在子线程请求，在主线程回调响应内容；请求失败时不回调
    public static void get(final String url, final Callback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {
            public void run() {
                final byte[] buf = Util.httpGet(url);
                if (buf != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // new String(buf) decodes with the platform default charset, which is
                            // UTF-8 on Android.
                            callback.onResponse(new String(buf));
                        }
                    });
                }
            }
        }.start();
    }
}
