package com.dm0858.dianfengzaixian.wxapi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    static SendAuth.Resp login(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        return resp;
    }

    static List<Intent> broadcastsAfterLogin(String code) throws InterruptedException {
        WXEntryActivity activity = Robolectric.setupActivity(WXEntryActivity.class);
        activity.onResp(login(BaseResp.ErrCode.ERR_OK, code));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (int i = 0; i < 50 && sent.isEmpty(); i++) {
            Thread.sleep(100);
        }
        return sent;
    }

    @Test
    public void loginBroadcastsUserInfoForCode() throws Exception {
        Intent intent = broadcastsAfterLogin("c1").get(0);
        assertEquals(WXEntryActivity.action, intent.getAction());
        assertEquals("openid-c1", intent.getStringExtra("openid"));
        assertEquals("nick-openid-c1", intent.getStringExtra("nickname"));
        assertTrue(intent.getStringExtra("headimgurl").endsWith("/openid-c1.png"));
        assertNotNull(intent.getStringExtra("access_token"));
    }

    @Test
    public void loginWithEmptyCodeBroadcastsNothing() throws Exception {
        assertTrue(broadcastsAfterLogin("").isEmpty());
    }

    @Test
    public void shareOkFinishesAndCancelledLoginShowsDialog() {
        WXEntryActivity activity = Robolectric.setupActivity(WXEntryActivity.class);
        SendMessageToWX.Resp share = new SendMessageToWX.Resp();
        share.errCode = BaseResp.ErrCode.ERR_OK;
        activity.onResp(share);
        assertTrue(activity.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        Robolectric.setupActivity(WXEntryActivity.class).onResp(login(BaseResp.ErrCode.ERR_USER_CANCEL, null));
        assertEquals("结果：登录失败！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
