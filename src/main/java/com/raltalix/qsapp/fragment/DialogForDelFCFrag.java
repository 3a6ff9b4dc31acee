/*
 * Shows a confirmation dialog for removing one friend-circle post. The post, two flags, a source
 * code and a video URL arrive in the fragment arguments and are copied into fields once the view
 * exists. Tapping the delete view sends the post's id to the server through the Retrofit service.
 * On an OK body, the locally downloaded copy of the post's video is removed from disk if it
 * exists. Success, a not-OK body and a network failure all end by dismissing the dialog, while
 * cancel and the outer dismiss area simply close it.
 */
package com.raltalix.qsapp.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.OnClick;

import com.raltalix.qsapp.BaseDialogFragment;
import com.raltalix.qsapp.Constants;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.chat.service.IMSDKManager;
import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.model.friendcircle.FriendCircle;
import com.raltalix.qsapp.network.AbstractSafeCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.utils.FileUtils;
import com.raltalix.qsapp.utils.L;

import java.io.File;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class DialogForDelFCFrag extends BaseDialogFragment {

    private static final String TAG = DialogForDelFCFrag.class.getSimpleName();
    FriendCircle friendCircle;
    boolean isOnly;
    boolean isEnd;
    int deleteFrom;
    String deleteVideoUrl;

    /**
     * The arguments must carry a Parcelable under "data" plus the keys read in onViewCreated; an
     * absent boolean reads as false and an absent int as 0.
     */
    public static DialogForDelFCFrag newInstance(Bundle params) {

        DialogForDelFCFrag fragment = new DialogForDelFCFrag();
        fragment.setArguments(params);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.pop_friendcircle_del;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These are read only after the view exists, so the fields stay unset until then, and the
        // delete click needs friendCircle to be non-null.
        friendCircle = getArguments().getParcelable("data");
        isOnly = getArguments().getBoolean("isOnly");
        isEnd = getArguments().getBoolean("isEnd");
        deleteFrom = getArguments().getInt("key_delete_fc_from");
        deleteVideoUrl = getArguments().getString("key_delete_fc_video_url");
    }

    @OnClick({R.id.del, R.id.cancel, R.id.layout_dismiss})
    void onClickActionButton(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.layout_dismiss:
                dismiss();
                break;
            case R.id.del:
                // enqueue returns at once and the callback runs later, so the dialog stays open
                // until the server answers or the request fails.
                ServiceManager.fcService_Dep.delFriend(friendCircle.get_id()).enqueue(new AbstractSafeCallback<Data<Data<Object, List<Data>>, Object>>() {

                    @Override
                    public void onSafeResponse(Call<Data<Data<Object, List<Data>>, Object>> call, Response<Data<Data<Object, List<Data>>, Object>> response) {
                        if (response.body().isOk()) {
                            if (isOnly) {
                                if(deleteFrom == Constants.DELETE_FC_FROM_FC) {
                                }else if(deleteFrom == Constants.DELETE_FC_FROM_UCENTER){
                                }
                            } else {
                                if (isEnd) {
                                }
                                if(deleteFrom == Constants.DELETE_FC_FROM_FC) {
                                }else if(deleteFrom == Constants.DELETE_FC_FROM_UCENTER){
                                }
                            }

                            // deleteVideoUrl may be missing from the arguments; the file found for
                            // it is deleted only when the lookup returns non-null and the file
                            // exists on disk.
                            File file = IMSDKManager.INSTANCE.getDownloadFile(deleteVideoUrl);
                            if (file != null && file.exists()) {
                                FileUtils.deleteFile(file.getAbsolutePath());
                            }
                            dismiss();
                        } else {
                            L.i(TAG, "delete post :onNotOK");
                            dismiss();
                        }
                    }

                    // A transport failure is treated like a not-OK body: it is logged and the
                    // dialog closes.
                    @Override
                    public void onSafeFailure(Call<Data<Data<Object, List<Data>>, Object>> call, Throwable t) {
                        L.i(TAG, "delete post :onError");
                        dismiss();
                    }
                });
                break;
        }
    }

}
