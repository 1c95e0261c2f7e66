package io.dcloud.extra.jiakao.dialog;

import uni.dcloud.io.uniplugin_module.R;

/**
 * Last step of the VIP page's close chain.
 */
public class VipRedPacketDialog extends ButtonDialog {
    public VipRedPacketDialog() {
        super(R.layout.dialog_vip_red_packet, R.id.red_dialog_close);
    }
}
