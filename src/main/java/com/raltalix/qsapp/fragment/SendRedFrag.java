/*
 * Collects a red packet's total amount, a packet count for group packets and a message, then
 * passes them in the fragment's argument Bundle to RedVideoActivity. A text watcher on the amount
 * field keeps the amount in yuan. It enables the send button only for amounts from 0.01 to 5000
 * and shows a warning above 8.8. On a send click, the group count is parsed, the per-packet
 * minimum of 0.01 yuan is checked and the Bundle is filled before the activity is launched. When
 * called, onSendRedSuccess reads the packet id and message from that same Bundle, sends a red
 * packet chat message with the amount in hundredths and finishes the host activity.
 */
package com.raltalix.qsapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.activity.RedVideoActivity;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.network.AbstractSafeCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.utils.CurrencyInputFilter;
import com.raltalix.qsapp.utils.KeyBoardUtils;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Function:红包的发送
 */
public class SendRedFrag extends BaseFragment {

    private static final String TAG = SendRedFrag.class.getSimpleName();

    @Override
    public String getPage() {
        return null;
    }

    @BindView(R.id.root_view)
    View rootView;
    @BindView(R.id.toolbar_layout)
    View toolbarView;
    @BindView(R.id.btn_edit_red_msg)
    EditText tvRedMsg;
    @BindView(R.id.edit_size_amount)
    EditText editRedSize;
    @BindView(R.id.edit_money_amount)
    EditText editTotalMoney;
    @BindView(R.id.btnPutMoney)
    View btnPutMoney;
    @BindView(R.id.bottomRedLayout)
    View bottomLayout;
    @BindView(R.id.toBeHideLayout)
    View toBeHideLayout;
    @BindView(R.id.red_size_layout)
    View redSizeLayout;
    @BindView(R.id.translation_layout)
    ViewGroup translationLayout;
    @BindView(R.id.red_group_hint)
    TextView groupHint;
    @BindView(R.id.layout_redpacket)
    View layoutRed;
    @BindView(R.id.layout_loading)
    View layoutLoading;
    @BindView(R.id.beyound_warning)
    TextView beyoundWarning;

    private boolean isOpened;
    /**
     * Reused inside the text watcher: it first means the field is empty, then is overwritten with
     * whether the amount is in range.
     */
    private boolean sendRed;

    private Data redData;
    /**
     * Read from the "key_red_type" argument in onInflated and written back into the Bundle
     * unchanged on send.
     */
    private int redType = 0;
    private String words;
    /**
     * 1 marks a group packet; any other value is handled as a single packet.
     */
    private int isGroup;
    /**
     * Total in yuan parsed from the amount field; 0 when the field is empty or its text cannot be
     * parsed.
     */
    private float amount = 0;
    /**
     * Packet count; it stays 1 for single packets and is replaced from the count field only on a
     * valid group send.
     */
    private int number = 1;


    /**
     * Creates an instance of {@link SendRedFrag}. The red type and the receiver type are read from the passed-in
     * Bundle.
     *
     * @param params fragment arguments
     * @return SendRedFrag instance
     */
    public static SendRedFrag newInstance(@NonNull Bundle params) {
        SendRedFrag frag = new SendRedFrag();
        frag.setArguments(params);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance, and with it amount and number, across configuration
        // changes of the host activity.
        setRetainInstance(true);
        // Resizes the host activity's whole window when the soft keyboard opens, instead of
        // panning it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    protected void onInflated(View contentView, Bundle savedInstanceState) {

        setTitle(R.string.title_send_red);
        // The receive type arrives as a string, defaulting to "0", and is parsed here; only "1"
        // shows the count row and the group hint.
        isGroup = Integer.valueOf(getArguments().getString("key_red_receive_type", "0"));
        if (isGroup == 1) {
            redSizeLayout.setVisibility(View.VISIBLE);
            groupHint.setText(R.string.send_red_group_hint);
        }
        // getInt gives 0 when the key is absent.
        redType = getArguments().getInt("key_red_type");

        //获取焦点
        toolbarView.requestFocus();
        toolbarView.performClick();

        eventTotalMoneyEdit();
    }

    /**
     * Wires the amount field: the input filter limits what can be typed, and the watcher
     * recomputes amount, the button state and the warning after every edit.
     */
    private void eventTotalMoneyEdit() {
        // 5000 is the same upper bound that isAmountInRange checks before enabling the button.
        editTotalMoney.setFilters(new InputFilter[]{new CurrencyInputFilter(5000f) {

        }});
        editTotalMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text counts as 0, and so does any text that Float.valueOf rejects.
                sendRed = TextUtils.isEmpty(s.toString());
                if (sendRed) {
                    amount = 0f;
                } else {
                    try {
                        amount = Float.valueOf(s.toString());
                    } catch (NumberFormatException e) {
                        amount = 0f;
                    }
                }
                // Example: "0.005" parses to 0.005, which is below 0.01, so the button turns gray
                // and is disabled; "12" enables it.
                sendRed = isAmountInRange();
                btnPutMoney.setBackgroundResource(sendRed ? R.drawable.radius_red_money : R.drawable.radius_gray_money);
                btnPutMoney.setEnabled(sendRed);
                // The warning does not depend on the range check, so "12" enables the button and
                // also shows the warning. INVISIBLE keeps the view's space in the layout.
                beyoundWarning.setVisibility(amount > 8.8 ? View.VISIBLE : View.INVISIBLE);
                // The text, set on every edit, says at most 8.8 yuan may be put in.
                beyoundWarning.setText("最多可塞8.8元");
            }
        });
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.frag_send_red;
    }

    @Override
    protected void onPrepareLoading() {

    }

    @Override
    protected void onStartLoading() {

    }


    /**
     * Handles the back, send and message-field clicks; SendRedFrag_ViewBinding attaches the
     * listeners that call this.
     */
    @OnClick({R.id.btnPutMoney, R.id.toolbar_left_text, R.id.toolbar_left_view, R.id.btn_edit_red_msg})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_left_text:
            case R.id.toolbar_left_view:
                // The keyboard is hidden before the back press is forwarded to the activity.
                KeyBoardUtils.hideKeybord(editTotalMoney, getContext());
                getActivity().onBackPressed();
                break;
            case R.id.btnPutMoney:
                if (isGroup == 1) {
                    String size = editRedSize.getText().toString();
                    // isEmpty is checked first so empty text is never parsed. Non-numeric or
                    // out-of-int-range text makes Integer.valueOf throw and counts as invalid.
                    int count;
                    try {
                        count = TextUtils.isEmpty(size) ? 0 : Integer.valueOf(size);
                    } catch (NumberFormatException e) {
                        count = 0;
                    }
                    // Example: "0" and "abc" both give count 0 and show the invalid-size toast,
                    // and number keeps its previous value.
                    if (count < 1) {
                        showToast(R.string.warn_invalid_red_size);
                        break;
                    }
                    this.number = count;

                }

                // A single packet above 8.8 yuan is dropped with no toast; the watcher's warning
                // is the only feedback. The check tests number, so a group send with count 1 is
                // held to the same limit.
                if (number == 1 && amount > 8.8f) {
                    break;
                }

                // Example: 10 packets need at least 10 / 100 = 0.1 yuan; with 0.05 nothing happens
                // and no message is shown.
                if (amount >= ((float) number) / 100.0f) { // 玩家单个红包最少是0.01元 amount是单位元，所以这里除以100
                    // getArguments() returns the fragment's own Bundle, so these puts also change
                    // what onSendRedSuccess reads later.
                    Bundle params = getArguments();
                    params.putInt("key_red_number", number);
                    words = tvRedMsg.getText().toString();
                    // An empty message is replaced by the default message resource before it is
                    // stored.
                    if (words.isEmpty()) {
                        words = getString(R.string.default_red_extra_msg);
                    }
                    params.putString("key_red_extra_msg", words);
                    // Stored in yuan as a float; the conversion to hundredths happens only when
                    // the chat message is built.
                    params.putFloat("key_needed_money", amount);
                    params.putInt("key_red_type", redType);
                    // The caller's type (73, the add-friend packet, from the video chat), else 15,
                    // the ordinary packet of the chat screen.
                    params.putInt("key_msg_type", params.getInt("key_msg_type", 15));
                    RedVideoActivity.jumpFrom(getActivity(), params);
                    KeyBoardUtils.hideKeybord(editTotalMoney, getContext());
                }

                break;

            case R.id.btn_edit_red_msg:
                if (isAmountInRange()) {
                    tvRedMsg.setFocusable(true);
                    tvRedMsg.setFocusableInTouchMode(true);
                    tvRedMsg.requestFocus();
                } else {
                    showToast(R.string.warn_intput_valid_money);
                }
                break;
        }
    }

    /**
     * Requests a packet id with the amount in rounded hundredths (1.234 gives 123), the count, the
     * message, and the send and receive fields from params. An isOk reply goes to
     * handleSendResult; otherwise its errmsg is shown. The loading layer is hidden on both the
     * response path and the failure path.
     */
    @Deprecated
    private void sendRedPacket(final Bundle params) {
        ServiceManager.redPacketService.getRebPacketId((long) Math.round(amount * 100), number, words,
                params.getString("key_red_send_type", "0"),
                params.getString("key_red_receive_type", ""),
                params.getString("key_red_receive_id", ""))
                .enqueue(new AbstractSafeCallback<Data<Data, Object>>() {

                    @Override
                    public void onSafeResponse(Call<Data<Data, Object>> call, Response<Data<Data, Object>> response) {
                        if (response.body().isOk()) {
                            handleSendResult(response.body());
                        } else {
                            showToast(response.body().errmsg);
                        }
                        layoutLoading.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onSafeFailure(Call<Data<Data, Object>> call, Throwable t) {
                        layoutLoading.setVisibility(View.INVISIBLE);
                        showToast(R.string.onError);
                    }
                });
    }

    private void handleSendResult(Data data) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the red packet chat message from the arguments Bundle, which by now holds the message
     * and message type written on send, hands it to MsgManager and finishes the host activity. The
     * amount comes from the field, not the Bundle, so it is the value last parsed from the amount
     * field.
     */
    public void onSendRedSuccess() {
        Bundle params = getArguments();
        String rid = params.getString("key_redpacket_id");
        String words = params.getString("key_red_extra_msg");
        String redReceiverType = params.getString("key_red_receive_type", "0");
        // The amount is in yuan and is sent in hundredths, rounded, so 1.5 becomes 150 and 0.53
        // becomes 53. A receive type of "1" marks a group packet.
        UIMessage msg = UIMessage.createRedUIMessage(params.getInt("key_msg_type", 15), words, (long) Math.round(amount * 100), rid, TextUtils.equals(redReceiverType, "1"), null);
        MsgManager.INSTANCE.sendMessage(msg);
        getActivity().finish();
    }

    /**
     * Reports whether the loading layer is visible; in this class only sendRedPacket's callbacks
     * change it, and they hide it.
     */
    public boolean isLoading() {
        return layoutLoading.getVisibility() == View.VISIBLE;
    }

    /**
     * Both bounds are inclusive: 0.01 and 5000 pass, while 0.009 and 5000.01 fail. Typing "0.01"
     * parses to the same float as 0.01f, so it passes.
     */
    private boolean isAmountInRange() {
        return 0.01f <= amount && amount <= 5000;
    }
}
