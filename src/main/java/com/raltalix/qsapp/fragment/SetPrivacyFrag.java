/*
 * Shows the privacy settings page: two switches for the user's phone-search and add-verification
 * flags, the app version, and back, logout and blacklist actions. onInflated sets the switches
 * from Account's stored user before attaching the change listener. Each toggle that differs from
 * the stored flag sends the new 0/1 value to the server. On success the user object is updated and
 * saved through Account.updateUser; on an error reply or a failure, a toast is shown and the
 * switch is set back to the stored value.
 */
package com.raltalix.qsapp.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.network.AbstractSafeCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.utils.SystemUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Function:隐私设置页
 */
public class SetPrivacyFrag extends BaseFragment implements OnCheckedChangeListener {

    private static final String TAG = SetPrivacyFrag.class.getSimpleName();

    @BindView(R.id.switchForSearchByPhone)
    Switch switchForSearch;
    @BindView(R.id.switchForVerifyWhenAdd)
    Switch switchForVerify;
    @BindView(R.id.setting_version_text)
    TextView tvVersion;

    @OnClick({R.id.toolbar_left_view, R.id.setting_logout_btn, R.id.setBlacklist})
    @Nullable
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left_view:
                // isAdded guards against a click arriving after the fragment has left its
                // activity, when getActivity() would return null.
                if (isAdded()) {
                    getActivity().onBackPressed();
                }
                break;
            case R.id.setting_logout_btn:
                Account.logout(true);
                break;
            case R.id.setBlacklist:
                showFragment(new BlacklistFrag(), "showBlacklist");
                break;
        }
    }

    @Override
    public String getPage() {
        return null;
    }

    @Override
    protected void onInflated(View contentView, Bundle savedInstanceState) {
        setTitle(R.string.title_setting_privacy);
        // Example: version name "2.1" and code 35 give "2.1.35"; debug builds in develop mode also
        // get the development-environment label.
        StringBuilder versionInfo = new StringBuilder();
        versionInfo.append(SystemUtils.getVersionName(getContext())).append(".");
        versionInfo.append(SystemUtils.getVersionCode(getContext()));
        if (LibApp.getInstance().isDebugBuild() && HuluConfig.isDevelopMode(true)) {
            versionInfo.append("开发环境");
        }
        tvVersion.setText(versionInfo.toString());


        User user = Account.getUser();
        // A flag of 1 means on; any other value leaves the switch off.
        switchForSearch.setChecked(user.matchphone == 1);
        switchForVerify.setChecked(user.dealreqway == 1);
        // Listeners are attached after setChecked, so the initial values do not reach
        // onCheckedChanged and send requests.
        switchForSearch.setOnCheckedChangeListener(this);
        switchForVerify.setOnCheckedChangeListener(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.frag_set_privacy;
    }

    @Override
    protected void onPrepareLoading() {

    }

    @Override
    protected void onStartLoading() {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The callbacks write to this user object and save it with Account.updateUser.
        final User user = Account.getUser();
        switch (buttonView.getId()) {
            case R.id.switchForSearchByPhone:
                final int newValue = isChecked ? 1 : 0;
                // Operator precedence makes this (matchphone == 1) != isChecked, so a request goes
                // out only when the switch differs from the stored flag. The rollback setChecked
                // in the callbacks re-enters here with matching values and sends nothing.
                if (user.matchphone == 1 != isChecked) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("matchphone", newValue);
                    // Example: turning the switch on while matchphone is 0 sends 1; on success
                    // matchphone becomes 1 and is saved.
                    ServiceManager.userService.matchPhone(newValue)
                            .enqueue(new AbstractSafeCallback<Data<Data, Object>>() {
                                @Override
                                public void onSafeResponse(Call<Data<Data, Object>> call, Response<Data<Data, Object>>
                                        response) {
                                    if (response.body().isOk()) {
                                        // The local flag changes only after the server accepts the
                                        // change, so a rejected change never reaches the stored
                                        // user.
                                        user.matchphone = newValue;
                                        Account.updateUser(user);
                                    } else {
                                        showToast(response.body().errmsg);
                                        // The null check covers a reply that arrives after unbind
                                        // has cleared the field.
                                        if (switchForSearch != null) switchForSearch.setChecked(user.matchphone == 1);
                                    }
                                }

                                @Override
                                public void onSafeFailure(Call<Data<Data, Object>> call, Throwable t) {
                                    showToast(t.getMessage());
                                    if (switchForSearch != null) switchForSearch.setChecked(user.matchphone == 1);
                                }
                            });
                }

                break;
            case R.id.switchForVerifyWhenAdd:
                final int newValue1 = isChecked ? 1 : 0;
                // Same pattern as the phone-search switch, applied to dealreqway and sent through
                // directAgreeAdd.
                if (user.dealreqway == 1 != isChecked) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("status", newValue1);
                    ServiceManager.userService.directAgreeAdd(newValue1)
                            .enqueue(new AbstractSafeCallback<Data<Data, Object>>() {
                                @Override
                                public void onSafeResponse(Call<Data<Data, Object>> call, Response<Data<Data, Object>>
                                        response) {
                                    if (response.body().isOk()) {
                                        // As with matchphone, the stored flag is written only on
                                        // an isOk reply.
                                        user.dealreqway = newValue1;
                                        Account.updateUser(user);
                                    } else {
                                        showToast(response.body().errmsg);
                                        if (switchForVerify != null) switchForVerify.setChecked(user.dealreqway == 1);
                                    }
                                }

                                @Override
                                public void onSafeFailure(Call<Data<Data, Object>> call, Throwable t) {
                                    showToast(t.getMessage());
                                    if (switchForVerify != null) switchForVerify.setChecked(user.dealreqway == 1);
                                }
                            });
                }
                break;
        }


    }

}
