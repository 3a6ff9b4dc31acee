/*
 * Lists device JPEG images in a horizontal strip so photos can be picked and sent from
 * ChatActivity. On inflation it takes the chat's selected-path list, sets up the send button,
 * attaches the adapter and an ItemTouchHelper, and starts a MediaStore loader that feeds the
 * adapter. The view-photos button and the adapter's big-image callback open the photo screen
 * through navToPhoto with the current selection. Sending is delegated to ChatActivity and followed
 * by a refresh through onVisible. A flag that the layout manager reads on each query controls
 * vertical scrolling.
 */
package com.raltalix.qsapp.fragment;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.HuluNavigator;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.SelectPhotoAdapterHorizontal;
import com.raltalix.qsapp.adapter.helper.SimpleItemTouchHelperCallback;
import com.raltalix.qsapp.features.chat.chatdetail.ChatActivity;
import com.raltalix.qsapp.view.utility.GridSpacingItemDecoration;

import java.util.ArrayList;

public class SelectPicFragHorizontal extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>,
        SelectPhotoAdapterHorizontal.OnPhotoClickListener {
    private static final String TAG = SelectPicFragHorizontal.class.getSimpleName();
    @BindView(R.id.photoRecyclerView)
    RecyclerView mPhotoRecyclerView;

    @BindView(R.id.btn_view_photos)
    View titleView;

    @BindView(R.id.btn_send)
    TextView btnSend;

    private SelectPhotoAdapterHorizontal mPhotoAdatper;
    private ItemTouchHelper mItemTouchHelper;

    private ArrayList<String> selectedPhotos;
    private int currentNum;// 选择图片的个数

    /**
     * The layout manager reads this on every query, so a change applies without rebuilding the
     * list.
     */
    private boolean canScrollVertically = false;
    /**
     * Holds 100 until the first load finishes and then the loaded count. It is sent as
     * key_total_num.
     */
    private int totalNum = 100;

    public void setCanScrollVertically(boolean canScrollVertically) {
        this.canScrollVertically = canScrollVertically;
    }

    public static SelectPicFragHorizontal newInstance(@NonNull Bundle bundle) {
        SelectPicFragHorizontal fragment = new SelectPicFragHorizontal();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The arguments are ignored. The query is fixed to JPEGs larger than 10 from all buckets,
     * newest modified first, which matches the null arguments passed to initLoader and
     * restartLoader.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns._ID};
        String selection = MediaStore.Images.Media.SIZE + " > ? " + " AND " + MediaStore.Images.Media.MIME_TYPE + "= ?";
        String[] selectionArgs = {"10", "image/jpeg"};
        String order = MediaStore.Images.Media.DATE_MODIFIED + " DESC";
        //图片按时间排序
        return new CursorLoader(getContext(), uri,
                projection,
                selection,
                selectionArgs, order);
    }


    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        mPhotoAdatper.swapCursor(cursor);
        totalNum = cursor.getCount();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        mPhotoAdatper.swapCursor(null);
    }

    @Override
    public String getPage() {
        return null;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.frag_photo_select_horizontal;
    }

    @Override
    protected void onInflated(View contentView, Bundle savedInstanceState) {
        // The override returns the field rather than a constant, which lets changeScrollState
        // switch vertical scrolling on and off.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollVertically() {
                return canScrollVertically;
            }
        };
        mPhotoRecyclerView.setLayoutManager(layoutManager);
        // The following lines need a ChatActivity host, because only then is selectedPhotos
        // assigned.
        if (getActivity() instanceof ChatActivity)
            selectedPhotos = ((ChatActivity) getActivity()).getSelectedPics();
        currentNum = selectedPhotos.size();
        onSelectedPhotoChange(currentNum);
        mPhotoAdatper = new SelectPhotoAdapterHorizontal(getContext(), this, selectedPhotos);
        mPhotoRecyclerView.setAdapter(mPhotoAdatper);
        getLoaderManager().initLoader(0, null, this);
        // The callback is built on the same adapter that was just set, so gestures on the list act
        // on that adapter's data.
        ItemTouchHelper.Callback callback =
                new SimpleItemTouchHelperCallback(mPhotoAdatper);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(mPhotoRecyclerView);
    }

    @Override
    protected void onPrepareLoading() {

    }

    @Override
    protected void onStartLoading() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * sendImages also calls this with a null bundle, so the argument is not read. It re-queries
     * and refreshes the button if the count moved.
     */
    @Override
    public void onVisible(Bundle bundle) {
        getLoaderManager().restartLoader(0, null, this);
        if (selectedPhotos.size() != currentNum) {
            onSelectedPhotoChange(selectedPhotos.size());
        }
    }

    private void applyScrollState(boolean canScroll) {
        setCanScrollVertically(canScroll);//控制是否可以滑动
    }

    @OnClick({R.id.btn_send, R.id.btn_view_photos})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                if (selectedPhotos == null || selectedPhotos.size() < 1)
                    return;
                sendImages();
                break;
            case R.id.btn_view_photos:
                Bundle bundle = new Bundle();
                // Passes the whole selection, and uses a request code different from the one in
                // onShowBigImage.
                bundle.putStringArrayList("key_photos_selected", selectedPhotos);
                bundle.putString("key_frag_type", "seeAll");
                HuluNavigator.navToPhoto(getActivity(), bundle, 1100);
                break;
        }
    }

    private void sendImages() {
        FragmentActivity act = getActivity();
        if (act instanceof ChatActivity) {
            ((ChatActivity) act).sendImage();
        }
        // Restarts the loader and refreshes the button in case the activity's send changed the
        // selection.
        onVisible(null);
    }

    /**
     * Back is pressed first, and only then are the list cleared, the count zeroed and titleView
     * hidden.
     */
    private void resetSelection() {
        getActivity().onBackPressed();
        selectedPhotos.clear();
        currentNum = 0;
        titleView.setVisibility(View.INVISIBLE);
    }

    @Deprecated
    public void changeScrollState(boolean scrollable) {
        applyScrollState(scrollable);
    }

    @Deprecated
    public void onClose() {
        resetSelection();
    }

    /**
     * Recording the count before leaving lets onVisible resync the button if the photo screen
     * changes the selection.
     */
    @Override
    public void onShowBigImage(String localPath, int position, int selectedNum, boolean isChecked) {
        currentNum = selectedPhotos.size();
        Bundle bundle = new Bundle();
        bundle.putInt("key_position", position);
        bundle.putInt("key_selected_num", selectedNum);
        bundle.putString("key_current_path", localPath);
        bundle.putInt("key_total_num", totalNum);
        bundle.putBoolean("key_is_checked", isChecked);
        bundle.putString("key_frag_type", "seeBig");
        bundle.putStringArrayList("key_photos_selected", selectedPhotos);
        HuluNavigator.navToPhoto(getActivity(), bundle, 1101);
    }

    /**
     * Resyncs after the selection is changed elsewhere: the count and button are recomputed from
     * the list, and the loader re-queries.
     */
    public void onUpdate() {
        currentNum = selectedPhotos.size();
        onSelectedPhotoChange(currentNum);
        getLoaderManager().restartLoader(0, null, this);
    }

    /**
     * Unlike the grid version, this only sets the selected state and the label. For example, 2
     * gives a selected button with "(2)", 0 gives an unselected plain label, and 10 shows only a
     * warning.
     */
    @Override
    public void onSelectedPhotoChange(int selectNum) {
        if (selectNum > 9) {
            showToast(R.string.warn_select_photo_num);
        } else {
            btnSend.setSelected(selectNum > 0);
            String btnSendStr = selectNum > 0 ? "发送(" + selectNum + ")" : "发送";
            btnSend.setText(btnSendStr);
        }
    }

    @Override
    public void onSendPic() {
        sendImages();
    }

    private void addGridSpacing(int spanCount, int space, boolean includeEdge) {
        mPhotoRecyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, space, includeEdge));
    }

    @Override
    public void onChangeClip() {
    }

    /**
     * Walks up from view through each ViewGroup ancestor and sets both clipping flags on each one.
     * For a view inside A inside B, both A and B change. It stops at the first parent that is null
     * or not a ViewGroup, and does nothing for a null view.
     */
    public static void setAllParentsClip(View view, boolean enabled) {
        if (view != null) {
            while (view.getParent() != null && view.getParent() instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view.getParent();
                view = viewGroup;
                viewGroup.setClipChildren(enabled);
                viewGroup.setClipToPadding(enabled);
            }
        }
    }
}
