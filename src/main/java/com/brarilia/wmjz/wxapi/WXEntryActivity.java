package com.brarilia.wmjz.wxapi;

import io.dcloud.feature.oauth.weixin.AbsWXCallbackActivity;

/**
 * 微信登录回调Activity
 * 用于接收微信授权登录的回调
 */
public class WXEntryActivity extends AbsWXCallbackActivity {
    // 继承DCloud提供的微信回调基类
}
