/*
 * Asks for an eight-character code, shows it one character per IfCodeView cell in a row, and
 * submits it to the user service. Every edit to the EditText rebuilds the eight cells and updates
 * codeComplete, which also picks the confirm button's background. Reaching eight characters
 * reveals the confirm button with a scale animation. A confirm tap uploads only when codeComplete
 * is true. On success the cached user is updated, and the registered OnSucessCallBack receives the
 * server message before the fragment closes.
 */
package com.raltalix.qsapp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.CommonData;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.view.IfCodeView;

import retrofit2.Call;
import retrofit2.Response;

public class InviteIfCodeFrag extends BaseFragment {


    @BindView(R.id.top_tv_left_btn)
    ImageView mTopTvLeftBtn;
    @BindView(R.id.et_ifcode)
    EditText mEtIfcode;
    @BindView(R.id.ll_ifcode)
    LinearLayout mLlIfcode;
    @BindView(R.id.ll_confirm)
    LinearLayout mLlConfirm;
    /**
     * Holds only the most recently created cell; each rebuild reassigns it eight times.
     */
    private IfCodeView view;
    /**
     * True only while the trimmed input is exactly eight characters; onClick checks it before
     * uploading.
     */
    boolean codeComplete;
    /**
     * Optional listener for a successful upload; when it is unset, a success still updates the
     * account but the fragment stays open.
     */
    private OnSucessCallBack mCallBack;

    public InviteIfCodeFrag.OnSucessCallBack getmCallBack() {
        return mCallBack;
    }

    public void setmCallBack(InviteIfCodeFrag.OnSucessCallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    public static InviteIfCodeFrag newInstance() {
        InviteIfCodeFrag fragment = new InviteIfCodeFrag();
        return fragment;
    }


    @Override
    protected void onInflated(View contentView, Bundle savedInstanceState) {
        initCodeViews();
    }

    private void initCodeViews() {
        // Starts with eight empty cells so the row has its full width before any input; the
        // watcher below rebuilds them on each change.
        mLlIfcode.removeAllViews();
        for (int i = 0; i < 8; i++) {
            view = new IfCodeView(getContext());
            mLlIfcode.addView(view);
        }

        mEtIfcode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Completeness uses the trimmed text while the cells use the raw text: eight
                // characters complete the code, and a ninth makes it incomplete again with only
                // the first eight shown.
                if (s.toString().trim().length() == 8){
                    // The button is shown and animated again on every edit that reaches eight
                    // characters; it is not hidden when the code gets shorter, only its background
                    // switches to the refused drawable.
                    showConfirmButton();
                    mLlConfirm.setBackground(getResources().getDrawable(R.drawable.confrim_ifcode_access));
                    codeComplete = true;
                }else{
                    codeComplete = false;
                    mLlConfirm.setBackground(getResources().getDrawable(R.drawable.confrim_ifcode_refuse));
                }
                // Cells are discarded and recreated on every edit rather than updated in place;
                // cell i shows character i of the raw text, or an empty string past its end, e.g.
                // "AB" fills two cells and leaves six blank.
                mLlIfcode.removeAllViews();
                for (int i = 0; i < 8; i++) {
                    view = new IfCodeView(getContext());
                    if (i < s.toString().length()){
                        view.onSetText(s.toString().substring(i,(i+1)));
                    }else {
                        view.onSetText("");
                    }
                    mLlIfcode.addView(view);
                }
            }
        });

    }

    private void showConfirmButton() {
        AnimationSet animationSet = new AnimationSet(false);
        // Scales X from 0 to full width with Y fixed at 1, pivoting on the centre, over 200 ms
        // with no delay, so the button opens outward horizontally.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 1, 1, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setDuration(200);
        animationSet.setStartOffset(0);

        mLlConfirm.setVisibility(View.VISIBLE);
        mLlConfirm.startAnimation(animationSet);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.frag_invite_ifcode;
    }

    @OnClick({R.id.top_tv_left_btn,R.id.ll_confirm})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_tv_left_btn:
                // Back hides the soft keyboard using the confirm row's window token before
                // closing, so the keyboard does not stay up after the fragment is gone.
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(mLlConfirm.getWindowToken(),0);
                close();
                break;
            case R.id.ll_confirm:
                // Taps on an incomplete code are ignored silently; the uploaded value is the
                // trimmed field text, so it is exactly eight characters.
                if (codeComplete){
                    InputMethodManager inputMethodManager1 = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager1.hideSoftInputFromWindow(mLlConfirm.getWindowToken(),0);
                    uploadIfCode(mEtIfcode.getText().toString().trim());

                }
        }
    }


    private void uploadIfCode(String ifCode) {
        ServiceManager.userService.uploadiFCode(ifCode).enqueue(new HuluCallback<HuluResponse<CommonData>>() {

            @Override
            protected void onOk(Call<HuluResponse<CommonData>> call, @NonNull Response<HuluResponse<CommonData>> response) {
                // On success the cached user no longer needs a code and records the one sent, and
                // is saved through Account before any callback runs.
                User user = Account.getUser();
                user.needifcode = false;
                user.fifcode = ifCode;
                Account.updateUser(user);

                // 回调增加邀请
                if (mCallBack != null) {
                    // The callback receives the msg field of the response data.
                    mCallBack.onWriteSucess(response.body().data.msg);
                    close();
                }
            }

            @Override
            protected void onNotOk(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {
                // A server-side rejection shows the response's errmsg; the fragment stays open so
                // the user can edit and retry.
                showToast(response.body().errmsg);
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {
                showToast("请求失败，请稍后重试");
            }
        });
    }

    @Override
    protected void onPrepareLoading() {

    }

    @Override
    protected void onStartLoading() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        // A clickable root consumes touches, so taps on empty parts of this screen do not fall
        // through to views beneath it.
        view.setClickable(true);
        return view;
    }

    public  interface OnSucessCallBack{
        void onWriteSucess(String ifCode);
    }

    @Override
    public String getPage() {
        return null;
    }

}
