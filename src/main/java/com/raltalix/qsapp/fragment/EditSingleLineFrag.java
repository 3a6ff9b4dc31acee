/*
 * Edits the signed-in user's name on a single-line screen. onInflated fills the box with the
 * stored name. A TextWatcher then shows the confirm and clear buttons only while the text has a
 * valid size and differs from that name; onClick dispatches back, confirm and clear. Confirm runs
 * submitUserName, which rejects a leading digit or a pattern mismatch locally, then calls the
 * server. On success it stores the returned name in Account and reports it through
 * onChangeNameListener or, when none is set, through an EventBus event.
 */
package com.raltalix.qsapp.fragment;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.events.CommonEvent;
import com.raltalix.qsapp.main.MainActivity;
import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.network.AbstractSafeCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.utils.DialogUtil;
import com.raltalix.qsapp.utils.StringUtils;
import com.raltalix.qsapp.view.InputEmojiFilter;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class EditSingleLineFrag extends BaseFragment {

    @BindView(R.id.edit_view)
    EditText etUsername;
    @BindView(R.id.btn_cancel_modefiy)
    ImageView btnCancel;
    @BindView(R.id.layout)
    LinearLayout layout;
    @BindView(R.id.line)
    View line;

    /**
     * Holds the stored name after onInflated, then the trimmed text of the last submit attempt,
     * which the success callback passes on when notifying.
     */
    private String username;

    /**
     * toolbar_right_view is the confirm action and goes to submitUserName, which validates and
     * submits the name.
     */
    @OnClick({R.id.toolbar_left_view, R.id.toolbar_right_view,R.id.btn_cancel_modefiy})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left_view:
                // isAdded() guards getActivity(), which returns null once the fragment is
                // detached.
                if (isAdded())
                    getActivity().onBackPressed();
                break;
            case R.id.toolbar_right_view:
                submitUserName();
                break;
            case R.id.btn_cancel_modefiy:
                // Clearing the text fires the TextWatcher, which recomputes button visibility for
                // the empty string.
                etUsername.setText("");
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The spacer view line is stretched to the status-bar height only under MainActivity,
        // using frame.top of the visible display frame; a frame top of 72 px gives line a height
        // of 72.
        if (getActivity() instanceof MainActivity) {
            Rect frame = new Rect();
            getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            int statusBarHeight = frame.top;
            ViewGroup.LayoutParams params = line.getLayoutParams();
            params.height = statusBarHeight;
            line.setLayoutParams(params);
        }
    }

    public interface onChangeNameListener {
        void changeName(String name);
    }

    // Validates the entered user name and submits it to the server.
    private void submitUserName() {
        username = etUsername.getText().toString().trim();
        // An empty or all-space entry returns silently, with no toast and no request.
        if (TextUtils.isEmpty(username)) {
            return;
        }
        String s = "";
        try {
            s = username.substring(0, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // s is a single character here because the empty case returned above, so contains() acts
        // as a digit test. For example, "7abc" gives s = "7" and stops with user_name_first_num
        // before any request.
        if ("0123456789".contains(s)) {
            showToast(getString(R.string.user_name_first_num));
            return;
        }
        if (!StringUtils.isMatchUsename(username)) {
            showToast(getString(R.string.warn_about_user_name));
            return;
        }
        // The request runs through AbstractSafeCallback bound to this fragment, and both the
        // response and failure branches end with DialogUtil.cancel().
        ServiceManager.userService.setUserNameV1(username).enqueue(new AbstractSafeCallback<Data<User, Object>>(this) {
            @Override
            public void onSafeResponse(Call<Data<User, Object>> call, Response<Data<User, Object>> response) {
                // On isOk the local user gets the server's username and isunamevalid before
                // Account.updateUser. Account therefore holds the server's values, while the
                // listener or event gets the locally typed username.
                if (response.body().isOk()) {
                    etUsername.setText("");
                    User user = Account.getUser();
                    user.username = response.body().data.username;
                    user.isunamevalid = response.body().data.isunamevalid;
                    Account.updateUser(user);
                    // A set listener takes over notification entirely; event_update_userName is
                    // posted on EventBus only when no listener is set.
                    if (onChangeNameListener != null) {
                        onChangeNameListener.changeName(username);
                    } else {
                        EventBus.getDefault().post(new CommonEvent<String>("event_update_userName", username));
                    }
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().onBackPressed();
                } else {
                    showToast(R.string.set_username_failed);
                }
                DialogUtil.cancel();
            }

            @Override
            public void onSafeFailure(Call<Data<User, Object>> call, Throwable t) {
                // A network failure clears the input, while a server-side rejection leaves the
                // text in place.
                etUsername.setText("");
                showToast(R.string.set_username_failed);
                DialogUtil.cancel();
            }
        });

    }


    @Override
    public String getPage() {
        return null;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.frag_single_edit;
    }

    @Override
    protected void onInflated(View contentView, Bundle savedInstanceState) {
        setTitle(R.string.ed_username);
        // Both buttons start hidden, and only the TextWatcher below reveals them.
        btnRight.setVisibility(View.INVISIBLE);
        setRightMenuIcon(R.drawable.ic_check);
        btnCancel.setVisibility(View.INVISIBLE);
        username = Account.getUser().username;
        etUsername.setText(username);
        // setFilters replaces any filters from the layout with this emoji filter alone.
        etUsername.setFilters(new InputFilter[]{new InputEmojiFilter()});
        etUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The buttons show only if the text passes isMatchUserSize and differs from the
                // stored name, so retyping the current name hides them again.
                boolean same = TextUtils.equals(s.toString(), Account.getUser().username);
                boolean match = StringUtils.isMatchUserSize(s.toString());
                btnRight.setVisibility(match && !same ? View.VISIBLE : View.INVISIBLE);
                btnCancel.setVisibility(match && !same ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onPrepareLoading() {

    }

    @Override
    protected void onStartLoading() {

    }

    public void setOnChangeNameListener(onChangeNameListener onChangeNameListener) {
        this.onChangeNameListener = onChangeNameListener;
    }

    private void animateRightButtonIn() {
        AnimationSet animationSet = new AnimationSet(false);
        Animation scale = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1f);
        animationSet.addAnimation(scale);
        animationSet.setDuration(200);
        animationSet.setStartOffset(0);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.startAnimation(animationSet);
    }

    /**
     * This field is public, so a host can assign it directly as well as through
     * setOnChangeNameListener; null means submit results go out on EventBus.
     */
    public onChangeNameListener onChangeNameListener;
}
