/*
 * check sends the installed version name and code, the platform and the app id to the upgrade
 * endpoint, then returns at once. The answer arrives on a HuluCallback bound to the activity. Only
 * a successful answer that has a download address leads to a dialog. A null version, an empty
 * address, a rejection or a network failure all end without any visible result.
 */
package com.raltalix.qsapp.system;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.BaseDialogFragment;
import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.fragment.DialogMustVisionFrag;
import com.raltalix.qsapp.fragment.DialogVisionFrag;
import com.raltalix.qsapp.model.Version;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.utils.SystemUtils;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The version check: asks the backend whether a newer build of this app is out and, when one is,
 * shows the update dialog with its prompt and package address (DialogMustVisionFrag, which also
 * shows the download's progress, for a forced update; DialogVisionFrag otherwise).
 */
public class UpgradeChecker {

    public static void check(final BaseActivity activity) {
        Context context = LibApp.getAppContext();
        ServiceManager.userService.upGrade(SystemUtils.getVersionName(context), SystemUtils.getVersionCode(context),
                "android", LibApp.getInstance().getAppId()).enqueue(new HuluCallback<HuluResponse<Version>>(activity) {
            @Override
            protected void onOk(Call<HuluResponse<Version>> call, @NonNull Response<HuluResponse<Version>> response) {
                Version version = response.body().data;
                // Without an address there is nothing to download, so no dialog is shown even when
                // is_force is set.
                if (version == null || TextUtils.isEmpty(version.safari_url)) {
                    return;
                }
                // Both dialog types get the same three arguments; only the class chosen by
                // is_force differs.
                Bundle args = new Bundle();
                args.putString("text", version.text);
                args.putString("safari_url", version.safari_url);
                args.putBoolean("is_force", version.is_force);
                BaseDialogFragment dialog = version.is_force ? DialogMustVisionFrag.newInstance(args) : DialogVisionFrag.newInstance(args);
                dialog.show(activity, activity.getSupportFragmentManager(), "vision");
            }

            // Rejections and failures are dropped, so a failed check shows nothing until the next
            // call to check.
            @Override
            protected void onNotOk(Call<HuluResponse<Version>> call, Response<HuluResponse<Version>> response) {
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<Version>> call, Throwable t) {
            }
        });
    }
}
