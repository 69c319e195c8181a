/*
 * Adapts a list of Group objects to rows showing name, time since the last update, the update
 * text, an icon and a join-or-detail marker. Rows are recycled through a ViewCache kept as the
 * view's tag, which finds each child view once and remembers it. The icon is loaded asynchronously
 * from a cache path built from the group ID. Groups whose STATUS is not 1 get the building suffix
 * on their name and are disabled for clicks. addData appends another page of groups and refreshes
 * the list.
 */
package com.jaldadex.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldadex.android.daomain.AllGroup;
import com.jaldadex.android.daomain.Group;
import com.jaldadex.android.view.UserIconView;
import com.jaldadex.cache.AsyncImageLoader;
import com.jaldadex.cache.Cache;
import com.jaldadex.utils.Utils;
import com.lorrorex.android.R;

import java.util.List;

public class GroupListAdapter extends BaseAdapter {
	
	private int resource;
	private LayoutInflater layoutInflater;
	List<Group> groups = null;
	private Context context;

	/**
	 * The list is held by reference, so addData grows the caller's list too.
	 */
	public GroupListAdapter(Context context, List<Group> groups, int resource, String[] from, int[] to) {
		this.context = context;
		this.groups = groups;
		this.resource = resource;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 获取列表长度
	 */
	public int getCount() {
		// A null list counts as zero rows.
		return groups != null ? groups.size() : 0;
	}
	
	/**
	 * 添加群组
	 * @param allGroup
	 */
	public void addData(AllGroup allGroup){
		// Appends in place, then notifies so the list view redraws.
		groups.addAll(allGroup.getGroups());
		notifyDataSetChanged();
		
	}

	/**
	 * 获取指定索引的对象
	 */
	public Group getItem(int position) {
		return groups.get(position);
	}

	/**
	 * 获取指定项的ID
	 */
	public long getItemId(int position) {
		// The row position doubles as the id, so ids follow order, not group identity.
		return position;
	}

	/**
	 * 获取列表项
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewCache viewCache ;
		if (convertView == null) {
			convertView = layoutInflater.inflate(resource,null);
			viewCache = new ViewCache(convertView);
			convertView.setTag(viewCache);
		} else {
			viewCache = (ViewCache) convertView.getTag();
		}
		
		String name = groups.get(position).getNAME();
		// Only STATUS 1 counts as finished; any other value, e.g. 0, appends the building string
		// to the name.
		if(groups.get(position).getSTATUS() != 1)
			name += context.getResources().getString(R.string.building);
		
		String time = Utils.time2agoStr(groups.get(position).getUPDATETIME());
		String upString = groups.get(position).getUPDATECONTENT();
		
		// The default icon is set first so a recycled row shows no earlier group's image while the
		// async load runs.
		viewCache.getGroup_image1().setImageResource(R.drawable.user_ico);
		viewCache.getGroup_name().setText(name);
		viewCache.getGroup_time().setText(time);
		viewCache.getGroup_content().setText(upString);
		
		// getCanJoin 1 shows the add-friend button background; any other value shows the right
		// arrow.
		boolean canJoin = groups.get(position).getCanJoin() == 1;
		if(canJoin){
			viewCache.getGroup_image3().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.add_friend_button));
		}else{
			viewCache.getGroup_image3().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.arrow_detail_right_pressbutton));
			
		}
		
		// The cache key is built from the group ID as text and stored with the temp save time.
		String cacheUrl = Utils.getGroup_icon_path(groups.get(position).getID()+"");
		Cache.CacheFile cacheFile = new Cache.CacheFile(cacheUrl, Cache.SaveTime.temp);
		AsyncImageLoader.getInstances().loadDrawable(cacheFile,
				viewCache.getGroup_image1(),parent,R.drawable.user_ico);
		return convertView;
	}
	
	
	/**
	 * 是否可以点击
	 * @param position
	 * @return
	 */
	public boolean isEnabled(int position) {
		// Same STATUS rule as getView: rows whose status is not 1 cannot be clicked.
		if(groups.get(position).getSTATUS() == 1)
			return super.isEnabled(position);
		return false;
	}
	
	/**
	 * Holds a row's root view and looks up each child on first request, so findViewById runs once
	 * per child per inflated view.
	 */
	class ViewCache{
		private View view;
		private TextView group_name;
		private TextView group_content;
		private TextView group_time;
		private UserIconView group_image1;
		private ImageView group_image3;
		
		public ViewCache(View view){
			this.view = view;
		}
		
		public View getView() {
			return view;
		}
		
		public TextView getGroup_name() {
			if(group_name == null)
				group_name = (TextView)view.findViewById(R.id.group_name);
			return group_name;
		}
		public TextView getGroup_content() {
			if(group_content == null)
				group_content = (TextView)view.findViewById(R.id.group_content);
			return group_content;
		}
		public TextView getGroup_time() {
			if(group_time == null)
				group_time = (TextView)view.findViewById(R.id.group_time);
			return group_time;
		}
		public UserIconView getGroup_image1() {
			if(group_image1 == null)
				group_image1 = (UserIconView)view.findViewById(R.id.group_image1);
			return group_image1;
		}
		public ImageView getGroup_image3() {
			if(group_image3 == null)
				group_image3 = (ImageView)view.findViewById(R.id.group_image3);
			return group_image3;
		}
		
	}
}
