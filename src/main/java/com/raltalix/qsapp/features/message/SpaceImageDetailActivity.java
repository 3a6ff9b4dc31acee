/*
 * Full-screen image viewer: onCreate takes a list of image URI strings from the intent and hands
 * it to a ViewPager whose adapter builds one zoomable PhotoView per page. Tapping a photo posts a
 * message to finishHandler, which closes the activity. onPause turns off the exit animation
 * whenever the activity is finishing.
 */
package com.raltalix.qsapp.features.message;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.features.message.view.HackyViewPager;
import com.raltalix.qsapp.utils.L;

import java.io.File;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * @description 图片浏览
 */
public class SpaceImageDetailActivity extends Activity {
    private ViewPager mViewPager;
    private ArrayList<String> mDatas;
    public static final String SDCARD_PATH = Environment
            .getExternalStorageDirectory().toString();
    public static final String IMAGES_FOLDER = SDCARD_PATH + File.separator
            + "demo" + File.separator + "images" + File.separator;

    private int mLocationX;
    private int mLocationY;
    private int mWidth;
    private int mHeight;
    private int mPosition;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The images extra must be a non-null list of URI strings, since getCount reads its size
        // and each page parses one entry.
        mDatas = (ArrayList<String>) getIntent().getSerializableExtra("images");
        mPosition = getIntent().getIntExtra("position", 0);
        setContentView(R.layout.show_image);
        // The layout's view_pager must be a HackyViewPager, or the cast throws.
        mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
        mViewPager.setAdapter(new ImagePagerAdapter(mDatas));

    }

    class ImagePagerAdapter extends PagerAdapter {

        ArrayList<String> images;

        /**
         * Each page object is the PhotoView itself, which is why isViewFromObject compares by
         * identity and destroyItem can remove the object straight from the container.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPhotoView(container, position);
        }

        public ImagePagerAdapter(ArrayList<String> images) {
            this.images = images;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
        public View createPhotoView(ViewGroup container, int position){
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setImageURI(Uri.parse(images.get(position)));
            container.addView(photoView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            // Taps on the image close the viewer; taps outside it are only logged.
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    finishHandler.sendEmptyMessage(0);
                }

                public void onOutsidePhotoTap() {
                    L.i("photoView", "onOutsidePhotoTap ");

                }
            });

            return photoView;
        }

    }
    /**
     * The handler is created with the activity on the main thread, so finish runs in a later turn
     * of the main message loop rather than inside the tap callback.
     */
    final Handler finishHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            SpaceImageDetailActivity.this.finish();

        }
    };


    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The transition is removed only when finishing, so the normal animation is kept when
        // another screen merely covers this one.
        if(isFinishing()){
            overridePendingTransition(0, 0);
        }
    }
}
