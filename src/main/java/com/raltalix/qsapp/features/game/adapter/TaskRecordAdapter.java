/*
 * Feeds TaskRecord items into an AutoRollRecyleView through its AutoRollAdapter base. Each row
 * shows the record's avatar and username. The text of the record line comes from the
 * TaskRecordCallback given to the constructor, so the caller decides how each record is worded.
 */
package com.raltalix.qsapp.features.game.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.model.task.TaskRecord;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.view.AutoRollRecyleView;

public class TaskRecordAdapter extends AutoRollRecyleView.AutoRollAdapter<TaskRecordAdapter.DynamicViewHolder, TaskRecord> {
    /**
     * minCount is passed to the AutoRollAdapter base unchanged.
     */
    public TaskRecordAdapter(int minCount ,TaskRecordCallback taskRecordCallback) {
        super(minCount);
        mCallback = taskRecordCallback;
    }

    private TaskRecordCallback mCallback;

    @Override
    protected void oBindView(DynamicViewHolder holder, int position) {
        holder.bind(getData(position));
    }

    @Override
    public DynamicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task_record, null);
        return new DynamicViewHolder(view);
    }

    class DynamicViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.avatar_view)
        ImageView mAvatar;

        @BindView(R.id.tv_task_record)
        TextView taskRecord;

        @BindView(R.id.name_view)
        TextView nameView;

        public DynamicViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(TaskRecord taskRecord1){
            ImageLoader.loadAvatar(mAvatar.getContext(),taskRecord1.headurl,mAvatar);
            nameView.setText(taskRecord1.username);
            // Called on every bind without a null check, so the callback given to the constructor
            // must be non-null for any row to bind.
            String str = mCallback.getDisplayText(taskRecord1);
            taskRecord.setText(str);
        }
    }

    public interface TaskRecordCallback{
        String getDisplayText(TaskRecord taskRecord);
    }
}
