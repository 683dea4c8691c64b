/*
 * Shows the guide images named in the intent's imagedata extra side by side. onCreate first builds
 * one empty ImageView per URL, then a background thread downloads the URLs in order and posts each
 * bitmap to the view at the same index.
 */
package com.dm0858.dianfengzaixian;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class GuideActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extra must be present, because a null array makes imageUrls.length throw
        // NullPointerException.
        final String[] imageUrls = (String[]) getIntent().getSerializableExtra("imagedata");
        final LinearLayout layout = new LinearLayout(this);
        for (int i = 0; i < imageUrls.length; i++) {
            // Width 0 with weight 1 splits the row equally, so with two URLs each view gets half
            // the width.
            layout.addView(new ImageView(this), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        setContentView(layout);

        // 在子线程依次加载引导图片
        new Thread() {
            public void run() {
                for (int i = 0; i < imageUrls.length; i++) {
                    final byte[] buf = Util.httpGet(imageUrls[i]);
                    final ImageView view = (ImageView) layout.getChildAt(i);
                    // A failed download leaves its view blank, and the loop moves on to the next
                    // URL.
                    if (buf != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                view.setImageBitmap(BitmapFactory.decodeByteArray(buf, 0, buf.length));
                            }
                        });
                    }
                }
            }
        }.start();
    }
}
