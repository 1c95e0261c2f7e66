package io.dcloud.extra.jiakao.dialog;

import uni.dcloud.io.uniplugin_module.R;

/**
 * First step of the VIP page's close chain: the lifetime offer, pay or close.
 */
public class VipWelfareDialog extends ButtonDialog {
    public VipWelfareDialog() {
        super(R.layout.dialog_vip_welfare, R.id.welfare_dialog_pay, R.id.welfare_dialog_close);
    }
}
