/*
 * Collects an amount for the receiver named in key_red_receive_id and checks it against an
 * inclusive upper limit. It then either returns the amount to the caller or continues through
 * RedVideoActivity. The limit comes from the key_red_max_money extra or, when that is not
 * positive, from the friend's upperLimit fetched through FriendDataSource. A TextWatcher keeps
 * amount, the button state and the over-limit warning in step, and the button submits according to
 * the key_red_money_type extra. For type 1, an order id returned from the video step leads to
 * addfriendwithvideo, whose success is posted on EventBus before the screen closes.
 */
package com.raltalix.qsapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.datasource.FriendDataSource;
import com.raltalix.qsapp.datasource.base.DataSourceError;
import com.raltalix.qsapp.datasource.base.HuluDataSourceCallback;
import com.raltalix.qsapp.events.CommonEvent;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.network.response.ItemData;
import com.raltalix.qsapp.utils.CurrencyInputFilter;
import com.raltalix.qsapp.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class PayActivity extends BaseActivity {
    /**
     * amount is the last parsed input, and maxAmount is the upper limit. While maxAmount is 0, no
     * amount passes the check.
     */
    private float amount = 0;
    private float maxAmount = 0;
    private boolean sendRed;
    private int type;

    private String mOrderId;
    private String mReceiveId;
    @BindView(R.id.pay_money_amount)
    EditText paymoney;
    @BindView(R.id.btnPutMoney)
    TextView btnPutMoney;
    @BindView(R.id.beyound_warning)
    TextView beyoundWarning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mReceiveId = getIntent().getStringExtra("key_red_receive_id");
        type = getIntent().getExtras().getInt("key_red_money_type");
        maxAmount = getIntent().getExtras().getFloat("key_red_max_money");

        // Until the lookup's callback sets maxAmount, typed amounts are compared with 0 and none
        // is accepted.
        loadMaxAmount();

        setContentView(R.layout.activity_pay);

        final float defaultMaxAmount = 5000.0F;
        // The filter is built with a fixed 5000 cap, separate from maxAmount, which the watcher
        // checks.
        paymoney.setFilters(new InputFilter[]{new CurrencyInputFilter(defaultMaxAmount){}});

        paymoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // This first value of sendRed only picks the parse branch, and empty or unparsable
                // text gives amount 0. It is then overwritten with the range check. With maxAmount
                // 200, "150" enables the button, "250" disables it and shows the warning, and
                // "0.005" disables it with the warning hidden.
                sendRed = TextUtils.isEmpty(editable.toString());
                if (sendRed) {
                    amount = 0;
                }else {
                    try {
                        amount = Float.valueOf(editable.toString());
                    }catch (NumberFormatException e) {
                        amount = 0;
                    }
                }

                sendRed = isAmountValid();
                btnPutMoney.setBackgroundResource(sendRed ? R.drawable.radius_red_money : R.drawable.radius_gray_money);
                btnPutMoney.setEnabled(sendRed);
                beyoundWarning.setVisibility(amount>maxAmount?View.VISIBLE:View.INVISIBLE);
                beyoundWarning.setText("最多可塞"+maxAmount+"元");
            }
        });
    }

    private void loadMaxAmount() {
        // A positive limit from the intent wins and no lookup is made. A failed lookup leaves
        // maxAmount at 0.
        if ((maxAmount > 0)) return;

        FriendDataSource.getInstance().getFriendStatus(mReceiveId, new HuluDataSourceCallback(PayActivity.this) {
            @Override protected void onSafeSuccess(Object o) {
                setMaxAmountFromFriend((Friend) o);
            }

            @Override protected void onSafeFaile(DataSourceError error) {

            }

            protected void setMaxAmountFromFriend(Friend friend) {
                // upperLimit is divided by 100 as a float, so 50000 becomes 500.0.
                maxAmount = friend.upperLimit / 100.0F;
            }
        });
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(paymoney.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private boolean isAmountValid() {
        // The range is inclusive at both ends, so exactly 0.01 and exactly maxAmount both pass.
        return 0.01F <= amount && amount <= maxAmount;
    }

    @OnClick({R.id.btnPutMoney, R.id.pay_back})
    void onClick(View view){
        switch (view.getId()) {
            case R.id.btnPutMoney:
                // Repeats the isAmountValid range, so this path never submits an out-of-range
                // amount whatever the button state.
                if (amount < 0.01F || amount > maxAmount) {
                    return;
                }
                hideKeyboard();
                submitAmount();
                break;
            case R.id.pay_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void submitAmount() {
        // Any type other than 0 or 1 does nothing, and the screen stays open.
        if (type == 0) {//直接返回红包信息
            Intent intent = new Intent();
            intent.putExtra("key_needed_money", amount);
            intent.putExtra("key_red_type", 1);
            intent.putExtra("key_red_receive_type", 0);
            intent.putExtra("key_red_receive_id", mReceiveId);
            setResult(RESULT_OK, intent);
            finish();
        } else if (type == 1){//跳转视频红包页面
            Intent intent = new Intent(PayActivity.this , RedVideoActivity.class);
            intent.putExtra("key_needed_money", amount);
            intent.putExtra("key_red_receive_id", mReceiveId);
            intent.putExtra("key_biz_type", "frp");
            startActivityForResult(intent, 6800);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from request 6800 with a non-empty key_order_id continues. Anything else
        // is ignored and the screen stays.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 6800:
                mOrderId = data.getStringExtra("key_order_id");
                if(!TextUtils.isEmpty(mOrderId)) {
                    addFriendWithVideo();
                }
                break;
        }
    }

    private void addFriendWithVideo() {
        // Success shows a toast, posts the result and finishes. Failure shows a toast and finishes
        // without posting anything.
        FriendDataSource.getInstance().addfriendwithvideo(mReceiveId, "", "", new HuluDataSourceCallback(this) {
            @Override protected void onSafeSuccess(Object o) {
                onAddFriendSuccess((ItemData<Friend>) o);
            }

            @Override protected void onSafeFaile(DataSourceError error) {
                ToastUtils.showToast("发红包失败或无网络");
                finish();
            }

            protected void onAddFriendSuccess(ItemData<Friend> friendItemData) {
                ToastUtils.showToast("发红包成功");
                postAddFriendResult(true, friendItemData.items);
                finish();
            }
        });
    }

    private void postAddFriendResult(boolean isSuc, Friend friend) {
        // Posted under event_add_friend_result as a (flag, friend) pair; the only caller passes
        // true.
        EventBus.getDefault().post(new CommonEvent<Pair<Boolean, Friend>>("event_add_friend_result", Pair.create(isSuc, friend)));
    }
}
