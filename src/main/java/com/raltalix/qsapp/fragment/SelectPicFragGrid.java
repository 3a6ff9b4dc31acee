/*
 * Shows device JPEG images as a three-column grid where the user picks photos for PhotoActivity.
 * On inflation it takes the activity's selected-path list, updates the send button, and starts a
 * MediaStore cursor loader whose cursor is swapped into the adapter. Each time the fragment
 * becomes visible again, the loader restarts and the button is refreshed if the selection count
 * changed. Button clicks and adapter callbacks pass sending, closing, folder browsing and
 * full-size viewing to PhotoActivity.
 */
package com.raltalix.qsapp.fragment;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.activity.PhotoActivity;
import com.raltalix.qsapp.adapter.SelectPhotoAdapterGrid;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.view.utility.GridSpacingItemDecoration;

import java.util.ArrayList;

public class SelectPicFragGrid extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>,
        SelectPhotoAdapterGrid.OnPhotoClickListener {
    private static final String TAG = SelectPicFragGrid.class.getSimpleName();
    @BindView(R.id.photoRecyclerView)
    RecyclerView mPhotoRecyclerView;

    @BindView(R.id.btn_send)
    TextView btnSend;

    private SelectPhotoAdapterGrid mPhotoAdatper;
    private Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    private String[] projection = new String[]{MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns._ID};

    /**
     * Used when no bucket is given. Its two placeholders are filled from
     * PhotoActivity.selectionArgs.
     */
    private String selection = MediaStore.Images.Media.SIZE + " > ? "+" AND " + MediaStore.Images.Media.MIME_TYPE + "= ?";

    /**
     * The same filter limited to one bucket. It takes three arguments: the bucket id, the minimum
     * size and the MIME type.
     */
    private String selectionWithBucket = MediaStore.Images.Media.BUCKET_ID + "= ?"+" AND " + MediaStore.Images.Media.SIZE + " > ? "+" AND " + MediaStore.Images.Media.MIME_TYPE + "= ?";
    private String order = MediaStore.Images.Media.DATE_MODIFIED + " DESC";
    //图片按时间排序
    private int totalNum = 100;

    private ArrayList<String> selectedPhotos;
    /**
     * Holds the count last recorded. onVisible compares it with the list size to detect changes
     * made while this fragment was not showing.
     */
    private int currentNum;// 选择图片的个数

    public static SelectPicFragGrid newInstance(@NonNull Bundle bundle) {
        SelectPicFragGrid fragment = new SelectPicFragGrid();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The arguments come from getArguments(), so key_pic_bucket chooses the query. For example,
     * bucket "42" gives {"42", "10", "image/jpeg"}: JPEGs in that bucket larger than 10, newest
     * modified first. A missing or empty bucket falls back to the unfiltered selection.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        String bucket = bundle.getString("key_pic_bucket");
        CursorLoader cursorLoader;
        if (TextUtils.isEmpty(bucket)) {
            cursorLoader = new CursorLoader(getContext(), uri,
                    projection,
                    selection,
                    PhotoActivity.selectionArgs, order);
        } else {
            String[] selectionArgs = {bucket, "10", "image/jpeg"};
            cursorLoader = new CursorLoader(getContext(), uri,
                    projection,
                    selectionWithBucket,
                    selectionArgs, order);
        }
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        mPhotoAdatper.swapCursor(cursor);
        // totalNum stays at 100 until a load finishes and then holds the real image count.
        // onShowBigImage passes it on.
        totalNum = cursor.getCount();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Clearing the adapter's cursor stops it from reading a cursor the loader is about to
        // release.
        mPhotoAdatper.swapCursor(null);

    }

    @Override
    public String getPage() {
        return null;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.frag_photo_select_grid;
    }

    @Override
    protected void onInflated(View contentView, Bundle savedInstanceState) {
        // Three columns, with a cell spacing of 30 and no edge spacing. The span count given to
        // the decoration must match the layout manager.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false);
        mPhotoRecyclerView.setLayoutManager(layoutManager);
        addGridSpacing(3, 30, false);
        // The cast requires a PhotoActivity host. The count is read first because the button
        // update and the adapter below depend on the selection.
        selectedPhotos = ((PhotoActivity)getActivity()).getSelectedPics();
        currentNum = selectedPhotos.size();
        onSelectedPhotoChange(currentNum);
        mPhotoAdatper = new SelectPhotoAdapterGrid(getContext(), this, selectedPhotos);
        mPhotoRecyclerView.setAdapter(mPhotoAdatper);
        getLoaderManager().initLoader(0, getArguments(), this);
    }

    @Override
    protected void onPrepareLoading() {

    }

    @Override
    protected void onStartLoading() {

    }

    @Override
    public void onVisible(Bundle bundle) {
        // restartLoader, unlike initLoader, forces a fresh query, so new images and the current
        // bucket argument take effect.
        getLoaderManager().restartLoader(0, getArguments(), this);
        L.i(TAG, "onWindowsVisible,getArguments.bucketid=" + getArguments().getString("key_pic_bucket", "null"));
        // The selection may have changed in the full-size view. onShowBigImage stores the count
        // just before leaving, so only a real change updates the button.
        if (selectedPhotos.size() != currentNum) {
            onSelectedPhotoChange(selectedPhotos.size());
        }
    }


    @OnClick({R.id.btn_cancel, R.id.btn_send, R.id.btn_view_photo_folder})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                closePicker();
                break;
            case R.id.btn_send:
                AppCompatActivity act1 = (AppCompatActivity) getActivity();
                // The send is skipped silently when the host is not a PhotoActivity.
                if (act1 instanceof PhotoActivity) {
                    ((PhotoActivity) act1).onSendPhotos();
                }
                break;
            case R.id.btn_view_photo_folder:
                AppCompatActivity activity = (AppCompatActivity) getActivity();
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // commit only schedules the hide. The activity is asked to show the folders right
                // after.
                fragmentTransaction.hide(this).commit();
                if (activity instanceof PhotoActivity) {
                    ((PhotoActivity) activity).onShowFolders();
                }
        }
    }

    private void closePicker() {
        PhotoActivity act = (PhotoActivity) getActivity();
        act.onClose();
    }

    @Override
    public void onShowBigImage(String localPath, int position, int selectedNum, boolean isChecked) {
        // Recording the count here lets onVisible detect photos toggled in the full-size view.
        currentNum = selectedPhotos.size();
        Bundle bundle = new Bundle();
        bundle.putInt("key_position", position);
        bundle.putInt("key_selected_num", selectedNum);
        bundle.putString("key_current_path", localPath);
        bundle.putInt("key_total_num", totalNum);
        bundle.putBoolean("key_is_checked", isChecked);
        bundle.putString("key_frag_type", "seeBig");
        ((PhotoActivity) getActivity()).showBig(bundle);
    }

    @Override
    public void onSelectedPhotoChange(int selectNum) {
        // More than nine shows only a warning and leaves the button unchanged. For example, 3
        // makes the button visible and selected with "(3)" in the label, and 0 hides it and shows
        // the plain label.
        if (selectNum > 9) {
            showToast(R.string.warn_select_photo_num);
        } else {
            btnSend.setVisibility(selectNum > 0 ? View.VISIBLE : View.INVISIBLE);
            btnSend.setSelected(selectNum > 0);
            String btnSendStr = selectNum > 0 ? "发送(" + selectNum + ")" : "发送";
            btnSend.setText(btnSendStr);
        }
    }

    private void addGridSpacing(int spanCount, int space, boolean includeEdge) {
        mPhotoRecyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, space, includeEdge));
    }
}
