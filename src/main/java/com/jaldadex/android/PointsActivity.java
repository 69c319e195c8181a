/*
 * Shows one member's badges in a four-column grid built in code, and on a tap shows a popup with
 * the badge's name, quality color, description, hold text and icon. getBadgesTask fetches and
 * parses the badges off the main thread, stores them in badges and only then attaches
 * PointsAdapter, so the grid has no adapter until the reply arrives. The popup view is inflated
 * once in onCreate, and setPopView binds its fields before any tap can fill them.
 */
package com.jaldadex.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaldadex.android.daomain.Badge;
import com.jaldadex.android.net.Lorrorex_Http_service;
import com.jaldadex.cache.AsyncImageLoader;
import com.jaldadex.cache.BaseCache;
import com.jaldadex.cache.Cache;
import com.jaldadex.utils.Utils;
import com.lorrorex.android.R;

import java.io.File;
import java.util.List;

public class PointsActivity extends Activity{
	AlertDialog.Builder builder;
	AlertDialog ad;
	private LinearLayout root;
	GridView gridView=null;
	List<Badge> badges=null;
	PointsAdapter adapter=null;
	PopupWindow popupWindow;
	LayoutInflater inflater;
	private TextView star_author_textview,star_substitle_textview,star_title_textview;
	private ImageView star_in_imageview; 
	/**
	 * Member whose badges are fetched; -1 when the intent has no "id" extra.
	 */
	private int id;
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		root=new LinearLayout(getBaseContext());
		root.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
		root.setPadding(3, 10, 3, 3);
		root.setBackgroundResource(R.color.content_bg);
		gridView = new GridView(this);
		gridView.setNumColumns(4);
		gridView.setGravity(Gravity.CENTER);
		gridView.setVerticalSpacing(10);
		gridView.setHorizontalSpacing(10);
		
		inflater = LayoutInflater.from(this);
		id = getIntent().getIntExtra("id",-1);
		View view = inflater.inflate(R.layout.popmessage, null);	     		
		// Popup is 300 by 230 dp converted to pixels, and focusable, so it takes input until
		// dismissed.
		popupWindow = new PopupWindow(view, Utils.dip2px(this, 300), Utils.dip2px(this, 230), true);
		setPopView(view);
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			  popupWindow.showAtLocation( parent ,Gravity.CENTER , 1, 1);
				// Valid only after getBadgesTask has set badges, which is also when the grid first
				// gets items to tap.
				Badge  b=badges.get(position);
			  popupWindow.setFocusable(true);
			  star_title_textview.setText( b.getName() );
			  // The title text takes the badge's quality color.
			  star_title_textview.setTextColor(b.getQualityColor());
			  star_substitle_textview.setText( b.getDescription() );
			  star_author_textview.setText( b.getHold() );
			  setBitmap( position );
			  
			  PersonalSpaceActivity psa = (PersonalSpaceActivity)MainService.getActivityByName("PersonalSpaceActivity");
			  popupWindow.showAtLocation( psa.getRootView() ,Gravity.CENTER , 1, 1);
			}
		});
		root.addView(gridView);
		setContentView(root);
		
		new getBadgesTask().execute("");
		 
	}
	
	/**
	 * Looks up the popup's text and image views once and makes a tap anywhere on the popup close
	 * it.
	 */
	private void setPopView(View view)
	{
		star_author_textview = (TextView)view.findViewById(R.id.star_author_textview);		
		star_substitle_textview = (TextView)view.findViewById(R.id.star_subtitle_textview);		
		star_title_textview =  (TextView)view.findViewById(R.id.star_title_textview);
		star_in_imageview =  (ImageView)view.findViewById(R.id.star_in_imageview);
		view.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
			}
			
		});
	}
	
	/**
	 * Builds the same URL and Permanent save time the grid uses, so the icon the grid already
	 * cached can be reused; if no file exists yet, the popup keeps whatever image it last showed.
	 */
	private void setBitmap( int position )
	{
		String url = "http://m.community.example/"+badges.get(position).getIcon() ;
		File file = new File( BaseCache.getFilePath(url, Cache.SaveTime.Permanent, this) );	
		
		if( file.exists() ){
			star_in_imageview.setImageDrawable(  Drawable.createFromPath(file.getAbsolutePath()) );
		}
	}
	
	/**
	 * Each cell is a padded ImageView on a badge background; a recycled cell keeps its background
	 * and padding and only gets a new icon load.
	 */
	class PointsAdapter extends BaseAdapter{

		ImageView imageView;
		@Override
		public int getCount() {
			// Zero rows while badges is null keeps the grid empty before the fetch.
			return badges != null ? badges.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if( convertView != null ){
				imageView = (ImageView)convertView;	
			}else{
				imageView = new ImageView(PointsActivity.this);
				imageView.setBackgroundResource( R.drawable.badge_bg320 );
				imageView.setPadding(3, 3, 3, 3);
			}			
			String url = "http://m.community.example/"+badges.get(position).getIcon() ;
			// Loads the icon asynchronously into the cell and caches it permanently; 0 is passed
			// as the fallback drawable argument.
			AsyncImageLoader.getInstances().loadDrawable(new Cache.CacheFile(url, Cache.SaveTime.Permanent), imageView, parent, 0);
			return imageView;
		}
		
	}

	class getBadgesTask extends AsyncTask<Object,Object,List<Badge> >{

		@Override
		protected void onPostExecute(List<Badge> result) {
			super.onPostExecute(result);
			
			// A null result leaves the grid without an adapter, so it stays empty.
			badges = result;				
			if( badges != null ){
				adapter = new PointsAdapter();
				gridView.setAdapter( adapter );				
			}						
		}

		@Override
		protected List<Badge> doInBackground(Object... params) {
			// Runs off the main thread; Badge.getInstances turns the JSON reply into the list.
			String json = new Lorrorex_Http_service().getMemberBadges( id );						
			List<Badge> badges = Badge.getInstances( json );		
			return badges;
		}
		
	}
}
