/*
 * Adds no members of its own; all behavior is inherited from AbsWXPayCallbackActivity.
 */
package com.lk.yizhu.keystore.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

public class WXPayEntryActivity extends AbsWXPayCallbackActivity {
}
