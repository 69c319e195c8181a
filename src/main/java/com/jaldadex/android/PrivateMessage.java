/*
 * Lists the logged-in user's private-message conversations from the local "msg.db" database, with
 * an unread counter on each row. A pull sends task 404 to MainService; its reply reaches
 * refreshUI, which upserts the new messages and then reloads every row from the database. Reads
 * run on a worker thread and come back through the UIThread handler, the only place that sets
 * messages and binds the adapter. refreshtype is 1 while a pull is running and 2 once it ends, and
 * is passed to Home's refresh button whenever Home is registered.
 */
package com.jaldadex.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldadex.android.daomain.Private_message;
import com.jaldadex.android.view.FaceTextView;
import com.jaldadex.android.view.ProcessList;
import com.jaldadex.android.view.PullToRefreshListView;
import com.jaldadex.android.view.UserIconView;
import com.jaldadex.cache.AsyncImageLoader;
import com.jaldadex.cache.Cache;
import com.jaldadex.db.DatabaseHelper1;
import com.jaldadex.db.LoginData;
import com.jaldadex.db.PrivateMessageOperator;
import com.jaldadex.utils.Utils;
import com.lorrorex.android.R;

import java.util.List;

public class PrivateMessage extends Activity implements LorrorexUiInter{

	private List<Private_message> messages;
	private ProcessList private_mess_notice;
	private Adapter adapter = null;
	/**
	 * Starts at 2, the idle state that the handler reports to Home after each load.
	 */
	private int refreshtype=2;
	public static PrivateMessage instance;
	/**
	 * Starts the list's refresh, then stores type for the next refresh-button update.
	 */
	public void setRefreshType(int type){
		private_mess_notice.onRefresh();
		refreshtype=type;
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads after a one-second pause each time the screen returns, so unread counts changed
		// elsewhere show up.
		getPrivateMessgeFromDatabase(1000);

	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privatemessage);
		// Registers both the static instance and MainService before any task can call refreshUI
		// back.
		instance=this;
		MainService.addLorrorexUiInter(this);
		getViews();
		private_mess_notice.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Subtracts one for the list's leading row; clears the unread count before the
				// chat opens, so the badge is gone on return.
				clearCount(messages.get(position-1));
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("id", messages.get(position-1).getTargetid());
				intent.putExtra("cate", "Chat");
				intent.putExtras(bundle);
				// Opens TalkActivity in "Chat" mode with the conversation partner's id.
				intent.setClass(PrivateMessage.instance, TalkActivity.class);
				startActivity(intent);
			}
		});	

		//消息长按
		private_mess_notice.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,final int arg2,long arg3){
				// The dialog is built on getParent(), the activity hosting this one.
				AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
				
				builder.setItems(new String[]{getString(R.string.dele)}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							DatabaseHelper1 helper = new DatabaseHelper1(PrivateMessage.this);
							PrivateMessageOperator operator = new PrivateMessageOperator(helper.getWritableDatabase());
							String id = String.valueOf(LoginData.readID(getBaseContext()));
							// Deletes the conversation with that partner for the logged-in owner;
							// arg2 also has the one-row offset, and on success the list is
							// reloaded at once.
							boolean b= operator.deletePrivateMessage(messages.get(arg2-1).getTargetid(), id);
							if(b){
								Toast.makeText(PrivateMessage.this, R.string.delete_successful, Toast.LENGTH_SHORT).show();
								getPrivateMessgeFromDatabase(0);
							}
							break;
						default:
							break;
						}
					}			 
				});
				builder.show();
				return true;  
			}

		});
		private_mess_notice.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Shows the refresh button as busy (1) only when Home is registered, then asks
				// MainService for new messages with task id 404.
				Home home = (Home)MainService.getActivityByName("Home");
				if(home!=null){
					refreshtype=1;
					home.setRefButtonState(refreshtype);
				}
				Task task2 = new Task(404,null,PrivateMessage.this);

				
				MainService.sendTask(task2);

			}

		});
	}

	public void init(){
		
	}
	/**
	 * Sets the unread count to 0 and writes it back to "msg.db" on the calling thread, then closes
	 * the database.
	 */
	private void clearCount(Private_message msg){
		DatabaseHelper1 helper = new DatabaseHelper1(this, "msg.db");
		SQLiteDatabase db = helper.getWritableDatabase();
		PrivateMessageOperator operator = new PrivateMessageOperator(db);
		msg.setCount(0);
		operator.updatePrivateMessage(msg);
		db.close();
	}
	public void refreshUI(Object...values){
		// The id is parsed from its string form, so it works whether the caller passed an Integer
		// or a String.
		int ID = Integer.parseInt(""+values[0]);
		switch(ID){
		case 404:
			private_mess_notice.onRefreshComplete();	
			List<Private_message> newMessages = (List<Private_message>) values[1];
			
			private_mess_notice.disPro();
			// An empty or null reply skips the database write, but the list is still reloaded
			// below.
			if(newMessages != null && newMessages.size() != 0){//如果有新留言
				refreshDatabase(newMessages);
			}

			getPrivateMessgeFromDatabase(0);

			Home home = (Home)MainService.getActivityByName("Home");
			if(home!=null){
				// The refresh has ended, so Home's button goes back to the idle state 2.
				refreshtype=2;
				home.setRefButtonState(refreshtype);
			}
			break;

		default:
			break;
		}

	}
	/**
	 * Upserts each message: the owner is the logged-in user's id and who is set to 3, the incoming
	 * marker the row view shows in red; a message that already exists is updated rather than
	 * inserted again.
	 */
	private void refreshDatabase(List<Private_message> lists){
		DatabaseHelper1 helper = new DatabaseHelper1(this, "msg.db");
		PrivateMessageOperator privatemsgoperator = new PrivateMessageOperator(helper.getWritableDatabase());
		for(Private_message msg : lists){
			String owner = String.valueOf(LoginData.readID(this.getBaseContext()));
			msg.setOwner(owner);
			msg.setWho(3);
			if(privatemsgoperator.existPrivateMessage(msg)){	
				privatemsgoperator.updatePrivateMessage(msg);
			}else {
				privatemsgoperator.insertPrivateMessage(msg);
			}
		}
		helper.close();
	}
	/**
	 * Queries on a worker thread after delay milliseconds, then posts the rows to UIThread, which
	 * assigns messages and binds the list on the main thread.
	 */
	private void getPrivateMessgeFromDatabase(final int delay){
		// A new thread on each call; the sleep is only a delay, and an interruption just ends it
		// early.
		new Thread(){

			@Override
			public void run() {
				try {
					sleep(delay);
				} catch (Exception e) {
				}
				DatabaseHelper1 helper = new DatabaseHelper1(PrivateMessage.this, "msg.db");
				PrivateMessageOperator privatemsgoperator = new PrivateMessageOperator(helper.getWritableDatabase());
				String id = String.valueOf(LoginData.readID(PrivateMessage.this.getBaseContext()));
				List<Private_message> pmlist = privatemsgoperator.queryPrivateMessage(id);
				helper.close();
				// Hands the rows to the main-thread handler, since the adapter must be touched
				// only there.
				UIThread.obtainMessage(0, pmlist).sendToTarget();
			}

		}.start();

	}

	/**
	 * The first result creates and attaches the adapter, and later ones only notify it, because
	 * messages is read live by the adapter.
	 */
	Handler UIThread = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			messages = (List<Private_message>) msg.obj;
			Home home = (Home)MainService.getActivityByName("Home");
			if(adapter == null ){
				adapter = new Adapter();
				private_mess_notice.setAdapter(adapter);
			}else {
				adapter.notifyDataSetChanged();
			}

			if(home!=null){
				home.setRefButtonState(refreshtype);

			}
		}
	};

	private void getViews(){
		private_mess_notice = (ProcessList)findViewById(R.id.private_mess_notice);
	}

	/**
	 * @Description:消息列表的适配器
	 */
	class Adapter extends BaseAdapter{

		public Adapter(){			
		}

		@Override
		public int getCount() {
			// Zero rows until the first database load sets messages.
			return messages != null ? messages.size() :0;

		}
		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewCache viewCache;
			if (convertView == null)
			{
				convertView = LayoutInflater.from(PrivateMessage.this).inflate(R.layout.private_message_item, null);
				viewCache = new ViewCache(convertView);
				convertView.setTag(viewCache);
			}else{
				viewCache = (ViewCache)convertView.getTag();
			}

			// The listener is set again on every bind, so a recycled row opens the profile for its
			// current position; that position has no header offset.
			viewCache.getIconView().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent=new Intent();
					intent.setClass(PrivateMessage.this, PersonalSpaceActivity.class);
					int id=messages.get(position).getTargetid();
					intent.putExtra("id", id);
					startActivity(intent);
				}
			});

			viewCache.getIconView().setImageResource(R.drawable.user_ico);
			viewCache.getTextView().setContent(Utils.changeName(messages.get(position).getTargetName().toString().trim(),null,this,PrivateMessage.this));
			String type = "";
			String who = "";
			int contentType = messages.get(position).getContentType();
			// contentType is read as bit flags and the picture bit wins: for 12, 12 & 4 = 4 gives
			// the picture label, and 8 is checked only when bit 4 is clear.
			if ((contentType & 4) == 4){
				type = "["+getString(R.string.pic)+"]";
			}else if((contentType & 8) == 8){
				type = "["+getString(R.string.audio)+"]";
			}

			int whoType = messages.get(position).getWho();
			// who 1 prefixes the partner's name, 2 the "me" label, and 3 a red-marked news label;
			// any other value adds no prefix.
			if(whoType == 1){
				who = messages.get(position).getTargetName()+":";
			}else if(whoType == 2){
				who = getString(R.string.me)+":";
			}else if(whoType == 3){
				who = " <font color='red'> "+getString(R.string.news)+"</font>:";
			}
			viewCache.getTextView2().setContent(who + type +messages.get(position).getCaption().toString().trim());
			Utils.time2agoStr(messages.get(position).getTime());
			viewCache.getTextTime().setText(Utils.time2agoStr(messages.get(position).getTime()));
			try{
				// The count bubble shows only for a non-zero count, so a row read earlier hides it
				// again when recycled.
				if (messages.get(position).getCount() != 0) {
					viewCache.getButton().setVisibility(View.VISIBLE);
					viewCache.getButton().setText(messages.get(position).getCount()+"");
				}else{
					viewCache.getButton().setVisibility(View.GONE);
				}
			}catch (Exception e) {
			}
			String url=Utils.getUser_icon_path(messages.get(position).getTargetid()+"");
			// Loads the partner's avatar into a temp cache, with user_ico as the fallback image.
			AsyncImageLoader.getInstances().loadDrawable(new Cache.CacheFile(url, Cache.SaveTime.temp),
					viewCache.getIconView(), parent, R.drawable.user_ico);
			return convertView;
		}

	}

	/**
	 * @Description: 缓存View，优化ListView
	 */

	class ViewCache
	{
		/**
		 * Row view whose children are looked up lazily; each getter calls findViewById once and
		 * keeps the result for later binds.
		 */
		View view;
		public ViewCache(View view)
		{
			this.view = view;
		}
		private UserIconView iconView;

		private FaceTextView textView;

		private FaceTextView textView2;

		private TextView button;

		private TextView textTime;

		public FaceTextView getTextView()
		{
			if (textView == null)
				textView = (FaceTextView) view.findViewById(R.id.pri_msg_username);

			return textView;
		}

		public FaceTextView getTextView2()
		{
			if (textView2 == null)
				textView2 = (FaceTextView) view.findViewById(R.id.pri_msg_content);

			return textView2;

		}

		public TextView getButton()
		{
			if (button == null)
				button = (TextView) view.findViewById(R.id.pri_msg_count);

			return button;

		}
		public TextView getTextTime()
		{
			if (textTime == null)
				textTime = (TextView) view.findViewById(R.id.private_msg_time);

			return textTime;
		}

		public UserIconView getIconView()
		{
			if (iconView == null)
				iconView = (UserIconView) view.findViewById(R.id.private_userico);

			return iconView;
		}
	}
}
