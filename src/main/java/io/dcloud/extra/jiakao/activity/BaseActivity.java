/*
 * Base class for the native pay pages that JS opens. It reads the product list from the "options"
 * intent extra, or from the list that NativeModule.sendProducts cached in SharedPreferences, and
 * keeps it in vipItems for subclasses to price and send. Subclasses report taps through
 * jsCallback, which forwards them to the static callback stored by NativeModule. NativeModule
 * later pushes products through setData and pay outcomes through payResult, to whichever activity
 * AppManager.currentActivity returns. Each instance is passed to AppManager.addActivity in
 * onCreate and to AppManager.finishActivity in onDestroy.
 */
package io.dcloud.extra.jiakao.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.extra.util.AppManager;
import io.dcloud.extra.util.Utils;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
    protected JSONObject mOptions;
    protected JSONArray vipItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.addActivity(this);
        // initVipItems must run before the check, so the loading dialog appears only when neither
        // the intent nor the cache supplied products. It stays up until setData or onResume hides
        // it.
        initVipItems();
        if (needShowLoad() && (vipItems == null || vipItems.size() == 0)) {
            Utils.showProgressDialog(this, "加载中。。。");
        }
    }

    /**
     * Without an "options" extra nothing is read, not even the cache, and vipItems stays null.
     * mOptions may be replaced by the cached object. vipItems is assigned only a non-empty array,
     * so subclasses treat null and empty the same way.
     */
    protected void initVipItems() {
        String data = getIntent().getStringExtra("options");
        if (data != null) {
            mOptions = JSONObject.parseObject(data);
            JSONArray jsonArray = mOptions.getJSONArray("data");
            if (jsonArray == null || jsonArray.size() == 0) {
                // Fall back to the products cached by NativeModule.sendProducts
                SharedPreferences sp = getSharedPreferences("products", Activity.MODE_PRIVATE);
                String products = sp.getString("products", "");
                if (!TextUtils.isEmpty(products)) {
                    mOptions = JSONObject.parseObject(products);
                    jsonArray = mOptions.getJSONArray("data");
                }
            }
            if (jsonArray != null && jsonArray.size() > 0) {
                vipItems = jsonArray;
            }
        }
    }

    /**
     * Replaces vipItems and hides the loading dialog. Views that subclasses filled in onCreate,
     * such as price text, are not refreshed here.
     */
    protected void setData(JSONObject options) {
        vipItems = options.getJSONArray("data");
        Utils.hideProgressDialog();
    }

    /**
     * Does nothing until a show* call on NativeModule has stored a callback. invokeAndKeepAlive
     * keeps that callback usable for later events. Action 1 opens the ordering dialog, which
     * payResult or onResume hides.
     */
    protected void jsCallback(JSONObject jsonObject) {
        if (NativeModule.jsCallback != null) {
            NativeModule.jsCallback.invokeAndKeepAlive(jsonObject);
            if (jsonObject != null && jsonObject.containsKey("action") && jsonObject.getIntValue("action") == 1) {
                Utils.showProgressDialog(this, "下单中。。。");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.hideProgressDialog();
    }

    /**
     * Code 1 closes the page, first opening WxLoginActivity when showBindDialog is true. Any other
     * code shows "msg", or a default text, as a toast on the current activity and leaves the page
     * open. Options without "code" only hide the dialog.
     */
    public void payResult(JSONObject options) {
        Utils.hideProgressDialog();
        Log.i("hsf", "=========payResult--options:" + options);
        if (options.containsKey("code")) {
            int code = options.getIntValue("code");
            if (code == 1) {
                if (options.containsKey("showBindDialog") && options.getBoolean("showBindDialog")) {
                    WxLoginActivity.startActivity(this);
                }
                finish();
            } else {
                String msg;
                if (options.containsKey("msg")) {
                    msg = options.getString("msg");
                } else {
                    msg = "支付异常，稍后再试";
                }
                Toast.makeText(AppManager.currentActivity(), msg, Toast.LENGTH_LONG).show();
                return;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.finishActivity(this);
    }

    /**
     * Subclasses return false to skip the loading dialog when no products are available.
     */
    protected boolean needShowLoad() {
        return true;
    }
}
