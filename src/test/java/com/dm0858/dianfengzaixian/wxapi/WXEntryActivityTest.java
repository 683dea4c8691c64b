/*
 * Robolectric tests of WXEntryActivity.onResp for sign-in and share responses. The sign-in case
 * reaches the stub sign-in server, so the tests sleep-poll for the resulting broadcast instead of
 * only idling the main looper.
 */
package com.dm0858.dianfengzaixian.wxapi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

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

    /**
     * Builds by hand the sign-in response that onResp receives, setting only errCode and the
     * authorization code.
     */
    static SendAuth.Resp login(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        return resp;
    }

    static List<Intent> broadcastsAfterLogin(WXEntryActivity activity, String code) throws InterruptedException {
        activity.onResp(login(BaseResp.ErrCode.ERR_OK, code));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Waits up to 50 × 100 ms, re-reading the same list each time, so the loop counts on
        // broadcasts being added to it.
        for (int i = 0; i < 50 && sent.isEmpty(); i++) {
            Thread.sleep(100);
        }
        return sent;
    }

    @Test
    public void loginBroadcastsUserInfoForCode() throws Exception {
        Intent intent = broadcastsAfterLogin(Robolectric.setupActivity(WXEntryActivity.class), "c1").get(0);
        assertEquals(WXEntryActivity.action, intent.getAction());
        // Expected values follow the stub: openid is "openid-" plus the code, nickname is "nick-"
        // plus the openid, and the avatar URL ends in the openid. The token is a random UUID, so
        // only its presence is checked.
        assertEquals("openid-c1", intent.getStringExtra("openid"));
        assertEquals("nick-openid-c1", intent.getStringExtra("nickname"));
        assertTrue(intent.getStringExtra("headimgurl").endsWith("/openid-c1.png"));
        assertNotNull(intent.getStringExtra("access_token"));
    }

    @Test
    public void loginWithEmptyCodeBroadcastsNothingAndFinishes() throws Exception {
        WXEntryActivity activity = Robolectric.setupActivity(WXEntryActivity.class);
        // An empty code makes the stub answer with an errcode, and the activity is expected to
        // finish without broadcasting. Because nothing arrives, this check waits the full 5
        // seconds.
        assertTrue(broadcastsAfterLogin(activity, "").isEmpty());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareOkFinishesAndCancelledLoginShowsDialogThenFinishes() {
        WXEntryActivity activity = Robolectric.setupActivity(WXEntryActivity.class);
        SendMessageToWX.Resp share = new SendMessageToWX.Resp();
        share.errCode = BaseResp.ErrCode.ERR_OK;
        activity.onResp(share);
        assertTrue(activity.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        WXEntryActivity cancelled = Robolectric.setupActivity(WXEntryActivity.class);
        cancelled.onResp(login(BaseResp.ErrCode.ERR_USER_CANCEL, null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("结果：登录失败！", shadowOf(dialog).getMessage());
        dialog.dismiss();
        // Idling runs the dismiss handling, and only after that is the cancelled activity expected
        // to be finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cancelled.isFinishing());
    }
}
