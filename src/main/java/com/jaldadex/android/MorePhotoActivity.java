/*
 * Shows the user's albums as a four-column grid of square thumbnails, loaded in pages of 20
 * through MainService task 18, whose result comes back in refreshUI. IS_GET_MORE decides whether
 * that result replaces the list (first load, refresh button) or is appended to it (the trailing
 * "..." cell). Tapping a thumbnail shows a progress dialog and starts an ItemLoader thread. That
 * thread fetches the item and its first reviews, opens PhotoCommentsActivity, then posts DISPRO so
 * the handler dismisses the dialog. A long press opens ImageBrowser instead.
 */
package com.jaldadex.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldadex.android.daomain.Albums;
import com.jaldadex.android.daomain.Item;
import com.jaldadex.android.net.Lorrorex_Http_service;
import com.jaldadex.cache.AsyncImageLoader;
import com.jaldadex.cache.Cache;
import com.jaldadex.db.LoginData;
import com.jaldadex.utils.JsonUtils;
import com.jaldadex.utils.Utils;
import com.lorrorex.android.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MorePhotoActivity extends Activity implements LorrorexUiInter{
	private GridView ps_gridView;	
	AlbumsAdapter adapter=null;
	private ImageButton psd_return_button;
	private ImageView psd_upward_button;
	private ProgressBar psd_upwrd_bar;
	private ProgressDialog progressDialog=null;
	List<Albums> data=null;
	public static MorePhotoActivity instance;
	/**
	 * False means the next task-18 result replaces data and builds a new adapter; true means it is
	 * appended to the current list. It is set just before each getAlbums call.
	 */
	boolean IS_GET_MORE=false;
	LinearLayout more;
	TextView photoNum;
	
	@Override
	public void finish() {
		// While the progress dialog is showing, a finish request such as the return button only
		// dismisses it and the activity stays open; the next request unregisters from MainService
		// and closes.
		if(progressDialog!=null&&progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		else{
			try {
				// Any failure while unregistering is ignored so the activity still closes.
				MainService.romoveLorrorexUiInter(this);
			} 
			catch (Exception e) {
			}
			super.finish();
		}		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.personal_dynamic_activity);	
		MainService.addLorrorexUiInter(this);		
		getViews();
		// getAlbums reads the login token through this static handle, so it must be assigned
		// before the first getAlbums call below.
		instance=this;
		ps_gridView.setNumColumns(4);//设置GridView的列数  
		ps_gridView.setGravity(Gravity.CENTER);//设置GridView中每个Item的居中效果 
		psd_return_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		psd_upward_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				psd_upwrd_bar.setVisibility(View.VISIBLE);
				psd_upward_button.setVisibility(View.GONE);
				// The zero-delay post defers the reload until after this click callback returns; a
				// refresh always restarts from index 0 and replaces the list.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						IS_GET_MORE=false;
						getAlbums(0, 20);
					}

				}, 0);
			
			}
		});
		// The first load replaces any list rather than appending to it.
		IS_GET_MORE=false;
		getAlbums(0, 20);
	}



	@Override
	protected void onResume() {
		super.onResume();
	}

	private void getViews() {
		photoNum=(TextView)findViewById(R.id.logo_imageview);
		ps_gridView=(GridView)findViewById(R.id.ps_gridView);
		psd_upwrd_bar=(ProgressBar)findViewById(R.id.shuaxin_bar);
		ps_gridView.setSelector(R.drawable.transparent);
		ps_gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The dialog is reused across taps; while it shows, getAlbums returns early, so no
				// album page is requested during an item fetch.
				if(progressDialog==null){
					progressDialog=new ProgressDialog(MorePhotoActivity.this);
				}
				progressDialog.setMessage(getResources().getString(R.string.loading));
				progressDialog.show();
				// ItemLoader does the network reads off the UI thread and dismisses this dialog
				// through handler on success or error.
				new Thread(new ItemLoader(MorePhotoActivity.this.data.get(position).getId())).start();
				
			}
		});
		ps_gridView.setOnItemLongClickListener(new OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// A release string such as "4.0.3" is not a plain integer, so parseInt throws
					// and the press falls through to ImageBrowser; only a release that parses to 5
					// or less returns false and leaves the press unconsumed.
					int version=Integer.parseInt(Build.VERSION.RELEASE);
					if(version<=5){
						return false;
					}
				} 
				catch (Exception e) {
				}			
			
				if(MorePhotoActivity.this.data!=null){
					Intent intent=new Intent();
					Bundle bundle=new Bundle();
					bundle.putInt("itemid", data.get(position).getId());
					bundle.putInt("userid", LoginData.readID(MorePhotoActivity.this));
					intent.putExtras(bundle);
					intent.setClass(MorePhotoActivity.this, ImageBrowser.class);
					MorePhotoActivity.this.startActivity(intent);
				}
				
				// Reports the long press as consumed so the item click does not also fire.
				return true;
				
			}
		});
		psd_return_button =(ImageButton)findViewById(R.id.psd_return_button);
		psd_upward_button=(ImageView)findViewById(R.id.psd_upward_button);
		psd_upward_button.setScaleType(ScaleType.CENTER);
		Bitmap tmp=BitmapFactory.decodeResource(getResources(), R.drawable.but_refresh);
		// Shrinks the refresh icon by 3 pixels each way, e.g. a 48x48 bitmap becomes 45x45, drawn
		// centered.
		psd_upward_button.setImageBitmap(Bitmap.createScaledBitmap(tmp, tmp.getWidth()-3, tmp.getHeight()-3, true));				
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	class myTask extends AsyncTask<Integer, String, String>{

		@Override
		protected String doInBackground(Integer... params) {
			return null;
		}
		
	}


	/**
	 * Sends the page request as task 18 with startIndex, count and token; e.g. load-more with 40
	 * albums shown asks for startIndex 40, count 20. The progress bar replaces the refresh button
	 * first, and refreshUI swaps them back.
	 */
	void getAlbums(int startindex,int count) {
		psd_upwrd_bar.setVisibility(View.VISIBLE);
		psd_upward_button.setVisibility(View.GONE);		
		// Skips the request while the item-loading dialog is up.
		if(progressDialog!=null&&progressDialog.isShowing()){
			return;
		}
		String token=LoginData.Lorrorex.readToken(MorePhotoActivity.instance);
		Map<String,Object> data=new HashMap<String, Object>();
		data.put("startIndex", startindex);
		data.put("count", count);
		data.put("token", token);
		Task task=new Task(18, data, this);
		if(progressDialog==null){
			progressDialog=new ProgressDialog(MorePhotoActivity.this);
			// The dialog is only prepared here; the item click is what shows it.
			progressDialog.setMessage(getString(R.string.loading));
		}
		MainService.sendTask(task);				
	}

	@Override
	public void init() {
		
	}

	@Override
	public void refreshUI(Object... pra) {
		// pra[0] is the task id and pra[1] carries that task's result.
		int ID = (Integer)pra[0];
		switch(ID){
		case 18:
			if(progressDialog!=null&&progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			// Appending into the shared list is enough because AlbumsAdapter reads data directly;
			// notifyDataSetChanged below redraws it.
			if(IS_GET_MORE){
				if(data!=null){
					@SuppressWarnings("unchecked")
					List<Albums> more=(List<Albums>)pra[1];					
					data.addAll(more);
				}
			}
			else {
				// A replace result swaps in the new list and a new adapter bound to the grid.
				data=(List<Albums>)pra[1];
				adapter=new AlbumsAdapter(data, this);
				ps_gridView.setAdapter(adapter);
			}
			adapter.notifyDataSetChanged();
			psd_upwrd_bar.setVisibility(View.GONE);
			psd_upward_button.setVisibility(View.VISIBLE);
			break;
		// Task 102 carries no data here; it only redraws the existing grid.
		case 102:
			if(adapter!=null){
				adapter.notifyDataSetChanged();
			}
			break;
		}
		try {
			// The header total comes from the first album's getTotal; with an empty or null list
			// the exception is swallowed and the text stays unchanged.
			photoNum.setText(getString(R.string.havetotal)+data.get(0).getTotal()+getString(R.string.danwei));
		} catch (Exception e) {
		}

	}
	
	/**
	 * Reads the activity's data field rather than its constructor argument, so whatever replaces
	 * or is appended to data is what it shows. The last position is the "..." cell that requests
	 * the next page.
	 */
	private class AlbumsAdapter extends BaseAdapter{
		Context context;
		public AlbumsAdapter(List<Albums> data,Context context){			
			this.context=context;
		}		
		@Override
		public int getCount() {
			// one extra cell for the "..." load-more item
			return (MorePhotoActivity.this.data!=null)?MorePhotoActivity.this.data.size()+1:0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {			
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final View view;
			// position equal to data.size() is the extra cell counted by getCount; it is built
			// fresh each time and never taken from convertView.
			if(position==MorePhotoActivity.this.data.size()){
				TextView moreView=new TextView(context);
				moreView.setText("...");
				// id 1 marks the load-more cell so it is not reused as an image view
				moreView.setId(1);
				moreView.setTextSize(32f);
				// Each cell is a square a quarter of the display width, e.g. 480 pixels gives
				// 120x120, matching the four columns.
				int width=Application.DISPLAY_WIDTH/4;
				moreView.setWidth(width);
				moreView.setHeight(width);
				moreView.setBackgroundResource(R.drawable.photo_bg);
				moreView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Flags the next result for appending and asks for the 20 albums after
						// those shown.
						IS_GET_MORE=true;
						getAlbums(MorePhotoActivity.this.data.size(), 20);
						
					}
				});
				view=(View)moreView;				
			}
			else{
				ImageView imageView;
				// A recycled "..." TextView would fail the ImageView cast, so only views without
				// id 1 are reused.
				if(convertView!=null&&convertView.getId()!=1){
					imageView=(ImageView)convertView;
				}
				else {
					LayoutInflater _inflater = LayoutInflater.from(MorePhotoActivity.this);
					imageView = (ImageView)(_inflater.inflate(R.layout.albums, null).findViewById(R.id.album_img));
				}								
				// The thumbnail URL is built from the album id, the logged-in user id and the
				// "square" size.
				String img=Utils.getIamge_url(MorePhotoActivity.this.data.get(position).getId(),LoginData.readID(MorePhotoActivity.this),"square");
				int width=Application.DISPLAY_WIDTH/4;
				AbsListView.LayoutParams param=new AbsListView.LayoutParams(width,width);
				imageView.setLayoutParams(param);
				// Hands the URL to AsyncImageLoader with a permanent cache setting and pic as the
				// default drawable.
				AsyncImageLoader.getInstances().loadDrawable(new Cache.CacheFile(img, Cache.SaveTime.Permanent), imageView, parent, R.drawable.pic);
				view=(View)imageView;					
			}	
			return view;
		}		
	}
	
	/**
	 * Message code the handler treats as "dismiss the progress dialog".
	 */
	private final int DISPRO=0;
	
	/*获取图片原始信息*/
	class ItemLoader implements Runnable{
		/**
		 * run does nothing when the id is -1.
		 */
		private int id=-1;
		public ItemLoader(int id){
			this.id=id;
		}
		@Override
		public void run() {
			if(id!=-1){
				String str=new Lorrorex_Http_service().read(id,LoginData.Lorrorex.readToken(MorePhotoActivity.this));
				// A "-1" reply is treated as failure: the error toast runs on the UI thread and
				// the dialog is dismissed.
				if("-1".equals(str)){
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(MorePhotoActivity.this, R.string.geterror,Toast.LENGTH_LONG ).show();
						}
					});
					handler.sendEmptyMessage(DISPRO);
					
				}
				else {					
					Item item=JsonUtils.json2item(str);
					// An unparsable reply takes the same error path.
					if(item==null){
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(MorePhotoActivity.this, R.string.geterror,Toast.LENGTH_LONG ).show();
							}
						});
						handler.sendEmptyMessage(DISPRO);
					}
					else {
						Intent intent=new Intent();
						// Attaches the first page of reviews (offset 0, count 10) to the item
						// before it is passed as a Serializable extra.
						item.setReviewitems(JsonUtils.json2reviews(new Lorrorex_Http_service().getReviews1(id, 0, 10, LoginData.Lorrorex.readToken(MorePhotoActivity.this))).getReviews());
						Bundle bundle=new Bundle();
						bundle.putSerializable("item",item);
						intent.putExtras(bundle);
						intent.setClass(MorePhotoActivity.this, PhotoCommentsActivity.class);
						
						startActivity(intent);
						handler.sendEmptyMessage(DISPRO);
					}
				}
			}
		}
		
	}
	
	/**
	 * Created with the activity on the main thread, so messages sent from ItemLoader's worker
	 * thread are handled there.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case DISPRO:
				disPro();
				break;
			}
		};
	};

	public void disPro() {
			if(progressDialog!=null&&progressDialog.isShowing()){
				progressDialog.dismiss();
			}
	}

}
