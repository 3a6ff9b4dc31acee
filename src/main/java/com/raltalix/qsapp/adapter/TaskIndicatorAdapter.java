/*
 * Shows a list of TaskIndicator items in one shared row layout, choosing the sections to show by
 * type. Type 3 rows hold a numeric entry with a confirm button that toggles between submitting the
 * value and reopening it for editing. Type 2 rows draw a line of filled and empty hearts, and any
 * other type shows a name and a status icon. Holders read the adapter's two callbacks and its
 * isTaskFailure flag, and type 3 rows also read HuluConfig.getSendVideoStutas() to lock a
 * confirmed value.
 */
package com.raltalix.qsapp.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raltalix.qsapp.BaseAdapter2;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.model.task.TaskIndicator;

public class TaskIndicatorAdapter extends BaseAdapter2<TaskIndicatorAdapter.IndicatorViewHolder, TaskIndicator> {
    private LayoutInflater mLayoutInflater;
    /**
     * Gets the keyboard show and hide calls from the confirm button; it is set through the
     * constructor.
     */
    public TaskAdapterCallback listener;
    /**
     * Gets value submissions and help clicks; it is set separately through setmListener, and each
     * call site checks it for null.
     */
    public TaskAdapterCallback mListener;
    public boolean isSendSucess = false;
    /**
     * Read only by rows outside types 2 and 3 whose verifyType is 1: when true, their icon shows
     * success whatever the sent-video status.
     */
    public boolean isTaskFailure = false;

    public TaskIndicatorAdapter(LayoutInflater layoutInflater, TaskAdapterCallback listener) {
        mLayoutInflater = layoutInflater;
        this.listener = listener;
    }

    public TaskAdapterCallback getmListener() {
        return mListener;
    }

    public void setmListener(TaskAdapterCallback mListener) {
        this.mListener = mListener;
    }

    public boolean getIsTaskFailure() {
        return isTaskFailure;
    }

    public void setTaskFailure(boolean taskFailure) {
        isTaskFailure = taskFailure;
    }

    @Override
    public IndicatorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new IndicatorViewHolder(mLayoutInflater.inflate(R.layout.item_task_indicator, parent, false));
    }

    @Override
    public void onBindViewHolder(IndicatorViewHolder holder, int position) {
        holder.bindTask(getData(position));
    }

    /**
     * True when every item other than type 3 has status 2; type 3 items are skipped, and an empty
     * list also gives true. For example, statuses [2, 2] give true, while [2, 1] returns false at
     * the second item.
     */
    public boolean isCheckout() {
        for (TaskIndicator taskIndicator : dataList) {
            if (taskIndicator.type == 3) {

            } else if (taskIndicator.status != 2) {
                return false;
            }
        }

        return true;
    }

    /**
     * One layout serves all three types, so each branch of bindTask sets the visibility of the
     * sections it uses and hides the rest.
     */
    class IndicatorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.tv_task_name)
        TextView taskName;
        @BindView(R.id.indicator_of_task_status)
        ImageView taskStatus;
        @BindView(R.id.ll_lay)
        LinearLayout mLlLay;
        @BindView(R.id.et_year)
        EditText mEtYear;
        @BindView(R.id.tv_confirm)
        TextView mTvConfirm;
        @BindView(R.id.ll_year)
        LinearLayout mLlYear;
        @BindView(R.id.ll_intimate)
        LinearLayout llIntimate;
        @BindView(R.id.tv_look_help)
        TextView tvLookHelp;
        TaskIndicator indicator;

        /**
         * True once the entry has a confirmed value, either from param on bind or from a tap on
         * the confirm button; together with the sent-video status it decides whether the field is
         * locked.
         */
        private boolean isClick = false;
        /**
         * Trimmed text of the year field, refreshed on bind and on every text change; onClick
         * submits this value.
         */
        private String trim;
        /**
         * Captured before any bind changes the label, so rows without a value can restore the
         * button's original text.
         */
        private CharSequence defaultConfirmText;
        /**
         * Kept so a rebind can remove the watcher it added before; without this, a recycled holder
         * would run one extra watcher per bind.
         */
        private TextWatcher yearWatcher;

        public IndicatorViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            tvLookHelp.setOnClickListener(this);

            mEtYear.setOnClickListener(this);
            defaultConfirmText = mTvConfirm.getText();
        }

        public void bindTask(TaskIndicator indicator) {
            this.indicator = indicator;
            if (indicator.type == 3) {
                taskStatus.setVisibility(View.VISIBLE);

                mLlYear.setVisibility(View.VISIBLE);
                taskName.setVisibility(View.VISIBLE);
                llIntimate.setVisibility(View.GONE);
                tvLookHelp.setVisibility(View.GONE);
                mEtYear.setText(indicator.param);
                // A stored param marks the entry as done: the button reads 修改 and the icon shows
                // success. With no param the field stays editable and the button keeps its default
                // label.
                if (indicator.param != null) {
                    mEtYear.setCursorVisible(false);
                    mTvConfirm.setText("修改");
                    isClick = true;
                    taskStatus.setImageResource(R.drawable.sucess_task);
                } else {
                    mEtYear.setCursorVisible(true);
                    mTvConfirm.setText(defaultConfirmText);
                    isClick = false;
                    taskStatus.setImageResource(R.drawable.default_icon);
                    mTvConfirm.setVisibility(View.VISIBLE);
                    mEtYear.setFocusableInTouchMode(true);
                }
                mTvConfirm.setOnClickListener(this);

                trim = mEtYear.getText().toString().trim();

                mEtYear.setFilters(new InputFilter[]{new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // A deletion has an empty source, which fails to parse and lands in the
                        // catch; returning "" there is what a deletion inserts anyway, so
                        // deletions still go through. A pasted chunk that is not all digits also
                        // fails and is dropped whole.
                        try {
                            //这里的dest就是原来的内容
                            int input = Integer.valueOf(source.toString());
                            // Each inserted chunk is read as a number. The text it would produce
                            // must start with 1-9 and stay at or below 99: "9" then "9" gives 99
                            // and is kept, "10" then "0" gives 100 and is dropped.
                            String next = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
                            int current = Integer.valueOf(next);
                            if (next.charAt(0) < '1' || next.charAt(0) > '9') {
                                //首位只能 1-9
                                source = "";
                            } else if (current > 99) {
                                //最大只能 99
                                source = "";
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            source = "";
                            //非数字（如负号）不能输入
                        }
                        return source;
                    }
                }});

                mEtYear.removeTextChangedListener(yearWatcher);
                yearWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Any non-blank text switches the button to OK, the label onClick treats
                        // as a request to submit.
                        trim = s.toString().trim();
                        if (!TextUtils.isEmpty(trim)) {
                            mTvConfirm.setText("OK");
                        }
                    }
                };
                mEtYear.addTextChangedListener(yearWatcher);

                // Returning true consumes back-key events sent to the field; every other key
                // passes on.
                mEtYear.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // 拦截返回键
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            return true;
                        }
                        return false;
                    }

                });

                // When a video has been sent and the value is confirmed, the field is frozen with
                // no cursor, no focus and no confirm button, so the value can no longer change
                // here.
                if (HuluConfig.getSendVideoStutas() && isClick) {
                    mEtYear.setCursorVisible(false);
                    mTvConfirm.setVisibility(View.GONE);
                    mEtYear.setText(indicator.param);
                    mEtYear.setFocusable(false);
                }

                taskName.setText(indicator.name);

            } else if (indicator.type == 2) {
                taskStatus.setVisibility(View.GONE);
                taskName.setVisibility(View.GONE);
                // Hearts are rebuilt on every bind, and clearing first keeps a recycled row from
                // stacking hearts left from its earlier item.
                llIntimate.removeAllViews();
                mLlYear.setVisibility(View.GONE);
                llIntimate.setVisibility(View.VISIBLE);
                tvLookHelp.setVisibility(View.VISIBLE);
                // getTotal hearts are drawn and the first getRate of them are filled: a total of 5
                // and a rate of 2 give two filled hearts, then three empty ones.
                for (int i = 0; i < indicator.getTotal(); i++) {
                    ImageView view = new ImageView(itemView.getContext());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.rightMargin = 10;
                    view.setLayoutParams(layoutParams);
                    view.setMaxWidth(28);
                    view.setMaxHeight(28);
                    llIntimate.addView(view);
                    if (i < indicator.getRate()) {
                        // 实心
                        view.setImageResource(R.drawable.ic_heart);
                    } else {
                        // 空心
                        view.setImageResource(R.drawable.ic_heart_empty);
                    }
                }
            } else {
                mLlYear.setVisibility(View.GONE);
                taskStatus.setVisibility(View.VISIBLE);
                taskName.setVisibility(View.VISIBLE);
                llIntimate.setVisibility(View.GONE);
                tvLookHelp.setVisibility(View.GONE);
                // For verifyType 1, the icon follows the adapter flag and then the sent-video
                // status; for other items it depends on status alone.
                if (indicator.verifyType == 1) {
                    if (getIsTaskFailure()) {
                        taskStatus.setImageResource(R.drawable.sucess_task);
                    } else {
                        if (HuluConfig.getSendVideoStutas()) {
                            taskStatus.setImageResource(R.drawable.sucess_task);
                        } else {
                            taskStatus.setImageResource(R.drawable.default_icon);
                        }
                    }
                } else {
                    if (indicator.status == 1) {
                        taskStatus.setImageResource(R.drawable.default_icon);
                    } else if (indicator.status == 2) {
                        taskStatus.setImageResource(R.drawable.sucess_task);
                    }
                }

                taskName.setText(indicator.name);
            }
        }


        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_confirm:
                    // Every tap on the button shows success and sets isClick, before the field
                    // content is checked.
                    taskStatus.setImageResource(R.drawable.sucess_task);
                    isClick = true;
                    // With text present the button works as a toggle. In the OK state it hides the
                    // keyboard, switches to 修改 and submits trim through mListener. In the 修改 state
                    // it clears the field, focuses it and opens the keyboard for a new value. An
                    // empty field only gets its cursor back.
                    if (!TextUtils.isEmpty(trim)) {
                        if (mTvConfirm.getText() == "OK") {
                            if (listener != null) {
                                listener.hideSoftInputFromWindow();
                            }
                            mTvConfirm.setText("修改");
                            mEtYear.setCursorVisible(false);

                            if (mListener != null)
                                mListener.subMitParam(indicator, trim);
                        } else if (mTvConfirm.getText() == "修改") {
                            mEtYear.setCursorVisible(true);
                            mEtYear.setText("");
                            mEtYear.requestFocus();
                            if (listener != null) {
                                listener.showSoftInputFromWindow(mEtYear);
                            }
                        }
                    } else {
                        mEtYear.setCursorVisible(true);
                    }
                    break;
                // The help link hands the bound indicator to mListener.
                case R.id.tv_look_help:
                    if (mListener != null) {
                        mListener.onItemClick(indicator);
                    }
                    break;
                case R.id.et_year:
                    // In the 修改 state, a tap on the field brings back the cursor that binding or
                    // confirming hid.
                    if (mTvConfirm.getText() == "修改") {
                        mEtYear.setCursorVisible(true);
                    }
                    break;
            }
        }

    }

    /**
     * The methods are split across the adapter's two fields: the first two are called through
     * mListener, and the keyboard ones through listener.
     */
    public interface TaskAdapterCallback {

        void onItemClick(TaskIndicator indicator);

        void subMitParam(TaskIndicator indicator, String param);

        void showSoftInputFromWindow(EditText mEtYear);

        void hideSoftInputFromWindow();
    }
}
