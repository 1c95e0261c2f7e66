package com.brarilia.wmjz.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

/**
 * 微信支付回调Activity
 * 用于接收微信支付完成后的回调
 */
public class WXPayEntryActivity extends AbsWXPayCallbackActivity {
    // 继承DCloud提供的微信支付回调基类
}
