/*
 * Help dialog for one task: the task id given to newInstance is stored in the arguments, read back
 * once the layout is inflated, and used to fetch a TaskPlayHelp over the network. When the call
 * succeeds, the title and the first two content entries fill the three text views; the close
 * button just dismisses.
 */
package com.raltalix.qsapp.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseDialogFragment;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.model.task.TaskPlayHelp;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.HuluResponse;

import retrofit2.Call;
import retrofit2.Response;

public class DialogTaskHelpFrag extends BaseDialogFragment {

    protected final String TAG = getClass().getSimpleName();

    @BindView(R.id.btn_close)
    RelativeLayout mBtnClose;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_content)
    TextView mTvContent;

    private String taskId;
    public static DialogTaskHelpFrag newInstance(String taskId) {

        DialogTaskHelpFrag fragment = new DialogTaskHelpFrag();
        final Bundle bundle = new Bundle();
        bundle.putString("taskId",taskId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @BindView(R.id.tv_content_two)
    TextView tvText;

    @Override
    protected int getLayoutResId() {
        return R.layout.pop_task_help;
    }


    @Override
    protected void onInflated(View v, Bundle savedInstanceState) {
        super.onInflated(v, savedInstanceState);
        // Reading taskId from the arguments rather than a constructor field lets it survive the
        // fragment being recreated.
        taskId = getArguments().getString("taskId");
        loadTaskHelp(taskId);
    }


    void loadTaskHelp(String taskId) {
        // The request runs asynchronously; the text views change only later in onOk, and the other
        // two callbacks leave the dialog as laid out.
        ServiceManager.taskService.getTaskPlayHelp(taskId).enqueue(new HuluCallback<HuluResponse<TaskPlayHelp>>() {
            @Override
            protected void onOk(Call<HuluResponse<TaskPlayHelp>> call, @NonNull Response<HuluResponse<TaskPlayHelp>> response) {
                showTaskHelp(response.body().data);
            }

            @Override
            protected void onNotOk(Call<HuluResponse<TaskPlayHelp>> call, Response<HuluResponse<TaskPlayHelp>> response) {
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<TaskPlayHelp>> call, Throwable t) {
            }
        });
    }

    private void showTaskHelp(TaskPlayHelp help) {
        // content must hold at least two entries: index 0 goes to mTvContent and index 1 to
        // tvText, and a shorter list throws IndexOutOfBoundsException.
        mTvTitle.setText(help.title);
        mTvContent.setText(help.content.get(0));
        tvText.setText(help.content.get(1));
    }
    @OnClick({R.id.btn_close})
    void onClick(View v) {
        dismiss();
    }
}
