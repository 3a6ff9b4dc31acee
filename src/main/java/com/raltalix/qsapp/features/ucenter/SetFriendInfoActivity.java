/*
 * Hosts a SetFriendInfoView for the Friend passed in "friendInfo" and refreshes it on each resume.
 * The display name at start is kept and compared on exit, so the caller gets RESULT_OK when the
 * name changed or the friend was deleted.
 */
package com.raltalix.qsapp.features.ucenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.features.ucenter.view.SetFriendInfoView;
import com.raltalix.qsapp.model.friends.Friend;

public class SetFriendInfoActivity extends BaseActivity {

    private SetFriendInfoView setFriendInfoView;
    private String mOldName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Friend friendInfo = (Friend) getIntent().getSerializableExtra("friendInfo");
        // Captured once at creation, so edits made in screens opened from here count as changes
        // when leaving.
        mOldName = friendInfo.getDisplayName();

        setFriendInfoView = new SetFriendInfoView(this,friendInfo);
    }



    @Override
    public void onResume() {
        super.onResume();
        // Refilling on each resume shows edits made in screens opened from this one.
        setFriendInfoView.setInfo();
    }

    public void back(View v) {
        saveNameIfChanged();
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        saveNameIfChanged();
        super.onBackPressed();
    }

    private void saveNameIfChanged() {
        // TextUtils.equals treats two nulls as equal, so a null name on both sides is no change.
        // The result must be set before finishing to reach the caller.
        if (!TextUtils.equals(mOldName, setFriendInfoView.getDisplayName())) {
            setResult(RESULT_OK);

        }
    }

    public void onDelFriendSuccess() {
        setResult(RESULT_OK);
        finish();
    }
}
