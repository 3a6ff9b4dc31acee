/*
 * Adapts a list of Friend objects to rows of adapter_list_index_layout2 for a ListView. getView
 * reuses recycled rows through an ItemHolder kept in the row's tag. It then fills the name, the
 * icon and the avatar from the friend at that position.
 */
package com.raltalix.qsapp.features.friend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.features.friend.view.MySideBar;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.utils.ImageLoader;

import java.util.List;

/**
 * The search results of AddGroupMemberActivity: the rows of AddGroupMemberListAdapter without the
 * letter sections. The icon shows camera_record3x for members already in the group (isselected),
 * otherwise the picked state (isEx).
 */
public class AddGroupMemberListAdapterS extends BaseAdapter {
	private final LayoutInflater inflater;
	/**
	 * Held as given, so changes the caller makes to this list show once the adapter is notified.
	 */
	private final List<Friend> infos;

	/**
	 * -1 means no row is selected.
	 */
	private int selectedPosition = -1;

	public AddGroupMemberListAdapterS(Context context, MySideBar mySideBar,
			List<Friend> infos, TextView headView, EditText searchInput) {
		this.infos = infos;
		this.inflater = LayoutInflater.from(context);
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	/**
	 * The position doubles as the id, so an id follows the row's place and not the friend.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder itemHolder;
		// A row is inflated and its views are looked up only when no recycled row is offered; a
		// recycled row brings its holder in its tag.
		if (convertView == null) {
			itemHolder = new ItemHolder();
			convertView = inflater.inflate(R.layout.adapter_list_index_layout2, null);
			itemHolder.headText = (TextView) convertView.findViewById(R.id.adapter_list_index_tv_head);
			itemHolder.bodyText = (TextView) convertView.findViewById(R.id.adapter_list_index_tv_body);
			itemHolder.number = (TextView) convertView.findViewById(R.id.number);
			itemHolder.telImage = (ImageView) convertView.findViewById(R.id.tel_img);
			itemHolder.avatar = (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(itemHolder);
		} else {
			itemHolder = (ItemHolder) convertView.getTag();
		}
		Friend friend = infos.get(position);
		// An empty or null remark falls back to the username.
		if (friend.getRemark() != null && !"".equals(friend.getRemark())) {
			itemHolder.bodyText.setText(friend.getRemark());
		} else {
			itemHolder.bodyText.setText(friend.getUsername());
		}
		// isselected is checked first, so a friend already in the group shows camera_record3x
		// whatever isEx says.
		if (friend.isselected) {
			itemHolder.telImage.setImageResource(R.drawable.camera_record3x);
		} else {
			itemHolder.telImage.setImageResource(friend.isEx() ? R.drawable.select_true : R.drawable.select_false);
		}
		// Search results have no letter sections, so the section header and the number are hidden
		// on every row, recycled ones included.
		itemHolder.headText.setVisibility(View.GONE);
		itemHolder.number.setVisibility(View.GONE);
		ImageLoader.loadAvatar(inflater.getContext(), friend.getHeadurl(), itemHolder.avatar);
		return convertView;
	}

	static class ItemHolder {
		TextView headText;
		TextView bodyText;
		TextView number;
		ImageView telImage;
		ImageView avatar;
	}
}
