/*
 * Checks that a payment answer sent to the app's WXPayEntryActivity reaches the shared payHandler
 * only when the intent carries WeChat's token. Before each test a recording handler is installed
 * that appends every response to received; each test then sends a successful PayResp through
 * WeChatPayExample.send and checks the list and whether the activity finished.
 */
package com.lk.yizhu.keystore.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    /**
     * JUnit builds a new instance for each test, so the list starts empty every time and the
     * handler fills only this instance's list.
     */
    private final List<BaseResp> received = new ArrayList<>();

    @Before
    public void waitForPayment() {
        // payHandler is static and shared across tests, so it must be replaced before each test;
        // otherwise the handler from an earlier test, such as the printing one in
        // WeChatPayExample, would still be installed.
        AbsWXPayCallbackActivity.payHandler = new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq req) {
            }

            @Override
            public void onResp(BaseResp resp) {
                received.add(resp);
            }
        };
    }

    private static PayResp paid() {
        PayResp resp = new PayResp();
        resp.prepayId = "wx-order-2002";
        resp.extData = "order 2002";
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        return resp;
    }

    @Test
    public void paidAnswerReachesTheWaitingRequest() throws Exception {
        // true adds WeChat's token, so the SDK parses the bundle and onResp forwards the response.
        // Because setup() ran onCreate, the answer has already arrived when send returns.
        Activity activity = WeChatPayExample.send(paid(), true);

        assertTrue(activity instanceof WXPayEntryActivity);
        assertEquals(1, received.size());
        PayResp resp = (PayResp) received.get(0);
        assertEquals(BaseResp.ErrCode.ERR_OK, resp.errCode);
        assertEquals("wx-order-2002", resp.prepayId);
        assertEquals("order 2002", resp.extData);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void intentNotFromWeChatHandsNothingOn() throws Exception {
        // Without the token the test expects the SDK to reject the intent, so handle() finishes
        // the activity and onResp is never called.
        Activity activity = WeChatPayExample.send(paid(), false);

        assertTrue(received.isEmpty());
        assertTrue(activity.isFinishing());
    }
}
