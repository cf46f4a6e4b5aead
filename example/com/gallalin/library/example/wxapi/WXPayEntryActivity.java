package com.gallalin.library.example.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.gallalin.library.wechat.WechatManager;

/**
 * The app's entry that WeChat answers pay requests into; it hands WeChat's intent to
 * the library.
 */
public class WXPayEntryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WechatManager.sharedInstance().handleIntent(getIntent(), this);
    }
}
