/*
 * Adapts a list of friends for a ListView grouped under alphabet headings, where each row shows a
 * name, an avatar and a selection icon. Section lookups read the shared ListContantsUtil lists.
 * indexPositionList2 holds the first row position of each section and must be sorted ascending,
 * and AbcList2 holds the matching letters. Both must match infos before the list draws. getView
 * uses these lookups to put a letter heading on the first row of each section and a full-width
 * divider under its last row. While the user drags or flings, onScroll drives the side bar
 * highlight and the floating heading on AddGroupMemberActivity, so the context must be that
 * activity.
 */
package com.raltalix.qsapp.features.friend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.features.friend.AddGroupMemberActivity;
import com.raltalix.qsapp.features.friend.view.MySideBar;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.utils.DisplayUtils;
import com.raltalix.qsapp.utils.ListContantsUtil;

import java.util.Collections;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class AddGroupMemberListAdapter extends BaseAdapter implements
		AbsListView.OnScrollListener, SectionIndexer {
	private Context context;
	private LayoutInflater inflater = null;
	private List<Friend> infos;
	/**
	 * The last state from onScrollStateChanged. onScroll acts only while this is touch scroll or
	 * fling.
	 */
	private int listViewscrollState = 0;
	private MySideBar mySideBar = null;
	private View headView = null;
	/**
	 * The heading height plus 2 px, read on the first scrolling callback and kept from then on.
	 */
	private int headHeight = 0;

	private int selectedPosition = -1;
	private EditText searchInput;
	private ImageOptions imageOptions;


	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	public AddGroupMemberListAdapter(Context context, MySideBar mySideBar,
			List<Friend> infos, View headView2,EditText edittext) {
		super();
		this.context = context;
		this.infos = infos;
		this.mySideBar = mySideBar;
		this.inflater = LayoutInflater.from(context);
		this.headView = headView2;
		this.searchInput=edittext;
		// Avatars load at 40 dp square with a 40 dp corner radius and a center crop, showing the
		// head drawable while loading and on failure.
		imageOptions = new ImageOptions.Builder().setSize(DensityUtil.dip2px(40), DensityUtil.dip2px(40)).setRadius(DensityUtil.dip2px(40)).setCrop(true)
				.setImageScaleType(ImageView.ScaleType.CENTER_CROP).setLoadingDrawableId(R.drawable.head).setFailureDrawableId(R.drawable.head).build();

	}

	@Override
	public int getCount() {

		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder itemHolder = null;

		// The holder is stored in the row view's tag, so findViewById runs only once per row view.
		if (convertView == null) {
			itemHolder = new ItemHolder();
			convertView = inflater.inflate(
					R.layout.adapter_list_index_layout2, null);
			itemHolder.headText = (TextView) convertView
					.findViewById(R.id.adapter_list_index_tv_head);
			itemHolder.bodyText = (TextView) convertView
					.findViewById(R.id.adapter_list_index_tv_body);
			itemHolder.divider = (TextView) convertView
					.findViewById(R.id.c_line);
			itemHolder.number = (TextView) convertView
					.findViewById(R.id.number);
		itemHolder.telImage=(ImageView)convertView.findViewById(R.id.tel_img);
		itemHolder.avatar = (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(itemHolder);
		} else {
			itemHolder = (ItemHolder) convertView.getTag();
		}

		// A non-empty remark takes priority over the username.
		if (infos.get(position).getRemark() != null && !"".equals(infos.get(position).getRemark())) {
			itemHolder.bodyText.setText(infos.get(position).getRemark());
		} else {
			itemHolder.bodyText.setText(infos.get(position).getUsername());
		}

		// Every branch applies the same rule. If isselected is set, the camera drawable shows.
		// Otherwise isEx picks the checked or unchecked drawable, and the number view is hidden.
		if (selectedPosition == position) {
			if (infos.get(position).isEx()) {
				if(infos.get(position).isselected()){
		itemHolder.telImage.setImageResource(R.drawable.camera_record3x);
				}else{
        itemHolder.telImage.setImageResource(R.drawable.select_true);
				infos.get(position).setEx(true);
				itemHolder.number.setVisibility(View.GONE);
				}
			} else {
				if(infos.get(position).isselected()){
				itemHolder.telImage.setImageResource(R.drawable.camera_record3x);
				}else{
				itemHolder.telImage.setImageResource(R.drawable.select_false);
				infos.get(position).setEx(false);
				itemHolder.number.setVisibility(View.GONE);
				}
			}

		} else {

			if (infos.get(position).isEx()) {
				if(infos.get(position).isselected()){
				itemHolder.telImage.setImageResource(R.drawable.camera_record3x);
				}else{
				itemHolder.telImage.setImageResource(R.drawable.select_true);
                infos.get(position).setEx(true);
						itemHolder.number.setVisibility(View.GONE);
				}
			} else {
				if(infos.get(position).isselected()){
				itemHolder.telImage.setImageResource(R.drawable.camera_record3x);
				}else{
				itemHolder.telImage.setImageResource(R.drawable.select_false);
				infos.get(position).setEx(false);
					itemHolder.number.setVisibility(View.GONE);
				}
				
			}
		}
		
	  x.image().bind(itemHolder.avatar,infos.get(position).getHeadurl(), imageOptions);
		// 在列表头显示相应字母
		int nextSection;
		// Gets the section of this row and of the next one. For the last row the next lookup
		// returns -1, which matches no position, so its divider stays indented.
		int section = getSectionForPosition(position);
		nextSection = getSectionForPosition(position + 1);

		// If the next row starts a new section, the divider spans the full width; inside a section
		// it is inset by 73 dp.
		if (getPositionForSection(nextSection) == position + 1) {
			LinearLayout.LayoutParams linearParams1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 1);

			linearParams1.setMarginStart(0);
			itemHolder.divider.setLayoutParams(linearParams1);

		} else {
			LinearLayout.LayoutParams linearParams2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 1);
			linearParams2.setMarginStart(new DisplayUtils(context).dip2px(73));
			itemHolder.divider.setLayoutParams(linearParams2);
		}

		// Only the first row of a section shows the letter heading.
		if (getPositionForSection(section) == position) {
			itemHolder.headText.setVisibility(View.VISIBLE);
			itemHolder.headText.setText(ListContantsUtil.AbcList2.get(section));
		} else {
			itemHolder.headText.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Out-of-range sections, including the -1 returned for positions past the end, map to -1.
	 */
	@Override
	public int getPositionForSection(int section) {
		if (section >= 0 && section < ListContantsUtil.indexPositionList2.size()) {
			return ListContantsUtil.indexPositionList2.get(section);
		}
		return -1;
	}

	/**
	 * Binary search over the section start positions. A miss returns -(insertion point)-1, and
	 * -index-2 turns that into the section just before the insertion point. Example: with starts
	 * [0,3,7], position 5 misses with -3, which gives section 1, and position 7 hits index 2.
	 */
	@Override
	public int getSectionForPosition(int position) {
		if (position >= 0 && position < infos.size()) {
			int index = Collections.binarySearch(ListContantsUtil.indexPositionList2, position);
			return index >= 0 ? index : -index - 2;
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		return ListContantsUtil.AbcList2.toArray();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (getCount() > 0) {
			if (listViewscrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
					|| listViewscrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
				mySideBar
						.setColorWhenListViewScrolling(getSectionForPosition(firstVisibleItem));

				if (headHeight == 0) {
					headHeight = headView.getHeight() + 2;
				}

				// When the first visible row is the last row there is no next row, so the lookup
				// falls back to that row's own section.
				int indexNextSection = getSectionForPosition(firstVisibleItem + 1);
				if (indexNextSection < 0) {
					indexNextSection = getSectionForPosition(firstVisibleItem);
				}

				// If the row below the first visible one starts a new section, child 1 is that
				// row, and once its top reaches the heading height the activity moves the heading
				// along with it. Otherwise the next row is in the same section, so the heading
				// simply shows that section's letter.
				if (ListContantsUtil.indexPositionList2.get(indexNextSection) == firstVisibleItem + 1) {
					View childView = view.getChildAt(1);
					if (childView.getTop() <= headHeight) {
						((AddGroupMemberActivity) context).configHeadView(
								childView.getTop(), headHeight, indexNextSection);
					}
				} else {
					((AddGroupMemberActivity) context).setHeadView(0,
							ListContantsUtil.AbcList2.get(indexNextSection));
					((AddGroupMemberActivity) context)
							.setFirstVisiablePosition(firstVisibleItem);
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any change of scroll state hides the soft keyboard opened from the search field.
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		listViewscrollState = scrollState;
		// State 0 is SCROLL_STATE_IDLE, so the floating heading is hidden once scrolling stops.
		if (scrollState == 0) {
			if (getCount() > 0) {
				((AddGroupMemberActivity) context)
						.setHeadViewVisibility(View.INVISIBLE);
			}
		}
	}
/**
 * Holds a row's views and is stored as the row view's tag.
 */
static class  ItemHolder{
	TextView headText;
	TextView bodyText;
	TextView divider;
	TextView number;
    ImageView telImage;
	ImageView avatar;
}

}
