/*
 * Shows the users returned by a search and lets the viewer open a user's space or send them a
 * friend request. onCreate registers the activity with MainService and sends task 21 carrying the
 * intent's type and content. The pull-to-refresh gesture and the refresh icon resend the same task
 * through refreshList. Answers come back through refreshUI, which stores the list in tops and
 * binds an Adapter that reads tops directly. Friend requests go out as task 401 from a row's
 * dialog and are answered in refreshUI as well. finish undoes the registration made in onCreate.
 */
package com.jaldadex.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldadex.android.daomain.Top;
import com.jaldadex.android.view.FaceTextView;
import com.jaldadex.android.view.ProcessList;
import com.jaldadex.android.view.PullToRefreshListView;
import com.jaldadex.android.view.TopBar;
import com.jaldadex.android.view.UserIconView;
import com.jaldadex.cache.AsyncImageLoader;
import com.jaldadex.cache.Cache;
import com.jaldadex.utils.Utils;
import com.lorrorex.android.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserList extends Activity implements LorrorexUiInter{

	/**
	 * List that shows its loading view via showPro until the first answer arrives, and offers
	 * pull-to-refresh; refreshUI ends both states.
	 */
	ProcessList processList;
	/**
	 * Latest search result, null until task 21 answers; the Adapter and the item-click listener
	 * both index into it.
	 */
	List<Top> tops=null;
	TopBar topBar=null;
	private ImageButton back;
	private ImageView shuaxin;
	private ProgressBar shuaxinbar;
	/**
	 * Search mode from the intent extra, 0 when absent, which matches TYPE.SEARCH; it is sent back
	 * unchanged on every refresh.
	 */
	private int type;
	String content;
			
	@Override
	public void finish() {
		super.finish();
		
		// Undoes the addLorrorexUiInter call from onCreate; every exit goes through finish,
		// including the back buttons and the null or empty result cases in refreshUI.
		MainService.romoveLorrorexUiInter(this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	   	requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_list);
		processList=(ProcessList) findViewById(R.id.user_content_list);
		topBar=(TopBar) findViewById(R.id.user_topbar);
		back=(ImageButton)findViewById(R.id.back);
		shuaxin=(ImageView) findViewById(R.id.shuaxin);
		shuaxinbar=(ProgressBar) findViewById(R.id.shuaxin_bar);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		topBar.setBackListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		shuaxin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Swaps the icon for the spinner; refreshUI swaps them back when the answer
				// arrives.
				shuaxin.setVisibility(View.GONE);
				shuaxinbar.setVisibility(View.VISIBLE);
				processList.onRefresh();
				refreshList();
				
			}
		});
		topBar.setRefListener(new View.OnClickListener() {
			public void onClick(View v) {}
		});
		processList.showPro();
		// Registered before the first task is sent; finish removes it again.
		MainService.addLorrorexUiInter(this);
		Intent intent=getIntent();
		type=intent.getIntExtra("type", 0);
		// The caller must supply a content extra: it is trimmed here with no null check and
		// becomes both the search term and the text highlighted in each row.
		content=intent.getStringExtra("content").trim();
		Map<String,Object> params=new HashMap<String, Object>();
		params.put("type", type);
		params.put("content", content);
		// Task id 21 is the search; case 21 of refreshUI receives its result list.
		Task task=new Task(21, params, UserList.this);
		MainService.sendTask(task);
		
		processList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent=new Intent();
				// The clicked position is one higher than the index into tops, so position 1 opens
				// tops.get(0); the user's id goes to PersonalSpaceActivity.
				intent.putExtra("id", tops.get(position-1).getId());
				intent.setClass(UserList.this, PersonalSpaceActivity.class);
				UserList.this.startActivity(intent);
			}
		});
		processList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				shuaxin.setVisibility(View.GONE);
				shuaxinbar.setVisibility(View.VISIBLE);
				refreshList();
			}
		});
	}
	/**
	 * Resends the same task 21 as onCreate with the stored type and content; the reply replaces
	 * tops and binds a new adapter.
	 */
	private void refreshList(){
		Map<String,Object> params=new HashMap<String, Object>();
		params.put("type", type);
		params.put("content", content);
		Task task=new Task(21, params, UserList.this);
		MainService.sendTask(task);
	}
	protected void onResume() {
		super.onResume();
		
	}

	public void init() {
	}

	ProgressDialog progressDialog;
	/**
	 * Callback for finished tasks: pra[0] is the task id and pra[1] its result. Whatever the id,
	 * it first ends the pull-to-refresh state and hides the loading view.
	 */
	public void refreshUI(Object... pra) {
		int ID = (Integer) pra[0];
		processList.onRefreshComplete();
		processList.disPro();
		switch (ID) {
		case 21:
		
			tops=(List<Top>) pra[1];
				// A null result closes the screen silently, an empty list shows a toast naming the
				// search term and then closes, and any other list gets a fresh Adapter.
				if(tops==null) finish();
				else if(tops.size()==0){
					Toast.makeText(this, this.getString(R.string.nosearch)+content+this.getString(R.string.relativeuser), Toast.LENGTH_LONG).show();
					finish();
				}
				else{
					processList.setAdapter(new Adapter());
				}
			shuaxin.setVisibility(View.VISIBLE);
    		shuaxinbar.setVisibility(View.GONE);
			break;
		// Answer to a friend request sent from a row's dialog; pra[1] holds an integer result
		// code.
		case 401:
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
			int code=(Integer) pra[1];
			
			String[] result_array=getResources().getStringArray(R.array.requesfriendresult);
				// Only codes 0 to 7 pick a message from the requesfriendresult array, so code 3
				// shows its fourth entry; any other code shows nothing.
				if (code > -1 && code <8) {
					Toast.makeText(getBaseContext(), result_array[code], Toast.LENGTH_SHORT).show();
				}
			break;
		default:
			break;
		}
	}
	/**
	 * Per-row holder stored as the row view's tag; each getter looks its child view up on first
	 * use and keeps it, so recycled rows skip findViewById.
	 */
	class ViewCache{
		private UserIconView group_image1;
		private FaceTextView group_name;
		private ImageView imageView;
		View view;
		public ViewCache(View view){
			this.view=view;
		}
		public FaceTextView getGroup_name() {
			if(group_name==null){
				group_name=(FaceTextView) view.findViewById(R.id.friend_name);
			}
			return group_name;
		}
		private TextView friendaddress;
		private TextView friendtiem;
		
		public TextView getFriendaddress() {
			if(friendaddress==null){
				friendaddress=(TextView) view.findViewById(R.id.friend_address);
			}
			return friendaddress;
		}
		public TextView getFriendtiem() {
			if(friendtiem==null){
				friendtiem=(TextView) view.findViewById(R.id.friend_time);
			}
			return friendtiem;
		}
		public UserIconView getGroup_image1() {
			if(group_image1==null){
				group_image1=(UserIconView) view.findViewById(R.id.friend_image1);
			}
			return group_image1;
		}
		public ImageView getImageView() {
			if(imageView==null){
				imageView=(ImageView) view.findViewById(R.id.group_image2);
			}
			return imageView;
		}
	}
	class Adapter extends BaseAdapter{
		public Adapter() {}
		/**
		 * Row count follows tops, and is 0 before the first result arrives.
		 */
		public int getCount() {
			return tops!=null?tops.size():0;
		}
		public Object getItem(int position) {
			return null;
		}
		public long getItemId(int position) {
			return 0;
		}
		public View getView(final int position, View convertView, final ViewGroup parent) {
			ViewCache viewCache;
			// Inflates and tags a new row only when no recycled row is given; otherwise it reuses
			// the holder kept in the recycled row's tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(UserList.this)
						.inflate(R.layout.addfriend_item, null);
				viewCache = new ViewCache(convertView);
				convertView.setTag(viewCache);
			} else {
				viewCache = (ViewCache) convertView.getTag();
			}
			final Top top=(Top) tops.get(position);
			String nameString=top.getNickName();
			String timeStr =top.getTime()+"";
			// Resets the avatar to the default before the async load, so a recycled row does not
			// keep the previous user's picture meanwhile.
			viewCache.getGroup_image1().setImageResource(R.drawable.user_ico);
			// Relative values 2 and 3 get the arrow image and no click handler; any other value
			// turns the image into a button that opens the friend-request dialog. The listener is
			// cleared explicitly because a recycled row may still carry one.
			if(top.getRelative()==2||top.getRelative()==3){
				viewCache.getImageView().setBackgroundDrawable(getBaseContext().getResources().getDrawable(R.drawable.arrow_detail_right_pressbutton));
				viewCache.getImageView().setOnClickListener(null);
			}else{
				viewCache.getImageView().setBackgroundDrawable(null);
				viewCache.getImageView().setOnClickListener(new View.OnClickListener() {
				
					public void onClick(View v) {
						final View layout= getLayoutInflater().inflate(R.layout.requestfriend_dia, null);
						AlertDialog.Builder builder=new AlertDialog.Builder(UserList.this);
						builder.setTitle(getString(R.string.addfriend));
						builder.setView(layout);
						builder.setPositiveButton(getString(R.string.sure) , new DialogInterface.OnClickListener() {
							
							public void onClick(DialogInterface dialog, int which) {
								Map<String,Object> param=new HashMap<String, Object>();
								// The request carries the row user's id as text and the message
								// typed in the dialog; the reply arrives in refreshUI as task 401.
								param.put("id", top.getId()+"");
								EditText edit=(EditText) layout.findViewById(R.id.requestfriend_edit);
								String value=edit.getText().toString();
								param.put("msg", value);
								Task task=new Task(401, param, UserList.this);
								// One progress dialog is created lazily and reused for every
								// request; case 401 in refreshUI dismisses it.
								if(progressDialog==null){
									progressDialog=new ProgressDialog(UserList.this);
									progressDialog.setMessage(getString(R.string.sending));
								}
								progressDialog.show();
								
								MainService.sendTask(task);
							}
						}).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
							
							public void onClick(DialogInterface dialog, int which) {
							}
						}).show();
					}
				});
			}
			String user_ico=Utils.getUser_icon_path(tops.get(position).getId()+"");
			// Loads the avatar from the cache path built from the user id, with user_ico as the
			// fallback image.
			AsyncImageLoader.getInstances().loadDrawable(new Cache.CacheFile(user_ico, Cache.SaveTime.temp)
			, viewCache.getGroup_image1(), parent, R.drawable.user_ico);
			
			// Wraps every occurrence of the search term in red font markup, e.g. term ab in name
			// xaby gives x<font color='red'>ab</font>y.
			if(content!=null&&!("".equals(content))){ //搜索关键词变色
				nameString=nameString.replace(content, "<font color='red'>"+content+"</font>");
			}
			viewCache.getGroup_name().setContent(Utils.changeName(nameString, null, this, UserList.this));
			viewCache.getFriendaddress().setText(top.getLocation());
			viewCache.getFriendtiem().setText(Utils.time2agoStr(top.getTime()));
			return convertView;
		}
	}
	/**
	 * Values for the type extra; SEARCH is also what onCreate uses when the extra is missing.
	 */
	public class TYPE{
		public static final int SEARCH = 0;
		public static final int SELECT_FRIEND = 1;
	}
	
}
