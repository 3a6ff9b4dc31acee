/*
 * Shows device JPEG images one per page in a horizontal pager and lets the user pick up to nine of
 * them. A CursorLoader queries the media store and hands its cursor to the adapter, and the pager
 * scrolls to the position passed in the arguments. A check box edits the selection list taken from
 * PhotoActivity. After each page change or toggle, onSelectedPhotoChange refreshes the title
 * counter, the selected-count badge and the send button. currentPath names the photo the box acts
 * on; while it is null or empty the box's listener ignores changes.
 */
package com.raltalix.qsapp.fragment;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.activity.PhotoActivity;
import com.raltalix.qsapp.adapter.SeeOriginalPhotoAdapter;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

import java.util.ArrayList;

public class SeeBigPicFrag extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String TAG = SeeBigPicFrag.class.getSimpleName();
    @BindView(R.id.originalViewLayout)
    RecyclerViewPager mPhotoRecyclerView;
    @BindView(R.id.title_view)
    TextView titleView;
    @BindView(R.id.photo_select_num)
    TextView photoSelectNum;
    @BindView(R.id.btn_send)
    TextView btnSend;
    @BindView(R.id.btn_check)
    CheckBox mCheckBox;

    private SeeOriginalPhotoAdapter mPhotoAdatper;
    private ArrayList<String> selectedPhotos;
    private String currentPath;
    GridLayoutManager layoutManager;
    /**
     * Denominator of the title counter; it comes from the arguments and defaults to 100.
     */
    private int totalPicNum;

    public static SeeBigPicFrag newInstance(@Nullable Bundle args) {
        SeeBigPicFrag frag = new SeeBigPicFrag();
        if (args != null) frag.setArguments(args);
        return frag;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.MIME_TYPE};
        // Only images larger than 10 bytes with MIME type image/jpeg are loaded, newest
        // modification first.
        String[] selectionArgs = new String[]{"10", "image/jpeg"};
        String selection = MediaStore.Images.ImageColumns.SIZE + " > ? AND " + MediaStore.Images.ImageColumns.MIME_TYPE + "= ?";
        return new CursorLoader(getContext(),
                contentUri,
                projection,
                selection,
                selectionArgs,
                MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The position from the arguments applies only when arguments exist; for example,
        // key_position 4 with 20 photos shows "5/20" and scrolls to the fifth page.
        mPhotoAdatper.swapCursor(data);
        Bundle arg = getArguments();
        if (arg != null) {
            int position = arg.getInt("key_position", 0);
            titleView.setText((position + 1) + "/" + totalPicNum);
            mPhotoRecyclerView.scrollToPosition(position);
        }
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
    protected void onPrepareLoading() {

    }

    @Override
    protected void onInflated(View contentView, Bundle savedInstanceState) {
        layoutManager = new GridLayoutManager(getContext(), 1, GridLayoutManager.HORIZONTAL, false);

        mPhotoRecyclerView.setLayoutManager(layoutManager);
        selectedPhotos = ((PhotoActivity) getActivity()).getSelectedPics();
        mPhotoRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 0 is RecyclerView's idle state, so this runs once each time a swipe settles on a
                // page.
                if (newState == 0) {
                    int pos = mPhotoRecyclerView.getCurrentPosition();
                    // The box takes the page's checked state with no path set, so its listener
                    // leaves the selection alone; the next tap then checks or unchecks this photo.
                    currentPath = null;
                    mCheckBox.setChecked(selectedPhotos.contains(mPhotoAdatper.getPathAtPosition(pos)));
                    // Only after the box matches the page is currentPath set, and
                    // onSelectedPhotoChange then updates the counter for the new position.
                    currentPath = mPhotoAdatper.getPathAtPosition(pos);
                    boolean isSelected = selectedPhotos.contains(currentPath);
                    onSelectedPhotoChange(pos, isSelected);
                }
            }
        });

        mPhotoAdatper = new SeeOriginalPhotoAdapter(getContext());
        mPhotoRecyclerView.setAdapter(mPhotoAdatper);
        LoaderManager loaderManager = getLoaderManager();
        loaderManager.initLoader(0, null, this);
        Bundle arg = getArguments();
        // newInstance may be called without arguments; fall back to the defaults
        if (arg == null) {
            arg = new Bundle();
        }
        // The opening page's checked state and path come from the arguments. An absent key gives
        // false, 0 or an empty path, and an empty path keeps the box inert until the first scroll
        // settles.
        boolean isSelected = arg.getBoolean("key_is_checked", false);
        int position = arg.getInt("key_position", 0);

        currentPath = arg.getString("key_current_path", "");
        totalPicNum = arg.getInt("key_total_num", 100);
        onSelectedPhotoChange(position, isSelected);
        mCheckBox.setSelected(isSelected);
        // The box is set before its listener is attached, so the initial state adds or removes
        // nothing.
        mCheckBox.setChecked(isSelected);
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (TextUtils.isEmpty(currentPath)) {
                    return;
                }
                if (isChecked) {
                    // With nine already selected, 9 > 8 refuses a tenth. The toast shows, and the
                    // box is unchecked with currentPath cleared, so that nested callback returns
                    // early and the selection stays at nine.
                    if (selectedPhotos.size() > 8) {
                        showToast(R.string.warn_select_photo_num);
                        String path = currentPath;
                        currentPath = null;
                        mCheckBox.setChecked(false);
                        currentPath = path;
                        return;
                    } else if (!selectedPhotos.contains(currentPath)) {
                        selectedPhotos.add(currentPath);
                        mCheckBox.setSelected(true);

                    }
                } else {
                    if (selectedPhotos.contains(currentPath)) {
                        selectedPhotos.remove(currentPath);
                        mCheckBox.setSelected(false);
                    }
                }
                // Position -1 leaves the title counter as it is and refreshes only the badge and
                // send button.
                onSelectedPhotoChange(-1, isChecked);
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.frag_view_original_pic;
    }

    @Override
    protected void onStartLoading() {

    }


    @OnClick({R.id.btn_send, R.id.toolbar_left_view})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_send:
                FragmentActivity act = getActivity();
                if (act instanceof PhotoActivity) {
                    ((PhotoActivity) act).onSendPhotos();
                }
                break;
            case R.id.toolbar_left_view:
                getActivity().onBackPressed();
                break;
            default:
                break;
        }
    }

    public void onSelectedPhotoChange(int position, boolean currentSelect) {
        int selectedNum = selectedPhotos.size();
        // Counts above nine only show the warning. From zero to nine, the badge is hidden at zero
        // and the send button is selected from one up; for example, 3 shows "3".
        if (selectedNum > 9) {
            showToast(R.string.warn_select_photo_num);
        } else {
            if (position >= 0) {
                titleView.setText((position + 1) + "/" + totalPicNum);
            }
            photoSelectNum.setVisibility(selectedNum > 0 ? View.VISIBLE : View.INVISIBLE);
            photoSelectNum.setText(selectedNum + "");
            btnSend.setSelected(selectedNum > 0);
            mCheckBox.setSelected(currentSelect);
        }
    }
}
