/*
 * Backs a RecyclerView list of topics. onCreateViewHolder inflates one item layout, and
 * onBindViewHolder fetches the TopicInfo at a position and lets the holder fill the cover, title,
 * count and open-school panel. Cover clicks reach the adapter's TopicCallBack with the bound item,
 * while the open-school button opens the school report screen. updateImage keeps the last loaded
 * URL in a view tag, so rebinding the same cover skips reloading. ToDBC is a standalone text
 * helper.
 */
package com.raltalix.qsapp.adapter;

import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raltalix.qsapp.BaseAdapter2;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.features.report.ReportSchool;
import com.raltalix.qsapp.model.TopicInfo;
import com.raltalix.qsapp.utils.ImageLoader;

public class FcWonderfulTopicAdapter extends BaseAdapter2<FcWonderfulTopicAdapter.WonTopicViewHolder, TopicInfo> {

    /**
     * Optional; when null, cover clicks do nothing.
     */
    private TopicCallBack mCallBack;

    public TopicCallBack getmCallBack() {
        return mCallBack;
    }

    public void setmCallBack(TopicCallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    @Override
    public WonTopicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wonderful_topic, parent, false);
        return new WonTopicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(WonTopicViewHolder holder, int position) {
        TopicInfo data = getData(position);
        holder.bindData(data, position);

    }


    /**
     * Non-static, so that onClick reads the adapter's mCallBack as it stands at click time.
     */
    public class WonTopicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.cover_view)
        ImageView mCoverView;

        @BindView(R.id.topic_name)
        TextView mTopicName;

        @BindView(R.id.btn_record_video)
        RelativeLayout mBtnRecordVideo;

        @BindView(R.id.root_item)
        PercentRelativeLayout mRootItem;

        @BindView(R.id.tv_num)
        TextView mTvNum;

        @BindView(R.id.open_school_layout)
        RelativeLayout openSchoolLayout;

        @BindView(R.id.open_school_btn)
        TextView openSchoolBtn;

        private TopicInfo mData;


        public WonTopicViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindData(TopicInfo data, int position) {

            mData = data;
            String cover = mData.thumb;
            // A missing thumb shows a bundled image and clears the URL tag, so a later bind with a
            // real URL is seen as changed and loaded.
            if (TextUtils.isEmpty(cover)) {
                mCoverView.setImageResource(R.drawable.topic_school_open_bg);
                mCoverView.setTag(R.string.KEY_OLD_IMG_URL, null);
            } else {
                updateImage(cover, mCoverView);
            }
            String name = mData.name;
            String schoolId = Account.getUser().schoolId;
            // For type 3, the open-school panel appears only when both the topic name and the
            // current user's schoolId are empty. Any other type-3 case writes the name with a ＠
            // prefix, and other types use ＃.
            if (mData.type == 3) {
                if (TextUtils.isEmpty(name) && TextUtils.isEmpty(schoolId)) {
                    openSchoolLayout.setVisibility(View.VISIBLE);
                } else {
                    mTopicName.setText("＠ " + name);
                    openSchoolLayout.setVisibility(View.GONE);
                }
            } else {
                mTopicName.setText("＃ " + name);
                openSchoolLayout.setVisibility(View.GONE);
            }

            // Concatenation turns fcCount into its decimal text, for example 12 into "12".
            mTvNum.setText(mData.fcCount + "");
            openSchoolBtn.setOnClickListener(this);
            mCoverView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // A cover click is ignored while the open-school panel is visible.
            if(v.getId() == R.id.cover_view) {
                if (openSchoolLayout.getVisibility() != View.VISIBLE) {
                    if (mCallBack != null) {
                        mCallBack.onItemClick(mData);
                    }
                }
            }else if(v.getId() == R.id.open_school_btn){
                ReportSchool.jumpTo(v.getContext(), null);
            }
        }
    }

    /**
     * Loads the given string into the view only when it differs from the URL remembered under
     * KEY_OLD_IMG_URL. Binding "a.jpg" twice loads it once; binding "b.jpg" afterwards clears the
     * old bitmap first, so the previous picture is not shown while loading.
     */
    public void updateImage(String mHeadString, ImageView head) {
        Object tag = head.getTag(R.string.KEY_OLD_IMG_URL);
        String oldUrl = tag == null ? null : (String) tag;

        if (TextUtils.isEmpty(mHeadString)) {
            // An empty string is always passed to the loader and remembered as an empty tag.
            ImageLoader.loadImage(head.getContext(), "", head, false);
            head.setTag(R.string.KEY_OLD_IMG_URL, "");
        } else {
            if (!mHeadString.equals(oldUrl)) {
                head.setImageBitmap(null);
                ImageLoader.loadImage(head.getContext(), mHeadString, head, false);
                head.setTag(R.string.KEY_OLD_IMG_URL, mHeadString);
            }
        }
    }

    // Converts full-width characters to their half-width equivalents.
    public static String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i< c.length; i++) {
            // The full-width space becomes an ordinary space.
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            // Full-width forms from 65281 to 65374 shift down by 65248 into 33 to 126; for
            // example, 65313 becomes 65.
            if (c[i]> 65280&& c[i]< 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    public interface TopicCallBack {
        void onItemClick(TopicInfo data);
    }

}
