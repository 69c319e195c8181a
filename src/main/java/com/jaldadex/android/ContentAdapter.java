/*
 * A list adapter renders a feed of PublicContent posts, each with an avatar, caption, optional
 * picture, optional voice clip and up to three reviews. The constructor and addMoreData rewrite
 * generator names in place, and the constructor also turns captions and review text into HTML
 * before any row is drawn. getView builds each row once, keeps its widgets in a ContentView tag,
 * and updates the tag's position on reuse so click listeners always act on the row now shown.
 * Voice playback is coordinated through static state in MusicButton (selected row and clip slot),
 * the MusicPlayer singleton and DownLoadMusic flags, which both the click listeners and getView
 * read. moreData sends paging requests to MainService as Task objects.
 */
package com.jaldadex.android;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaldadex.android.daomain.ContentView;
import com.jaldadex.android.daomain.PublicContent;
import com.jaldadex.android.daomain.Review;
import com.jaldadex.android.view.ContentSendView;
import com.jaldadex.android.view.DownLoadMusic;
import com.jaldadex.android.view.FaceTextView;
import com.jaldadex.android.view.MusicButton;
import com.jaldadex.android.view.MusicPlayer;
import com.jaldadex.android.view.UserIconView;
import com.jaldadex.cache.AsyncImageLoader;
import com.jaldadex.cache.BaseCache;
import com.jaldadex.cache.Cache.CacheFile;
import com.jaldadex.cache.Cache.SaveTime;
import com.jaldadex.cache.PropLoad;
import com.jaldadex.utils.Utils;
import com.lorrorex.android.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentAdapter extends BaseAdapter implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Holds the caller's list by reference, so addMoreData appends into that same list object.
	 */
	public List<PublicContent> contents = null;
	/**
	 * getView hides this view, if one is set, and clears sendViewShow each time a row is bound.
	 */
	ContentSendView contentSendView = null;
	boolean sendViewShow = false;
	private Button btn = null;
	public Context context;
	/**
	 * Id of the last item in the most recently loaded batch, exposed through getLastId; it stays 0
	 * when the first list is empty.
	 */
	int lastId = 0;
	PopupWindow popupWindow;
	private boolean enable_click=true;
	public ContentAdapter(Context context,List<PublicContent> contents) {
		super();
		this.context = context;
		// With a null list the constructor returns early, so contents and phone stay null and
		// getCount reports 0.
		if(contents==null){
			return;
		}
		this.contents = contents;
		if(phone == null){
			// Listens for phone calls against the MusicPlayer singleton; getPhoneReceiver hands
			// this instance out.
			phone = new PhoneCallIn(context,MusicPlayer.getInstance());
		}
		if(contents!=null&&contents.size()>0){
			lastId = contents.get(contents.size()-1).getId();
		}
		// This list is created empty and the loop below adds nothing to it, so loadProp gets an
		// empty list; the loop only rewrites text fields on the items.
		List<CacheFile> image_urls = new ArrayList<CacheFile>();
		for (int i = 0; i < contents.size(); i++) {
			PublicContent content = contents.get(i);
			Utils.getUser_icon_path(content.getGENERATOR() + "");
			String name = content.getGENERATORNAME();
			// Names are rewritten with the same blue used for reviewer names in getView, and the
			// result is stored back on the item.
			name = Utils.changeName(name, "#2073D3",this,context);
			content.setGENERATORNAME(name);
			String caption = content.getCAPTION();
			// The caption is turned into HTML once here, so getView can pass it straight to
			// FaceTextView.setContent after the name.
			caption = Utils.faceNameToHtml(caption);
			content.setCAPTION(caption);
			List<Review> reviews = content.getReviews();
			if (reviews != null) {
				// Review text gets the same HTML conversion, because getView places it after the
				// reviewer name and a line break inside one HTML string.
				for (Review rv : reviews) {
					String caption2 = rv.getContnet();
					caption2 = Utils.faceNameToHtml(caption2);
					rv.setContnet(caption2);
				}
			}
			content.getCONTENTTYPE();
		}
		PropLoad.getInstances().loadProp(image_urls, this, context);
	}
	
	/**
	 * Restores current_button's play label and start drawable before the reference is cleared,
	 * stops mMediaPlayer if it is playing, and sets the index and type back to -1.
	 */
	public void setDefault(){//初始化所有的设置
		if(current_button!=null){
			current_button.setText(context.getString(R.string.musicplay));
			current_button.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.play_start));
		}
		if (mMediaPlayer!=null&&mMediaPlayer.isPlaying()) {
			mMediaPlayer.stop();
		}
		enable_click = true;
		current_view = null;
		current_button = null;
		currentindex = -1;
		type = -1;
	}
	
	public PhoneCallIn getPhoneReceiver(){
		return phone;
	}
	
	public MediaPlayer getPlayer(){
		return mMediaPlayer;
	}

	public int getCount() {
		// A null list counts as empty, so the adapter can be shown before any data arrives.
		return (contents!=null)?contents.size():0;
	}

	public Object getItem(int position) {
		return contents.get(position);
	}

	public long getItemId(int position) {
		// The position serves as the id; because addMoreData only appends, ids of rows already
		// shown do not change.
		return position;
	}
	private Button current_button;

	public int startIndex = 0;
	public int endIndex = 0;

	public int scrollState = 110;
	private int type = -1;
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}

	};
	/**
	 * Picks the task code from Application.INDEX[1]: 0 sends Task 2, 1 sends Task 201, 2 sends
	 * Task 301, and any other value sends nothing. For example, moreData(20, 10) with INDEX[1]
	 * equal to 1 sends Task 201 with start=20 and total=10.
	 */
	public void moreData(int i, int j) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("start", i);
		map.put("total", j);
		switch(Application.INDEX[1]){
		case 0:
			Task task = new Task(2, map, context);
			MainService.sendTask(task);
			break;
		case 1:
			Task task1 = new Task(201,map,context);
			MainService.sendTask(task1);
			break;
		case 2:
			Task task2 = new Task(301,map,context);
			MainService.sendTask(task2);
			break;
		}
	}
	
	/**
	 * The caller chooses the task code directly, and the extra id goes into the map under the key
	 * "id".
	 */
	public void moreData(int i, int j,int task ,int id) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("start", i);
		map.put("total", j);
		map.put("id", id);
		Task task1 = new Task(task,map,context);
		MainService.sendTask(task1);
	}
	
	public int getLastId() {
		return lastId;
	}
	/**
	 * Null or empty input returns without notifying the list. Inside, the parameter hides the
	 * field, so the loop below rewrites only the new batch and earlier items are not renamed
	 * twice.
	 */
	public void addMoreData(List<PublicContent> contents){
		if(contents==null||contents.size()==0){
			return;
		}
		if(this.contents!=null){
			this.contents.addAll(contents);
		}else{
			// With no list yet, the adapter takes over the caller's list object rather than
			// copying it.
			this.contents = contents;
		}
		// lastId comes from the new batch's last element, not from the whole list.
		lastId = contents.get(contents.size()-1).getId();
		this.notifyDataSetChanged();
		List<CacheFile> image_urls = new ArrayList<CacheFile>();
		// Unlike the constructor, only names are rewritten here; captions and review text of
		// appended items are left as received.
		for (int i = 0; i < contents.size(); i++) {
			PublicContent content = contents.get(i);
			String name = content.getGENERATORNAME();
			name = Utils.changeName(name, "#2073D3",this,context);
			content.setGENERATORNAME(name);
		}
		PropLoad.getInstances().loadProp(image_urls, this, context);
	}
	
	private View current_view = null;//当前正在播放的view
	/**
	 * Set false here and not changed anywhere in this adapter.
	 */
	private boolean isdownloading = false;//是否在下载amr文件
	/**
	 * Created lazily by DownAmr, which adds a URL before its download and removes it after the
	 * file is written; if the download throws, the URL stays in the list.
	 */
	List<String> amrs;//正在下载的amr文件的地址对应集合
	MediaPlayer mMediaPlayer = null;//当前播放器
	private int currentindex = -1;//当前播放的留言的位置
	/**
	 * Set in the constructor whenever a non-null list is given; with a null list it stays null.
	 */
	private PhoneCallIn phone = null;
	/**
	 * Rows are built once per recycled view: on first use every widget is looked up and the
	 * listeners are attached, and on reuse the cached tag is fetched and its position updated. The
	 * binding code below then resets every widget from the current item and from the shared
	 * playback state, because a recycled row still carries the previous item's state.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ContentView tag;
		if (convertView == null) {
			tag = new ContentView();
			tag.setPosition(position);
			convertView = LayoutInflater.from(context).inflate(
					R.layout.contentitem, null, false);
			tag.userIcon = (UserIconView) convertView
					.findViewById(R.id.user_ico);
			tag.userName = (FaceTextView) convertView
					.findViewById(R.id.user_name);
			tag.contentTime = (TextView) convertView.findViewById(R.id.time);

			tag.userLocation = (TextView) convertView
					.findViewById(R.id.location);
			tag.user_content = (LinearLayout) convertView
					.findViewById(R.id.user_content);
			tag.contentImg = (ImageView) convertView
					.findViewById(R.id.content_img);

			tag.huihuImg = (ImageView) convertView.findViewById(R.id.huifu);
			tag.button = (MusicButton) convertView.findViewById(R.id.audio_play);

			tag.review1 = (LinearLayout) convertView
					.findViewById(R.id.review_1);
			tag.review2 = (LinearLayout) convertView
					.findViewById(R.id.review_2);
			tag.review3 = (LinearLayout) convertView
					.findViewById(R.id.review_3);

			tag.userlocation1 = (TextView) convertView
					.findViewById(R.id.message1_user_location);
			tag.userlocation2 = (TextView) convertView
					.findViewById(R.id.message2_user_location);
			tag.userlocation3 = (TextView) convertView
					.findViewById(R.id.message3_user_location);

			tag.review_play1 = (MusicButton) convertView
					.findViewById(R.id.review_play1);
			tag.review_play2 = (MusicButton) convertView
					.findViewById(R.id.review_play2);
			tag.review_play3 = (MusicButton) convertView
					.findViewById(R.id.review_play3);
			tag.reviewIcon1 = (UserIconView) convertView.findViewById(R.id.message1_user_img);
			tag.reviewName1 = (FaceTextView) convertView.findViewById(R.id.message1_user_name);
			tag.userlocation1 = (TextView)convertView.findViewById(R.id.message1_user_location);

			tag.reviewIcon2 = (UserIconView)convertView.findViewById(R.id.message2_user_img);
			tag.reviewName2 = (FaceTextView)convertView.findViewById(R.id.message2_user_name);

			tag.reviewIcon3 = (UserIconView)convertView.findViewById(R.id.message3_user_img);
			tag.reviewName3 = (FaceTextView)convertView.findViewById(R.id.message3_user_name);
			
			// Listeners capture the tag instead of the position argument, so they read the
			// position stored by the latest bind.
			final ContentView contentView = tag;
			tag.huihuImg.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					int i = contentView.getPosition();
					// Only items with ITEMTYPE 1 open SendActivity, passing the item id as "ID"
					// and category 1001; clicks on other items do nothing.
					if(contents.get(i).getITEMTYPE()==1){
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putInt("ID", contents.get(i).getITEMID());
						bundle.putInt("category", 1001);
						intent.putExtras(bundle);
						intent.setClass(context, SendActivity.class);
						context.startActivity(intent);
					}
				}
			});
			//根据不同的位置为不同的播放按钮添加OnClickListener()
			tag.button.setPlayButtonListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					int position = contentView.getPosition();
					int currentposition = MusicButton.getPosition();
					// A click counts only when no row is selected (position -1), or when this row
					// is selected and no download is running; clicks on other rows while one is
					// active are ignored. Only the row is compared, so pressing this button while
					// a review clip of the same row plays stops that review.
					if(currentposition == -1 || (currentposition ==position&&!DownLoadMusic.isDownLoading())){
						final MusicPlayer player = MusicPlayer.getInstance();
						if(player.isPlaying()){
							// Stopping clears the shared position and type to -1, so any row's
							// button can start playback again.
							MusicButton.setPosition(-1);
							player.stop();
							MusicButton.setType(-1);
							MusicButton.updateMusicButton(contentView.button, 1);
						}else{
							// Starting resets the progress bar, records this row and slot 0 as the
							// active clip, then gives the button the clip's path built from the
							// generator and item id.
							contentView.button.getProgressBar().setProgress(0);
							MusicButton.setPosition(position);
							MusicButton.setType(0);
							MusicButton.updateMusicButton(contentView.button, 1);
							String amrUrl = Utils.getAmrPath(contents.get(position).getGENERATOR()+"", contents.get(position).getITEMID()+"");
							contentView.button.setUrl(ContentAdapter.this,amrUrl);
						}
					}
				}
				
			});
			
			// Same gating as the main button, but for slot type 1 and the first review's clip; it
			// is the only listener that calls notifyDataSetChanged after stopping.
			tag.review_play1.setPlayButtonListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					int position = contentView.getPosition();
					int currentposition = MusicButton.getPosition();

					if(currentposition == -1 || (currentposition ==position&&!DownLoadMusic.isDownLoading())){
						final MusicPlayer player = MusicPlayer.getInstance();
						if(player.isPlaying()){
							MusicButton.setPosition(-1);
							player.stop();
							MusicButton.setType(-1);
							MusicButton.updateMusicButton(contentView.review_play1, 1);
							notifyDataSetChanged();
						}else{
							contentView.review_play1.getProgressBar().setProgress(0);
							MusicButton.setPosition(position);
							MusicButton.setType(1);
							MusicButton.updateMusicButton(contentView.review_play1, 1);
							// Reads review index 0, so the item must have at least one review in
							// its list.
							String amrUrl = Utils.getReviewAmrPath(""+contents.get(position).getReviews().get(0).getReviewer(), ""+contents.get(position).getReviews().get(0).getId());
							contentView.review_play1.setUrl(ContentAdapter.this,amrUrl);
						}
					}
				}
				
			});
			
			// Slot type 2, using the second review (index 1) for the clip path.
			tag.review_play2.setPlayButtonListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					int position = contentView.getPosition();
					int currentposition = MusicButton.getPosition();
					if(currentposition == -1 || (currentposition ==position&&!DownLoadMusic.isDownLoading())){
						final MusicPlayer player = MusicPlayer.getInstance();
						if(player.isPlaying()){
							MusicButton.setPosition(-1);
							player.stop();
							MusicButton.setType(-1);
							MusicButton.updateMusicButton(contentView.review_play2, 1);
						}else{
							contentView.review_play2.getProgressBar().setProgress(0);
							MusicButton.setPosition(position);
							MusicButton.setType(2);
							MusicButton.updateMusicButton(contentView.review_play2, 1);
							String amrUrl = Utils.getReviewAmrPath(""+contents.get(position).getReviews().get(1).getReviewer(), ""+contents.get(position).getReviews().get(1).getId());
							contentView.review_play2.setUrl(ContentAdapter.this,amrUrl);
						}
					}
				}
				
			});
			
			// Slot type 3, using the third review (index 2) for the clip path.
			tag.review_play3.setPlayButtonListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					int position = contentView.getPosition();
					int currentposition = MusicButton.getPosition();
					if(currentposition == -1 || (currentposition ==position&&!DownLoadMusic.isDownLoading())){
						final MusicPlayer player = MusicPlayer.getInstance();
						if(player.isPlaying()){
							MusicButton.setPosition(-1);
							player.stop();
							MusicButton.setType(-1);
							MusicButton.updateMusicButton(contentView.review_play3, 1);
						}else{
							contentView.review_play3.getProgressBar().setProgress(0);
							MusicButton.setPosition(position);
							MusicButton.setType(3);
							MusicButton.updateMusicButton(contentView.review_play3, 1);
							String amrUrl = Utils.getReviewAmrPath(""+contents.get(position).getReviews().get(2).getReviewer(), ""+contents.get(position).getReviews().get(2).getId());
							contentView.review_play3.setUrl(ContentAdapter.this,amrUrl);
						}
					}
				}
				
			});
			convertView.setTag(tag);
		} else {
			tag = (ContentView) convertView.getTag();
			// Updating the position here is what points the listeners attached above at the new
			// item.
			tag.setPosition(position);
		}

		// Placeholders are set before the async loads, so a recycled row does not show the
		// previous item's avatars while new ones load.
		tag.userIcon.setImageResource(R.drawable.user_ico);
		tag.reviewIcon1.setImageResource(R.drawable.user_ico);
		tag.reviewIcon2.setImageResource(R.drawable.user_ico);
		tag.reviewIcon3.setImageResource(R.drawable.user_ico);
		// Unlike the other listeners, this one is replaced on every bind and captures the position
		// argument directly; it opens PersonalSpaceActivity with the generator's id.
		tag.userIcon.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				Intent intent = new Intent();
				int id = contents.get(position).getGENERATOR();
				intent.putExtra("id",id);
				intent.setClass(context, PersonalSpaceActivity.class);
				context.startActivity(intent);
			}
		});
		int reviewNum = 0;
		// If reading the count throws, reviewNum stays 0 and all three review rows are hidden.
		try{
			reviewNum = contents.get(position).getReviewNum();
		}catch(Exception e){
			
		}
		if(reviewNum>0){
			// For example, with 5 reviews the text is the havetotal string, then 5, then the tiao
			// string, a dash and the time-ago text.
			tag.contentTime.setText(context.getResources().getString(R.string.havetotal)+contents.get(position).getReviewNum()+context.getResources().getString(R.string.tiao)+"-"+Utils.time2agoStr(contents.get(position).getTIME()));
		}else{
			tag.contentTime.setText(Utils.time2agoStr(contents.get(position).getTIME()));
		}
		// A location is shown only when it is non-null, non-empty and not the literal text "null"
		// after trimming; otherwise only "@" is shown.
		if(contents.get(position).getLOCATION()!=null&&!"".equals(contents.get(position).getLOCATION())&&!contents.get(position).getLOCATION().toString().trim().equals("null")){
			tag.userLocation.setText("@"+contents.get(position).getLOCATION());
		}else{
			tag.userLocation.setText("@"+"");
		}
		tag.userName.setContent(contents.get(position).getGENERATORNAME()+" "+contents.get(position).getCAPTION());
		
		
		if (contentSendView != null)// 只要有该view，就设置为不可见
			contentSendView.setVisibility(View.GONE);
		// Reset on every bind, whether or not a send view exists.
		sendViewShow = false;
		tag.huihuImg.setTag(position);
		if(contents.get(position).getITEMTYPE()==1){
			tag.huihuImg.setVisibility(View.VISIBLE);
		}else{
			tag.huihuImg.setVisibility(View.GONE);
		}
		// The content type is read as bit flags: 8 shows the voice button and 4 shows the picture.
		// For example, 12 shows both, and 4 shows only the picture.
		int contnetType = contents.get(position).getCONTENTTYPE();
		String user_ico = Utils.getUser_icon_path(contents.get(position).getGENERATOR() + "");
		AsyncImageLoader.getInstances().loadDrawable(new CacheFile(user_ico,SaveTime.temp), tag.userIcon, parent,R.drawable.user_ico);
		tag.button.setTag(position);
		if ((contnetType & 8) == 8) {
			Log.d("down","content type = & 8");
			tag.button.setVisibility(View.VISIBLE);
			MusicPlayer.getInstance();
			// Restores the main button from shared state when this row and slot 0 are active:
			// state 1 when no download is running, state 2 while downloading, and the default look
			// otherwise. Every other row is reset to default, which clears state carried over by a
			// recycled row.
			if(MusicButton.getType() == 0&&MusicButton.getPosition() == position&&!DownLoadMusic.isDownLoading()&&!DownLoadMusic.isException()){
				MusicButton.updateMusicButton(tag.button, 1);
			}else if(MusicButton.getType() == 0&&MusicButton.getPosition() == position&&DownLoadMusic.isDownLoading()&&!DownLoadMusic.isException()){
				MusicButton.updateMusicButton(tag.button, 2);
			}else if(MusicButton.getType() == 0&&MusicButton.getPosition() == position&&DownLoadMusic.isDownLoading()&&DownLoadMusic.isException()){
				tag.button.setDefault();
			}else{
				tag.button.setDefault();
			}
		} else {
			tag.button.setVisibility(View.GONE);
			// Re-enables the play button on hidden rows, so a recycled row that later has a clip
			// starts with an enabled button.
			tag.button.getPlayButton().setEnabled(true);
		}
		if ((contnetType & 4) == 4) {
			tag.contentImg.setImageResource(R.drawable.pic);
			tag.contentImg
					.setVisibility(View.VISIBLE);// 设置图片view
			// Pictures use the "square" image and the cache save time, while avatars use the temp
			// save time.
			String image_url=Utils.getIamge_url(contents.get(position).getITEMID(), contents.get(position).getGENERATOR(), "square");
			AsyncImageLoader.getInstances().loadDrawable(new CacheFile(image_url, SaveTime.cache), tag.contentImg,
					parent,R.drawable.pic);
		} else {
			tag.contentImg.setVisibility(View.GONE);
		}
		// Shows as many review rows as reviewNum, up to three, and expects getReviews to hold at
		// least that many entries; a shorter list throws an IndexOutOfBoundsException.
		switch(reviewNum){
		case 0:
			tag.review1.setVisibility(View.GONE);
			tag.review2.setVisibility(View.GONE);
			tag.review3.setVisibility(View.GONE);
			break;
		case 1:
			tag.review1.setVisibility(View.VISIBLE);
			tag.review2.setVisibility(View.GONE);
			tag.review3.setVisibility(View.GONE);
			// Each review's own type uses bit 8 for a voice clip, and its button state is restored
			// as for the main clip, but only when the shared slot is 1.
			if((contents.get(position).getReviews().get(0).getType() & 8) == 8){
					tag.review_play1.setVisibility(View.VISIBLE);
					MusicPlayer.getInstance();
					if(MusicButton.getType() == 1&&MusicButton.getPosition() == position&&!DownLoadMusic.isDownLoading()&&!DownLoadMusic.isException()){
						MusicButton.updateMusicButton(tag.review_play1, 1);
					}else if(MusicButton.getType() == 1&&MusicButton.getPosition() == position&&DownLoadMusic.isDownLoading()&&!DownLoadMusic.isException()){
						MusicButton.updateMusicButton(tag.review_play1, 2);
					}else if(MusicButton.getType() == 1&&MusicButton.getPosition() == position&&DownLoadMusic.isDownLoading()&&DownLoadMusic.isException()){
						tag.review_play1.setDefault();
					}else {
						tag.review_play1.setDefault();
					}
		   }else{
			 tag.review_play1.setVisibility(View.GONE);
			 tag.review_play1.getPlayButton().setEnabled(true);
		  }
			tag.userlocation1.setText("@"+contents.get(position).getReviews().get(0).getLocation()+" - "+Utils.time2agoStr(contents.get(position).getReviews().get(0).getTime()));
            // Review rows are HTML: the reviewer name in blue, a colon, a line break, then the
            // review text already converted in the constructor.
            tag.reviewName1.setContent("<font color='#2073D3'>"+contents.get(position).getReviews().get(0).getReviewerName()+"</font>:<br>" + contents.get(position).getReviews().get(0).getContnet());
            tag.f1 = new File( BaseCache.getFilePath(Utils.getUser_icon_path(contents.get(position).getReviews().get(0).getReviewer()+""),SaveTime.temp, context));
            AsyncImageLoader.getInstances().loadDrawable(new CacheFile(Utils.getUser_icon_path(contents.get(position).getReviews().get(0).getReviewer()+""),SaveTime.temp), tag.reviewIcon1,parent, R.drawable.user_ico);
			break;
		case 2:
			tag.review1.setVisibility(View.VISIBLE);
			tag.review2.setVisibility(View.VISIBLE);
			tag.review3.setVisibility(View.GONE);
			if((contents.get(position).getReviews().get(0).getType() & 8) == 8){
				tag.review_play1.setVisibility(View.VISIBLE);
				MusicPlayer.getInstance();
				if(MusicButton.getType() == 1&&MusicButton.getPosition() == position&&!DownLoadMusic.isDownLoading()&&!DownLoadMusic.isException()){
					MusicButton.updateMusicButton(tag.review_play1, 1);
				}else if(MusicButton.getType() == 1&&MusicButton.getPosition() == position&&DownLoadMusic.isDownLoading()&&!DownLoadMusic.isException()){
					MusicButton.updateMusicButton(tag.review_play1, 2);
				}else if(MusicButton.getType() == 1&&MusicButton.getPosition() == position&&DownLoadMusic.isDownLoading()&&DownLoadMusic.isException()){
					tag.review_play1.setDefault();
				}else{
					tag.review_play1.setDefault();
				}
		   }else{
			 tag.review_play1.setVisibility(View.GONE);
			 tag.review_play1.getPlayButton().setEnabled(true);
		  }
			if((contents.get(position).getReviews().get(1).getType() & 8) == 8){
				tag.review_play2.setVisibility(View.VISIBLE);
				MusicPlayer.getInstance();
				// The second review's button matches only shared slot type 2.
				if(MusicButton.getType() == 2&&MusicButton.getPosition() == position&&!DownLoadMusic.isDownLoading()&&!DownLoadMusic.isException()){
					MusicButton.updateMusicButton(tag.review_play2, 1);
				}else if(MusicButton.getType() == 2&&MusicButton.getPosition() == position&&DownLoadMusic.isDownLoading()&&!DownLoadMusic.isException()){
					MusicButton.updateMusicButton(tag.review_play2, 2);
				}else if(MusicButton.getType() == 2&&MusicButton.getPosition() == position&&DownLoadMusic.isDownLoading()&&DownLoadMusic.isException()){
					tag.review_play2.setDefault();
				}else{
					tag.review_play2.setDefault();
				}
		   }else{
			   tag.review_play2.setVisibility(View.GONE);
			   tag.review_play2.getPlayButton().setEnabled(true);
		   }
			
            tag.reviewName1.setContent("<font color='#2073D3'>"+contents.get(position).getReviews().get(0).getReviewerName()+"</font>:<br>" + contents.get(position).getReviews().get(0).getContnet());
            tag.reviewName2.setContent("<font color='#2073D3'>"+contents.get(position).getReviews().get(1).getReviewerName()+"</font>:<br>" + contents.get(position).getReviews().get(1).getContnet());
            tag.f1 = new File(BaseCache.getFilePath(Utils.getUser_icon_path(contents.get(position).getReviews().get(0).getReviewer()+""),SaveTime.temp, context));
            tag.userlocation1.setText("@"+contents.get(position).getReviews().get(0).getLocation()+" - "+Utils.time2agoStr(contents.get(position).getReviews().get(0).getTime()));
            tag.userlocation2.setText("@"+contents.get(position).getReviews().get(1).getLocation()+" - "+Utils.time2agoStr(contents.get(position).getReviews().get(1).getTime()));
            AsyncImageLoader.getInstances().loadDrawable(new CacheFile(Utils.getUser_icon_path(contents.get(position).getReviews().get(0).getReviewer()+""),SaveTime.temp), tag.reviewIcon1,parent, R.drawable.user_ico);
            AsyncImageLoader.getInstances().loadDrawable(new CacheFile(Utils.getUser_icon_path(contents.get(position).getReviews().get(1).getReviewer()+""),SaveTime.temp), tag.reviewIcon2,parent, R.drawable.user_ico);
			break;
		// Any count other than 0, 1 or 2 lands here, including negatives, so three review rows are
		// shown and reviews 0 to 2 must exist.
		default:
			tag.review1.setVisibility(View.VISIBLE);
			tag.review2.setVisibility(View.VISIBLE);
			tag.review3.setVisibility(View.VISIBLE);
			
			if((contents.get(position).getReviews().get(0).getType() & 8) == 8){
				tag.review_play1.setVisibility(View.VISIBLE);
				MusicPlayer.getInstance();
				if(MusicButton.getType() == 1&&MusicButton.getPosition() == position&&!DownLoadMusic.isDownLoading()&&!DownLoadMusic.isException()){
					MusicButton.updateMusicButton(tag.review_play1, 1);
				}else if(MusicButton.getType() == 1&&MusicButton.getPosition() == position&&DownLoadMusic.isDownLoading()&&!DownLoadMusic.isException()){
					MusicButton.updateMusicButton(tag.review_play1, 2);
				}else if(MusicButton.getType() == 1&&MusicButton.getPosition() == position&&DownLoadMusic.isDownLoading()&&DownLoadMusic.isException()){
					tag.review_play1.setDefault();
				}else{
					tag.review_play1.setDefault();
				}
		   }else{
			 tag.review_play1.setVisibility(View.GONE);
			 tag.review_play1.getPlayButton().setEnabled(true);
		  }
			if((contents.get(position).getReviews().get(1).getType() & 8) == 8){
				tag.review_play2.setVisibility(View.VISIBLE);
				MusicPlayer.getInstance();
				if(MusicButton.getType() == 2&&MusicButton.getPosition() == position&&!DownLoadMusic.isDownLoading()&&!DownLoadMusic.isException()){
					MusicButton.updateMusicButton(tag.review_play2, 1);
				}else if(MusicButton.getType() == 2&&MusicButton.getPosition() == position&&DownLoadMusic.isDownLoading()&&!DownLoadMusic.isException()){
					MusicButton.updateMusicButton(tag.review_play2, 2);
				}else if(MusicButton.getType() == 2&&MusicButton.getPosition() == position&&DownLoadMusic.isDownLoading()&&DownLoadMusic.isException()){
					tag.review_play2.setDefault();
				}else{
					tag.review_play2.setDefault();
				}
		   }else{
			   tag.review_play2.setVisibility(View.GONE);
			   tag.review_play2.getPlayButton().setEnabled(true);
		   }
			if((contents.get(position).getReviews().get(2).getType() & 8) == 8){
				tag.review_play3.setVisibility(View.VISIBLE);
				MusicPlayer.getInstance();
				// The third review's button matches only shared slot type 3.
				if(MusicButton.getType() == 3&&MusicButton.getPosition() == position&&!DownLoadMusic.isDownLoading()&&!DownLoadMusic.isException()){
					MusicButton.updateMusicButton(tag.review_play3, 1);
				}else if(MusicButton.getType() == 3&&MusicButton.getPosition() == position&&DownLoadMusic.isDownLoading()&&!DownLoadMusic.isException()){
					MusicButton.updateMusicButton(tag.review_play3, 2);
				}else if(MusicButton.getType() == 3&&MusicButton.getPosition() == position&&DownLoadMusic.isDownLoading()&&DownLoadMusic.isException()){
					tag.review_play3.setDefault();
				}else{
					tag.review_play3.setDefault();
				}
		   }else{
			   tag.review_play3.setVisibility(View.GONE);
			   tag.review_play3.getPlayButton().setEnabled(true);
		   }

	
            tag.reviewName1.setContent("<font color='#2073D3'>"+contents.get(position).getReviews().get(0).getReviewerName()+"</font>:<br>" + contents.get(position).getReviews().get(0).getContnet());
            tag.reviewName2.setContent("<font color='#2073D3'>"+contents.get(position).getReviews().get(1).getReviewerName()+"</font>:<br>" + contents.get(position).getReviews().get(1).getContnet());
            tag.reviewName3.setContent("<font color='#2073D3'>"+contents.get(position).getReviews().get(2).getReviewerName()+"</font>:<br>" + contents.get(position).getReviews().get(2).getContnet());
			tag.userlocation1.setText("@"+contents.get(position).getReviews().get(0).getLocation()+" - "+Utils.time2agoStr(contents.get(position).getReviews().get(0).getTime()));
            tag.userlocation2.setText("@"+contents.get(position).getReviews().get(1).getLocation()+" - "+Utils.time2agoStr(contents.get(position).getReviews().get(1).getTime()));
            tag.userlocation3.setText("@"+contents.get(position).getReviews().get(2).getLocation()+" - "+Utils.time2agoStr(contents.get(position).getReviews().get(2).getTime()));
            AsyncImageLoader.getInstances().loadDrawable(new CacheFile(Utils.getUser_icon_path(contents.get(position).getReviews().get(0).getReviewer()+""),SaveTime.temp), tag.reviewIcon1,parent, R.drawable.user_ico);
            AsyncImageLoader.getInstances().loadDrawable(new CacheFile(Utils.getUser_icon_path(contents.get(position).getReviews().get(1).getReviewer()+""),SaveTime.temp), tag.reviewIcon2,parent, R.drawable.user_ico);
            AsyncImageLoader.getInstances().loadDrawable(new CacheFile(Utils.getUser_icon_path(contents.get(position).getReviews().get(2).getReviewer()+""),SaveTime.temp), tag.reviewIcon3,parent, R.drawable.user_ico);
            
			break;
		}
		return convertView;
	}

	/**
	 * Downloads a voice clip into memory and saves it under the path Utils.getAmrSavesPath derives
	 * from the URL; while running, the URL is listed in amrs.
	 */
	class DownAmr implements Runnable {
		String amrUrl;

		public DownAmr(String amrUrl) {
			super();
			this.amrUrl = amrUrl;
		}

		public void run() {
			URL url;
			try {
				if (amrs == null) {
					amrs = new ArrayList<String>();
				}
				amrs.add(amrUrl);
				url = new URL(amrUrl);
				URLConnection conn = url.openConnection();
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				int i;
				// Reads the response one byte at a time until end of stream, holding the whole
				// file in memory before writing it.
				while ((i = in.read()) != -1) {
					bos.write(i);
				}
				File file = new File(Utils.getAmrSavesPath(context,amrUrl));
				File parent = file.getParentFile();
				// Missing parent folders are created first, since FileOutputStream cannot create
				// them.
				if (!parent.exists()) {
					parent.mkdirs();
				}
				// createNewFile returns false when the file already exists; the stream below then
				// overwrites it.
				file.createNewFile();
				OutputStream os = new FileOutputStream(file);
				os.write(bos.toByteArray());
				amrs.remove(amrUrl);
				// The message carries current_view, but mHandler's handleMessage does nothing with
				// it.
				Message msg = mHandler.obtainMessage();
				msg.obj = current_view;
				mHandler.sendMessage(msg);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				// Removes any pending posts of this runnable from mHandler; runs whether or not
				// the download succeeded, and any error here is ignored.
				mHandler.removeCallbacks(this);
			} catch (Exception e) {

			}
		}

	}
	
	void onPaly(int id){
		
	}

	@Override
	public boolean isEnabled(int position) {
		// Only items with ITEMTYPE 1 are clickable as list rows, the same condition that shows the
		// reply icon in getView.
		if(contents.get(position).getITEMTYPE()==1){
			return true;
		}else{
			return false;
		}
		
	}

}
