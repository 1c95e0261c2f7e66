/*
 * Renders up to three VIP purchase tiers from the inherited vipItems list, highlights the tier at
 * currentIndex, and runs a countdown banner. Tapping a tier row updates currentIndex and redraws
 * everything through setDataToView. The pay button sends the selected item through jsCallback
 * unless vipInfo shows that tier's membership has not yet expired. The close icon starts a chain
 * of two non-cancelable dialogs whose buttons route back into onClick, and the last close finishes
 * the page with a -1 event. The back key is consumed, so it does not close the page.
 */
package io.dcloud.extra.jiakao.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.extra.jiakao.dialog.VipRedPacketDialog;
import io.dcloud.extra.jiakao.dialog.VipWelfareDialog;
import io.dcloud.extra.util.Utils;
import io.dcloud.extra.util.statusbarutils.StatusBarUtil;
import uni.dcloud.io.uniplugin_module.R;

import java.math.BigDecimal;

public class VipActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Bound once in initView; the digit suffix is the tier index 0–2. onTick and setDataToView
     * write to these views, so they must be bound before either runs.
     */
    private View rlItem0, rlItem1, rlItem2, ivDiscounts;
    private View ivBottom0, ivBottom1, ivBottom2;
    private ImageView ivVipDesc;
    private TextView tvDescribe0, tvDescribe1, tvDescribe2;
    private TextView tvTitle0, tvTitle1, tvTitle2;
    private TextView tvPriceLabel0, tvPriceLabel1, tvPriceLabel2;
    private TextView tvUnit0, tvUnit1, tvUnit2;
    private TextView tvPrice0, tvPrice1, tvPrice2;
    private TextView tvOldPrice0, tvOldPrice1, tvOldPrice2;
    private TextView tvDay, tvHour, tvMinute, tvSecond;
    private TextView tvPrice;
    /**
     * Expiry data taken from the options' vipInfo key. It stays null until initVipInfo finds that
     * key, and while it is null both expiry checks return false.
     */
    private JSONObject vipInfo;
    /**
     * Created with the instance and started in onCreate, ticking once a second. The duration is a
     * fixed constant, so the banner starts from the same remaining time each time the page is
     * created.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(166050000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            //计算差多少天
            long day = millisUntilFinished / (24 * 60 * 60 * 1000);
            // Each unit is taken off by dividing and keeping the remainder. For example, 90061000
            // ms gives 1 day with 3661000 left, then 1 hour with 61000 left, then 1 minute, then 1
            // second.
            long dayLeft = millisUntilFinished % (24 * 60 * 60 * 1000);
            //计算差多少小时
            long hour = dayLeft / (60 * 60 * 1000);
            long hourLeft = dayLeft % (60 * 60 * 1000);
            //计算差多少分钟
            long minute = hourLeft / (60 * 1000);
            //计算差多少秒
            long second = (hourLeft % (60 * 1000)) / 1000;
            tvDay.setText("距离活动结束" + day + "天");
            // Values 0–9 get a leading zero, so 7 shows as "07" and 12 as "12".
            tvHour.setText((hour > 9 ? "" : "0") + hour);
            tvMinute.setText((minute > 9 ? "" : "0") + minute);
            tvSecond.setText((second > 9 ? "" : "0") + second);
        }

        @Override
        public void onFinish() {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.setLightStatusBar(this, true, true);
        setContentView(R.layout.activity_vip);
        // Must run before setDataToView and before the timer starts, since both write to the bound
        // views.
        initView();
        setDataToView();
        countDownTimer.start();
    }

    @Override
    protected void initVipItems() {
        super.initVipItems();
        // Re-reads vipInfo from the inherited mOptions after the superclass call.
        initVipInfo(mOptions);
    }

    @Override
    protected void setData(JSONObject options) {
        super.setData(options);
        setDataToView();
        initVipInfo(options);
    }

    private void initVipInfo(JSONObject options) {
        // When options is null or lacks vipInfo, the previous value is kept rather than cleared.
        if (options != null && options.containsKey("vipInfo")) {
            vipInfo = options.getJSONObject("vipInfo");
        }
    }

    private void setDataToView() {
        // With no items, nothing is drawn and the views keep their layout defaults; tiers beyond
        // the items keep theirs too.
        if (vipItems != null && vipItems.size() >= 1) {
            // The discount badge is shown only while tier 0 is selected.
            ivDiscounts.setVisibility(currentIndex == 0 ? View.VISIBLE : View.GONE);
            int resId = R.mipmap.tile_black;
            if (currentIndex == 1) {
                resId = R.mipmap.tile_black;
            } else if (currentIndex == 2) {
                resId = R.mipmap.tile_black;
            }
            ivVipDesc.setBackgroundResource(resId);
            // Draws at most three tiers; items past index 2 are ignored.
            for (int i = 0; i < Math.min(3, vipItems.size()); i++) {
                JSONObject vipItem = vipItems.getJSONObject(i);
                if (i == 0) {
                    rlItem0.setBackgroundResource(currentIndex == 0 ? R.mipmap.tile_black : R.mipmap.tile_black);
                    ivBottom0.setBackgroundResource(currentIndex == 0 ? R.mipmap.tile_black : R.mipmap.tile_black);
                    // Tier 0 is described as a one-off price, and its price and unit fields get
                    // fixed text rather than item values.
                    tvDescribe0.setText(vipItem.getString("price") + "元/终身");
                    // The selected tier gets white description text and red price text; the others
                    // get red description text and black price text.
                    tvDescribe0.setTextColor(getResources().getColor(currentIndex == 0 ? R.color.white : R.color.red_FF5346));
                    tvTitle0.setText(vipItem.getString("title"));
                    int color = getResources().getColor(currentIndex == 0 ? R.color.red_FB5105 : R.color.black_161B1D);
                    tvPriceLabel0.setTextColor(color);
                    tvPrice0.setText("0.01");
                    tvPrice0.setTextColor(color);
                    tvUnit0.setText("/天");
                    tvUnit0.setTextColor(color);
                    // oldPrice is divided as an int, so the fraction is cut off: 19900 shows
                    // "原价199", and 19950 also shows "原价199".
                    tvOldPrice0.setText("原价" + vipItem.getIntValue("oldPrice") / 100);
                    // setFlags replaces the paint's whole flag set with strike-through plus
                    // anti-aliasing.
                    tvOldPrice0.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                } else if (i == 1) {
                    rlItem1.setBackgroundResource(currentIndex == 1 ? R.mipmap.tile_black : R.mipmap.tile_black);
                    ivBottom1.setBackgroundResource(currentIndex == 1 ? R.mipmap.tile_black : R.mipmap.tile_black);
                    // Tiers 1 and 2 show a per-day price from getDesc and a duration unit from
                    // getVipDayUnit.
                    tvDescribe1.setText(getDesc(vipItem));
                    tvDescribe1.setTextColor(getResources().getColor(currentIndex == 1 ? R.color.white : R.color.red_FF5346));
                    tvTitle1.setText(vipItem.getString("title"));
                    int color = getResources().getColor(currentIndex == 1 ? R.color.red_FB5105 : R.color.black_161B1D);
                    tvPriceLabel1.setTextColor(color);
                    tvPrice1.setText(vipItem.getString("price"));
                    tvPrice1.setTextColor(color);
                    tvUnit1.setText(getVipDayUnit(vipItem));
                    tvUnit1.setTextColor(color);
                    tvOldPrice1.setText("原价" + vipItem.getIntValue("oldPrice") / 100);
                    tvOldPrice1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                } else if (i == 2) {
                    rlItem2.setBackgroundResource(currentIndex == 2 ? R.mipmap.tile_black : R.mipmap.tile_black);
                    ivBottom2.setBackgroundResource(currentIndex == 2 ? R.mipmap.tile_black : R.mipmap.tile_black);
                    tvDescribe2.setText(getDesc(vipItem));
                    tvDescribe2.setTextColor(getResources().getColor(currentIndex == 2 ? R.color.white : R.color.red_FF5346));
                    tvTitle2.setText(vipItem.getString("title"));
                    int color = getResources().getColor(currentIndex == 2 ? R.color.red_FB5105 : R.color.black_161B1D);
                    tvPriceLabel2.setTextColor(color);
                    tvPrice2.setText(vipItem.getString("price"));
                    tvPrice2.setTextColor(color);
                    tvUnit2.setText(getVipDayUnit(vipItem));
                    tvUnit2.setTextColor(color);
                    tvOldPrice2.setText("原价" + vipItem.getIntValue("oldPrice") / 100);
                    tvOldPrice2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                }
            }
            //显示按钮
            JSONObject vipItem = vipItems.getJSONObject(currentIndex);
            // currentIndex is below vipItems.size() here, because it starts at 0 and changeItem
            // only accepts indexes of existing items. The button shows the expiry date when tier 1
            // or 2 is selected and its membership is still recorded; otherwise it shows the title
            // and price.
            if (currentIndex == 1 && isVip1(vipInfo)) {
                tvPrice.setText(vipInfo.getString("vipEndAt1") + "到期");
            } else if (currentIndex == 2 && isVip234(vipInfo)) {
                tvPrice.setText(vipInfo.getString("vipEndAt2") + "到期");
            } else {
                tvPrice.setText(vipItem.getString("title") + "  ¥" + vipItem.getString("price"));
            }
        }
    }

    private boolean isVip1(JSONObject vipInfo) {
        // True only when vipEndAt1 is present and non-empty.
        return (vipInfo != null && vipInfo.containsKey("vipEndAt1") && !TextUtils.isEmpty(vipInfo.getString("vipEndAt1")));
    }

    private boolean isVip234(JSONObject vipInfo) {
        if (vipInfo != null) {
            // Tier 2 counts as active only when vipEndAt2, vipEndAt3 and vipEndAt4 are all
            // non-empty, yet the button shows only vipEndAt2.
            return (vipInfo.containsKey("vipEndAt2") && !TextUtils.isEmpty(vipInfo.getString("vipEndAt2"))) && (vipInfo.containsKey("vipEndAt3") && !TextUtils.isEmpty(vipInfo.getString("vipEndAt3"))) && (vipInfo.containsKey("vipEndAt4") && !TextUtils.isEmpty(vipInfo.getString("vipEndAt4")));
        } else {
            // Reached only with null vipInfo, so this returns false.
            return vipInfo != null && (vipInfo.containsKey("vipEndAt2") && !TextUtils.isEmpty(vipInfo.getString("vipEndAt2")));
        }
    }

    private String getVipDayUnit(JSONObject vipItem) {
        // Builds the unit suffix: vipDayCount 3 with vipDayUnit "1" gives "/3个月", and 90 with any
        // other unit gives "/90天". vipDayUnit must be present, because equals is called on its
        // value.
        String vipDayCount = "/" + vipItem.getString("vipDayCount");
        vipDayCount += vipItem.getString("vipDayUnit").equals("1") ? "个月" : "天";
        return vipDayCount;
    }

    private String getDesc(JSONObject vipItem) {
        int price = vipItem.getIntValue("price");
        int vipDayCount = vipItem.getIntValue("vipDayCount");
        // A month unit counts as 30 days. The resulting count must be non-zero, since an infinite
        // quotient can't be turned into a BigDecimal.
        vipDayCount = vipItem.getString("vipDayUnit").equals("1") ? vipDayCount * 30 : vipDayCount;
        float v = price / (float) vipDayCount;
        BigDecimal bigDecimal = new BigDecimal(v);
        // Rounds half-up to two places: price 68 over 3 months is 68 / 90 = 0.7555…, which becomes
        // 0.76.
        bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        // doubleValue drops trailing zeros, so price 30 over 1 month gives "1.0元/天", not
        // "1.00元/天".
        return bigDecimal.doubleValue() + "元/天";
    }

    /**
     * Must run after setContentView. The three tier rows, the close icon, the pay row and the
     * protocol link all route to onClick.
     */
    private void initView() {
        rlItem0 = findViewById(R.id.rlItem0);
        rlItem0.setOnClickListener(this);
        rlItem1 = findViewById(R.id.rlItem1);
        rlItem1.setOnClickListener(this);
        rlItem2 = findViewById(R.id.rlItem2);
        rlItem2.setOnClickListener(this);

        ivBottom0 = findViewById(R.id.ivBottom0);
        ivBottom1 = findViewById(R.id.ivBottom1);
        ivBottom2 = findViewById(R.id.ivBottom2);
        tvDescribe0 = findViewById(R.id.tvDescribe0);
        tvDescribe1 = findViewById(R.id.tvDescribe1);
        tvDescribe2 = findViewById(R.id.tvDescribe2);
        tvTitle0 = findViewById(R.id.tvTitle0);
        tvTitle1 = findViewById(R.id.tvTitle1);
        tvTitle2 = findViewById(R.id.tvTitle2);
        tvPriceLabel0 = findViewById(R.id.tvPriceLabel0);
        tvPriceLabel1 = findViewById(R.id.tvPriceLabel1);
        tvPriceLabel2 = findViewById(R.id.tvPriceLabel2);
        tvPrice0 = findViewById(R.id.tvPrice0);
        tvPrice1 = findViewById(R.id.tvPrice1);
        tvPrice2 = findViewById(R.id.tvPrice2);
        tvUnit0 = findViewById(R.id.tvUnit0);
        tvUnit1 = findViewById(R.id.tvUnit1);
        tvUnit2 = findViewById(R.id.tvUnit2);
        tvOldPrice0 = findViewById(R.id.tvOldPrice0);
        tvOldPrice1 = findViewById(R.id.tvOldPrice1);
        tvOldPrice2 = findViewById(R.id.tvOldPrice2);
        ivDiscounts = findViewById(R.id.ivDiscounts);
        ivVipDesc = findViewById(R.id.ivVipDesc);

        tvDay = findViewById(R.id.tvDay);
        tvHour = findViewById(R.id.tvHour);
        tvMinute = findViewById(R.id.tvMinute);
        tvSecond = findViewById(R.id.tvSecond);
        tvPrice = findViewById(R.id.tvPrice);

        findViewById(R.id.ivClose).setOnClickListener(this);
        findViewById(R.id.llPay).setOnClickListener(this);
        findViewById(R.id.tvProtocol).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no items, any tap, including a dialog button, just closes the page.
        if (vipItems == null || vipItems.size() < 1) {
            finish();
            return;
        }
        int id = v.getId();
        if (id == R.id.rlItem0) {
            changeItem(0);
        } else if (id == R.id.rlItem1) {
            changeItem(1);
        } else if (id == R.id.rlItem2) {
            changeItem(2);
        } else if (id == R.id.ivClose) {
            // The close icon does not finish the page. It opens the welfare dialog, whose close
            // opens the red-packet dialog, whose close finishes the page with action -1.
            showVipWelfareDialog();
        } else if (id == R.id.welfare_dialog_close) {
            showVipRedPacketDialog();
        } else if (id == R.id.red_dialog_close) {
            finish();
            // finish does not end this method, so the event is still sent.
            jsCallback(-1, "red_packet_retention_dialog", null);
        } else if (id == R.id.llPay) {
            // && binds tighter than ||, so this reads as (tier 1 and isVip1) or (tier 2 and
            // isVip234); tier 0 is never blocked.
            if (currentIndex == 1 && isVip1(vipInfo) || (currentIndex == 2 && isVip234(vipInfo))) {
                Toast.makeText(this, "vip还未到期，请到期后再购买！！！", Toast.LENGTH_LONG).show();
                return;
            }
            jsCallback(1, "common_pay_page", vipItems.get(currentIndex));
        } else if (id == R.id.welfare_dialog_pay) {
            // The welfare dialog's pay button always sends item 0, whatever tier is selected.
            jsCallback(1, "limited_lifetime_pay_dialog", vipItems.get(0));
        } else if (id == R.id.tvProtocol) {
            Utils.goServerVip(this);
        }
    }

    private void jsCallback(int action, String eventId, Object data) {
        // Wraps the event in an object with event_id, action and data keys and hands it to the
        // inherited single-argument jsCallback.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("event_id", eventId);
        jsonObject.put("action", action);
        jsonObject.put("data", data);
        jsCallback(jsonObject);
    }

    /**
     * Index of the selected tier; it starts at 0 and is changed only by changeItem.
     */
    private int currentIndex = 0;

    private void showVipWelfareDialog() {
        VipWelfareDialog dialog = new VipWelfareDialog();
        dialog.setClickListener(this);
        // Non-cancelable, so back presses and outside taps don't dismiss it; only its own buttons,
        // routed to onClick, move the flow on.
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager(), "vipWelfareDialog");
    }

    private void showVipRedPacketDialog() {
        VipRedPacketDialog dialog = new VipRedPacketDialog();
        dialog.setClickListener(this);
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager(), "vipRedPacketDialog");
    }

    private void changeItem(int position) {
        // A tier without an item can't be chosen.
        if (position >= vipItems.size()) {
            return;
        }
        currentIndex = position;
        // Redraws all tiers so the highlight moves to the new selection.
        setDataToView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            // Stops the ticks, which would otherwise keep writing to this page's views.
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for back, consuming it so the page stays open; other keys return false
        // without reaching the superclass.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
