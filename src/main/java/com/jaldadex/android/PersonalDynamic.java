/*
 * Shows a member's photos in a grid of square thumbnails, fetched 20 at a time. onCreate reads the
 * member id from the intent and calls getAlbums, whose network callback parses the JSON into
 * Albums and passes them to refreshUI with code 26. refreshUI either replaces the list and adapter
 * or, when IS_GET_MORE was set by the trailing "..." cell, appends to the list. A tap shows the
 * shared progressDialog and runs ItemLoader on a new thread, which opens PhotoCommentsActivity; a
 * long press opens ImageBrowser. The same dialog acts as a busy flag that getAlbums checks before
 * starting a request.
 */
package com.jaldadex.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldadex.android.daomain.Albums;
import com.jaldadex.android.daomain.Item;
import com.jaldadex.android.daomain.PhotoIds;
import com.jaldadex.android.net.Lorrorex_Http_service;
import com.jaldadex.android.net.doHttp;
import com.jaldadex.android.net.doHttpObj;
import com.jaldadex.cache.AsyncImageLoader;
import com.jaldadex.cache.Cache;
import com.jaldadex.utils.JsonUtils;
import com.jaldadex.utils.Utils;
import com.lorrorex.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 相册
 * 
 */
public class PersonalDynamic extends Activity implements LorrorexUiInter {
	/**
	 * Member whose photos are listed, taken from the "id" intent extra, or -1 when the extra is
	 * absent; it is also sent as the user id to ImageBrowser and goes into each thumbnail URL.
	 */
	private int id = -1;
	/**
	 * Photos shown by the grid; null until the first response arrives, and after a first load that
	 * returned no list.
	 */
	List<Albums> data = null;
	Adapter adapter = null;
	/**
	 * Tells refreshUI whether to append a page (true) or replace the list (false); it is set just
	 * before each getAlbums call.
	 */
	private boolean IS_GET_MORE = false; //是否是点击加载更多
	LinearLayout ref;
	LinearLayout more;
	TextView photoNum;
	PhotoIds photoIds=null;
	private ProgressDialog progressDialog;
	private GridView ps_photo_grid;
	/**
	 * Last created instance; getAlbums reads the login token through it.
	 */
	public static PersonalDynamic instance;
	/**
	 * Handler message code that dismisses the progress dialog for code running off the UI thread.
	 */
	private final int DISPRO=0;
	@Override
	public void finish() {
		// Unregisters from MainService before the activity closes, pairing with the add in
		// onCreate.
		MainService.romoveLorrorexUiInter(this);
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personal_photo);
		MainService.addLorrorexUiInter(this);
		Log.d("dyn", " name " + this.getClass().getName());
		getViews();

		id = getIntent().getIntExtra("id", -1);
		instance = this;
		ps_photo_grid.setSelector(R.drawable.transparent);
		ps_photo_grid
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The dialog is created lazily and shared with getAlbums, so showing it
						// here also blocks new page requests until ItemLoader dismisses it.
						if (progressDialog == null) {
							progressDialog = new ProgressDialog(
									PersonalDynamic.this);
						}
						progressDialog.setMessage(getResources().getString(
								R.string.loading));
						progressDialog.show();
						// Loading runs off the UI thread because ItemLoader makes blocking service
						// calls; it gets the photo id, not the grid position.
						new Thread(
								new ItemLoader(data.get(position).getId()))
								.start();
					}
				});

		ps_photo_grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?> parent, View view,
										   int position, long id) {
				try {
					// RELEASE values such as "4.4" fail to parse and the exception is swallowed,
					// so only whole-number releases of 5 or below, e.g. "5", return false and
					// leave the press unconsumed.
					if (Integer.parseInt(Build.VERSION.RELEASE) <= 5) {
						return false;
					}
				} catch (Exception ce) {
				}
				if (data != null) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putInt("itemid", data.get(position).getId());
					bundle.putInt("userid", PersonalDynamic.this.id);
					intent.putExtras(bundle);
					intent.setClass(PersonalDynamic.this, ImageBrowser.class);
					startActivity(intent);
				}
				// Reports the long press as consumed so the item click does not also fire.
				return true;
			}
		});

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);

		// The first load replaces any list, starting at index 0 with a page of 20.
		IS_GET_MORE = false; // 是点击加载更多标示
		getAlbums(0, 20);

	}

	private void getViews() {
		ps_photo_grid = (GridView) this.findViewById(R.id.ps_photo_grid);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 图片流
	class Adapter extends BaseAdapter {
		Context context;

		public Adapter(Context c) {
			this.context = c;
		}

		/**
		 * Counts one cell per photo plus a trailing "..." cell that loads the next page; with 20
		 * photos this returns 21 and position 20 is the "..." cell.
		 */
		@Override
		public int getCount() {
			// When data is null the size call throws, the exception is caught and the grid shows
			// no cells, not even "...".
			int num = 0;
			try {
				num = data.size() + 1;
			} catch (Exception e) {
			}
			return num;
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			// the last cell is the "load more" button
			if (i == data.size()) {
				// The text cell gets view id 1 so getView can tell it apart from image cells when
				// the grid hands it back for reuse.
				TextView imageView = new TextView(context);
				imageView.setText("...");
                imageView.setId(1);
				imageView.setTextSize(32);
				int witdh = Application.DISPLAY_WIDTH / 4;
				imageView.setWidth(witdh);
				imageView.setHeight(witdh);
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						IS_GET_MORE = true;
						// Asks for the page after those already loaded; with 40 photos loaded this
						// requests 20 items starting at index 40.
						getAlbums(data.size(), 20);
					}
				});
				return imageView;
			}
			ImageView img = null;
			// A recycled view is reused only if it is not the id-1 text cell, which cannot be cast
			// to ImageView.
			if (view != null && view.getId()!=1) {
				img = (ImageView) view;
			} else {
				LayoutInflater inflater = LayoutInflater
						.from(PersonalDynamic.this);
				View layout = inflater.inflate(R.layout.albums, null);
                img = (ImageView) layout.findViewById(R.id.album_img);

			}
			String img_url = null;
			// Builds the "square" image URL from the photo id and the member id.
			img_url = Utils.getIamge_url(data.get(i).getId(), id, "square");

			// Each thumbnail is a square a quarter of the display width on a side, the same size
			// as the "..." cell.
			int witdh = Application.DISPLAY_WIDTH / 4;
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					witdh, witdh);
			img.setLayoutParams(params);
			// Loads through the shared cache, showing R.drawable.pic until the image arrives.
			AsyncImageLoader.getInstances().loadDrawable(
					new Cache.CacheFile(img_url, Cache.SaveTime.cache),
					img, viewGroup, R.drawable.pic);

			return img;
		}
	}

	@Override
	public void init() {

	}

	/**
	 * Created with the activity, so it runs on that thread and lets ItemLoader dismiss the dialog,
	 * a UI operation, from its worker thread.
	 */
	Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DISPRO:
				PersonalDynamic.this.disPro();
				break;
			default:
				break;
			}
		}
		
	};

	@Override
	public void refreshUI(Object... obj) {
		// The first argument is the result code; it is turned into text and parsed, so both
		// Integer and String codes work.
		int ID = Integer.parseInt(obj[0] + "");
		// Every result dismisses the dialog first, which also lets getAlbums start further
		// requests.
		disPro();
		switch (ID) {
		case 26:
			try {
				photoNum.setText(getString(R.string.havetotal)
						+ data.get(0).getTotal() + getString(R.string.danwei));
			} catch (Exception e) {
			}
			// Paging path: a null page is ignored, leaving the list and adapter as they were.
			if (IS_GET_MORE) {
				if (data != null && obj[1] != null) {
					List<Albums> more = (List<Albums>) obj[1];
					this.data.addAll(more);
					adapter.notifyDataSetChanged();
				}

			} else {
				if (obj == null) {
					data = null;
				} else {
					// A fresh adapter restarts the grid on the new list; a null page leaves data
					// null and the grid empty.
					data = (List<Albums>) obj[1];
				}
				adapter = new Adapter(this);
				if (ps_photo_grid != null) {
					ps_photo_grid.setAdapter(adapter);
				}
			}
			break;
		case 25:
			photoIds=(PhotoIds) obj[1];
			for(Integer j:photoIds.getData()){
				
			}
			
			break;

		// Redraws the grid so visible cells run getView and the image loader again.
		case 102:
			
			Log.i("REF", " image  ok !---------------------------------------------------------------------");
			if(adapter!=null){
				adapter.notifyDataSetChanged();
			}

			break;
		default:
			break;
		}

	}

	void getAlbums(final int start, final int count) {
		// Skips the request while the dialog is showing, so a tap on "..." during a load does not
		// start a second overlapping page.
		if (progressDialog == null || !progressDialog.isShowing()) {
			final String token = com.jaldadex.db.LoginData.Lorrorex
					.readToken(PersonalDynamic.instance);
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("id", id);
			data.put("startIndex", start);
			data.put("count", count);
			data.put("token", token);
			if (progressDialog == null) {
				new ProgressDialog(PersonalDynamic.this);
				progressDialog = new ProgressDialog(this);
				progressDialog.setMessage(getString(R.string.loading));
				progressDialog.show();
			} else {
				progressDialog.show();
			}
			doHttp h = new doHttp();
			h.execute(new doHttpObj() {

				@Override
				public void onFinish(String str) {
					// Expects an object with TotalRecords and a Data array; missing fields become
					// 0 or empty through the opt getters and every Albums carries the same total.
					// A missing Data array or any parse error reports code 26 with a null list.
					try {
						List<Albums> data = new ArrayList<Albums>();
						JSONObject jsonObject = new JSONObject(str);
						jsonObject.optString("TotalRecords");
						int t = jsonObject.optInt("TotalRecords");
						JSONArray datas = jsonObject.optJSONArray("Data");
						if (datas != null) {
							for (int i = 0; i < datas.length(); i++) {
								JSONObject j = (JSONObject) datas.get(i);
								Albums albums = new Albums();
								albums.setTotal(t);

								int id = j.optInt("ID");
								int albumId = j.optInt("ALBUMID");
								String caption = j.optString("CAPTION");
								int width = j.optInt("WIDTH");
								int height = j.optInt("HEIGHT");
								int visits = j.optInt("VISITS");
								int reviews = j.optInt("REVIEWS");
								long time = j.optLong("TIME");
								albums.setId(id);
								albums.setAlbumId(albumId);
								albums.setCaption(caption);
								albums.setWidth(width);
								albums.setHeight(height);
								albums.setVisits(visits);
								albums.setReviews(reviews);
								albums.setTime(time);
								data.add(albums);
							}
							refreshUI(26,
									data);
						} else {
							refreshUI(26,
									null);
						}

					} catch (Exception e) {
						refreshUI(26,
								null);
					}
				}

				@Override
				public String doService() {
					Lorrorex_Http_service service = new Lorrorex_Http_service();
					String token = com.jaldadex.db.LoginData.Lorrorex
							.readToken(PersonalDynamic.this);
					// Requests count photos of member id starting at index start, with a token
					// read freshly here.
					return service.getMemberAlbums(id, start, count, token);
				}
			});

		}
	}

	/**
	 * Dismisses only when showing, so repeated calls from refreshUI and the handler do nothing
	 * extra.
	 */
	void disPro() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Fetches one photo's details and its first 10 reviews (start 0, count 10) on a worker thread,
	 * then opens PhotoCommentsActivity with the Item as a serializable extra.
	 */
	class ItemLoader implements Runnable {
		private int id = -1;

		public ItemLoader(int id) {
			super();
			this.id = id;

		}

		public void run() {
			String json = "-1";
			if (id != -1) {
				Lorrorex_Http_service service = new Lorrorex_Http_service();
				String token = com.jaldadex.db.LoginData.Lorrorex
						.readToken(PersonalDynamic.this);
				json = service.read(id, token);
				// "-1" is the failure marker; on it no screen is opened and an error is shown.
				if (!"-1".equals(json)) {
					Item itemss = JsonUtils.json2item(json);
					// A response that JsonUtils cannot turn into an Item is handled like the "-1"
					// case: a toast on the UI thread and the dialog dismissed.
					if (itemss == null) {
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(PersonalDynamic.this,
										R.string.geterror, Toast.LENGTH_LONG).show();
							}
						});
						handler.sendEmptyMessage(DISPRO);
					} else {
						Intent intent = new Intent();
						String revi = service.getReviews1(id, 0, 10, token);
						itemss.setReviewitems(JsonUtils.json2reviews(revi)
								.getReviews());
						Bundle bundle = new Bundle();

						bundle.putSerializable("item", itemss);

						intent.putExtras(bundle);
						intent.setClass(PersonalDynamic.this,
								PhotoCommentsActivity.class);
						// The dialog is dismissed only after startActivity has been called.
						startActivity(intent);
						handler.sendEmptyMessage(DISPRO);
					}
				} else {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(PersonalDynamic.this, R.string.geterror, Toast.LENGTH_LONG).show();
						}
					});
					handler.sendEmptyMessage(DISPRO);
				}
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean dovel = false;
		// The first, non-repeated Back press while loading only dismisses the dialog and is
		// consumed; in every other case the method returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				dovel = true;
			}

		}
		return dovel;
	}
}
