/*
 * Shows a random chat screen whose views are bound by ButterKnife and whose work is handed to a
 * RandomChatPresenter started during creation. Five click ids are routed to one handler, but only
 * the report button acts. It captures the window's drawing cache and writes it as screenshot.png
 * at the root of external storage, replacing any earlier file.
 */
package com.raltalix.qsapp.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.presenter.RandomChatPresenter;

import java.io.File;
import java.io.FileOutputStream;

public class RandomChatActivity extends BaseActivity<RandomChatPresenter> implements RandomChatPresenter.RandomChatView{


    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.iv_sex)
    ImageView mIvSex;
    @BindView(R.id.iv_stamp)
    ImageView mIvStamp;
    @BindView(R.id.iv_cuke)
    ImageView mIvCuke;
    @BindView(R.id.iv_peach)
    ImageView mIvPeach;
    @BindView(R.id.iv_gift)
    ImageView mIvGift;
    @BindView(R.id.iv_report)
    ImageView mIvReport;
    @BindView(R.id.iv_support)
    ImageView mIvSupport;
    @BindView(R.id.tv_add_friend)
    TextView mTvAddFriend;
    @BindView(R.id.ll_pay_money)
    LinearLayout mLlPayMoney;
    @BindView(R.id.rl_bottom)
    RelativeLayout mRlBottom;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bind, since bind looks up each @BindView id in it.
        setContentView(R.layout.activity_random_chat);
        ButterKnife.bind(this);
        // The new presenter is not assigned here; the next line depends on mPresenter already
        // being set when it runs.
        new RandomChatPresenter(this);
        mPresenter.start();
    }

    /**
     * The confirm, like, dislike and back ids reach the default branch and do nothing.
     */
    @OnClick({R.id.iv_report, R.id.iv_confirm, R.id.iv_like, R.id.iv_dislike, R.id.iv_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_report:
                saveScreenshot();
                break;
            default:
                break;
        }
    }

    /**
     * Captures whatever the window currently draws and writes it as a PNG, returning early when no
     * cache bitmap is available.
     */
    private void saveScreenshot() {
        View cv = getWindow().getDecorView();
        cv.setDrawingCacheEnabled(true);
        cv.buildDrawingCache();
        Bitmap bmp = cv.getDrawingCache();
        // getDrawingCache can return null, for instance when the view has not been laid out;
        // nothing is saved then.
        if (bmp == null) {
            return;
        }


        FileOutputStream fos = null;
        try {
            String sdcardPath = Environment.getExternalStorageDirectory().getPath();
            //图片名字
            String filePath = sdcardPath + File.separator + "screenshot.png";

            File file = new File(filePath);
            // Opening the stream truncates an existing file, so each report overwrites the
            // previous screenshot.
            fos = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {

        } finally {
            // The stream is closed again here on every path, and a second close on a
            // FileOutputStream has no effect; any failure while writing is dropped without a
            // report.
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
