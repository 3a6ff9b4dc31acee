/*
 * Lists image folders from the media store in a vertical list. A CursorLoader runs a query grouped
 * by folder name, with COUNT(_id) per group, and feeds the cursor to SelectPicFolderAdapter. When
 * a folder is chosen, the adapter calls onFolderChange, which hides this fragment and asks
 * PhotoActivity to show that folder's pictures.
 */
package com.raltalix.qsapp.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.activity.PhotoActivity;
import com.raltalix.qsapp.adapter.SelectPicFolderAdapter;

public class SelectPicFolderFrag extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>,SelectPicFolderAdapter.OnFolderClickListener {

    private static final String TAG = SelectPicFolderFrag.class.getSimpleName();
    @BindView(R.id.photoRecyclerView)
    protected RecyclerView mRecyclerView;
    private SelectPicFolderAdapter mAdapter;

    /**
     * COUNT(_id) gives the number of images in each group formed by the selection below.
     */
    private final String[] projection = new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, "COUNT(_id)"};
    private  String selectionPre = MediaStore.Images.Media.SIZE + " > ?  AND "
            + MediaStore.Images.Media.MIME_TYPE + "= ? ";
    /**
     * The provider wraps the selection in parentheses, so the ")" closes that group and GROUP BY
     * joins rows by folder display name. The "--(" turns the provider's closing parenthesis into a
     * SQL comment.
     */
    private final  String selection = selectionPre + ")" +
            " group by " + MediaStore.Images.Media.BUCKET_DISPLAY_NAME+ " --(";
    private final  String orderBy = MediaStore.Images.Media.DATE_ADDED + " desc";

    public SelectPicFolderFrag() {

    }

    public static SelectPicFolderFrag newInstance() {
        return new SelectPicFolderFrag();
    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // PhotoActivity.selectionArgs must supply the two values for the size and MIME type
        // placeholders in selectionPre.
        return new CursorLoader(getActivity(),
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                selection,
                PhotoActivity.selectionArgs,
                null );
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        mAdapter.swapCursor(data);

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        mAdapter.swapCursor(null);
    }


    @Override
    protected void onPrepareLoading() {

    }

    @Override
    protected void onInflated(View contentView, Bundle savedInstanceState) {
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new SelectPicFolderAdapter(getActivity());
        mRecyclerView.setAdapter(mAdapter);
        LoaderManager loaderManager = getLoaderManager();
        loaderManager.initLoader(0, null, this);
        mAdapter.setListener(this);
        // Sets the title text and hides the left toolbar button when the base class provides one.
        this.setTitle("照片");
        if (btnLeft != null) {
            btnLeft.setVisibility(View.INVISIBLE);
        }
    }

    @OnClick({R.id.btn_cancel})
    protected void onClick(View view) {
        // Cancel behaves like the back key.
        switch (view.getId()) {
            case R.id.btn_cancel:
                getActivity().onBackPressed();
                break;
            default:
                break;
        }
    }
    @Override
    protected int getLayoutResId() {
        return R.layout.frag_photo_select_folder;
    }

    @Override
    protected void onStartLoading() {

    }

    @Override
    public String getPage() {
        return null;
    }


    @Override
    public void onFolderChange(String bucketId) {
        AppCompatActivity act = (AppCompatActivity) getActivity();
        // The fragment is hidden, not removed, so it stays attached and can be shown again.
        act.getSupportFragmentManager().beginTransaction().hide(this).commit();
        if (act instanceof PhotoActivity) {
            ((PhotoActivity)act).onSelectPicByBucket(bucketId);
        }
    }
}
