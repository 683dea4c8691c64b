/*
 * Shows a splash layout and, after a fixed delay, asks a backend for guide images that match the
 * screen width, then starts GuideActivity with their URLs. onCreate records the display size, and
 * the delayed runnable reads the width to pick a mobiletype and issues an asynchronous GET. It
 * parses the reply as a JSON array of objects, each with an image field, and passes the URL array
 * under the key imagedata.
 */
package com.dm0858.dianfengzaixian;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class Start  extends Activity {
	private static final int LOAD_DISPLAY_TIME = 800; // 欢迎画面持续时间
	int screenWidth = 0, screenHeight = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.getWindow().setFormat(PixelFormat.RGBA_8888);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);

		setContentView(R.layout.index_layout);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		this.screenWidth = dm.widthPixels;
		this.screenHeight = dm.heightPixels;
		Log.e("size", "screenWidth=" + screenWidth + ",screenHeight="+ screenHeight);


		// The Handler is created on the main thread in onCreate, so the runnable runs there
		// LOAD_DISPLAY_TIME milliseconds later.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Only a width of exactly 1280 selects a1280; 1080 and every other width, such as
				// 720 or 1440, fall back to a1080.
				String mobiletype = "a1080";
				if (screenWidth==1080) {
					mobiletype = "a1080";
				}else if(screenWidth==1280){
					mobiletype = "a1280";
				}else{
					mobiletype = "a1080";
				}
				AsynNetUtils.get("http://www.app-backend.example/dfapi.php?func=getYindao&mobiletype="+mobiletype, new AsynNetUtils.Callback() {
					@Override
					public void onResponse(String response) {
						Log.v("tag", response);
						try {
							JSONArray arr = new JSONArray(response);
							String[] imageUrls = new String[arr.length()];
							for (int i = 0; i < arr.length(); i++) {
								JSONObject temp = (JSONObject) arr.get(i);
								Log.e("tag1",temp.getString("image"));
								imageUrls[i] = temp.getString("image");
							}
							Intent intent = new Intent();
							intent.setClass(getApplicationContext(), GuideActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("imagedata", imageUrls);
							intent.putExtras(bundle);
							// Finishing the splash before starting the guide removes it from the
							// back stack.
							finish();
							startActivity(intent);
						} catch (Exception e) {
							Log.e("log_tag", "error");
						}
					}
				});
			}
		}, LOAD_DISPLAY_TIME);
	}
}
