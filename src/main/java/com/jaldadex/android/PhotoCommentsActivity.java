/*
 * Displays one posted item with its review thread in a ListView, with row 0 as a header that shows
 * the author, the caption, a photo or voice clip and thumbnails of the neighbouring items, and
 * later rows as reviews. The item arrives either as a full Item extra or only as a PublicContent
 * summary; in the second case onCreate calls doGet, which fetches the item and then its first ten
 * reviews on background doHttp jobs. A four-cell menu grid starts reply, forward, share to three
 * outside services, and a fourth action that is delete for the owner and follow or unfollow for
 * anyone else. Further pages of reviews go through MainService task 22, whose result comes back to
 * refreshUI and is appended after lastID. Most rendering and menu code reads the shared item field
 * and falls back to publicContent while item is still null.
 */
package com.jaldadex.android;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.opda.tencent.weibo.utils.Base64;
import cn.com.opda.tencent.weibo.utils.SyncHttp;
import cn.com.opda.tencent.weibo.utils.Util;

import com.kaixin.connect.Kaixin;
import com.jaldadex.android.daomain.Item;
import com.jaldadex.android.daomain.Paramter;
import com.jaldadex.android.daomain.PublicContent;
import com.jaldadex.android.daomain.Review;
import com.jaldadex.android.daomain.Reviews;
import com.jaldadex.android.net.Lorrorex_Http_service;
import com.jaldadex.android.net.doHttp;
import com.jaldadex.android.net.doHttpObj;
import com.jaldadex.android.view.ContentImageView;
import com.jaldadex.android.view.DownLoadMusic;
import com.jaldadex.android.view.FaceTextView;
import com.jaldadex.android.view.MusicButton;
import com.jaldadex.android.view.MusicPlayer;
import com.jaldadex.android.view.UserIconView;
import com.jaldadex.cache.AsyncImageLoader;
import com.jaldadex.cache.BaseCache;
import com.jaldadex.cache.Cache;
import com.jaldadex.db.LoginData;
import com.jaldadex.utils.ImageUtils;
import com.jaldadex.utils.JsonUtils;
import com.jaldadex.utils.Utils;
import com.tencent.weibo.api.T_API;
import com.tencent.weibo.beans.OAuth;
import com.lorrorex.android.R;
import com.weibo.net.AccessToken;
import com.weibo.net.ShareActivity;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows one item as a header row with its reviews below, plus a menu grid for reply, forward,
 * share and delete or follow. Registered with MainService as a LorrorexUiInter so Task results
 * arrive in refreshUI.
 */
public class PhotoCommentsActivity extends ActivityGroup implements
		AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener, LorrorexUiInter {
	/**
	 * Static handle set in onCreate, so it refers to the most recently created screen of this
	 * type; listeners and adapters use it as their Context.
	 */
	public static PhotoCommentsActivity instance;
	private MediaPlayer mMediaPlayer;
	/**
	 * URLs that DownAmr is fetching. Each URL is added before its download and removed only after
	 * its file is written, so a URL whose download throws stays in the list.
	 */
	List<String> amrs;
	int i = 0;
	private ListView pc_listView;
	private GridView menu_gridview;
	/**
	 * Full item with reviews and neighbour ids. It is null until doGet succeeds when the screen
	 * was opened with only a PublicContent, and it is replaced whenever a previous or next
	 * thumbnail is opened.
	 */
	private Item item;
	/**
	 * Summary record passed as the "content" extra; it supplies the id, owner, caption, location,
	 * time and type while item is null.
	 */
	private PublicContent publicContent;
	NbAdapter nbAdapter = null;
	/**
	 * Both request URLs are part of the OAuth signature base string, so the URL passed to
	 * getSendSignature must match the URL the request is posted to.
	 */
	private String add_url = "http://open.t.qq.com/api/t/add";
	private String add_pic_url = "http://open.t.qq.com/api/t/add_pic";
	/**
	 * Id of the last review loaded, sent as startIndex for the next page. A value of 0 makes
	 * refreshUI replace the review list instead of appending, which is why doGet resets it.
	 */
	int lastID = 0;
	/**
	 * Taken from the "clickable" extra, defaulting to true; when false, the header's author row,
	 * avatar and forward button get no click listeners.
	 */
	private boolean clickable = true;
	private ImageButton main_return_button;
	/**
	 * Footer row of the list that asks for the next page of reviews; its progress spinner and text
	 * are swapped while task 22 runs.
	 */
	private LinearLayout more;
	private ImageButton downwardButton;
	/**
	 * OAuth consumer pair for the T_API calls and the hand-built signature; the secret forms the
	 * first half of the HMAC key in getSendSignature.
	 */
	private String customer_key = "YOUR_QQ_CONSUMER_KEY";
	private String cursotomer_secret = "YOUR_QQ_CONSUMER_SECRET";
	/**
	 * Passed to mHandler as the message object, which the handler casts to Button.
	 */
	private View current_view = null;
	/**
	 * Name of the private SharedPreferences file from which getAccessTokenAndSecret reads the
	 * stored token and token secret.
	 */
	private static final String QQAUTHORTONE = "qqaccesstoken";

	/**
	 * Created on the main thread, so it runs there; DownAmr posts to it because the button's
	 * drawable and text can only be changed on that thread. The message object must be a Button or
	 * the cast throws.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			((Button) msg.obj).setBackgroundDrawable(getBaseContext()
					.getResources().getDrawable(R.drawable.play_stop));
			((Button) msg.obj).setText(getBaseContext().getResources()
					.getString(R.string.musicstop));
		}
	};
	/**
	 * Shared progress dialog, created lazily when a previous or next thumbnail is tapped and
	 * dismissed when doGet gets a parsable item or when a delete finishes.
	 */
	ProgressDialog progressDialog = null;
	/**
	 * True when the logged-in user id equals the owner of the item, or the generator of the
	 * summary; it is set once in gridViewAdapter2 and decides whether menu cell 3 deletes or
	 * follows.
	 */
	private boolean isMe = false;

	/**
	 * Runnable that downloads one AMR clip to the path from Utils.getAmrSavesPath and then tells
	 * mHandler to switch the button to its stopped state.
	 */
	class DownAmr implements Runnable {
		String amrUrl;

		public DownAmr(String amrUrl) {
			this.amrUrl = amrUrl;
		}

		public void run() {
			try {
				if (amrs == null) {
					amrs = new ArrayList<String>();
				}
				amrs.add(amrUrl);
				URL url = new URL(amrUrl);
				URLConnection connection = url.openConnection();
				InputStream inputStream = connection.getInputStream();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// Reads byte by byte until read returns -1 and buffers the whole clip in memory;
				// the file is created only afterwards, so a download that throws leaves no file on
				// disk.
				while (true) {
					int i = inputStream.read();
					if (i == -1) {
						break;
					}
					bos.write(i);
				}
				File file = new File(Utils.getAmrSavesPath(
						PhotoCommentsActivity.this, amrUrl));

				// Missing directories are created first; without them createNewFile and the
				// FileOutputStream would throw.
				File parent = file.getParentFile();
				if (!parent.exists()) {
					parent.mkdirs();
				}
				file.createNewFile();

				OutputStream outputStream = new FileOutputStream(file);
				outputStream.write(bos.toByteArray());
				// The URL leaves the pending list only on this success path.
				amrs.remove(amrUrl);
				Message message = mHandler.obtainMessage();
				message.obj = current_view;
				mHandler.sendMessage(message);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Drops any copies of this Runnable still queued on mHandler; exceptions from the call
			// are ignored.
			try {
				mHandler.removeCallbacks(this);
			} catch (Exception e) {

			}
		}

	}

	/**
	 * Request 111 is the reply screen opened from menu cell 0. On result code 1 the "text" extra
	 * is taken as the new review count; for example, 5 sets the item's count to 5 and sends task
	 * 22 for 20 reviews from lastID. Zero or a missing extra (-1) does nothing, and exceptions
	 * such as a null data intent are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 111:
			if (resultCode == 1) {
				try {
					int text = data.getIntExtra("text", -1);
					if (text > 0) {
						item.setReviews(text);
						Map<String, Object> param = new HashMap<String, Object>();
						param.put("id", item.getId());
						param.put("startIndex", lastID);
						param.put("count", 20);
						Task task = new Task(22, param,
								PhotoCommentsActivity.this);
						MainService.sendTask(task);
					}
				} catch (Exception e) {

				}
			}
			break;
		}
	}

	/**
	 * Keys used with showDialog_ and dismissDialog_ for the confirm-delete and the
	 * sending-progress dialogs.
	 */
	final int DIALOG_DELETE = 1;

	final int DIALOG_PROGRESS = 2;

	/**
	 * Last Dialog shown for each id. showDialog_ overwrites the entry on every call and entries
	 * are never removed, so dismissDialog_ always acts on the most recent one.
	 */
	private Map<Integer, Dialog> dialogs = new HashMap<Integer, Dialog>();

	/**
	 * Builds a new dialog on every call. DIALOG_DELETE needs args holding the item "id"; any other
	 * id apart from DIALOG_PROGRESS yields null.
	 */
	protected Dialog onCreateDialog_(int id, Bundle args) {

		Dialog dialog = null;
		switch (id) {
		case DIALOG_DELETE:
			int item_id = args.getInt("id");
			dialog = createDeleteDia(item_id);
			break;
		case DIALOG_PROGRESS:
			dialog = createProgressDia();
			break;
		}
		return dialog;
	}

	private Dialog createProgressDia() {
		ProgressDialog pro = new ProgressDialog(this);
		pro.setMessage(getString(R.string.sending));
		return pro;
	}

	/**
	 * Confirmation dialog whose cancel button only closes it; the confirm button, set as the
	 * neutral button, passes the captured id to doDelete.
	 */
	private Dialog createDeleteDia(final int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.delete_sure));

		builder.setNegativeButton(
				getString(R.string.home_alert_button_quxiao),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});

		builder.setNeutralButton(getString(R.string.home_alert_button_sure),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						doDelete(id);
					}

				});
		AlertDialog alert = builder.create();
		return alert;
	}

	/**
	 * Does nothing when no dialog was shown under this id; exceptions from dismiss are ignored and
	 * the map entry is kept.
	 */
	private void dismissDialog_(int id) {

		if (dialogs.containsKey(id)) {
			try {
				dialogs.get(id).dismiss();
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Shows the progress dialog, calls the delete service off the main thread with the stored
	 * login token, and handles the reply in onFinish. Boolean.parseBoolean treats only "true" in
	 * any letter case as success, which closes the screen; null or any other text shows the
	 * failure toast.
	 */
	void doDelete(final int itemid) {
		showDialog_(DIALOG_PROGRESS, null);
		new doHttp().execute(new doHttpObj() {

			@Override
			public String doService() {
				Lorrorex_Http_service s = new Lorrorex_Http_service();
				String token = LoginData.Lorrorex.readToken(PhotoCommentsActivity.this);
				return s.delete(itemid, token);
			}

			@Override
			public void onFinish(String res) {
				// Both the dialog kept in the map and the shared thumbnail progress dialog are
				// closed, since either may be open at this point.
				dismissDialog_(DIALOG_PROGRESS);
				if (null != progressDialog && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				if (Boolean.parseBoolean(res)) {
					Toast.makeText(PhotoCommentsActivity.this,
							R.string.delete_success, Toast.LENGTH_SHORT).show();
					PhotoCommentsActivity.this.finish();
				} else {
					Toast.makeText(PhotoCommentsActivity.this,
							R.string.delete_failure, Toast.LENGTH_SHORT).show();
				}
			}

		});
	}

	/**
	 * Only asks for confirmation; the delete request starts from the dialog's confirm button.
	 */
	void deleteItem(int itemid) {

		Bundle bundle = new Bundle();
		bundle.putInt("id", itemid);
		showDialog_(DIALOG_DELETE, bundle);
	}

	/**
	 * The dialog is stored before it is shown so that dismissDialog_ can find it later.
	 */
	private void showDialog_(int id, Bundle bundle) {

		Dialog dialog = onCreateDialog_(id, bundle);
		dialogs.put(id, dialog);
		dialog.show();
	}

	/**
	 * Unregisters from MainService after finishing so that later task results are no longer
	 * delivered to refreshUI here; onCreate registers it.
	 */
	@Override
	public void finish() {
		super.finish();
		MainService.romoveLorrorexUiInter(PhotoCommentsActivity.this);
	}

	/**
	 * The order matters: both extras are read before gridViewAdapter2, which compares the login id
	 * with their owner, and getViews runs before the adapter setup because it looks up the list
	 * and grid those steps use.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.photocomments);
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// Each extra is read in its own try so that a missing or wrongly typed value leaves only
		// that field null.
		try {
			item = (Item) extras.getSerializable("item");
		} catch (Exception e) {
		}
		try {
			publicContent = (PublicContent) extras.getSerializable("content");
		} catch (Exception e) {
		}
		clickable = getIntent().getBooleanExtra("clickable", true);
		// Must be set before getViews and gridViewAdapter2, whose listeners and SimpleAdapter use
		// instance.
		instance = PhotoCommentsActivity.this;
		getViews();
		// Registered before any task 22 can be sent from the footer or from onActivityResult.
		MainService.addLorrorexUiInter(this);
		gridViewAdapter2();
		listviewAdapter();
		menu_gridview.setSelector(ImageUtils.getGridViewItemBg());
		menu_gridview.setOnItemClickListener(instance);
		downwardButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
			}
		});
		main_return_button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
		// Only a summary arrived, so the full item is fetched by its id; exceptions, for example
		// from a null publicContent, are ignored.
		if (item == null) {
			try {
				doGet(publicContent.getITEMID());
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Two-stage load. The item JSON is read and parsed; if parsing gives null an error toast is
	 * shown and the current item stays. Otherwise the item is swapped in and the header redrawn,
	 * then a second request getReviews1(id, 0, 10) loads the first ten reviews, attaches them and
	 * updates the follow icon. It is used both at start-up and by the previous and next
	 * thumbnails.
	 */
	void doGet(final int id) {
		new doHttp().execute(new doHttpObj() {

			@Override
			public String doService() {
				Lorrorex_Http_service s = new Lorrorex_Http_service();
				String token = LoginData.Lorrorex.readToken(PhotoCommentsActivity.this);
				return s.read(id, token);
			}

			@Override
			public void onFinish(String res) {
				try {
					final Item item = JsonUtils.json2item(res);
					if (item == null) {
						Toast.makeText(PhotoCommentsActivity.this,
								R.string.geterror, Toast.LENGTH_LONG).show();
					} else {
						// The spinner shown by a thumbnail tap closes only when an item parses; on
						// a parse failure it stays up.
						if (null != progressDialog && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						PhotoCommentsActivity.this.item = item;
						// Reset so that the next task 22 result replaces the list rather than
						// appending to the previous item's reviews.
						lastID = 0;
						// The header is redrawn at once with whatever reviews the parsed item
						// carries; the second request fills them in after that.
						nbAdapter.notifyDataSetChanged();
						final int owner = item.getOwner();
						Utils.getUser_icon_path("" + owner);
						new doHttp().execute(new doHttpObj() {

							@Override
							public String doService() {
								Lorrorex_Http_service service = new Lorrorex_Http_service();
								String token = LoginData.Lorrorex.readToken(PhotoCommentsActivity.this);
								return service.getReviews1(id, 0, 10, token);
							}

							@Override
							public void onFinish(String res) {
								try {
									Reviews reviews = JsonUtils
											.json2reviews(res);
									List<Review> reviewitems = reviews
											.getReviews();
									// The local item is the same object that was just stored in
									// the field, so the reviews attach to the displayed item.
									item.setReviewitems(reviewitems);
									PhotoCommentsActivity.this.item = item;
									nbAdapter.notifyDataSetChanged();
									// Menu cell 3 switches between the plain and the pressed icon,
									// with matching text, according to the loaded item's follow
									// state.
									if (item.isFollowed()) {
										setAttention(true);
									} else {
										setAttention(false);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

						});
					}
				} catch (Exception e) {

				}
			}	
		});
	}

	/**
	 * Looks up the list, the grid and the buttons and installs the list and footer listeners. The
	 * footer is added here, before listviewAdapter calls setAdapter, because older ListView
	 * versions accept footers only before an adapter is set.
	 */
	private void getViews() {
		pc_listView = (ListView) findViewById(R.id.pc_listView);
		pc_listView.setDividerHeight(0);
		// A cache colour hint of 0, meaning transparent, keeps the list background from turning
		// black while scrolling.
		pc_listView.setCacheColorHint(0);
		more = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.listmore, null);
		more.findViewById(R.id.more_progress).setVisibility(View.GONE);
		pc_listView.addFooterView(more);
		pc_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row 0 is the header, so list position p maps to review p - 1; for example,
				// tapping row 3 opens the space of the third review's author.
				if (position != 0) {
					Intent intent = new Intent();
					intent.putExtra("id", item.getReviewitems()
							.get(position - 1).getReviewer());
					intent.setClass(PhotoCommentsActivity.instance,
							PersonalSpaceActivity.class);
					instance.startActivity(intent);
				}

			}

		});
		// Switches the footer from its text to its spinner and requests 20 reviews starting after
		// lastID; refreshUI switches it back. Nothing happens while the item has not loaded.
		more.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (item != null) {
					more.findViewById(R.id.more_progress).setVisibility(
							View.VISIBLE);
					more.findViewById(R.id.more_text).setVisibility(View.GONE);
					Map<String, Object> param = new HashMap<String, Object>();
					param.put("id", item.getId());
					param.put("startIndex", lastID);
					param.put("count", 20);
					Task task = new Task(22, param,
							PhotoCommentsActivity.this);
					MainService.sendTask(task);

				}
			}
		});
		main_return_button = (ImageButton) findViewById(R.id.main_return_button);
		menu_gridview = (GridView) findViewById(R.id.menu_gridview);
		downwardButton = (ImageButton) findViewById(R.id.downward_button);
	}

	/**
	 * Builds the initial four menu cells by pairing icon ids with texts by index, so
	 * R.array.recommend needs at least four entries. The owner test uses the item if it has loaded
	 * and the summary otherwise, and an owner sees the delete label in cell 3.
	 */
	private void gridViewAdapter2() {
		List<Map<String, Object>> gridList = new ArrayList<Map<String, Object>>();
		if (item != null) {
			if (LoginData.readID(PhotoCommentsActivity.this) == item
					.getOwner()) {
				isMe = true;
			} else {
				isMe = false;
			}
		} else {
			if (LoginData.readID(PhotoCommentsActivity.this) == publicContent
					.getGENERATOR()) {
				isMe = true;
			} else {
				isMe = false;
			}
		}
		int[] gridImageIds = null;
		if (isMe) {
			gridImageIds = new int[] { R.drawable.replybutton,
					R.drawable.commentbutton, R.drawable.sharebutton,
					R.drawable.but_recycle };
		} else {
			gridImageIds = new int[] { R.drawable.replybutton,
					R.drawable.commentbutton, R.drawable.sharebutton,
					R.drawable.but_mycollect };
		}
		String[] gridTexts = getResources().getStringArray(R.array.recommend);
		if (isMe) {
			gridTexts[3] = getString(R.string.dele);
		}
		for (int j = 0; j < gridImageIds.length; j++) {
			Map<String, Object> gridMap = new HashMap<String, Object>();
			gridMap.put("imageview", gridImageIds[j]);
			gridMap.put("text", gridTexts[j]);
			gridList.add(gridMap);
		}
		SimpleAdapter simpleAdapter = new SimpleAdapter(instance, gridList,
				R.layout.mainmenugridview, new String[] { "imageview", "text" },
				new int[] { R.id.image, R.id.text });
		menu_gridview.setAdapter(simpleAdapter);
	}

	/**
	 * The list adapter reads the item field on every redraw, so data changes only need
	 * notifyDataSetChanged.
	 */
	private void listviewAdapter() {
		nbAdapter = new NbAdapter();
		pc_listView.setAdapter(nbAdapter);
	}

	/**
	 * Selection callbacks are part of the listener interface and do nothing here; menu actions go
	 * through onItemClick.
	 */
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

	}

	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Grid positions 0 to 3 map to reply, forward, share, and delete or follow.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (position) {
		// Opens SendActivity for a reply with the item id and category 1001; the result comes back
		// as request 111 in onActivityResult.
		case 0:
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			if (item != null) {
				bundle.putInt("ID", item.getId());
			} else {
				bundle.putInt("ID", publicContent.getITEMID());
			}
			bundle.putInt("category", 1001);
			intent.putExtras(bundle);
			intent.setClass(instance, SendActivity.class);
			startActivityForResult(intent, 111);
			break;
		// Forwards the item id with the description, or with the caption when only the summary is
		// present.
		case 1:
			Intent forwardIntent = new Intent();
			if (item != null) {
				forwardIntent.putExtra("id", item.getId());
				forwardIntent.putExtra("content", item.getDescription());
			} else {
				forwardIntent.putExtra("id", publicContent.getITEMID());
				forwardIntent.putExtra("content", publicContent.getCAPTION());
			}
			forwardIntent.setClass(instance, ForwardActivity.class);
			startActivity(forwardIntent);
			break;
		// Sharing is offered only after the full item has loaded; the index passed to onClick
		// follows the order of the items array.
		case 2:
			if (null != item) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				String[] items = {
						getResources().getString(R.string.sharesinaweibo),
						getResources().getString(R.string.sharetenxunweibo),getString(R.string.share_2_kaixin) };
				builder.setItems(items, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							// With no stored access token the account-linking screen opens.
							// Otherwise the token is put on the Weibo singleton, because
							// share2weibo reads it from there, and picture items choose a cached
							// image in the order wap, scale, square, with null if none exists.
							AccessToken accessToken_ = LoginData
									.readAccessToken(PhotoCommentsActivity.this);
							if (null == accessToken_) {
								Intent intent = new Intent();
								intent.setClass(PhotoCommentsActivity.this,
										AccountAssociationActivity.class);
								startActivity(intent);

							} else {
								try {
									Weibo weibo = Weibo.getInstance();
									weibo.setAccessToken(accessToken_);
									if (item != null) {
										int type = item.getType();
										if ((type & 4) == 4) {
											String image_url = Utils
													.getIamge_url(
															item.getId(),
															item.getOwner(),
															"scale");
											String imageurl_wap = Utils
													.getIamge_url(
															item.getId(),
															item.getOwner(),
															"wap");
											File contentImg = new File(
													BaseCache
															.getFilePath(
																	image_url,
																	Cache.SaveTime.cache,
																	PhotoCommentsActivity.this));
											File wap = new File(
													BaseCache
															.getFilePath(
																	imageurl_wap,
																	Cache.SaveTime.cache,
																	PhotoCommentsActivity.this));
											File square = new File(
													BaseCache
															.getFilePath(
																	Utils.getIamge_url(
																			item.getId(),
																			item.getOwner(),
																			"square"),
																	Cache.SaveTime.cache,
																	PhotoCommentsActivity.this));
											String picpath = null;
											if (wap.exists()) {
												picpath = wap.getAbsolutePath();
											} else if (contentImg.exists()) {
												picpath = contentImg
														.getAbsolutePath();
											} else if (square.exists()) {
												picpath = square
														.getAbsolutePath();
											}

											try {
												share2weibo(
														item.getDescription(),
														picpath);
												Intent i = new Intent(
														PhotoCommentsActivity.this,
														ShareActivity.class);
												startActivity(i);
											} catch (Exception e) {
												e.printStackTrace();
											}

										} else {
											share2weibo(item.getDescription(),
													null);
											Intent i = new Intent(
													PhotoCommentsActivity.this,
													ShareActivity.class);
											startActivity(i);
										}

									} else {
										share2weibo(item.getDescription(), null);
										Intent i = new Intent(
												PhotoCommentsActivity.this,
												ShareActivity.class);
										startActivity(i);
									}
								} catch (WeiboException e) {
									e.printStackTrace();
								}
							}

							break;
						// Runs on the doHttp worker thread and returns "1" when sent, "0" when
						// sending failed or a picture item has no cached image larger than 5
						// bytes, and "2" when no QQ credentials are stored, after opening the
						// account-linking screen. The text is the fixed hashtag prefix plus the
						// description, or the prefix alone when the description is blank.
						case 1:
							doHttp a = new doHttp();
							a.execute(new doHttpObj() {
								@Override
								public String doService() {
									String[] result = getAccessTokenAndSecret();
									if (result == null) {
										Intent intent = new Intent();
										intent.setClass(
												PhotoCommentsActivity.this,
												AccountAssociationActivity.class);
										startActivity(intent);
										return "2";
									}

									else {
										if (item != null
												&& (item.getType() & 4) != 4) {
											boolean flag = sendText(
													"#他社区#"
															+ (item
																	.getDescription()
																	.toString()
																	.trim()
																	.equals("") ? ""
																	: item
																			.getDescription()
																			.toString()),
													result[0], result[1]);
											return flag ? "1" : "0";
										} else {
											if (item != null
													&& (item.getType() & 4) == 4) {
												String picpath = isvalidPic();
												if (picpath != null) {
													boolean flag1 = sendPic(
															"#他社区#"
																	+ (item.getDescription()
																			.toString()
																			.trim()
																			.equals("") ? ""
																			: (item
																					.getDescription()
																					.toString())),
															picpath,
															result[0],
															result[1]);
													return flag1 ? "1" : "0";

												} else {
													return "0";
												}

											} else {
												return "0";
											}
										}

									}

								}

								// The code from doService is parsed back into an int; "2" shows no
								// toast because the linking screen is already open. A duration of
								// 0 is Toast.LENGTH_SHORT.
								@Override
								public void onFinish(String res) {
									int result = Integer.parseInt(res);
									if (result == 1) {
										Toast.makeText(
												PhotoCommentsActivity.this,
												getString(R.string.sendok), 0)
												.show();
									} else if (result == 0) {
										Toast.makeText(
												PhotoCommentsActivity.this,
												getString(R.string.sendlose), 0)
												.show();
									}

								}
							});
							break;
						// Loads the stored Kaixin token into the SDK singleton. With a valid
						// session, Share2Kaixin gets the description and, for picture items, the
						// cached path from getPicPath, which can be null; otherwise the
						// account-linking screen opens.
						case 2:
							Kaixin kaixin = Kaixin.getInstance();
							LoginData.KaixinData.intToken(kaixin, PhotoCommentsActivity.this);
							if (kaixin.isSessionValid()) {
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								bundle.putString("content", item.getDescription());
								if ((item.getType() & 4) == 4) {
									bundle.putString("path",
											getPicPath());
								} else {
									bundle.putString("path", null);
								}
								intent.putExtras(bundle);
								intent.setClass(PhotoCommentsActivity.this,
										Share2Kaixin.class);
								startActivity(intent);
							} else {
								Intent intent = new Intent();
								intent.setClass(PhotoCommentsActivity.this,
										AccountAssociationActivity.class);
								startActivity(intent);
							}
							break;
						}

					}
				});
				builder.show();
			}

			break;
		// The owner gets the delete confirmation. Anyone else can toggle follow only once the full
		// item has loaded, because the follow state lives on the item.
		case 3:
			if (isMe) {
				if (item != null) {
					deleteItem(item.getId());
				} else {
					deleteItem(publicContent.getITEMID());
				}
			} else {
				if (item != null) {
					if (item.isFollowed()) {
						cancelFollow();
					} else {
						// This toast appears before the request is sent, and success shows the
						// same message again.
						Toast.makeText(instance, getString(R.string.attentionok), Toast.LENGTH_SHORT).show();
						new doHttp().execute(new doHttpObj() {

							// The id is sent as a string. Only a "true" reply marks the item as
							// followed and redraws the grid; anything else shows the failure
							// toast.
							@Override
							public String doService() {
								String token =LoginData.Lorrorex.readToken(getBaseContext());
								Lorrorex_Http_service service = new Lorrorex_Http_service();
								return service.getFollow(
										String.valueOf(item.getId()), token);
							}

							@Override
							public void onFinish(String res) {
								if (null!=res && Boolean.parseBoolean(res)) {
									setAttention(true);
									item.setFollowed(true);
									Toast.makeText(getBaseContext(),
											getString(R.string.attentionok),
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(getBaseContext(),
											getString(R.string.attentionlose),
											Toast.LENGTH_SHORT).show();
								}
							}

						});
					}
				}
			}
			break;
		}
	}

	/**
	 * Returns the first cached copy of the item image that exists, in the order wap, scale,
	 * square, or null when none exists. Only existence is checked, whereas isvalidPic also checks
	 * the size.
	 */
	String getPicPath() {
		String image_url = Utils.getIamge_url(item.getId(), item.getOwner(),
				"scale");
		String imageurl_wap = Utils.getIamge_url(item.getId(), item.getOwner(),
				"wap");
		File contentImg = new File(BaseCache.getFilePath(image_url,
				Cache.SaveTime.cache, this));
		File wap = new File(BaseCache.getFilePath(imageurl_wap,
				Cache.SaveTime.cache, this));
		File square = new File(BaseCache.getFilePath(Utils.getIamge_url(
				item.getId(), item.getOwner(), "square"),
				Cache.SaveTime.cache, this));
		String picpath = null;
		if (wap.exists()) {
			picpath = wap.getAbsolutePath();
		} else if (contentImg.exists()) {
			picpath = contentImg.getAbsolutePath();
		} else if (square.exists()) {
			picpath = square.getAbsolutePath();

		}
		return picpath;
	}

	/**
	 * Builds an OAuth object from the consumer pair and the user's token and secret and posts the
	 * text through T_API.add in json format. Success means "ok" appears past index 0: a reply of
	 * {"msg":"ok"} has it at index 8 and gives true, while a null reply, an exception, or a reply
	 * that starts with "ok" gives false.
	 */
	private boolean sendText(String content, String accesstoken,
			String accesstokensecret) {
		T_API api = new T_API();
		OAuth oauth = new OAuth();
		oauth.setOauth_consumer_key(customer_key);
		oauth.setOauth_consumer_secret(cursotomer_secret);
		oauth.setOauth_token(accesstoken);
		oauth.setOauth_token_secret(accesstokensecret);
		String result = null;
		try {
			result = api.add(oauth, "json", content, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d("qq", "result " + result);
		return null == result ? false : result.indexOf("ok") > 0;
	}

	/**
	 * Same as sendText but uploads the local file through add_pic. The file's existence and length
	 * are logged first so that a failed upload can be told apart from a missing file.
	 */
	private boolean sendPic(String content, String pic_local_path,
			String accesstoken, String accesstokensecret) {
		String result = null;
		T_API api = new T_API();
		OAuth oauth = new OAuth();
		oauth.setOauth_consumer_key(customer_key);
		oauth.setOauth_consumer_secret(cursotomer_secret);
		oauth.setOauth_token(accesstoken);
		oauth.setOauth_token_secret(accesstokensecret);
		try {
			Log.d("qq", "PAT " + pic_local_path + " exists "
					+ new File(pic_local_path).exists() + " size "
					+ new File(pic_local_path).length());
			result = api.add_pic(oauth, "json", content, "", pic_local_path);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("qq", e.getMessage());
		}
		Log.d("qq", "result " + result);
		return null == result ? false : result.indexOf("ok") > 0;
	}

	/**
	 * Hand-built signed upload. The signature covers the same fields as the query except the file;
	 * the fields are sorted by Paramter's own ordering, joined with '&', and posted together with
	 * the "pic" file part through SyncHttp. Returns "" if the post throws.
	 */
	private String addPic(String content, String pic, String accesstoken,
			String accesstokensecret) {
		// The timestamp and nonce are generated once and used for both the signature and the sent
		// parameters; different values would make the signature fail to match.
		String timestamp = Util.getTimeStamp();
		String nonce = Util.generateNonce();
		String sign = getSendSignature("POST", add_pic_url, timestamp, nonce,
				accesstoken, accesstokensecret, content);
		List<Paramter> paramters = new ArrayList<Paramter>();

		paramters.add(new Paramter("oauth_consumer_key", customer_key));
		paramters.add(new Paramter("oauth_token", accesstoken));
		paramters.add(new Paramter("oauth_signature_method", "HMAC-SHA1"));
		paramters.add(new Paramter("oauth_signature", Util.encode(sign)));
		paramters.add(new Paramter("oauth_timestamp", timestamp));
		paramters.add(new Paramter("oauth_nonce", nonce));
		paramters.add(new Paramter("content", Util.encode(content)));
		paramters.add(new Paramter("format", "json"));
		paramters.add(new Paramter("oauth_version", "1.0"));
		List<Paramter> fileParamters = new ArrayList<Paramter>();
		fileParamters.add(new Paramter("pic", pic));
		Collections.sort(paramters);
		StringBuilder builder = new StringBuilder();
		for (Paramter p : paramters) {
			builder.append(p.getName());
			builder.append("=");
			builder.append(p.getValue());
			builder.append("&");
		}

		// Cuts the trailing '&': "a=1&b=2&" has length 8, so substring(0, 7) gives "a=1&b=2".
		String resuString = builder.toString().substring(0,
				builder.toString().trim().length() - 1);
		SyncHttp http = new SyncHttp();
		String result = "";
		try {
			result = http.postWithFile(add_pic_url, resuString, fileParamters);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Produces the same signed, sorted and joined query string as addPic, without the file part,
	 * for the plain text endpoint.
	 */
	private String getSendParamters(String content, String accesstoken,
			String accesstokensecret) {
		String timestamp = Util.getTimeStamp();
		String nonce = Util.generateNonce();
		String sign = getSendSignature("POST", add_url, timestamp, nonce,
				accesstoken, accesstokensecret, content);
		List<Paramter> paramters = new ArrayList<Paramter>();

		paramters.add(new Paramter("oauth_consumer_key", customer_key));
		paramters.add(new Paramter("oauth_token", accesstoken));
		paramters.add(new Paramter("oauth_signature_method", "HMAC-SHA1"));
		paramters.add(new Paramter("oauth_signature", Util.encode(sign)));
		paramters.add(new Paramter("oauth_timestamp", timestamp));
		paramters.add(new Paramter("oauth_nonce", nonce));
		paramters.add(new Paramter("content", Util.encode(content)));
		paramters.add(new Paramter("format", "json"));
		paramters.add(new Paramter("oauth_version", "1.0"));
		Collections.sort(paramters);
		StringBuilder builder = new StringBuilder();
		for (Paramter p : paramters) {
			builder.append(p.getName());
			builder.append("=");
			builder.append(p.getValue());
			builder.append("&");
		}

		String resuString = builder.toString().substring(0,
				builder.toString().trim().length() - 1);
		return resuString;
	}

	/**
	 * Builds an OAuth 1.0 HMAC-SHA1 signature: the base string is the method, the encoded URL and
	 * the encoded, sorted parameter string joined by '&'. Values are encoded once inside the list
	 * and again as part of the whole string, and the key is the encoded consumer secret, '&', and
	 * the encoded token secret. The returned bytes are Base64 encoded.
	 */
	private String getSendSignature(String method, String url,
			String timestamp, String nonce, String accesstoken,
			String accesstokensecret, String content) {
		StringBuilder basestring = new StringBuilder();
		basestring.append(method);
		basestring.append("&");
		basestring.append(Util.encode(url));
		basestring.append("&");
		ArrayList<Paramter> lists = new ArrayList<Paramter>();
		lists.add(new Paramter("oauth_consumer_key", Util
				.encode(customer_key)));
		lists.add(new Paramter("oauth_token", Util.encode(accesstoken)));
		lists.add(new Paramter("oauth_signature_method", "HMAC-SHA1"));
		lists.add(new Paramter("oauth_timestamp", Util.encode(timestamp)));
		lists.add(new Paramter("oauth_nonce", Util.encode(nonce)));
		lists.add(new Paramter("content", Util.encode(content)));
		lists.add(new Paramter("format", "json"));
		lists.add(new Paramter("oauth_version", "1.0"));
		// Sorting gives both sides the same parameter order; the sent list in the callers is
		// sorted the same way.
		Collections.sort(lists);
		StringBuilder encodeparam = new StringBuilder();
		for (Paramter p : lists) {
			encodeparam.append(p.getName());
			encodeparam.append("=");
			encodeparam.append(p.getValue());
			encodeparam.append("&");
		}

		String result = Util.encode(encodeparam.toString().substring(0,
				encodeparam.length() - 1));
		basestring.append(result);
		String authkey = Util.encode(cursotomer_secret) + "&" + Util.encode(accesstokensecret);

		byte[] signBytes = Util.Sha1Encrpty(basestring.toString(), authkey);
		String signature = Base64.encode(signBytes);
		return signature;
	}

	/**
	 * Returns {token, secret} from the private preferences file, or null when either value is
	 * missing or blank, which callers treat as "not linked".
	 */
	private String[] getAccessTokenAndSecret() {
		String[] result = new String[2];
		SharedPreferences preferences = getSharedPreferences(QQAUTHORTONE,
				MODE_PRIVATE);
		result[0] = preferences.getString("oauth_token", "");
		result[1] = preferences.getString("oauth_token_secret", "");
		return result[0].toString().trim().equals("")
				|| result[1].toString().trim().equals("") ? null : result;
	}

	/**
	 * Sends the unfollow request with the login token. A null or blank reply shows nothing, "true"
	 * clears the follow state on both the grid and the item, and any other text shows the failure
	 * toast.
	 */
	private void cancelFollow() {
		doHttp a = new doHttp();
		a.execute(new doHttpObj() {

			@Override
			public String doService() {
				String token = LoginData.Lorrorex.readToken(PhotoCommentsActivity.this);
				Lorrorex_Http_service service = new Lorrorex_Http_service();
				String result = service
						.CancelFollow(item.getId(), token);
				return result;
			}

			@Override
			public void onFinish(String res) {
				if (null != res && !res.toString().trim().equals("")) {
					if (Boolean.parseBoolean(res)) {
						setAttention(false);
						item.setFollowed(false);
						Toast.makeText(PhotoCommentsActivity.this,
								getString(R.string.cancelattentionok), 0)
								.show();
					} else {
						Toast.makeText(PhotoCommentsActivity.this,
								getString(R.string.cancelattentionlose), 0)
								.show();

					}
				}
			}

		});

	}

	/**
	 * Picks a cached image for upload: the wap copy if it exists and is longer than 5 bytes, else
	 * the square copy under the same rule, else null. The scale copy is not considered here.
	 */
	private String isvalidPic() {
		String imageurl_wap = Utils.getIamge_url(item.getId(), item.getOwner(),
				"wap");
		File wapFile = new File(BaseCache.getFilePath(imageurl_wap,
				Cache.SaveTime.cache, this));
		File squareFile = new File(BaseCache.getFilePath(Utils.getIamge_url(
				item.getId(), item.getOwner(), "square"),
				Cache.SaveTime.cache, this));
		return wapFile.exists() && wapFile.length() > 5 ? wapFile
				.getAbsolutePath() : (squareFile.exists()
				&& squareFile.length() > 5 ? squareFile.getAbsolutePath()
				: null);
	}

	/**
	 * Rebuilds all four menu cells and replaces the adapter. The flag chooses the "unrecommend"
	 * texts and, for non-owners, the pressed collect icon; an owner always gets the recycle icon
	 * and the delete label in cell 3.
	 */
	private void setAttention(boolean flag) {
		List<Map<String, Object>> gridList = new ArrayList<Map<String, Object>>();
		int[] gridImageIds = null;
		String[] gridTexts = null;
		if (flag) {
			if (isMe) {
				gridImageIds = new int[] { R.drawable.but_reply,
						R.drawable.commentbutton, R.drawable.sharebutton,
						R.drawable.but_recycle };
				gridTexts = getResources().getStringArray(R.array.unrecommend);
			} else {
				gridImageIds = new int[] { R.drawable.but_reply,
						R.drawable.commentbutton, R.drawable.sharebutton,
						R.drawable.but_mycollect_press };
				gridTexts = getResources().getStringArray(R.array.unrecommend);
			}
		} else {
			if (isMe) {
				gridImageIds = new int[] { R.drawable.but_reply,
						R.drawable.commentbutton, R.drawable.sharebutton,
						R.drawable.but_recycle };
				gridTexts = getResources().getStringArray(R.array.recommend);
			} else {
				gridImageIds = new int[] { R.drawable.but_reply,
						R.drawable.commentbutton, R.drawable.sharebutton,
						R.drawable.but_mycollect };
				gridTexts = getResources().getStringArray(R.array.recommend);
			}
		}
		for (int j = 0; j < gridImageIds.length; j++) {
			Map<String, Object> gridMap = new HashMap<String, Object>();
			gridMap.put("imageview", gridImageIds[j]);
			if (j == 3 && isMe) {
				gridMap.put("text", getString(R.string.dele));
			} else {
				gridMap.put("text", gridTexts[j]);
			}
			gridList.add(gridMap);
		}
		SimpleAdapter simpleAdapter = new SimpleAdapter(instance, gridList,
				R.layout.mainmenugridview, new String[] { "imageview", "text" },
				new int[] { R.id.image, R.id.text });
		menu_gridview.setAdapter(simpleAdapter);
	}

	/**
	 * List adapter with the header at row 0 and reviews from row 1; every value comes straight
	 * from the item and publicContent fields at draw time.
	 */
	private class NbAdapter extends BaseAdapter {

		@Override
		public boolean isEnabled(int position) {
			return position == 0 ? false : super.isEnabled(position);
		}

		@Override
		public int getCount() {
			try {
				// One header row plus one row per review; for example, 3 reviews give 4 rows,
				// while no item, an empty list or an exception such as a null list gives just the
				// header.
				return item == null ? 1
						: (item.getReviewitems().size() == 0 ? 1 : item
								.getReviewitems().size() + 1);
			} catch (Exception e) {
				return 1;
			}
		}

		@Override
		public Object getItem(int position) {
			// Rows are not looked up through getItem or getItemId; click handlers index the item's
			// review list directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Recycles rows through the ViewCache stored in the view's tag. Since a recycled view may
		 * have been a header or a review row, each branch sets the visibility of every section it
		 * uses.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewCache viewCache;
			if (convertView == null) {
				convertView = LayoutInflater.from(PhotoCommentsActivity.this).inflate(
						R.layout.mainlist, null);
				viewCache = new ViewCache(convertView);
				convertView.setTag(viewCache);
			} else {
				viewCache = (ViewCache) convertView.getTag();
			}
			// The review section starts hidden and is shown again only for review rows.
			viewCache.getPhoto_item_linear02().setVisibility(View.GONE);
			if (position == 0) {
				viewCache.getPhoto_item_linear01().setVisibility(View.VISIBLE);
				viewCache.getPhoto_item_linear02().setVisibility(View.GONE);
				if (clickable) {
					viewCache.getPhoto_linear_intent().setOnClickListener(
							new View.OnClickListener() {

								public void onClick(View v) {
									Intent intent = new Intent();
									intent.putExtra("id",
											item == null ? publicContent
													.getGENERATOR() : item
													.getOwner());
									intent.setClass(instance,
											PersonalSpaceActivity.class);
									instance.startActivity(intent);
								}
							});
				}
				String ico = null;
				if (null == item) {
					if (publicContent != null
							&& publicContent.getGENERATORNAME() != null
							&& !publicContent.getGENERATORNAME().toString()
									.trim().equals(""))
						;
					// The author name is shown in a fixed colour through Utils.changeName, taken
					// from the summary until the item loads.
					viewCache.getAdmincontent().setContent(
							Utils.changeName(publicContent.getGENERATORNAME(),
									"#074dac", this, PhotoCommentsActivity.this));
					ico = Utils.getUser_icon_path(publicContent.getGENERATOR()
							+ "");

				} else {
					viewCache.getAdmincontent().setContent(
							Utils.changeName(item.getOwnerName(), "#074dac",
									this, PhotoCommentsActivity.this));
					ico = Utils.getUser_icon_path(item.getOwner() + "");
				}

				// The avatar loads asynchronously from the temporary cache, with user_ico shown
				// until it arrives.
				AsyncImageLoader.getInstances().loadDrawable(
						new Cache.CacheFile(ico, Cache.SaveTime.temp),
						viewCache.getAdminphoto_ib(), parent,
						R.drawable.user_ico);
				if (null != item) {
					viewCache.getAdminaddress().setText(
							"@" + item.getLocation());
					viewCache.getAdmintime().setText(
							"-" + Utils.time2agoStr(item.getTime()));
					viewCache
							.getPinglin_num()
							.setText(
									getString(R.string.review)
											+ item.getReviews()
											+ getString(R.string.times));
				} else {
					viewCache.getAdminaddress().setText(
							"@" + publicContent.getLOCATION());
					viewCache.getAdmintime().setText(
							"-" + Utils.time2agoStr(publicContent.getTIME()));
					viewCache
							.getPinglin_num()
							.setText(
									getString(R.string.review)
											+ publicContent.getReviewNum()
											+ getString(R.string.times));
				}

				// Content type bits come from whichever record is present and drive the photo,
				// voice and neighbour sections below.
				int type = item == null ? publicContent.getCONTENTTYPE() : item
						.getType();
				// bit 4: picture content
				if ((type & 4) == 4) {
					viewCache.getPhoto()
							.setVisibility(View.VISIBLE);
					viewCache.getPhoto().setOnClickListener(
							new View.OnClickListener() {
								public void onClick(View v) {
									try {
										// Integer.parseInt on the release string matters only when
										// it is a plain number: "5" returns without opening the
										// browser, while a release such as "4.0.3" throws, is
										// ignored, and the browser opens.
										int sdk_version = Integer
												.parseInt(Build.VERSION.RELEASE);
										if (sdk_version <= 5) {
											return;
										}
									} catch (Exception e) {
									}
									Intent intent = new Intent();
									Bundle bundle = new Bundle();
									if (item != null) {
										bundle.putInt("itemid", item.getId());
										bundle.putInt("userid",
												item.getOwner());
									} else {
										bundle.putInt("itemid",
												publicContent.getITEMID());
										bundle.putInt("userid",
												publicContent.getGENERATOR());
									}
									intent.putExtras(bundle);
									intent.setClass(PhotoCommentsActivity.this,
											ImageBrowser.class);
									startActivity(intent);
								}
							});
					String image_url = null;
					String imageurl_wap = null;

					File contentImg = null;
					File wap = null;
					File square = null;
					if (item != null) {
						image_url = Utils.getIamge_url(item.getId(),
								item.getOwner(), "scale");
						imageurl_wap = Utils.getIamge_url(item.getId(),
								item.getOwner(), "wap");
						contentImg = new File(BaseCache.getFilePath(image_url,
								Cache.SaveTime.cache, PhotoCommentsActivity.this));
						wap = new File(BaseCache.getFilePath(imageurl_wap,
								Cache.SaveTime.cache, PhotoCommentsActivity.this));
						square = new File(BaseCache.getFilePath(Utils
								.getIamge_url(item.getId(), item.getOwner(),
										"square"), Cache.SaveTime.cache,
								PhotoCommentsActivity.this));
					} else {
						image_url = Utils.getIamge_url(
								publicContent.getITEMID(),
								publicContent.getGENERATOR(), "scale");
						imageurl_wap = Utils.getIamge_url(
								publicContent.getITEMID(),
								publicContent.getGENERATOR(), "wap");
						contentImg = new File(BaseCache.getFilePath(image_url,
								Cache.SaveTime.cache, instance));
						wap = new File(BaseCache.getFilePath(imageurl_wap,
								Cache.SaveTime.cache, PhotoCommentsActivity.this));
						square = new File(BaseCache.getFilePath(Utils
								.getIamge_url(publicContent.getITEMID(),
										publicContent.getGENERATOR(),
										"square"), Cache.SaveTime.cache,
								PhotoCommentsActivity.this));
					}
					// The wap copy is shown directly when it decodes. Otherwise the loader fetches
					// the wap URL and first shows the scale or square file, whichever decodes, or
					// the generic pic drawable when neither does.
					if (wap.exists() && BitmapFactory.decodeFile(wap.getAbsolutePath()) !=null) {
						viewCache.getPhoto().setImageDrawable(
								Drawable.createFromPath(wap.getAbsolutePath()));
					} else {
						if (contentImg.exists() && Drawable.createFromPath(contentImg.getAbsolutePath())!=null ) {
							AsyncImageLoader.getInstances().loadDrawable(
									new Cache.CacheFile(imageurl_wap, Cache.SaveTime.cache),
									viewCache.getPhoto(), parent,
									contentImg.getAbsolutePath());
						} else if (square.exists() && BitmapFactory.decodeFile(square.getAbsolutePath())!=null) {
							AsyncImageLoader.getInstances().loadDrawable(
									new Cache.CacheFile(imageurl_wap, Cache.SaveTime.cache),
									viewCache.getPhoto(), parent,
									square.getAbsolutePath());
						} else {
							AsyncImageLoader
									.getInstances()
									.loadDrawable(
											new Cache.CacheFile(imageurl_wap,
													Cache.SaveTime.cache),
											viewCache.getPhoto(),
											parent,
											R.drawable.pic);
						}
					}

				} else {

					viewCache.getPhoto().setVisibility(
							View.INVISIBLE);
				}

				// bit 8: voice content
				if ((type & 8) == 8) {
					viewCache.getItem_play().setVisibility(View.VISIBLE);
					// The final copy lets the click listener reach this row's buttons after
					// getView returns.
					final ViewCache cache = viewCache;
					viewCache.getItem_play().setPlayButtonListener(
							new View.OnClickListener() {
								public void onClick(View v) {
									// MusicButton keeps one static selection: a position, with -1
									// for none, and a type, 0 for the header clip and 1 for a
									// review clip. A tap acts only when nothing is selected or
									// this row is selected and not downloading; a playing clip
									// stops and the selection clears, otherwise this row is
									// selected and setUrl starts loading the clip.
									int index = MusicButton.getPosition();

									if (index == -1
											|| ((position - 1) == index && !DownLoadMusic
													.isDownLoading())) {
										MusicPlayer player = MusicPlayer
												.getInstance();
										if (player.isPlaying()) {
											MusicButton.setPosition(-1);
											player.stop();
											MusicButton.setType(-1);
											MusicButton.updateMusicButton(
													cache.item_play, 1);
										} else {
											cache.item_play.getProgressBar()
													.setProgress(0);
											// For the header, position - 1 is -1, the same value
											// as "none", so type 0 is what marks the header as
											// selected.
											MusicButton.setPosition(position - 1);
											MusicButton.setType(0);
											MusicButton.updateMusicButton(
													cache.item_play, 1);
											String amrUrl;
											if (item != null) {
												amrUrl = Utils
														.getAmrPath(item
																.getOwner()
																+ "", item
																.getId()
																+ "");
											} else {
												amrUrl = Utils
														.getAmrPath(
																publicContent
																		.getGENERATOR()
																		+ "",
																publicContent
																		.getITEMID()
																		+ "");
											}
											cache.item_play.setUrl(NbAdapter.this, amrUrl);
											

										}
									}

								}
							});
					viewCache.item_play.setVisibility(View.VISIBLE);
					MusicPlayer.getInstance();
					// Restores the button's look when the header is redrawn: when the header is
					// the selected clip, state 1 if not downloading, state 2 while downloading,
					// and default after a download error; any other state also gets the default
					// look.
					if (MusicButton.getType() == 0
							&& MusicButton.getPosition() == position - 1
							&& !DownLoadMusic.isDownLoading()
							&& !DownLoadMusic.isException()) {
						// 播放按钮
						MusicButton.updateMusicButton(viewCache.item_play, 1);
					} else if (MusicButton.getType() == 0
							&& MusicButton.getPosition() == position - 1
							&& DownLoadMusic.isDownLoading()
							&& !DownLoadMusic.isException()) {
						// 下载时
						MusicButton.updateMusicButton(viewCache.item_play, 2);

					} else if (MusicButton.getType() == 0
							&& MusicButton.getPosition() == position - 1
							&& DownLoadMusic.isDownLoading()
							&& DownLoadMusic.isException()) {
						viewCache.item_play.setDefault();
					} else {
						// 默认
						viewCache.item_play.setDefault();
					}
				} else {
					viewCache.getItem_play().setVisibility(View.GONE);
				}

				// The avatar opens the author's personal space only when the screen allows clicks.
				if (clickable) {
					viewCache.getAdminphoto_ib().setOnClickListener(
							new View.OnClickListener() {
								public void onClick(View v) {
									Intent intent = new Intent();
									intent.putExtra("id",
											item == null ? publicContent
													.getGENERATOR() : item
													.getOwner());
									intent.setClass(instance,
											PersonalSpaceActivity.class);
									instance.startActivity(intent);
								}
							});

				}
				// This button opens PersonalSpaceActivity with no id extra.
				if (clickable) {
					viewCache.getPhoto_forward_button().setOnClickListener(
							new View.OnClickListener() {
								public void onClick(View v) {
									Intent forwardIntent = new Intent();
									forwardIntent.setClass(instance,PersonalSpaceActivity.class);
									instance.startActivity(forwardIntent);
								}
							});
				}
				/************** 前后翻图片 *******************/
				if ((type & 4) != 4) {
					viewCache.getPre_img().setVisibility(View.GONE);
					viewCache.getNext_img().setVisibility(View.GONE);
				} else {

					// Neighbour ids of 0 or less mean there is no such neighbour. With none, both
					// thumbnails are GONE; with only one, the missing side is INVISIBLE so the
					// other keeps its place.
					if (null != item) {
						if (item.getPrevious() <= 0 && item.getNext() <= 0) {
							viewCache.getPre_img().setVisibility(View.GONE);
							viewCache.getNext_img().setVisibility(View.GONE);

						} else if (item.getPrevious() > 0 && item.getNext() > 0) {
							viewCache.getPre_img().setVisibility(View.VISIBLE);
							viewCache.getNext_img().setVisibility(View.VISIBLE);
						} else if (item.getPrevious() > 0 && item.getNext() <= 0) {
							viewCache.getPre_img().setVisibility(View.VISIBLE);
							viewCache.getNext_img().setVisibility(
									View.INVISIBLE);
						} else {
							viewCache.getPre_img().setVisibility(
									View.INVISIBLE);
							viewCache.getNext_img().setVisibility(View.VISIBLE);
						}

						if (item.getPrevious() > 0) {
							String img = Utils.getIamge_url(item.getPrevious(),
									item.getOwner(), "square");
							String path = BaseCache.getFilePath(img,
									Cache.SaveTime.cache, PhotoCommentsActivity.this);
							new File(path);
							viewCache.getPre_img().setOnClickListener(
									new View.OnClickListener() {

										public void onClick(View v) {
											// Shows the shared spinner and loads the neighbour
											// into this same screen with doGet, which replaces the
											// item and its reviews.
											if (progressDialog == null) {
												progressDialog = new ProgressDialog(
														PhotoCommentsActivity.this);

											}
											progressDialog
													.setMessage(getResources()
															.getString(
																	R.string.loading));
											progressDialog.show();
											doGet(item.getPrevious());
										}
									});

							// The neighbour's square image loads from the long-lived cache, with
							// the generic pic drawable as the placeholder.
							AsyncImageLoader.getInstances().loadDrawable(
									new Cache.CacheFile(img, Cache.SaveTime.cache),
									viewCache.getPre_img(), parent,
									R.drawable.pic);
						}
						if (item.getNext() > 0) {
							String img = Utils.getIamge_url(item.getNext(),
									item.getOwner(), "square");
							String path = BaseCache.getFilePath(img,
									Cache.SaveTime.cache, PhotoCommentsActivity.this);
							new File(path);
							viewCache.getNext_img().setOnClickListener(
									new View.OnClickListener() {

										public void onClick(View v) {
											if (progressDialog == null) {
												progressDialog = new ProgressDialog(
														PhotoCommentsActivity.this);

											}
											progressDialog
													.setMessage(getResources()
															.getString(
																	R.string.loading));
											progressDialog.show();
											doGet(item.getNext());
										}
									});

							AsyncImageLoader.getInstances().loadDrawable(
									new Cache.CacheFile(img, Cache.SaveTime.cache),
									viewCache.getNext_img(), parent,
									R.drawable.pic);
						}
					} else {
						viewCache.getPre_img().setVisibility(View.GONE);
						viewCache.getNext_img().setVisibility(View.GONE);
					}
				}

				// The full text is taken from the description, or from the caption while only the
				// summary is present.
				if (null != item) {
					viewCache.getAdmincontentall().setContent(
							item.getDescription());
				} else {
					viewCache.getAdmincontentall().setContent(
							publicContent.getCAPTION());
				}

			} else {
				// Review rows hide the header block and show the review block.
				viewCache.getPhoto_item_linear01().setVisibility(View.GONE);
				viewCache.getPhoto_item_linear02().setVisibility(View.VISIBLE);
			}

			// A zero review count hides the review block in every row. Review rows exist only when
			// the item has reviews, so item is non-null below; row p shows review p - 1, for
			// example row 1 shows the first review.
			int reviews = item == null ? publicContent.getReviewNum() : item
					.getReviews();
			if (reviews == 0) {
				viewCache.getReview_item().setVisibility(View.GONE);
			} else {
				if (position == 0) {
					viewCache.getReview_item().setVisibility(View.GONE);
				} else {

					final int reviewPosition = position - 1;
					viewCache.getReview_item().setVisibility(View.VISIBLE);
					String user_name = item.getReviewitems()
							.get(reviewPosition).getReviewerName();
					viewCache.getName().setContent(
							Utils.changeName(user_name, "#1c75d3", this,
									PhotoCommentsActivity.this));
					viewCache.getComments().setContent(
							item.getReviewitems().get(reviewPosition)
									.getContnet());

					viewCache.getAddress().setText(
							"@"
									+ item.getReviewitems()
											.get(reviewPosition)
											.getLocation()
									+ "-"
									+ Utils.time2agoStr(item.getReviewitems()
											.get(reviewPosition).getTime()));
					String user_ico = Utils.getUser_icon_path(item
							.getReviewitems().get(reviewPosition)
							.getReviewer()
							+ "");
					AsyncImageLoader.getInstances().loadDrawable(
							new Cache.CacheFile(user_ico, Cache.SaveTime.temp),
							viewCache.getPhoto_image(), parent,
							R.drawable.user_ico);

					// Type bit 8 on a review also marks a voice clip, which uses the review button
					// and MusicButton type 1.
					if ((item.getReviewitems().get(reviewPosition).getType() & 8) == 8) {
						viewCache.getItem_review_paly().setVisibility(
								View.VISIBLE);
						final ViewCache cache = viewCache;
						viewCache.getItem_review_paly().setPlayButtonListener(
								new View.OnClickListener() {
									public void onClick(View v) {
										int index = MusicButton.getPosition();

										if (index == -1
												|| (reviewPosition == index && !DownLoadMusic
														.isDownLoading())) {
											MusicPlayer player = MusicPlayer
													.getInstance();
											if (player.isPlaying()) {
												MusicButton.setPosition(-1);
												player.stop();
												MusicButton.setType(-1);
												MusicButton.updateMusicButton(
														cache.item_review_paly,
														1);
											} else {
												cache.item_review_paly
														.getProgressBar()
														.setProgress(0);
												// The review index is stored, so row 1 is saved as
												// position 0; that differs from the header, whose
												// stored position is -1.
												MusicButton.setPosition(reviewPosition);
												MusicButton.setType(1);
												MusicButton.updateMusicButton(
														cache.item_review_paly,
														1);
												String amrUrl = Utils
														.getReviewAmrPath(
																item.getReviewitems()
																		.get(reviewPosition)
																		.getReviewer()
																		+ "",
																item.getReviewitems()
																		.get(reviewPosition)
																		.getId()
																		+ "");
												cache.item_review_paly.setUrl(NbAdapter.this,
														amrUrl);
											}
										}

									}
								});
						viewCache.item_review_paly.setVisibility(View.VISIBLE);
						MusicPlayer.getInstance();
						// position - 1 equals reviewPosition, so this matches the clip selected
						// above and restores its playing, downloading or default look.
						if (MusicButton.getType() == 1
								&& MusicButton.getPosition() == position - 1
								&& !DownLoadMusic.isDownLoading()
								&& !DownLoadMusic.isException()) {
							// 播放按钮
							MusicButton.updateMusicButton(viewCache.item_review_paly, 1);
						} else if (MusicButton.getType() == 1
								&& MusicButton.getPosition() == position - 1
								&& DownLoadMusic.isDownLoading()
								&& !DownLoadMusic.isException()) {
							// 下载时
							MusicButton.updateMusicButton(viewCache.item_review_paly, 2);

						} else if (MusicButton.getType() == 1
								&& MusicButton.getPosition() == position - 1
								&& DownLoadMusic.isDownLoading()
								&& DownLoadMusic.isException()) {
							viewCache.item_review_paly.setDefault();
						} else {
							// 默认
							viewCache.item_review_paly.setDefault();
						}
					} else {
						viewCache.getItem_review_paly()
								.setVisibility(View.GONE);
					}
				}
			}
			return convertView;
		}
	}

	/**
	 * Holds a row's root view and looks up each child on the first getter call, so each
	 * findViewById runs once per recycled row.
	 */
	class ViewCache {
		private View parent;

		View photo_linear_intent;

		View review_item;

		ImageView pre_img;

		public View getReview_item() {
			if (review_item == null) {
				review_item = parent.findViewById(R.id.review_item);
			}
			return review_item;
		}

		public ImageView getPre_img() {
			if (pre_img == null) {
				pre_img = (ImageView) parent.findViewById(R.id.imageview_pre);
			}
			return pre_img;
		}

		ImageView next_img;

		public ImageView getNext_img() {
			if (next_img == null) {
				next_img = (ImageView) parent.findViewById(R.id.imageView_next);
			}
			return next_img;
		}

		public View getPhoto_linear_intent() {
			if (photo_linear_intent == null) {
				photo_linear_intent = parent
						.findViewById(R.id.photo_linear_intent);
			}
			return photo_linear_intent;
		}

		public ViewCache(View view) {
			parent = view;
		}

		/**
		 * Click listeners read this field directly as cache.item_play; getView calls the getter
		 * first, so the field is filled by then.
		 */
		MusicButton item_play;

		public MusicButton getItem_play() {
			if (item_play == null) {
				item_play = ((MusicButton) parent
						.findViewById(R.id.item_play));
			}
			return item_play;
		}

		UserIconView photo_image;

		public UserIconView getPhoto_image() {
			if (photo_image == null) {
				photo_image = (UserIconView) parent.findViewById(R.id.photo_image);
			}
			return photo_image;
		}

		ImageButton photo_forward_button;

		public ImageButton getPhoto_forward_button() {
			if (photo_forward_button == null) {
				photo_forward_button = (ImageButton) parent
						.findViewById(R.id.photo_forward_button);
			}
			return photo_forward_button;
		}

		/**
		 * Same direct field access as item_play, filled by getItem_review_paly before any listener
		 * is set.
		 */
		MusicButton item_review_paly;

		public MusicButton getItem_review_paly() {
			if (item_review_paly == null) {
				item_review_paly = ((MusicButton) parent
						.findViewById(R.id.item_review_play));
			}
			return item_review_paly;
		}

		ContentImageView photo;

		public ContentImageView getPhoto() {
			if (photo == null) {
				photo = (ContentImageView) parent.findViewById(R.id.mainlist_photo);
			}
			return photo;
		}

		public View getParent() {
			return parent;
		}

		LinearLayout photo_item_linear01;

		public LinearLayout getPhoto_item_linear01() {
			if (photo_item_linear01 == null) {
				photo_item_linear01 = (LinearLayout) parent
						.findViewById(R.id.photo_item_linear01);
			}
			return photo_item_linear01;
		}

		LinearLayout photo_item_linear02;

		public LinearLayout getPhoto_item_linear02() {
			if (photo_item_linear02 == null) {
				photo_item_linear02 = (LinearLayout) parent
						.findViewById(R.id.photo_item_linear02);
			}
			return photo_item_linear02;
		}

		FaceTextView name;

		public FaceTextView getName() {
			if (name == null) {
				name = (FaceTextView) parent.findViewById(R.id.name);
			}
			return name;
		}

		FaceTextView comments;

		public FaceTextView getComments() {
			if (comments == null) {
				comments = (FaceTextView) parent.findViewById(R.id.comments);
			}
			return comments;
		}

		TextView address;

		public TextView getAddress() {
			if (address == null) {
				address = (TextView) parent.findViewById(R.id.address);
			}
			return address;
		}

		UserIconView adminphoto_ib;

		public UserIconView getAdminphoto_ib() {
			if (adminphoto_ib == null) {
				adminphoto_ib = (UserIconView) parent.findViewById(R.id.adminphoto_ib);
			}
			return adminphoto_ib;
		}

		FaceTextView admincontent;

		public FaceTextView getAdmincontent() {
			if (admincontent == null) {
				admincontent = (FaceTextView) parent
						.findViewById(R.id.admincontent);
			}
			return admincontent;
		}

		FaceTextView admincontentall;

		public FaceTextView getAdmincontentall() {
			if (admincontentall == null) {
				admincontentall = (FaceTextView) parent
						.findViewById(R.id.admincontentall);
			}
			return admincontentall;
		}

		TextView adminaddress;

		public TextView getAdminaddress() {
			if (adminaddress == null) {
				adminaddress = (TextView) parent.findViewById(R.id.adminaddress);
			}
			return adminaddress;
		}

		TextView admintime;

		public TextView getAdmintime() {
			if (admintime == null) {
				admintime = (TextView) parent.findViewById(R.id.admintime);
			}
			return admintime;
		}

		TextView pinglin_num;

		public TextView getPinglin_num() {
			if (pinglin_num == null) {
				pinglin_num = (TextView) parent.findViewById(R.id.pinglun_num);
			}
			return pinglin_num;
		}
	}

	/**
	 * Required by LorrorexUiInter; nothing needs preparing here.
	 */
	public void init() {

	}

	/**
	 * pra[0] is the request id, parsed from its string form, and pra[1] is the result. For task 22
	 * the footer text is restored, a positive total replaces the review count, and the page is
	 * appended when lastID is not 0 or replaces the list when it is. lastID then becomes the last
	 * review's id; for example, a first page of 20 ending with id 431 sets lastID to 431 for the
	 * next request.
	 */
	public void refreshUI(Object... pra) {
		int requestId = Integer.parseInt(pra[0] + "");
		switch (requestId) {
		case 22:
			Reviews ls = (Reviews) pra[1];
			more.findViewById(R.id.more_progress).setVisibility(View.GONE);
			more.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			if (null != ls) {
				int t = ls.getTotal();
				if (t > 0) {
					item.setReviews(t);
				}
				List<Review> reviewList = ls.getReviews();
				if (reviewList != null && reviewList.size() > 0) {
					if (lastID != 0) {
						item.getReviewitems().addAll(reviewList);
					} else {
						item.setReviewitems(reviewList);
					}

				}

				if (nbAdapter != null) {
					nbAdapter.notifyDataSetChanged();

				}
			}

			// Runs even when the result is null, so it relies on item being loaded, which the
			// footer check and onActivityResult's try block cover.
			if (item.getReviewitems() != null
					&& item.getReviewitems().size() > 0) {
				lastID = item.getReviewitems()
						.get(item.getReviewitems().size() - 1).getId();
			}
			break;
		}

	}

	/**
	 * Reads the token and secret from the Weibo singleton, so setAccessToken must be called first,
	 * as menu case 0 does. The description gets the same fixed hashtag prefix used for QQ posts.
	 */
	private void share2weibo(String content, String picfile)
			throws WeiboException {
		Weibo weibo = Weibo.getInstance();
		weibo.share2weibo(
				PhotoCommentsActivity.this,
				weibo.getAccessToken().getToken(),
				weibo.getAccessToken().getSecret(),
				"#他社区#" + content, picfile);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only logs; unregistering from MainService happens in finish.
		Log.d("ring", "PHOTOCOMMENTSACTIVITY DESTORY");
	}

	@Override
	protected void onStop() {
		// Playback is stopped before super.onStop when the player exists and is playing.
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.stop();
			Log.d("ring", "PHONTO COMMENTS STOP");
		}

		super.onStop();
	}

}
