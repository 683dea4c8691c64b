/*
 * Receives WeChat SDK callbacks and, for a successful login, trades the returned authorization
 * code for an access token and then for the user's profile, which it broadcasts inside this app.
 * onCreate hands the launching intent to the SDK, which calls onResp. onResp stores the code in
 * strcode and starts the token thread. That thread stores access_token and openid, then starts the
 * user-info thread, which reads them. Each network step runs off the main thread and finishes the
 * activity on success or failure.
 */
package com.dm0858.dianfengzaixian.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.util.Log;

import com.dm0858.dianfengzaixian.R;
import com.dm0858.dianfengzaixian.Util;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler  {


    private static final int RETURN_MSG_TYPE_LOGIN = 1; //登录
    private static final int RETURN_MSG_TYPE_SHARE = 2; //分享


    private IWXAPI api;

    public static final String action = "wxentry.broadcast.action"; // 定义Action

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID");
        // handleIntent must follow createWXAPI; it dispatches the intent's request or response to
        // onReq or onResp on this handler.
        api.handleIntent(getIntent(), this);

        // Both policies only log violations, so disk or network access on this thread is reported
        // but not blocked.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog()
                .build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectLeakedSqlLiteObjects().detectLeakedClosableObjects()
                .penaltyLog().build());

    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

//请求url数据返回方法
    public String streamGetStr(InputStream is) {
        String s = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            // Reads in 1024-byte chunks until read returns -1; for example, 2500 bytes arrive as
            // 1024, 1024 and 452.
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            baos.close();
            is.close();
            byte[] byteArray = baos.toByteArray();
            // Bytes are decoded with the platform default charset.
            s = new String(byteArray);
        } catch (Exception e) {

        }
        // Returns null if reading throws, because s is assigned only after the whole stream has
        // been read.
        return s;
    }

    /**
     * Written by onResp before the token thread starts, and read only by that thread.
     */
    private String strcode;

    /**
     * Started by wrapping it in a new Thread, so only its run method is used; a missing JSON field
     * makes getString throw, and the catch finishes the activity.
     */
    private Thread getAccessTokenThread = new Thread() {
        public void run() {
            try {
                String url ="https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code="+strcode+"&grant_type=authorization_code";
                byte[] buf = Util.httpGet(url);
                if (buf != null && buf.length > 0) {
                    String content = new String(buf);
                    JSONObject json = new JSONObject(content);
                    access_token = json.getString("access_token");
                    openid = json.getString("openid");

                    // Started only after both fields are assigned, because the user-info URL reads
                    // them.
                    new Thread(getUserinfoThread).start();
                    // 响应中含有access_token，不输出内容
                    Log.e("get server pay params:", "access_token received");
                } else {
                    Log.d("PAY_GET", "服务器请求错误");
                    WXEntryActivity.this.finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
                WXEntryActivity.this.finish();
            }
        }
    };

    private Thread getUserinfoThread = new Thread() {
        public void run() {
            try {
                String url ="https://api.weixin.qq.com/sns/userinfo?access_token="+access_token+"&openid="+openid;
                byte[] buf = Util.httpGet(url);
                if (buf != null && buf.length > 0) {
                    String content = new String(buf);
                    JSONObject json = new JSONObject(content);
                    String headimgurl = json.getString("headimgurl");
                    String nickname = json.getString("nickname");


                    Intent intent = new Intent(action);
                    // Setting the package restricts delivery to receivers in this app.
                    intent.setPackage(getPackageName());
                    intent.putExtra("headimgurl", headimgurl);
                    intent.putExtra("nickname", nickname);
                    intent.putExtra("openid", openid);
                    intent.putExtra("access_token", access_token);
                    sendBroadcast(intent); // 发送广播
                    WXEntryActivity.this.finish();
                    Log.e("get server pay params:",content);
                } else {
                    Log.d("PAY_GET", "服务器请求错误");
                    WXEntryActivity.this.finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
                WXEntryActivity.this.finish();
            }
        }
    };
    /**
     * Assigned by the token thread and read by the user-info thread, which starts only after both
     * are set.
     */
    private String access_token,openid;
    @Override
    public void onResp(BaseResp baseResp) {
        // The dialog is displayed only in the cancel and denied branch, where dismissing it
        // finishes the activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:

                switch (baseResp.getType()) {
                    case RETURN_MSG_TYPE_LOGIN:
                        // Login responses are cast to SendAuth.Resp to read the authorization
                        // code.
                        strcode = ((SendAuth.Resp)baseResp).code;
                        new Thread(getAccessTokenThread).start();
                        // Returning here leaves finishing the activity to the network threads.
                        return;
                    case RETURN_MSG_TYPE_SHARE:
                        builder.setTitle(R.string.app_tip);
                        builder.setMessage(getString(R.string.pay_result_callback_msg, "分享成功！"));
                        finish();
                        return;
                }

                break;
            // Cancel and denial share one branch; the message names share or login depending on
            // the response type. Other error codes match no case and do nothing here.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (RETURN_MSG_TYPE_SHARE == baseResp.getType()) {
                    builder.setTitle(R.string.app_tip);
                    builder.setMessage(getString(R.string.pay_result_callback_msg, "分享失败！"));

                } else {
                    builder.setTitle(R.string.app_tip);
                    builder.setMessage(getString(R.string.pay_result_callback_msg, "登录失败！"));
                }
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
                builder.show();
                break;
        }

    }
}
