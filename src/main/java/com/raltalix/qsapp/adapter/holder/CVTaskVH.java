/*
 * Chat row holder that shows a task card. On bind it renders the task cached in HuluConfig for the
 * message's task id, or fetches it from the task service, and it re-fetches in the background when
 * the cached copy is flagged for refresh. renderTask maps the red-packet flag, help flag, money
 * fields and status code (1 to 5) onto the visibility, enabled state and background of the money
 * button, the share and help icons and the hint texts, then feeds the indicator and record lists.
 * Tapping the money button on a status-3 task opens a popup and requests red-packet details to
 * fill it; acknowledging the popup plays a frame animation and then reloads the task. Indicator
 * edits are posted back and flag the cached task for refresh, so the next bind fetches it again.
 * taskMessage and taskInfo are the state all these paths share, and each bind replaces them.
 */
package com.raltalix.qsapp.adapter.holder;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.activity.ChatVideoActivity;
import com.raltalix.qsapp.adapter.ChatDetailAdapter;
import com.raltalix.qsapp.adapter.TaskIndicatorAdapter;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.raltalix.qsapp.features.game.adapter.TaskRecordAdapter;
import com.raltalix.qsapp.model.task.TaskIndicator;
import com.raltalix.qsapp.model.task.TaskInfo;
import com.raltalix.qsapp.model.task.TaskRecord;
import com.raltalix.qsapp.model.task.TaskRedpacket;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.utils.NetUtils;
import com.raltalix.qsapp.utils.TimeUtils;
import com.raltalix.qsapp.view.AutoRollRecyleView;
import com.sankuai.xm.proto.im.custom.PIMCustomOffiTaskResult;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.SafeCaller;

/**
 * Implements TaskAdapterCallback so the indicator adapter can pass parameter submissions, item
 * clicks and soft keyboard requests back to this holder.
 */
public class CVTaskVH extends BaseChatDetailVH implements TaskIndicatorAdapter.TaskAdapterCallback {
    @BindView(R.id.iv_task_status)
    protected ImageView taskStatus;
    @BindView(R.id.tv_task_title)
    protected TextView taskTitle;
    @BindView(R.id.task_list)
    protected RecyclerView taskIndicatorView;
    @BindView(R.id.task_record)
    protected AutoRollRecyleView taskRecordView;

    @BindView(R.id.btn_task_money)
    protected RelativeLayout btnTaskMoney;
    @BindView(R.id.tv_task_hint)
    protected TextView taskHint;
    @BindView(R.id.view_line)
    View veiwLine;
    @BindView(R.id.tv_timer)
    TextView mTvTimer;
    @BindView(R.id.task_hint)
    TextView taskHintV;
    @BindView(R.id.task_hint1)
    TextView taskHintBelow;
    @BindView(R.id.rl_loading)
    View rlLoading;
    @BindView(R.id.iv_line)
    ImageView ivLine;
    @BindView(R.id.iv_line1)
    ImageView ivLine1;
    @BindView(R.id.tv_score_hint)
    TextView tvScoreHint;
    @BindView(R.id.tv_score)
    TextView tvScore;

    @BindView(R.id.tv_share)
    ImageView tvShare;
    @BindView(R.id.tv_play_hint)
    ImageView tvPlayHint;
    @BindView(R.id.money_loading)
    ImageView moneyLoading;
    @BindView(R.id.tv_money)
    TextView tvMoney;

    /**
     * Frame animation taken from moneyLoading each time playMoneyAnimation runs.
     */
    private AnimationDrawable animationDrawable;
    /**
     * Views inside the pop_next_task popup. getMoneyHint assigns them and showRedpacket writes
     * into them later, so they only exist after getMoneyHint has inflated that layout.
     */
    private TextView tvKnown;
    private TextView tvTitle;
    private TextView tvSubTiltle;
    private TextView tvDesc;
    private View mBtnClose;
    /**
     * The popup shown last. showPopupWindow replaces it on every call, and every dismiss call in
     * this class acts on whichever popup it holds at that moment.
     */
    private PopupWindow window;
    @BindView(R.id.root_view)
    RelativeLayout rootView;

    /**
     * Task now on screen, replaced by the cache lookup on bind and by each successful detail
     * fetch.
     */
    TaskInfo taskInfo;
    /**
     * Message body of the bound row; the detail request's cancel check compares against its
     * taskId.
     */
    PIMCustomOffiTaskResult taskMessage;
    @BindView(R.id.fl_layout)
    FrameLayout flLayout;
    @BindView(R.id.rl_lay)
    RelativeLayout rlLay;

    TaskRedpacket redpacket;


    /**
     * Interval in milliseconds passed to taskRecordView.start when the record list begins rolling.
     */
    private int time = 3000;
    private LinearLayoutManager mIndicatorLayoutManager;
    private LinearLayoutManager mTaskRecordLayoutManager;
    private AutoRollRecyleView.AutoRollAdapter mRecordAdapter;
    private TaskIndicatorAdapter mIndicatorAdapter;

    private ChatVideoActivity context;
    private LayoutInflater layoutInflater;
    private long sucessTime;


    public CVTaskVH(View itemView, ChatDetailAdapter adapter, LayoutInflater layoutInflater,
                    ChatVideoActivity context) {
        super(itemView, adapter);
        this.context = context;
        this.layoutInflater = layoutInflater;
        // Both lists get their layout manager and adapter once per holder, so a rebind only swaps
        // their data.
        mIndicatorLayoutManager = new LinearLayoutManager(itemView.getContext());
        taskIndicatorView.setLayoutManager(mIndicatorLayoutManager);
        mIndicatorAdapter = new TaskIndicatorAdapter(layoutInflater, this);
        taskIndicatorView.setAdapter(mIndicatorAdapter);
        // The holder is given to the indicator adapter both through its constructor and through
        // this setter.
        mIndicatorAdapter.setmListener(this);
        mTaskRecordLayoutManager = new LinearLayoutManager(itemView.getContext());
        taskRecordView.setLayoutManager(mTaskRecordLayoutManager);
        // The record adapter shows each record's desc as its text.
        mRecordAdapter = new TaskRecordAdapter(3, new TaskRecordAdapter.TaskRecordCallback() {
            @Override
            public String getDisplayText(TaskRecord taskRecord) {
                return taskRecord.desc;
            }
        });
        taskRecordView.setAdapter(mRecordAdapter);
    }

    /**
     * Task cards have no file transfer, so this override does nothing.
     */
    @Override
    public void updateFileStatus(int fileStatus) {
    }

    @Override
    public void bindData(UIMessage uiMessage) {
        super.bindData(uiMessage);

        // Message status is refreshed before the body is read, so the base row state is current
        // even if the task must still load.
        updateMsgStatus();

        // The cast requires this holder to be bound only to task-result messages; any other body
        // type throws ClassCastException.
        taskMessage = (PIMCustomOffiTaskResult) msg.body;
        taskInfo = HuluConfig.getTaskInfo(taskMessage.taskId);
        // A cache hit renders at once with the overlay hidden. A miss shows the loading overlay
        // and waits for the network.
        if (taskInfo != null) {
            rlLoading.setVisibility(View.INVISIBLE);
            renderTask(taskInfo);
            if (taskInfo.isNeedRefresh()) {
                // True keeps the overlay hidden, so the cached card stays visible while it
                // refreshes.
                loadTaskDetail(taskMessage.taskId, true);
            }
        } else {
            loadTaskDetail(taskMessage.taskId, false);
        }
    }

    @OnClick({R.id.tv_play_hint, R.id.btn_task_money, R.id.tv_share})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_share:// 分享
                // Passes the task's end and start times from the loaded taskInfo to the adapter's
                // share flow.
                String taskId = ((PIMCustomOffiTaskResult) msg.body).taskId;
                mAdapter.toTaskShare(taskId, taskInfo.endTime, taskInfo.startTime);
                break;

            case R.id.tv_play_hint://帮助
                // Help popup with a close button, inflated with no parent because the PopupWindow
                // hosts it.
                View inflate = LayoutInflater.from(itemView.getContext()).inflate(R.layout.dialog_task_help, null, false);
                mBtnClose = inflate.findViewById(R.id.btn_close);
                showPopupWindow(inflate);
                mBtnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        window.dismiss();
                    }
                });

                break;

            case R.id.btn_task_money:
                // Status 3 opens the red-packet flow; every other status opens the task help
                // screen. Both branches check connectivity first and show a no-network toast
                // otherwise.
                if (taskInfo.status == 3) {
                    if (NetUtils.isAvailable(context))
                        getMoneyHint();
                    else
                        context.showToast(LibApp.getAppContext().getResources().getString(R.string.scan_no_net_hint));
                } else {
                    if (NetUtils.isAvailable(context))
                        mAdapter.toTaskHelp(taskMessage.taskId);
                    else
                        context.showToast(LibApp.getAppContext().getResources().getString(R.string.scan_no_net_hint));
                }
                break;

            default:
                break;


        }
    }

    /**
     * Shows a focusable, full-screen popup centred over rootView on a black background with alpha
     * 0x50.
     */
    private void showPopupWindow(View share) {
        window = new PopupWindow(share);
        window.setFocusable(true);
        window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        window.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        ColorDrawable dw = new ColorDrawable(0x50000000);
        window.setBackgroundDrawable(dw);
        window.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    //拆红包
    public void getMoneyHint() {
        // The money button is hidden first so it cannot be tapped again while the request runs.
        // loadRedpacket shows it again if the request fails.
        btnTaskMoney.setVisibility(View.GONE);
        // The request is sent before the popup views are assigned below; its reply arrives later
        // on the main thread and writes into those views.
        loadRedpacket(taskMessage.taskId);
        View inflate = LayoutInflater.from(itemView.getContext()).inflate(R.layout.pop_next_task, null, false);
        tvKnown = (TextView) inflate.findViewById(R.id.tv_known);
        tvTitle = (TextView) inflate.findViewById(R.id.tv_title);
        tvSubTiltle = (TextView) inflate.findViewById(R.id.tv_sub_title);
        tvDesc = (TextView) inflate.findViewById(R.id.tv_desc);
        showPopupWindow(inflate);
        // Acknowledging the popup closes it and starts the reveal animation.
        tvKnown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playMoneyAnimation();

            }
        });
    }

    //金额动画
    private void playMoneyAnimation() {
        // Closes the popup and plays frame_animation_task in moneyLoading. After 1440 ms it swaps
        // the spinner for the amount text and reloads the task without the overlay.
        window.dismiss();
        moneyLoading.setVisibility(View.VISIBLE);
        moneyLoading.setImageResource(R.drawable.frame_animation_task);
        animationDrawable = (AnimationDrawable) moneyLoading.getDrawable();
        animationDrawable.start();
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                moneyLoading.setVisibility(View.GONE);
                tvMoney.setVisibility(View.VISIBLE);
                loadTaskDetail(taskMessage.taskId, true);
                // This statusDesc comes from the task held before the reload finishes; the
                // reload's renderTask sets it again when the reply arrives.
                taskHint.setText(taskInfo.statusDesc);
            }
        }, 1440);
    }


    /*
     * 获取最新的任务信息
     *
     * @param taskId
     * @param showLoading 为 true 时在后台刷新，不显示 loading；为 false 时显示 loading
     */
    private void loadTaskDetail(final String taskId, boolean showLoading) {
        rlLoading.setVisibility(showLoading ? View.INVISIBLE : View.VISIBLE);
        // isCancel returns true once this holder has been rebound to another task message, so a
        // late reply does not touch the new row.
        ServiceManager.taskService.getTaskDetail(taskId)
                .enqueue(new HuluCallback<HuluResponse<TaskInfo>>(new SafeCaller() {
                    @Override
                    public boolean isCancel() {
                        return !taskId.equals(taskMessage.taskId);
                    }
                }) {
                    @Override
                    protected void onOk(Call<HuluResponse<TaskInfo>> call, @NonNull Response<HuluResponse<TaskInfo>> response) {
                        rlLoading.setVisibility(View.INVISIBLE);
                        // The fetched task replaces the field and is rendered. It is then stored
                        // with needRefresh cleared, so the next bind uses the cache without
                        // fetching again.
                        taskInfo = response.body().data;
                        renderTask(taskInfo);
                        taskInfo.setNeedRefresh(false);
                        saveTaskInfo(taskInfo);
                    }

                    @Override
                    public void onSafeFailure(Call<HuluResponse<TaskInfo>> call, Throwable t) {
                        // On failure only the overlay is hidden, and the card keeps whatever it
                        // showed before.
                        rlLoading.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    protected void onNotOk(Call<HuluResponse<TaskInfo>> call, Response<HuluResponse<TaskInfo>> response) {
                        rlLoading.setVisibility(View.INVISIBLE);
                    }
                });
    }

    //获取红包信息
    private void loadRedpacket(String taskId) {

        // A success fills the popup through showRedpacket. An error reply or a failure restores
        // the money button and closes the popup.
        ServiceManager.taskService.hadSendRedpacket(taskId)
                .enqueue(new HuluCallback<HuluResponse<TaskRedpacket>>() {
                    @Override
                    protected void onOk(Call<HuluResponse<TaskRedpacket>> call,
                                        @NonNull Response<HuluResponse<TaskRedpacket>> response) {
                        // This local shadows the field; showRedpacket stores it into the field.
                        TaskRedpacket redpacket = response.body().data;
                        showRedpacket(redpacket);
                    }

                    @Override
                    protected void onNotOk(Call<HuluResponse<TaskRedpacket>> call, Response<HuluResponse<TaskRedpacket>> response) {
                        btnTaskMoney.setVisibility(View.VISIBLE);
                        window.dismiss();
                    }

                    @Override
                    public void onSafeFailure(Call<HuluResponse<TaskRedpacket>> call, Throwable t) {
                        btnTaskMoney.setVisibility(View.VISIBLE);
                        window.dismiss();
                    }
                });
    }

    private void showRedpacket(TaskRedpacket redpacket) {
        this.redpacket = redpacket;
        // The amount gets a one-character unit suffix, which the span below styles at 14dp in a
        // yellow tone. For amount 5 the text has length 2, so spann(1, 2, ...) covers only the
        // suffix.
        tvMoney.setText(this.redpacket.getMoney() + "元");

        int suffixColor = Color.argb(0xff, 0xff, 0xde, 0x74);
        int length = tvMoney.getText().toString().trim().length();
        SpannableStringBuilder moneyText = spann(length - 1, length, tvMoney.getText().toString().trim(), suffixColor, 14);
        tvMoney.setText(moneyText);

        tvTitle.setText(this.redpacket.title);
        tvSubTiltle.setText(this.redpacket.subTitle);
        tvDesc.setText(this.redpacket.desc);
        // desc must contain high. Otherwise indexOf returns -1, and setSpan rejects a negative
        // start with IndexOutOfBoundsException.
        int indexOf = this.redpacket.desc.indexOf(this.redpacket.high);
        int highColor = Color.argb(0xff, 0xff, 0x65, 0x65);
        // Only the first occurrence of high in desc is enlarged to 20dp and coloured red.
        SpannableStringBuilder descText = spann(indexOf, indexOf + this.redpacket.high.length(), this.redpacket.desc, highColor, 20);
        tvDesc.setText(descText);
    }


    /**
     * Puts an absolute size span in dip and a colour span on the same range. The end is exclusive,
     * so for a two-character text spann(1, 2, ...) styles only the second character.
     */
    public SpannableStringBuilder spann(int start, int end, String txt, int color, int textSizeDip) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(txt);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(textSizeDip, true);
        spannable.setSpan(sizeSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        spannable.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannable;
    }


    // 保存任务
    private void saveTaskInfo(TaskInfo taskInfo) {
        // The cache key is the string form of taskId, which has to equal taskMessage.taskId for
        // bindData's lookup to hit.
        HuluConfig.updateTaskInfo(String.valueOf(taskInfo.taskId), taskInfo);
    }

    /**
     * Works in two passes. The red-packet block sets the hint, money text and money button from
     * hadSendMoney and money, then the status switch overrides visibility, enabled state and
     * background for each status. Later calls win, so the order matters when editing either pass.
     */
    private void renderTask(TaskInfo taskInfo) {

        taskTitle.setText(taskInfo.taskName);

        //倒计时
        mTvTimer.setText(taskInfo.subName);
        // For red-packet tasks the help icon appears only when help is 1; this pass never shows
        // the share icon.
        if (taskInfo.isRedpacketTask == 1) {
            if (taskInfo.help == 1) {
                tvShare.setVisibility(View.GONE);
                tvPlayHint.setVisibility(View.VISIBLE);
            } else {
                tvPlayHint.setVisibility(View.GONE);
            }
            taskHint.setVisibility(View.VISIBLE);
            taskHint.setText(taskInfo.statusDesc);
            // Money already sent: the formatted amount is shown and the button is disabled and
            // removed, so the red packet cannot be opened again.
            if (taskInfo.hadSendMoney == 1) {
                tvMoney.setVisibility(View.VISIBLE);
                tvMoney.setText(taskInfo.getMoney() + "元");
                int suffixColor = Color.argb(0xff, 0xff, 0xde, 0x74);
                int length = tvMoney.getText().toString().trim().length();
                SpannableStringBuilder moneyText = spann(length - 1, length, tvMoney.getText().toString().trim(), suffixColor, 14);
                tvMoney.setText(moneyText);
                btnTaskMoney.setEnabled(false);
                btnTaskMoney.setVisibility(View.GONE);

            } else {
                tvMoney.setVisibility(View.INVISIBLE);
                btnTaskMoney.setVisibility(View.VISIBLE);
                // With zero money the button label is a fixed character; otherwise it shows the
                // currency sign and the amount at 18sp.
                if (taskInfo.money == 0) {
                    taskHintV.setText("開");
                } else {
                    taskHintV.setVisibility(View.VISIBLE);
                    taskHintV.setText("¥"+taskInfo.getMoney());
                    taskHintV.setTextSize(18f);
                }
            }
        } else {
            taskHint.setVisibility(View.INVISIBLE);
        }


        // Status codes follow the case comments: 1 not started, 2 in progress, 3 success, 4
        // failure, 5 expired.
        switch (taskInfo.status) {
            case 1://待开始
                // A red-packet task that has not started shows an enabled money button with both
                // decorative lines; other tasks hide the money controls and show the divider.
                if (taskInfo.isRedpacketTask == 1) {
                    btnTaskMoney.setEnabled(true);
                    btnTaskMoney.setVisibility(View.VISIBLE);
                    veiwLine.setVisibility(View.INVISIBLE);
                    tvShare.setVisibility(View.GONE);
                    ivLine1.setVisibility(View.VISIBLE);
                    ivLine.setVisibility(View.VISIBLE);
                    taskHintV.setVisibility(View.VISIBLE);
                    if (taskInfo.help == 1) {
                        tvShare.setVisibility(View.GONE);
                    } else {
                        tvPlayHint.setVisibility(View.GONE);
                    }
                } else {
                    btnTaskMoney.setEnabled(false);
                    taskHint.setVisibility(View.INVISIBLE);
                    tvMoney.setVisibility(View.GONE);
                    taskStatus.setVisibility(View.INVISIBLE);
                    veiwLine.setVisibility(View.VISIBLE);
                    btnTaskMoney.setVisibility(View.INVISIBLE);
                    tvShare.setVisibility(View.GONE);
                    tvPlayHint.setVisibility(View.GONE);
                }
                break;

            case 2://进行中
                btnTaskMoney.setVisibility(View.VISIBLE);
                tvShare.setVisibility(View.GONE);
                // A red-packet task in progress shows the unopened red-packet image, styles the
                // label in red and hides the score.
                if (taskInfo.isRedpacketTask == 1) {
                    btnTaskMoney.setEnabled(true);
                    tvMoney.setVisibility(View.GONE);
                    taskHintV.setVisibility(View.VISIBLE);
                    taskHintV.setTextColor(Color.argb(0xff, 0xe7, 0x5f, 0x4f));
                    if (taskInfo.help == 1) {
                    } else {
                        tvPlayHint.setVisibility(View.GONE);
                    }
                    if (taskInfo.money == 0) {

                    }
                    btnTaskMoney.setBackgroundResource(R.drawable.icon_task_befroe_open);
                    hideScore(taskInfo);
                } else {
                    btnTaskMoney.setEnabled(false);
                    tvMoney.setVisibility(View.GONE);
                    boolean gray = true;
                    // The button keeps the in-review image only when every indicator has status 2.
                    // Any other status hides the button and shows the divider. An empty item list
                    // leaves gray true.
                    for (TaskIndicator item : taskInfo.item) {
                        if (item.status != 2) {
                            btnTaskMoney.setVisibility(View.INVISIBLE);
                            veiwLine.setVisibility(View.VISIBLE);
                            gray = false;
                        }
                    }

                    if (gray) {
                        veiwLine.setVisibility(View.INVISIBLE);
                        btnTaskMoney.setBackgroundResource(R.drawable.ic_autheing);
                    }


                    taskStatus.setVisibility(View.GONE);
                    taskHintV.setVisibility(View.GONE);
                    taskHintBelow.setVisibility(View.GONE);
                    taskHint.setVisibility(View.INVISIBLE);
                    tvPlayHint.setVisibility(View.GONE);

                    mIndicatorAdapter.notifyDataSetChanged();
                }
                break;

            case 3://成功

                // On success, a red-packet task returns from the switch at the inner break and
                // never reaches the successStyle images.
                btnTaskMoney.setVisibility(View.VISIBLE);
                veiwLine.setVisibility(View.INVISIBLE);
                if (taskInfo.isRedpacketTask == 1) {
                    if (taskInfo.help == 1) {
                        tvShare.setVisibility(View.GONE);
                    } else {
                        tvPlayHint.setVisibility(View.GONE);
                        tvShare.setVisibility(View.GONE);
                    }
                    // Once money has been sent the button is hidden, even though it is still
                    // enabled and given the can-open image below.
                    if (taskInfo.hadSendMoney == 1) {
                        btnTaskMoney.setVisibility(View.GONE);
                    }
                    btnTaskMoney.setEnabled(true);
                    btnTaskMoney.setBackgroundResource(R.drawable.icon_task_can_open);
                    taskHintV.setVisibility(View.VISIBLE);
                    taskHintV.setTextColor(Color.argb(0xff, 0xff, 0xff, 0xff));
                    break;
                }

                tvMoney.setVisibility(View.GONE);
                btnTaskMoney.setEnabled(false);
                taskStatus.setVisibility(View.INVISIBLE);
                taskHintV.setVisibility(View.GONE);
                tvPlayHint.setVisibility(View.GONE);

                // successStyle picks the success image, whether share shows, and for styles 3 and
                // 4 the status hint. Values other than 1 to 4 leave the button background as it
                // was.
                switch (taskInfo.successStyle) {
                    case 1:
                        tvShare.setVisibility(View.INVISIBLE);
                        btnTaskMoney.setBackgroundResource(R.drawable.ic_auth_sucess);
                        break;

                    case 2:
                        tvShare.setVisibility(View.VISIBLE);
                        btnTaskMoney.setBackgroundResource(R.drawable.ic_auth_sucess);
                        break;

                    case 3:
                        tvShare.setVisibility(View.VISIBLE);
                        tvPlayHint.setVisibility(View.GONE);
                        btnTaskMoney.setBackgroundResource(R.drawable.ic_fresh_meat);
                        taskHint.setVisibility(View.VISIBLE);
                        taskHint.setText(taskInfo.statusDesc);
                        break;

                    case 4:
                        tvShare.setVisibility(View.VISIBLE);
                        tvPlayHint.setVisibility(View.GONE);
                        btnTaskMoney.setBackgroundResource(R.drawable.ic_meng_sister);
                        taskHint.setVisibility(View.VISIBLE);
                        taskHint.setText(taskInfo.statusDesc);
                        break;
                }

                break;

            case 4://失败
                veiwLine.setVisibility(View.INVISIBLE);
                btnTaskMoney.setVisibility(View.VISIBLE);
                tvShare.setVisibility(View.GONE);
                if (taskInfo.isRedpacketTask == 1) {
                    btnTaskMoney.setEnabled(true);
                    tvMoney.setVisibility(View.GONE);
                    taskHintV.setVisibility(View.VISIBLE);
                    // Alpha 0x30 makes the label a faint white on failed and expired red-packet
                    // tasks.
                    taskHintV.setTextColor(Color.argb(0x30, 0xff, 0xff, 0xff));
                    btnTaskMoney.setBackgroundResource(R.drawable.icon_task_befroe_open);
                    hideScore(taskInfo);
                } else {
                    btnTaskMoney.setEnabled(false);
                    tvMoney.setVisibility(View.GONE);
                    btnTaskMoney.setBackgroundResource(R.drawable.ic_auth_failed);
                    taskHintV.setVisibility(View.GONE);
                    taskStatus.setVisibility(View.INVISIBLE);
                    taskHint.setVisibility(View.INVISIBLE);
                    tvPlayHint.setVisibility(View.GONE);

                    // The global failure flag and the send-video reset are applied only on the
                    // first failure seen; the indicator adapter is told about the failure on every
                    // render.
                    if (!HuluConfig.getIsTaskFailure()) {
                        HuluConfig.setSendVideoStutas(false);
                        HuluConfig.setIsTaskFailure(true);
                    }
                    mIndicatorAdapter.setTaskFailure(true);
                }
                break;

            case 5://过期
                btnTaskMoney.setVisibility(View.VISIBLE);
                veiwLine.setVisibility(View.INVISIBLE);
                tvShare.setVisibility(View.GONE);
                tvMoney.setVisibility(View.GONE);
                if (taskInfo.isRedpacketTask == 1) {
                    btnTaskMoney.setEnabled(true);
                    if (taskInfo.help == 1) {
                    } else {
                        tvPlayHint.setVisibility(View.GONE);
                    }
                    taskHintV.setVisibility(View.VISIBLE);
                    taskHintV.setTextColor(Color.argb(0x30, 0xff, 0xff, 0xff));
                    btnTaskMoney.setBackgroundResource(R.drawable.icon_task_befroe_open);
                    hideScore(taskInfo);
                } else {
                    btnTaskMoney.setEnabled(false);
                    btnTaskMoney.setBackgroundResource(R.drawable.ic_auth_overdue);
                    taskHintV.setVisibility(View.GONE);
                    taskStatus.setVisibility(View.INVISIBLE);
                    taskHint.setVisibility(View.INVISIBLE);
                    tvPlayHint.setVisibility(View.GONE);
                }
                break;

        }


        // Both lists are refreshed after the status switch on every render. The record roller's
        // start is called only while it is not already running.
        List<TaskIndicator> items = taskInfo.item;
        mIndicatorAdapter.setData(items);


        List<TaskRecord> records = taskInfo.top;
        mRecordAdapter.setData(records);


        if (!taskRecordView.isRuning()) {
            taskRecordView.start(time);
        }

    }

    // 无金额时的失败状态
    private void showNoMoneyState(TaskInfo taskInfo) {
        btnTaskMoney.setBackgroundResource(R.drawable.icon_task_failed_nomoney);
        taskStatus.setVisibility(View.GONE);
        taskHintV.setText(taskInfo.statusDesc);
        taskHintV.setTextSize(18f);
        taskHintBelow.setVisibility(View.GONE);
    }


    /*
     * 显示任务积分
     *
     * @param taskInfo
     */
    private void showScore(TaskInfo taskInfo) {
        // Both score views are made visible and filled with the task's scoreTitle and score.
        tvScoreHint.setVisibility(View.VISIBLE);
        tvScore.setVisibility(View.VISIBLE);
        tvScoreHint.setText(taskInfo.scoreTitle);
        tvScore.setText(taskInfo.score);

    }

    /*
     * 隐藏任务积分
     *
     * @param taskInfo
     */
    private void hideScore(TaskInfo taskInfo) {
        tvScoreHint.setVisibility(View.INVISIBLE);
        tvScore.setVisibility(View.INVISIBLE);
    }


    /**
     * Acts only on task messages. It hides the timer if endTime has passed; otherwise it shows the
     * timer and reschedules itself every second, computing the remaining time from the clock on
     * each tick. For an endTime 2500 ms ahead, the ticks show about 1500 ms and then 500 ms left,
     * and the third tick hides the timer.
     */
    private void startCountdown(final long endTime) {
        if (msg.body instanceof PIMCustomOffiTaskResult) {


            long diff = endTime - System.currentTimeMillis();
            if (diff <= 0) {
                hideTimer();
                return;
            } else {
                mTvTimer.setVisibility(View.VISIBLE);
            }

            mTvTimer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    long diff = endTime - System.currentTimeMillis();
                    if (diff <= 0) {
                        hideTimer();
                        return;
                    }
                    mTvTimer.setText("倒计时:" + TimeUtils.getTimeForTask(diff));
                    mTvTimer.postDelayed(this, 1000);
                }
            }, 1000);
        }
    }

    /*
     * 隐藏倒计时
     */
    private void hideTimer() {
        mTvTimer.setVisibility(View.GONE);
    }

    /*
     * 提交指标参数
     */
    @Override
    public void subMitParam(TaskIndicator indicator , String param) {
        // Posts the parameter for the bound task. On success the returned task is not used;
        // instead the cached task is flagged for refresh, so the next bind fetches it. An error
        // reply or failure is ignored.
        ServiceManager.taskService.setTaskIndicatorParam(taskMessage.taskId, indicator.indicatorId, param)
        .enqueue(new HuluCallback<HuluResponse<TaskInfo>>() {
            @Override
            protected void onOk(Call<HuluResponse<TaskInfo>> call, @NonNull Response<HuluResponse<TaskInfo>> response) {
                taskInfo.setNeedRefresh(true);
                HuluConfig.updateTaskInfo(String.valueOf(taskInfo.taskId), taskInfo);
            }

            @Override
            protected void onNotOk(Call<HuluResponse<TaskInfo>> call, Response<HuluResponse<TaskInfo>> response) {

            }

            @Override
            public void onSafeFailure(Call<HuluResponse<TaskInfo>> call, Throwable t) {
            }
        });
    }

    @Override
    public void onItemClick(TaskIndicator indicator) {
        // Same path as the money button on a task that is not at status 3: with connectivity it
        // opens the task's help screen, otherwise it shows a no-network toast.
        if (NetUtils.isAvailable(context))
            mAdapter.toTaskHelp(taskMessage.taskId);
        else
            context.showToast(LibApp.getAppContext().getResources().getString(R.string.scan_no_net_hint));
    }

    @Override
    public void hideSoftInputFromWindow() {
        // Keyboard requests from the indicator adapter's edit fields are passed to the chat
        // adapter.
        mAdapter.hideSoftInputFromWindow();
    }

    @Override
    public void showSoftInputFromWindow(EditText editText) {
        mAdapter.showSoftInputFromWindow(editText);
    }
}
