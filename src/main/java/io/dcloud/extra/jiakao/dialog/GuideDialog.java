package io.dcloud.extra.jiakao.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import uni.dcloud.io.uniplugin_module.R;

/**
 * Retention dialog of the guide and unlock pages: the price, pay and close.
 */
public class GuideDialog extends ButtonDialog {
    private String price;

    public GuideDialog() {
        super(R.layout.dialog_guide, R.id.guide_dialog_pay, R.id.guide_dialog_close);
    }

    public void setPrice(String price) {
        this.price = price;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.guide_dialog_price)).setText("¥" + price);
    }
}
