package io.dcloud.extra.util;

import android.app.ProgressDialog;
import android.content.Context;

import io.dcloud.extra.jiakao.activity.WebViewActivity;

public class Utils {
    /** The VIP service agreement, shipped with the plugin in assets. */
    public static final String VIP_AGREEMENT_URL = "file:///android_asset/vip_agreement.html";

    private static ProgressDialog progressDialog;

    /**
     * Shows one loading dialog at a time: a new call replaces the one still showing.
     */
    public static void showProgressDialog(Context context, String message) {
        hideProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void hideProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    /**
     * Opens the VIP service agreement.
     */
    public static void goServerVip(Context context) {
        WebViewActivity.startActivity(context, "会员服务协议", VIP_AGREEMENT_URL);
    }
}
