/*
 * Plays out WeChat's payment callback under Robolectric. send packs a response into a bundle and
 * lets the WeChat SDK's MMessageActV2 build the launch intent for the app's WXPayEntryActivity. It
 * then takes that intent back from the shadow application instead of launching it, sets or strips
 * the token, resolves the target through the package manager and runs the activity through its
 * lifecycle. payUnpaid installs a printing handler and sends a cancelled payment through it.
 */
package com.lk.yizhu.keystore.wxapi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.lk.yizhu.keystore.BuildConfig;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays WeChat after a payment: it sends WeChat's answer to the app the way WeChat does, and Android
 * (Robolectric) starts the activity that the manifest registers. As a billing stand-in it answers
 * unpaid. Run it with: mvn -B -q test -Dtest=WeChatPayExample
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatPayExample {

    /**
     * Sends the answer to the app, and starts the activity that its intent resolves to. Only an intent
     * from WeChat carries WeChat's token.
     */
    static Activity send(BaseResp resp, boolean fromWeChat) throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = BuildConfig.APPLICATION_ID;
        // With an application id X this names X.wxapi.WXPayEntryActivity; the manifest must
        // register an activity by that name, or resolveActivity below gives null.
        args.targetClassName = BuildConfig.APPLICATION_ID + ".wxapi.WXPayEntryActivity";
        args.bundle = new Bundle();
        // The callback forwards only responses whose type is COMMAND_PAY_BY_WX, and the passing
        // test shows that a PayResp written here reports that type.
        resp.toBundle(args.bundle);
        if (!MMessageActV2.send(app, args)) {
            throw new IllegalStateException("WeChat SDK refused to send " + args);
        }
        // Robolectric records started activities instead of starting them; this pops the intent
        // that send started, and gives null if none was started.
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The token is set or stripped after the SDK built the intent, so both cases share an
        // otherwise identical intent, and the removal holds even if the SDK had added the token
        // itself.
        if (fromWeChat) {
            intent.putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        } else {
            intent.removeExtra(ConstantsAPI.Token.WX_TOKEN_KEY);
        }
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        Class<? extends Activity> activity =
                Class.forName(target.activityInfo.name).asSubclass(Activity.class);
        // setup() runs create, start and resume, so handle() and the handler have already run when
        // the activity is returned.
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    @Test
    public void payUnpaid() throws ClassNotFoundException {
        // Replaces the shared static handler. The cast to PayResp relies on the callback
        // forwarding only pay-type responses.
        AbsWXPayCallbackActivity.payHandler = new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq req) {
            }

            @Override
            public void onResp(BaseResp resp) {
                PayResp pay = (PayResp) resp;
                System.out.println("payment request received: errCode=" + pay.errCode
                        + " errStr=" + pay.errStr + " prepayId=" + pay.prepayId + " extData=" + pay.extData);
            }
        };
        PayResp resp = new PayResp();
        resp.prepayId = "wx-order-1001";
        resp.extData = "order 1001";
        // The callback checks only the response type, not errCode, so a cancelled payment is still
        // forwarded and printed.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        resp.errStr = "user cancelled";
        Activity activity = send(resp, true);
        System.out.println("WXPayEntryActivity finishing: " + activity.isFinishing());
    }
}
