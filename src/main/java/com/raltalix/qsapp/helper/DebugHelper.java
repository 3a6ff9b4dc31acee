/*
 * Drives a debug panel showing the IM connection status, the last IM error and the chat list, but
 * only while HuluConfig.showDebugInfo() is true. The constructor looks up the child views and sets
 * the first visibility. After that, the host calls onResume to re-check the flag and reload status
 * and error from HuluConfig, the refresh methods to push new codes, and onChatListChange to redraw
 * the list from IMChatListHelper.
 */
package com.raltalix.qsapp.helper;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.NewChatListAdapter;

public class DebugHelper {

    private View debugContainer;
    private TextView tvIMStatus, tvIMError;
    private RecyclerView chatListRecyclerView;
    private NewChatListAdapter mAdapter;


    public DebugHelper(View view) {
        this.debugContainer = view;
        initViews();
    }

    /**
     * Re-reads the flag on every resume, so toggling it takes effect the next time the screen
     * resumes.
     */
    public void onResume(){
        if(HuluConfig.showDebugInfo()){
            debugContainer.setVisibility(View.VISIBLE);
            tvIMStatus.setText(getIMStatusText(HuluConfig.getCurrentIMStatus()));
            tvIMError.setText(getIMError(HuluConfig.getCurrentIMError()));
        }else{
            debugContainer.setVisibility(View.GONE);
        }
    }

    public void onDestory(){
        debugContainer.setVisibility(View.GONE);
    }

    /**
     * Only updates the text; visibility is left to onResume and initViews.
     */
    public void refreshIMStatus(int currentStatus){
        if(HuluConfig.showDebugInfo()){
            tvIMStatus.setText(getIMStatusText(currentStatus));
        }
    }

    public void refreshIMError(int currentError){
        if(HuluConfig.showDebugInfo()){
            tvIMError.setText(getIMError(currentError));
        }
    }

    public void onChatListChange(){
        if(HuluConfig.showDebugInfo()){
            // The adapter and layout manager are created on the first change seen while debug info
            // is on, then reused.
            if(mAdapter == null){
                mAdapter = new NewChatListAdapter(null, true);
                RecyclerView.LayoutManager variationLayoutManager = new LinearLayoutManager(chatListRecyclerView.getContext(), LinearLayoutManager.VERTICAL, false);
                chatListRecyclerView.setLayoutManager(variationLayoutManager);
                chatListRecyclerView.setAdapter(mAdapter);
            }
            mAdapter.onDataUpdate(IMChatListHelper.INSTANCE.getChatList());
        }
    }

    private void initViews(){
        tvIMStatus = (TextView) debugContainer.findViewById(R.id.debugIMStatus);
        tvIMError = (TextView) debugContainer.findViewById(R.id.debugIMError);
        chatListRecyclerView = (RecyclerView) debugContainer.findViewById(R.id.debugChatListStatus);
        if(HuluConfig.showDebugInfo()){
            debugContainer.setVisibility(View.VISIBLE);
        }else{
            debugContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Codes -1 to 6 map to fixed labels; any other code leaves the label empty after the prefix.
     */
    private String getIMStatusText(int  status){
        String tip = "";
        switch (status){
            case -1:
                tip = "激活状态机";
                break;
            case 0:
                tip = "IM初始化";
                break;
            case 1:
                tip = "IM socket连接中";
                break;
            case 2:
                tip = "IM socket连接成功";
                break;
            case 3:
                tip = "IM 登录中";
                break;
            case 4:
                tip = "IM 登录成功";
                break;
            case 5:
                tip = "IM 断开连接";
                break;
            case 6:
                tip = "IM 连接异常";
                break;
        }
        return "IM连接状态:" + tip;
    }

    public String getIMError(int error) {
        String errorStr = "";
        // Any positive code starts as the unknown-error label, and only 302 and 305 replace it;
        // zero or a negative code yields just the prefix.
        if(error > 0){
            errorStr = "未知错误";
        }
        switch (error){
            case 302:
                errorStr = "秘钥生成错误";
                break;
            case 305:
                errorStr = "状态异常";
                break;
        }
        return "IM错误:" + errorStr;
    }
}
