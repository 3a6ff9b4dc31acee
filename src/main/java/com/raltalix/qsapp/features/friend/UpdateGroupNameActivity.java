/*
 * Renames a group: onCreate prefills the edit box from the "newname" extra, and confirmUpdateName
 * sends the trimmed name to the server for "gid". After a successful response it posts a
 * TitleEvent, updates the local database and the chat record, and returns the new name as the
 * activity result.
 */
package com.raltalix.qsapp.features.friend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.api.task.GroupTask;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.events.TitleEvent;
import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.network.AbstractSafeCallback;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class UpdateGroupNameActivity extends BaseActivity {

    /**
     * Kept as a string, but parsed with Long.valueOf on success, so it must be numeric there or a
     * NumberFormatException is thrown.
     */
    private String gid;

    private String newGroupNameStr;

    private EditText newname;// 修改群名后的新的群名

    public void back(View view) {
        ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(newname.getWindowToken(),  InputMethodManager.HIDE_NOT_ALWAYS);
        this.finish();
    }

    public void confirmUpdateName(View view) {

        // Whitespace-only names are rejected before any request.
        if ("".equals(newname.getText().toString().trim())) {
            showToast("名称不能为空");
        } else {
            newGroupNameStr = newname.getText().toString().trim();
            GroupTask.updateGroupName(gid, newGroupNameStr, new AbstractSafeCallback<Data<Data, Object>>() {
                @Override
                public void onSafeResponse(Call<Data<Data, Object>> call, Response<Data<Data, Object>> response) {
                    // Local changes happen only after the server reports success; otherwise the
                    // user sees only a toast.
                    if (response.body().isOk()) {
                        TitleEvent titleEvent = new TitleEvent();
                        titleEvent.setTilte(newGroupNameStr);
                        EventBus.getDefault().post(titleEvent);
                        DbManager2.getInstance().updateGroupName(newGroupNameStr, gid);
                        String content = "你修改了群名为" + newGroupNameStr;
                        // content is the notice text stored with the chat-side rename.
                        MsgManager.INSTANCE.updateGroupName(Long.valueOf(gid), newGroupNameStr, content);
                        Intent data = new Intent();
                        // The caller receives the new name under "name" with RESULT_OK.
                        data.putExtra("name", newGroupNameStr);
                        setResult(RESULT_OK, data);
                        finish();
                    } else {
                        showToast("修改失败");
                    }
                }

                @Override
                public void onSafeFailure(Call<Data<Data, Object>> call, Throwable t) {

                }
            });
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_group_name);
        newname = (EditText) findViewById(R.id.newname);
        newGroupNameStr = getIntent().getStringExtra("newname");
        gid = getIntent().getStringExtra("gid");
        newname.setText(newGroupNameStr);
        // Requires the "newname" extra, because its length is read directly; the cursor is placed
        // at the end of the prefilled name.
        newname.setSelection(newGroupNameStr.length());
    }
}
