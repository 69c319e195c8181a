/*
 * Runs a one-to-one or group chat screen whose conversation rows come from the local message
 * store. On opening, the newest ten stored messages are shown oldest first, and a "show more"
 * header puts older pages in front of them. Text, voice recordings and images go out through the
 * sendtoFriends task, which first shows a pending row and then marks it sent or failed from the
 * HTTP reply. A TCP client logs in with the token, and once the server confirms it, sendM polls
 * every three seconds for rows after lastId; each bracketed reply is parsed and stored through
 * ref. Static fields record the one live instance and its chat target so other screens can ask
 * whether to alert, and finish clears them and saves a conversation summary row.
 */
package com.jaldadex.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldadex.android.daomain.Private_message;
import com.jaldadex.android.daomain.TalkMessage;
import com.jaldadex.android.net.TcpClient;
import com.jaldadex.android.net.Lorrorex_Http_service;
import com.jaldadex.android.view.DownLoadMusic;
import com.jaldadex.android.view.FaceEditText;
import com.jaldadex.android.view.FaceTextView;
import com.jaldadex.android.view.FaceView;
import com.jaldadex.android.view.MusicButton;
import com.jaldadex.android.view.MusicPlayer;
import com.jaldadex.android.view.TopBar;
import com.jaldadex.android.view.UserIconView;
import com.jaldadex.cache.AsyncImageLoader;
import com.jaldadex.cache.BaseCache;
import com.jaldadex.cache.Cache;
import com.jaldadex.db.DatabaseHelper1;
import com.jaldadex.db.LoginData;
import com.jaldadex.db.MessageOperator;
import com.jaldadex.db.MesssgaeService;
import com.jaldadex.db.PrivateMessageOperator;
import com.jaldadex.utils.Base64;
import com.jaldadex.utils.ImageUtils;
import com.jaldadex.utils.Utils;
import com.lorrorex.android.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class TalkActivity extends Activity implements LorrorexUiInter {

	Button send;
	FaceEditText editText;
	FaceView faceView;
	TopBar topBar;
	private ImageView talk_image;
	private ImageView talk_del;
	private View x_Image;
	private Button talk_send_image;
	private View talk_foot;
	private ImageButton  x_Button;
	/**
	 * Request code for the camera capture. onActivityResult reads the result from photoPath, not
	 * from the returned intent.
	 */
	public static final int TAKEPHOTO = 101;// 拍照
	/**
	 * Request code for the gallery chooser. onActivityResult opens the returned content URI.
	 */
	public static final int TAKEPICTURE = 102;// 从相册中选择
	Button take_pic = null;// 相片
	Button take_photo = null;// 照相
	RelativeLayout mess_Bottom;
	// 消息
	ListView talk_contentlist;
	/**
	 * Rows behind the adapter, oldest first. ref, the show-more header and refreshUI each replace
	 * the whole list, and the adapter reads this field directly.
	 */
	List<TalkMessage> talkMessages = null;
	BaseAdapter adapter = null;
	/**
	 * Target user or group id from the "id" extra. The polling loop sends nothing while it is
	 * still -1.
	 */
	int id = -1;
	Intent intent = null;
	private Bitmap bitmap = null;
	/**
	 * Blocks the send, camera and gallery buttons. It is set when a text send starts or an image
	 * is picked. It is cleared by onPostExecute, decodeFailed, deleting the preview, or a matching
	 * reply in refreshUI.
	 */
	private boolean IS_SENDIND = false;
	/**
	 * "Chat" means a one-to-one chat, and any other value sets isgrouper. Polling asks only for
	 * "Chat" or "Group".
	 */
	private String cate = "Chat";
	private boolean isgrouper = false;
	TalkInter talkInter;
	/**
	 * Loop condition of sendM. finish sets it false, and the loop ends once its current
	 * three-second sleep returns.
	 */
	private boolean isSending = true;
	/**
	 * Start position sent with each history request. ref sets it from the newest incoming row on a
	 * full reload, and onDataReceived sets it from the last row of each received batch.
	 */
	private int lastId = 0;
	/**
	 * Becomes true only when the server echoes the token confirmation. open and onDisconnected
	 * reset it, so after a reconnect replies are not parsed until the login succeeds again.
	 */
	private boolean login = false;
	/**
	 * Offset of the oldest page shown by the header button. ref resets it to 0 because it reloads
	 * only the newest page.
	 */
	private int start = 0;
	/**
	 * Makes sure at most one sendM loop is started per activity, even when the login is confirmed
	 * again after a reconnect.
	 */
	private boolean polling = false;

	/**
	 * Handler code for reporting the HTTP send result. msg.obj carries the reply code.
	 */
	private final int TOAST = 0x02 ;
	/**
	 * Handler code posted by DownAmr after it writes a voice file. The handler then plays
	 * audiofile.
	 */
	private final int play_amr = 0x03 ;

	/**
	 * Kind of conversation on screen. None means no chat is in the foreground.
	 */
	public  enum ChatWith{
		None,Member,Group
	}
	
	/**
	 * Static, so it is shared by all instances. onResume sets it and finish puts it back to None.
	 */
	private static ChatWith currentChatWith = ChatWith.None ;
	/**
	 * Id of the foreground chat. It is 0 when none is open.
	 */
	private static int currentChatTarget = 0 ;

	/**
	 * The single live chat screen. Opening a new one finishes the previous instance first.
	 */
	private static TalkActivity session = null ;
	
	/**
	 * True when no chat screen has registered a target, either because the kind is None or the
	 * target is 0.
	 */
	public static boolean allowAlert(){
		return currentChatWith == ChatWith.None || currentChatTarget == 0 ;
	}
	
	/**
	 * Example: with a resumed one-to-one chat with id 42, isChatWith(Member, 42) is true, while
	 * isChatWith(Group, 42) and isChatWith(Member, 0) are false.
	 */
	public static boolean isChatWith(ChatWith chatWith,int myid){
		return myid > 0 && chatWith != ChatWith.None && currentChatWith == chatWith && currentChatTarget == myid ;
	}
	
	/**
	 * The earlier instance's finish runs before the new one is stored, and that finish also nulls
	 * session. It returns true in every case.
	 */
	private static boolean onSessionStart(TalkActivity current){
		finishActivity();
		session = current ;
		return true ;
	}
	
	/**
	 * Calls the overridden finish below, which stops polling, closes the socket and clears the
	 * static chat state.
	 */
	public static void finishActivity(){
		if (session != null){
			session.finish();
		}
	}
	
	/**
	 * Clears the slot whichever instance calls it. The argument is not compared with session.
	 */
	private static void onSessionEnd(TalkActivity current){
		session = null ;
	}
	
	/**
	 * Re-registers the chat target on every resume, because finish of another instance, or leaving
	 * the screen, may have cleared it.
	 */
	protected void onResume() {
		currentChatWith = isgrouper? ChatWith.Group : ChatWith.Member;
		currentChatTarget = id ;
		super.onResume();
	}

	@Override
	public void finish() {
		// Stops the polling loop before the socket closes, so no further request is queued on a
		// closed client.
		isSending = false;
		if (client != null) {
			client.close();
		}
		currentChatWith = ChatWith.None ;
		currentChatTarget = 0 ;
		onSessionEnd(this);
		// A summary row is saved only for one-to-one chats that show at least one row. If the list
		// is null, the exception is caught and the activity still finishes.
		try {
			if ((talkMessages.size() > 0)
					&& (cate.toString().trim().equals("Chat"))) {
				savePrivatMsg();
			}
		} catch (Exception e) {
			
		}

		super.finish();
	}

	/**
	 * Writes one conversation-list row on a new thread. Normally the loop walks from the newest
	 * row back to the newest incoming row: the target id and name come from that incoming row,
	 * while caption, time, type and "who" come from the newest row. "who" is 1 when the newest row
	 * is incoming and 2 when it is outgoing. Example: for [incoming A, outgoing B], the summary
	 * names A's sender with B's text and who 2. When no incoming row has a target name, nothing is
	 * written.
	 */
	private void savePrivatMsg() {
		new Thread() {
			public void run() {
				if (talkMessages.size() == 1) {// 只有一条而且是自己发的记录，要特殊处理
					TalkMessage talk = talkMessages.get(0);
					// Tag 1 marks incoming rows. A single incoming row skips this branch and is
					// handled by the loop below.
					if (talk.getTag() != 1) {
						try {
							// An outgoing-only chat has no incoming row to name the peer, so the
							// name passed in the intent is used. Without it nothing is saved.
							if (!TextUtils.isEmpty(targetName)) {
								Private_message pmsg = new Private_message();
								int id = LoginData.readID(TalkActivity.this);
								pmsg.setId(id);
								pmsg.setTargetid(TalkActivity.this.id);
								pmsg.setTargetName(targetName);
								pmsg.setCaption(talk.getDescription());
								pmsg.setCount(0);
								pmsg.setWho(2);
								pmsg.setContentType(talk.getContnetType());
								pmsg.setOwner(String.valueOf(LoginData.readID(
										getBaseContext())));
								pmsg.setTime(System.currentTimeMillis());
								DatabaseHelper1 dbhelper = new DatabaseHelper1(
										TalkActivity.this);
								SQLiteDatabase db = dbhelper
										.getWritableDatabase();
								PrivateMessageOperator operator = new PrivateMessageOperator(
										db);

								// Updates or inserts depending on what existPrivateMessage
								// reports, so the summary is written once per conversation.
								if (operator.existPrivateMessage(pmsg)) {
									operator.updatePrivateMessage(pmsg);
								} else {
									operator.insertPrivateMessage(pmsg);
								}
								dbhelper.close();
							}
							return;
						} catch (Exception e) {
							return;
						}
					}
				}

				// Counts down from the end, so the first incoming row found is the newest one. The
				// break stops after one write.
				for (int i = talkMessages.size(); i > 0; i--) {
					TalkMessage msg = talkMessages.get(i - 1);
					String result = msg.getTargetName().toString().trim();
					Private_message pmsg = new Private_message();
					TalkMessage m1 = talkMessages.get((talkMessages.size() - 1));
					if (m1.getTag() == 1) {
						pmsg.setWho(1);
					} else {
						pmsg.setWho(2);
					}
					pmsg.setCaption(m1.getDescription());
					pmsg.setTime(m1.getTime());
					pmsg.setContentType(m1.getContnetType());
					if (msg.getTag() == 1 && (!TextUtils.isEmpty(result))) {
						int id = LoginData.readID(TalkActivity.this);
						pmsg.setId(id);
						pmsg.setTargetid(msg.getTargetId());
						pmsg.setTargetName(result);
						pmsg.setCount(0);
						DatabaseHelper1 dbhelper = new DatabaseHelper1(
								TalkActivity.this);
						SQLiteDatabase db = dbhelper.getWritableDatabase();
						PrivateMessageOperator operator = new PrivateMessageOperator(
								db);
						pmsg.setOwner(String.valueOf(LoginData.readID(getBaseContext())));
						if (operator.existPrivateMessage(pmsg)) {
							operator.updatePrivateMessage(pmsg);
						} else {
							operator.insertPrivateMessage(pmsg);
						}
						dbhelper.close();
						break;
					}

				}

			};
		}.start();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * One player shared by every tap-to-play path. play creates it on first use and reuses it
	 * afterwards.
	 */
	MediaPlayer mMediaPlayer;

	/**
	 * Stops playback when the screen is hidden and clears currentindex, so the next tap starts a
	 * new play instead of being treated as a stop.
	 */
	protected void onStop() {
		super.onStop();
		if(mMediaPlayer != null && mMediaPlayer.isPlaying()){
			
			Log.d("ring", "TALK ACTIVITY STOP") ;
			mMediaPlayer.stop() ;
			currentindex = -1;
		}
	}


	TcpClient client = null;

	/**
	 * Writes the text with the platform's default charset, which is UTF-8 on Android and matches
	 * the "encode utf-8" command sent at login. client is created in onCreate, so calls made
	 * earlier would fail.
	 */
	public void SendMessage(String text) {
		client.send(text.getBytes());
	}

	/**
	 * Stores a non-null message, then reloads the newest ten rows for this chat or group and
	 * reverses them so the oldest comes first. A null argument marks a full reload (the first load
	 * or after a delete). Only in that case is lastId moved, ending at the newest incoming row's
	 * id.
	 */
	public void ref(final TalkMessage talkMessage) {
		MesssgaeService service = new MessageOperator(this);
		if (talkMessage != null) {
			service.insert(talkMessage);
			first = false;
		} else {
			first = true;
		}

		if ("Chat".equals(cate)) {
			talkMessages = service.getPage(id, 0, 10);
		} else {
			talkMessages = service.getGroupPage(id, 0, 10);
		}

		// The list now holds only the newest page again, so paging restarts from offset 0.
		start = 0;
		boolean isChat = cate.toString().trim().equals("Chat");
		if (talkMessages != null) {
			Collections.reverse(talkMessages);
			for (int i = 0; i < talkMessages.size(); i++) {
				TalkMessage message = talkMessages.get(i);
				if (message.getTag() == 1) {
					// For a one-to-one chat the top bar shows the peer's name from the incoming
					// rows.
					if ("Chat".endsWith(cate)) {
						topBar.setTopImageVisible(View.GONE);
						topBar.setContentText(message.getTargetName());
					}
					hasOther = true;
					if (first) {
						lastId = message.getId();
					}
					final String url = Utils.getUser_icon_path(message.getFrom()
							+ "");
				}
			}

			// Enables polling again after any reload, even when the store returned no rows.
			canRequest = true;
			if (adapter == null) {
				adapter = new TalkContentAdapter(this);
				talk_contentlist.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			// Scrolls to the end so the newest row is visible.
			talk_contentlist.setSelection(talkMessages.size());
		} else {
			canRequest = true;
		}
		canRequest = true;
	}

	/**
	 * Drops the failed row and sends its text again. "file" is set to the saved path, so
	 * doInBackground resends that file's contents when it exists; a ".TEXT" path has no file and
	 * sends empty data. The content type is always 0.
	 */
	public void reSend(final TalkMessage talkMessage) {
		MesssgaeService service = new MessageOperator(this);
		service.delete(talkMessage.getId());
		Map<String, String> param = new HashMap<String, String>();
		param.put("description", talkMessage.getDescription());
		param.put("token", LoginData.Lorrorex.readToken(this));
		param.put("to", id + "");
		param.put("caption", "");
		param.put("file", talkMessage.getSavePath());
		param.put("CONTENTTYPE", "" + 0 + "");
		param.put("savepath", talkMessage.getSavePath());
		param.put("cate", cate);// 确定好是 群 还是 个人
		new sendtoFriends().execute(param);
	}

	/**
	 * On success the list is reloaded through ref(null); otherwise a toast reports the failure and
	 * the list stays as it is.
	 */
	public void deleteMessage(TalkMessage talkMessage) {
		MesssgaeService servic = new MessageOperator(this);
		if (servic.delete(talkMessage.getId())) {
			ref(null);
		} else {
			Toast.makeText(this, R.string.delete_error, Toast.LENGTH_SHORT)
					.show();
		}
	}

	@SuppressWarnings("deprecation")
	public void copyText(TalkMessage talkMessage) {
		android.text.ClipboardManager c = (ClipboardManager) getSystemService(this.CLIPBOARD_SERVICE);
		c.setText(talkMessage.getDescription());
	}

	/**
	 * File that play() opens. Each tap handler sets it before calling play or starting a download.
	 */
	File audiofile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onSessionStart returns true in every case, so setup always continues.
		if (!onSessionStart(this)) {
			return;
		}
		// The push service's notification manager is read here so the matching chat notification
		// can be cancelled near the end of setup.
		final NotificationManager mNotificationManager = PushService.mNotificationManager;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.talkactivity);
		Display display = this.getWindowManager().getDefaultDisplay();
		// Stores the screen size in shared static fields for other screens.
		Application.DISPLAY_HEIGHT = display.getHeight();
		Application.DISPLAY_WIDTH = display.getWidth();
		Bundle bundle = this.getIntent().getExtras();
		// The extras must exist and carry "cate", because cate is dereferenced a few lines below.
		id = bundle.getInt("id");
		try {
			targetName = bundle.getString("targetName");
		} catch (Exception e) {
			
		}
		cate = bundle.getString("cate");
		// Any category other than "Chat" counts as a group, and that decides the ChatWith value
		// used in onResume.
		if (!cate.toString().trim().equals("Chat")) {
			isgrouper = true;
		}
		faceView = (FaceView) findViewById(R.id.talk_faceview);
		editText = (FaceEditText) findViewById(R.id.talk_eidttext);
		talk_contentlist = (ListView) findViewById(R.id.talk_contentlist);
		topBar = (TopBar) findViewById(R.id.talk_top);
		topBar.setContentVisible(View.VISIBLE);
		topBar.setTopImageVisible(View.GONE);
		take_pic = (Button) findViewById(R.id.talk_pic);
		take_photo = (Button) findViewById(R.id.talk_photo);
		mess_Bottom = (RelativeLayout) findViewById(R.id.mess_bottom);
		speak_button = (Button) findViewById(R.id.talk_speak);
		speak_bg = (ImageView) findViewById(R.id.talk_speak_bg);
		talk_image = (ImageView) findViewById(R.id.talk_image);
		talk_del = (ImageView) findViewById(R.id.talk_delete);
		x_Image = (View) findViewById(R.id.x_image);
		x_Button = (ImageButton) findViewById(R.id.x_button);
		talk_send_image = (Button) findViewById(R.id.talk_send_image);
		talk_foot = (View) findViewById(R.id.talk_foot);
		// Header row for loading older history. It is added to the list below.
		final Button button = new Button(this);
		button.setText(this.getString(R.string.showmore));
		topBar.setTopImageVisible(View.INVISIBLE);
		x_Image.setVisibility(View.GONE);
		// Tap handler for voice rows. The header occupies list position 0, so the message index is
		// arg2 - 1.
		this.talk_contentlist
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						final TalkMessage talkMessage = TalkActivity.this.talkMessages
								.get(arg2 - 1);
						int tag = talkMessage.getTag();
						if (tag == 1) {
							int contentType = talkMessage.getContnetType();

							// Bit 8 of the content type marks voice and bit 4 marks an image, so a
							// type of 12 carries both.
							if ((contentType & 8) == 8) {
								String amrUrl = Utils.getTalkAmr_url(
										talkMessage.getContentId(),
										talkMessage.getFrom());
								audiofile = new File(Utils.getAmrSavesPath(
										TalkActivity.this, amrUrl));
								// If the file exists, the tap toggles playback. If a download for
								// this url is already running, the tap does nothing. Otherwise a
								// download starts, and the handler plays the file when it is
								// written.
								if ((audiofile.exists())
										|| ((amrs != null) && (amrs
												.contains(amrUrl)))) {
									if (audiofile.exists()) {
										// The tap toggles playback only when nothing is tracked as
										// playing or the tapped row is the one playing; a tap on
										// another row while audio plays is ignored.
										if ((currentindex == -1)
												|| (talkMessage.getId() == currentindex)) {
											if ((mMediaPlayer != null)
													&& (mMediaPlayer
															.isPlaying())) {
												mMediaPlayer.stop();
												currentindex = -1;
											} else {
												play();
												currentindex = talkMessage
														.getId();
											}
										}
									}
								} else {
									currentindex = -1;
									new Thread(new DownAmr(amrUrl)).start();
								}
							}
						} else if (tag == 0) {
							// An outgoing voice row points at the local recording through its
							// ".amr" save path.
							String path = talkMessage.getSavePath();
							if (path.endsWith(".amr")) {
								audiofile = new File(path);
								if (audiofile.exists())
									if ((currentindex == -1)
											|| (talkMessage.getId() == currentindex)) {
										if ((mMediaPlayer != null)
												&& (mMediaPlayer.isPlaying())) {
											mMediaPlayer.stop();
											currentindex = -1;
										} else {
											play();
											currentindex = talkMessage.getId();
										}
									}
							}
						}
					}
				});
		this.talk_contentlist
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					// Menu by row kind. Incoming rows get copy and delete. Failed outgoing rows
					// (status 3) get resend, copy and delete. Other outgoing rows get copy and
					// delete. Copy appears only when there is text. The listener returns false and
					// so does not consume the event.
					public boolean onItemLongClick(AdapterView<?> arg0,
							View arg1, int arg2, long arg3) {
						final TalkMessage talkMessage = TalkActivity.this.talkMessages
								.get(arg2 - 1);
						AlertDialog.Builder builder = null;
						AlertDialog alertDialog = null;
						if (talkMessage.getTag() == 1) {
							if ((talkMessage.getDescription() != null)
									&& (!"".equals(talkMessage.getDescription()))) {
								new AlertDialog.Builder(TalkActivity.this)
										.setItems(
												new String[] {
														TalkActivity.this
																.getResources()
																.getString(
																		R.string.copy_text),
														TalkActivity.this
																.getResources()
																.getString(
																		R.string.dele) },
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														switch (which) {
														case 0:
															TalkActivity.this
																	.copyText(talkMessage);
															break;
														case 1:
															TalkActivity.this
																	.deleteMessage(talkMessage);
														}
													}
												}).show();
							} else {
								new AlertDialog.Builder(TalkActivity.this)
										.setItems(
												new String[] { TalkActivity.this
														.getResources()
														.getString(R.string.dele) },
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														switch (which) {
														case 0:
															TalkActivity.this
																	.deleteMessage(talkMessage);
														}
													}
												}).show();
							}

						} else if (talkMessage.getStatus() == 3) {
							if ((talkMessage.getDescription() != null)
									&& (!"".equals(talkMessage.getDescription()))) {
								builder = new AlertDialog.Builder(
										TalkActivity.this);

								String[] items = {
										TalkActivity.this.getResources()
												.getString(R.string.resend),
										TalkActivity.this.getResources()
												.getString(R.string.copy_text),
										TalkActivity.this.getResources()
												.getString(R.string.dele) };
								builder.setItems(items,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												switch (which) {
												case 0:
													TalkActivity.this
															.reSend(talkMessage);
													break;
												case 1:
													TalkActivity.this
															.copyText(talkMessage);
													break;
												case 2:
													TalkActivity.this
															.deleteMessage(talkMessage);
												}
											}
										});
								alertDialog = builder.show();
							} else {
								builder = new AlertDialog.Builder(
										TalkActivity.this);
								String[] items = {
										TalkActivity.this.getResources()
												.getString(R.string.resend),
										TalkActivity.this.getResources()
												.getString(R.string.dele) };

								builder.setItems(items,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												switch (which) {
												case 0:
													TalkActivity.this
															.reSend(talkMessage);
													break;
												case 1:
													TalkActivity.this
															.deleteMessage(talkMessage);
												}
											}
										});
								alertDialog = builder.show();
							}

						} else {
							if ((talkMessage.getDescription() != null)
									&& (!"".equals(talkMessage.getDescription()))) {
								new AlertDialog.Builder(TalkActivity.this)
										.setItems(
												new String[] {
														TalkActivity.this
																.getResources()
																.getString(
																		R.string.copy_text),
														TalkActivity.this
																.getResources()
																.getString(
																		R.string.dele) },
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														switch (which) {
														case 0:
															TalkActivity.this
																	.copyText(talkMessage);
															break;
														case 1:
															TalkActivity.this
																	.deleteMessage(talkMessage);
														}
													}
												}).show();
							} else {
								new AlertDialog.Builder(TalkActivity.this)
										.setItems(
												new String[] { TalkActivity.this
														.getResources()
														.getString(R.string.dele) },
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														switch (which) {
														case 0:
															TalkActivity.this
																	.deleteMessage(talkMessage);
														}
													}
												}).show();
							}
						}
						return false;
					}

				});
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing has been loaded yet, so there is no list to extend.
				if (adapter == null) {
					return;
				}
				List<TalkMessage> newTalkMessages = null;
				final MesssgaeService service = new MessageOperator(
						TalkActivity.this);
				// Each tap moves the offset up by 10 and loads the 10 rows older than those shown,
				// e.g. offsets 10, 20, 30 on successive taps; getPage counts from 1, hence start + 1.
				// The page is reversed and put in front, so the oldest row stays first.
				start = start + 10;
				if ("Chat".equals(cate)) {
					newTalkMessages = service
							.getPage(id, start + 1, 10);
				} else {
					// The group query is given start as it is, while the one-to-one query above is
					// given start + 1.
					newTalkMessages = service.getGroupPage(id, start,
							10);
				}
				
				// A null page means no older rows. start has already moved forward, so the next
				// tap asks for the page after it.
				if (newTalkMessages == null) {
					Toast.makeText(
							TalkActivity.this,
							TalkActivity.this
									.getString(R.string.nomoretalklog),
							Toast.LENGTH_SHORT).show();

				} else {
					Collections.reverse(newTalkMessages);
					newTalkMessages.addAll(talkMessages);
					talkMessages = newTalkMessages;
					adapter.notifyDataSetChanged();
				}

			}

		});

		this.talk_contentlist.addHeaderView(button);

		// Only the "Group" category gets the members button, which passes the id and isgrouper on.
		if ("Group".equals(cate)) {
			this.topBar
					.setRefButtonText(this.getString(R.string.member));
			this.topBar.setRefListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("id", id);
					intent.putExtra("isgrouper", isgrouper);
					intent.setClass(TalkActivity.this,
							Group_Members_Ac.class);
					TalkActivity.this.startActivity(intent);
				}
			});
		} else {
			topBar.setRefButtonVisibility(View.INVISIBLE);
		}
		
		
		// Push-to-talk. Pressing starts recording into a new file. Releasing stops and releases
		// the recorder, then sends the file when isValid accepts it.
		speak_button.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					speak_button.setTextColor(Color.BLACK);
					speak_bg.setVisibility(View.VISIBLE);
					recordAudio();
					break;
				case MotionEvent.ACTION_UP:
					speak_button.setTextColor(Color.parseColor("#efefef"));
					speak_bg.setVisibility(View.GONE);
					recorder.stop();
					recorder.release();
					if(recorder!=null){
						
						recorder = null;
					}
					
					
					
					if(isValid()){
						// No "file" key is set, so doInBackground takes the audio from "data",
						// which holds the recording in base64. Any typed text goes out as the
						// description with type 8.
						Map<String, String> param = new HashMap<String, String>();
						param.put("cate", cate);
						param.put("savepath", path);
						param.put("description", editText.getText().toString());
						editText.setText("");
						param.put("token", LoginData.Lorrorex.readToken(TalkActivity.this));
						param.put("to", id + "");
						param.put("caption", "");
						param.put("CONTENTTYPE", "8");
						String str = getRecoder(path);
						param.put("data",str);
						new sendtoFriends().execute(param);
					}
					
					break;

				default:
					break;
				}

				// Returning false leaves the button's normal touch handling in place.
				return false;
			}
		});

		// Cached for the TCP login lines and the confirmation match in onDataReceived.
		token = LoginData.Lorrorex.readToken(this);

		// Tiles the bottom bar image across the full screen width.
		mess_Bottom.setBackgroundDrawable(new BitmapDrawable(ImageUtils
				.createRepeater(Application.getWidth(this), BitmapFactory
						.decodeResource(getResources(),
								R.drawable.mess_bottom_bg))));
		this.talk_contentlist.setSelection(10);
		this.talk_contentlist.setDividerHeight(0);

		// Connects the emoticon panel to the input field it inserts into.
		faceView.bulidView(editText);
		send = (Button) findViewById(R.id.talk_send);
		// Tapping the title bar jumps to the top of the list.
		topBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TalkActivity.this.talk_contentlist.setSelection(0);
			}
		});

		topBar.setBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TalkActivity.this.finish();
			}
		});

		// Sends typed text. It is refused while IS_SENDIND is set or the text is blank. The save
		// path is a unique name ending in ".TEXT", so getMe never treats it as audio or image, and
		// refreshUI can match the row by that path.
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (IS_SENDIND) {
					Toast.makeText(TalkActivity.this,
							TalkActivity.this.getString(R.string.sending),
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (editText.getText().toString().trim().equals("")) {
					Toast.makeText(TalkActivity.this,
							TalkActivity.this.getString(R.string.contentnull),
							Toast.LENGTH_SHORT).show();
					return;
				}
				Map<String, String> param = new HashMap<String, String>();
				String description = editText.getText().toString();
				editText.setText("");
				param.put("description", description);
				param.put("token", LoginData.Lorrorex.readToken(TalkActivity.this));
				param.put("to", id + "");
				param.put("caption", "");
				param.put("file", "");
				param.put("CONTENTTYPE", "0");
				// Time plus a random UUID keeps two sends in the same millisecond apart.
				param.put("savepath", System.currentTimeMillis()
						+ UUID.randomUUID().toString() + ".TEXT");
				param.put("cate", cate);
				new sendtoFriends().execute(param);
				bitmap = null;
				IS_SENDIND = true;
			}
		});

		// Creates an empty file at a time-based path and passes its URI as EXTRA_OUTPUT, so the
		// camera writes there. onActivityResult reads it back through photoPath. If creating the
		// file fails, the camera is not opened.
		take_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (IS_SENDIND) {
					Toast.makeText(TalkActivity.this,
							TalkActivity.this.getString(R.string.sending),
							Toast.LENGTH_SHORT).show();
					return;
				} else {
					try {
						Intent intent = new Intent(
								"android.media.action.IMAGE_CAPTURE");
						photoPath = Utils.getPhotoSavePathByTime(
								System.currentTimeMillis(), TalkActivity.this);
						File file = new File(photoPath);
						File dir = new File(file.getParent());
						if (!dir.exists()) {
							dir.mkdirs();
						}
						if (!file.exists()) {
							file.createNewFile();
						}
						photoSaveUri = Uri.fromFile(new File(photoPath));
						intent.putExtra(MediaStore.EXTRA_OUTPUT, photoSaveUri);
						startActivityForResult(intent, TAKEPHOTO);
					} catch (Exception e) {
					}
				}
			}
		});
		// Opens a chooser for any openable image. onActivityResult reads the chosen item through
		// its content URI.
		take_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (IS_SENDIND) {
					Toast.makeText(TalkActivity.this,
							TalkActivity.this.getString(R.string.sending),
							Toast.LENGTH_SHORT).show();
					return;
				}
				Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);
				innerIntent.addCategory(Intent.CATEGORY_OPENABLE);
				innerIntent.setType("image/*");
				Intent wrapperIntent = Intent.createChooser(innerIntent,
						TalkActivity.this.getString(R.string.choosepic));
				TalkActivity.this.startActivityForResult(wrapperIntent,
						TAKEPICTURE);

			}
		});
		// Cancels notification 0 only when the latest push is a chat message for this exact target
		// and kind, then drops the static manager so the cancel happens at most once.
		if (null != mNotificationManager && null != PushService.recentNotification) {
			boolean cancel = PushService.recentNotification.isChatMessage()
			&& PushService.recentNotification.getChatTarget() == id
			&& PushService.recentNotification.getChatWith() == (isgrouper?ChatWith.Group : ChatWith.Member);
			
			if (cancel){
				mNotificationManager.cancel(0);
				PushService.mNotificationManager = null ;
			}
		}
		
		// The stored history is loaded before the socket opens, which sets lastId for the first
		// poll.
		ref(null);

		// Socket client. On its first data it sends the login lines, matches the token
		// confirmation, and then gathers bracketed replies into message batches.
		client = new TcpClient("chat.server.example", 3333) {

			// Holds a reply that began with "[" until a chunk ends with "]". Example: "[{a},"
			// followed by "{b}]" is joined and parsed once, while a chunk that arrives with no
			// open buffer and does not start with "[" is dropped.
			private String buffer = null;

			@Override
			protected void debug(String format, String message) {
				
			}

			@Override
			public void onDataReceived(String data, int receivedTimes) {
				// receivedTimes is 1 on the first data of a connection, which is when the encoding
				// and user token are sent.
				if (receivedTimes == 1) {
					login = false;
					SendMessage("encode utf-8\n");
					SendMessage("user " + token);
				}
				
				
				if (data == null || data.length() == 0)
					return;
				if (!login) {
					// Login counts as done only when the reply contains this exact prefix followed
					// by the current token.
					String valid = "> Token changed: " + token;
					if (data.indexOf(valid) >= 0) {
						login = true;
						if (!polling) {
							polling = true;
							// Runs on the thread pool rather than the serial executor, so this
							// never-ending loop does not hold up sendtoFriends tasks started with
							// execute().
							new sendM().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
						}
					}
				} else {
					if (buffer == null) {
						if (data.startsWith("[")) {
							buffer = data.trim();
						}
					} else {
						if (buffer.startsWith("[")) {
							buffer += data.trim();
						}
					}
					
					if (buffer != null && buffer.endsWith("]")) {
						String _buffer = buffer;
						buffer = null;
						List<TalkMessage> list = TalkMessage.getTalkMessages(_buffer);
						
						// lastId moves to the last row of the batch. Each row is then stored
						// through ref, which reloads the newest page from the store every time.
						if (list != null && list.size() != 0) {
							canRequest = false;
							lastId = list.get(list.size()-1).getId();
							canRequest = true;
							for (int i = 0; i < list.size(); i++) {
								ref(list.get(i));
							}
						}
					}
				}
			}
			
			// A new connection must log in again before any reply is parsed.
			@Override
			public void open() {
				login = false;
				super.open();
			}
			
			@Override
			public void onDisconnected() {
				login = false;
			}
			
			@Override
			public void onResponseTimeout() {
				restart();
			}
		};
		
		client.open();
	}

	/**
	 * Example: user 42, start 105 and limit 10 send "Chat/ReceiveFrom 42,105,10,false,false".
	 */
	public void readHistory(final int user, final int start, final int limit,
			final boolean in, final boolean notRead) {
		String cmd = "Chat/ReceiveFrom " + user + "," + start + "," + limit
				+ "," + in + "," + notRead;
		SendMessage(cmd);
	}

	/**
	 * Example: group 7, from 105 and limit 10 send "Chat/ReceiveGroup 7,105,10,false".
	 */
	public void readHistory(final int group, final int from, final int limit,
			final boolean in) {
		String cmd = "Chat/ReceiveGroup " + group + "," + from + "," + limit
				+ "," + in;
		SendMessage(cmd);
	}

	/**
	 * Poll loop on a pool thread. Every three seconds, while canRequest is true, it asks for ten
	 * rows from lastId with the command that matches the category. The loop ends when finish
	 * clears isSending.
	 */
	class sendM extends AsyncTask<Object, Object, Object> {
		@Override
		protected Object doInBackground(Object... arg0) {

			while (isSending) {
				if (canRequest) {
					if ("Chat".equals(cate) && id != -1) {
						TalkActivity.this.readHistory(id, lastId, 10, false,
								false);
					} else if ("Group".equals(cate) && id != -1) {
						TalkActivity.this.readHistory(id, lastId, 10, false);
					}
				}
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return false;
		}
	}

	/**
	 * Set by ref once any incoming row has been seen.
	 */
	private boolean hasOther = false;
	
	/**
	 * True during a full reload from ref(null), the only time ref updates lastId.
	 */
	private  boolean first = true ;
	
	@Override
	public synchronized void refreshUI(Object... pra) {
		int id = Integer.parseInt(pra[0] + "");
		switch (id) {
		case 1021:
			if (talkMessages == null) {
				talkMessages = (List<TalkMessage>) pra[1];
				if ((talkMessages != null) && (talkMessages.size() > 0)) {
					adapter = new TalkContentAdapter(this);
					talk_contentlist.setAdapter(adapter);
				}
			} else {
				if (talkMessages != null && pra[1] != null) {
					List<TalkMessage> list = (List<TalkMessage>) pra[1];
					if (list.size() == 1 && talkMessages.size() > 0
							&& list.get(0).getMe()) {
						TalkMessage tmsg = list.get(0);
						String s = (String) list.get(0).getSavePath();
						pending:
						for (TalkMessage talkMessage : talkMessages) {
							MesssgaeService messsgaeService = new MessageOperator(
									TalkActivity.this);
							messsgaeService.insert(talkMessage);
							List<TalkMessage> ll = messsgaeService
									.getAllByID(this.id);
							for (TalkMessage message : ll) {
								if (talkMessage.getMe()) {
									String t = (String) talkMessage
											.getSavePath();
									if (s.equals(t)) {
										IS_SENDIND = false;
										Toast.makeText(
												TalkActivity.this,
												TalkActivity.this
														.getString(R.string.sendok),
												Toast.LENGTH_SHORT).show();
										talkMessages.remove(talkMessage);
										break pending;
									}
								}
							}

						}
						talkMessages.add(tmsg);
					} else {
						talkMessages.addAll(list);
					}

					MesssgaeService messsgaeService = new MessageOperator(
							TalkActivity.this);
					List<TalkMessage> ll = messsgaeService.getAllByID(this.id);
					talkMessages = ll;
					adapter.notifyDataSetChanged();
				}
			}
			try {
				// Aims one past the last row because the header sits at position 0. Failures here
				// are ignored.
				talk_contentlist.setSelection(talkMessages.size() + 1);
			} catch (Exception e) {

			}

		}
	}

	@Override
	public void init() {
		

	}

	/**
	 * Sends one message described by a string map: description, caption, token, to, cate,
	 * savepath, CONTENTTYPE, and either file (a path to read) or data (base64). A pending row is
	 * shown first, the matching HTTP call is made for the category, and the reply code decides the
	 * final status.
	 */
	class sendtoFriends extends
			AsyncTask<Map<String, String>, List<TalkMessage>, List<TalkMessage>> {
		Map<String, String> param = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The image send shows this dialog before calling execute, so the dialog closes when
			// that send begins.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}

		@Override
		protected void onPostExecute(List<TalkMessage> result) {
			super.onPostExecute(result);
			IS_SENDIND = false;
			for (TalkMessage talkMessage : result) {
				ref(talkMessage);
			}
		}

		@Override
		protected void onProgressUpdate(List<TalkMessage>... values) {
			super.onProgressUpdate(values);
			for (TalkMessage talkMessage : values[0]) {
				ref(talkMessage);
			}
		}

		@Override
		protected List<TalkMessage> doInBackground(Map<String, String>... params) {
			param = params[0];
			String caption = param.get("caption"), description = param
					.get("description"), file = param.get("file"), to = param
					.get("to"),

					token = param.get("token"),
					savePath = param.get("savepath"), cate = param.get("cate"),
					type = param.get("CONTENTTYPE");

			String data = "";
			// A text send passes "file" as "", which names no existing file, so data stays "".
			// Voice and image sends leave out "file" and provide "data" instead.
			if (file != null) {
				File f = new File(file);
				if (f.exists()) {
					try {
						data = file2Base64(f);
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			} else {
				try {
					data = param.get("data");
				} catch (Exception e) {

				}
			}

			// Clears the recording path, so a later isValid check finds no file from this send.
			path = "";
			TalkMessage message = new TalkMessage();
			message.setSavePath(savePath);
			// A one-to-one row keeps the peer in "from", and a group row keeps the group id.
			if ("Chat".equals(cate)) {
				message.setFrom(TalkActivity.this.id);
			} else {
				message.setGroupId(TalkActivity.this.id);
			}
			message.setTag(0);
			message.setCaption(caption);
			message.setStatus(0);
			message.setMe(true);
			message.setDescription(description);
			// The cast keeps only the low 32 bits of the millisecond time, so the id may be
			// negative.
			message.setId((int) System.currentTimeMillis());
			message.setTime(System.currentTimeMillis());
			try {
				message.setContnetType(Integer.parseInt(type));
			} catch (Exception e) {

			}
			List<TalkMessage> talkMessages = new ArrayList<TalkMessage>();
			talkMessages.add(message);
			// Shows the row at once with status 0, which getMe draws with a progress spinner.
			publishProgress(talkMessages);
			String code = "";
			if ("Chat".equals(cate)) {
				code = new Lorrorex_Http_service().send(caption,
						description, data, Integer.parseInt(to), token);
			} else {
				code = new Lorrorex_Http_service().sendToGroup(
						caption, description, data, Integer.parseInt(to),
						token);
			}

			// The raw code goes to the handler, which shows a failure toast when the code is not
			// an integer.
			Message m = mHandler.obtainMessage();
			m.what = TOAST ;
			m.obj = code ;
			mHandler.sendMessage(m) ;
			try {
				// Example: "17" gives status 1 (sent). "0", "-3" or a non-numeric reply gives
				// status 3, which enables resend and the red failure label.
				int c = Integer.parseInt(code);
				if (c > 0) {
					talkMessages.get(0).setStatus(1);
				} else {
					talkMessages.get(0).setStatus(3);
				}
			} catch (Exception e) {
				talkMessages.get(0).setStatus(3);
			}
			return talkMessages;
		}
	}

	private ImageView speak_bg;
	private File audioFile;
	Button speak_button;
	private ProgressDialog progressDialog;

	/**
	 * Records AMR narrow-band audio from the microphone into a new file at the record path, and
	 * sets path for isValid and the send. The recorder is reused and reset before each use. Any
	 * failure is printed, and recording does not start.
	 */
	private void recordAudio() {

		try {
			path = Utils.getRecordPath(this);
			audioFile = new File(path);
			File dir = new File(audioFile.getParent());
			if (!dir.exists()) {
				dir.mkdirs();
			}
			if (!audioFile.exists()) {
				audioFile.createNewFile();
			}

			if (recorder == null) {
				recorder = new MediaRecorder();
			}

			recorder.reset();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(audioFile.getAbsolutePath()); // 设置保存文件的路径
			recorder.prepare();
			recorder.start(); // Recording is now started
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private MediaRecorder recorder;

	/*
	 * 录音文件的路径
	 */
	private String path;
	/**
	 * Gate for the polling loop. ref sets it to true, and onDataReceived sets it again after each
	 * batch.
	 */
	private boolean canRequest = false;

	// 判断产生的文件是否有效
	private boolean isValid() {
		// Files under 250 bytes are not sent. path must have been set by recordAudio.
		File f = new File(path);
		if (!f.exists()) {
			return false;
		}
		return (f.length() >= 250 * 1);

	}

	/**
	 * Target file for the camera. It is set before the camera starts and read in onActivityResult.
	 */
	String photoPath = null; // 拍照后图片保持路径
	/**
	 * JPEG bytes of the image being sent, written on the sending thread.
	 */
	byte[] imageData = null;
	
	private Uri photoSaveUri = null;

	/** Shows why the image could not be read and unblocks sending, the list and the footer. */
	private void decodeFailed(Exception e) {
		Toast.makeText(TalkActivity.this, e.getMessage(),
				Toast.LENGTH_LONG).show();
		talk_foot.setEnabled(true);
		talk_contentlist.setEnabled(true);
		IS_SENDIND = false;
	}

	/**
	 * After a photo is taken or picked, sending stays blocked and the list and footer are
	 * disabled. This lasts until the preview is deleted or sent, or until the image fails to
	 * decode. The image is decoded within the
	 * send size limits.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result leaves the buttons and IS_SENDIND unchanged.
		if (resultCode == Activity.RESULT_OK) {
			IS_SENDIND = true;
			switch (requestCode) {
			case TAKEPHOTO:
				talk_foot.setEnabled(false);
				talk_contentlist.setEnabled(false);
				try {
					if (photoPath != null) {
						InputStream input = new FileInputStream(photoPath);
						bitmap = ImageUtils.decodeImageFromStream(
								input, Application.SEND_IMAGE_HEIGHT,
								Application.SEND_IMAGE_WIDTH);
						input.close();
					}
				} catch (Exception e) {
					decodeFailed(e);
					return;
				}
				break;
			case TAKEPICTURE:
				talk_foot.setEnabled(false);
				talk_contentlist.setEnabled(false);
				try {
					Uri uri = data.getData();
					ContentResolver cr = this.getContentResolver();
					InputStream input = cr.openInputStream(uri);
					if (input != null) {
						bitmap = ImageUtils.decodeImageFromStream(
								input, Application.SEND_IMAGE_HEIGHT,
								Application.SEND_IMAGE_WIDTH);
						input.close();
					}
				} catch (Exception e) {
					decodeFailed(e);
					return;
				}
				break;
			}

			// Shows the preview; the three handlers below decide whether the image is discarded,
			// rotated or sent.
			x_Image.setVisibility(View.VISIBLE);
			talk_image.setImageBitmap(bitmap);
			talk_del.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Recycles the bitmap and unlocks the screen, discarding the picked image.
					bitmap.recycle();
					x_Image.setVisibility(View.GONE);
					talk_contentlist.setEnabled(true);
					talk_foot.setEnabled(true);
					IS_SENDIND = false;
				}
			});

			x_Button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each tap replaces the bitmap with the one ImageUtils.Rotation returns and
					// shows it in the preview.
					bitmap = ImageUtils.Rotation(bitmap);
					talk_image.setImageBitmap(bitmap);
				}
			});

			talk_send_image.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Closes the preview and shows a progress dialog. On a background thread it
					// writes the bitmap to a permanent cache file, encodes it as JPEG at quality
					// 100 within the send size, and sends it base64-encoded with type 4.
					x_Image.setVisibility(View.GONE);
					talk_contentlist.setEnabled(true);
					talk_foot.setEnabled(true);
					if(progressDialog == null){
						progressDialog = new ProgressDialog(TalkActivity.this);
						progressDialog.setMessage(getString(R.string.doing));
					}
					final String description = editText.getText().toString();
					editText.setText("");
					progressDialog.show();
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							String caption = "" ;
							String type = "4";
							String savePath = BaseCache.getFilePath(System.currentTimeMillis() + UUID.randomUUID().toString(), Cache.SaveTime.Permanent, TalkActivity.this);
							String to = id + "" ;
							File f = new File(savePath);
							File fileParent = new File(f.getParent());
							if(!fileParent.exists()){
								fileParent.mkdirs();
							}
							if (!f.exists()){
								try {
									f.createNewFile();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							
							try {
								// If writing or encoding throws, the exception is printed and the
								// map is still built with whatever imageData holds.
								ImageUtils.createFileFromBitmap(TalkActivity.this, bitmap, f);
								imageData = ImageUtils.GetImageData(bitmap, null, Bitmap.CompressFormat.JPEG, 100, Application.SEND_IMAGE_WIDTH,
										Application.SEND_IMAGE_HEIGHT, null);
							}
							catch (Exception e) {
								e.printStackTrace();
							}
							Map<String, String> map = new HashMap<String, String>() ;
							map.put("cate", cate) ;
							map.put("savepath", savePath) ;
							map.put("description", description) ;
							map.put("token", LoginData.Lorrorex.readToken(TalkActivity.this)) ;
							map.put("to", to) ;
							map.put("CONTENTTYPE", type) ;
							map.put("caption", caption) ;
							map.put("data", Base64.encode(imageData)) ;

							// The map has no "file" key, so the task reads the image from "data".
							new sendtoFriends().execute(new Map[] {map});
						}
					}).start() ;
				}
			});
		}
	}

	/**
	 * One row per message, with views kept in a TalkView holder for recycling. Tag 1 rows are
	 * drawn by getOther and all others by getMe.
	 */
	class TalkContentAdapter extends BaseAdapter {

		Context context;
		boolean falg = false;

		public TalkContentAdapter(Context context) {
			this.context = context;
		}
		
		@Override
		public int getCount() {
			// A null list shows as empty.
			return talkMessages != null ? talkMessages.size() : 0;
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
			TalkView talkView;
			if (convertView == null) {
				talkView = new TalkView();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.talk_item, null);
				talkView.other = convertView.findViewById(R.id.talk_other);
				talkView.me = convertView.findViewById(R.id.talk_me);
				talkView.other_userIcon = (UserIconView) convertView
						.findViewById(R.id.talk_other_icon);
				talkView.other_userName = (TextView) convertView
						.findViewById(R.id.talk_other_name);
				talkView.other_time = (TextView) convertView
						.findViewById(R.id.talk_other_time);
				talkView.other_content_text = (FaceTextView) convertView
						.findViewById(R.id.talk_other_content_text);
				talkView.other_content_img = (ImageView) convertView
						.findViewById(R.id.talk_other_img);
				talkView.other_audio = (MusicButton) convertView
						.findViewById(R.id.talk_other_audio);
				talkView.me_content = convertView
						.findViewById(R.id.talk_me_content);
				talkView.me_time = (TextView) convertView
						.findViewById(R.id.talk_me_time);
				talkView.me_progress = (ProgressBar) convertView
						.findViewById(R.id.talk_me_progress);
				talkView.me_content_text = (FaceTextView) convertView
						.findViewById(R.id.talk_me_contet_text);
				talkView.me_content_img = (ImageView) convertView
						.findViewById(R.id.talk_me_content_img);
				talkView.me_audio = (MusicButton) convertView
						.findViewById(R.id.talk_me_content_audio);
				talkView.other_content = convertView
						.findViewById(R.id.talk_other_content);
				convertView.setTag(talkView);
			} else {
				talkView = (TalkView) convertView.getTag();
			}
			final TalkMessage talkMessage = talkMessages.get(position);
			if (talkMessage.getTag() == 1) {
				getOther(talkView, talkMessage, position);
			} else {
				getMe(talkView, talkMessage);
			}

			return convertView;
		}

		/**
		 * Draws an outgoing row. A spinner shows while status is 0. Status 3 puts a red failure
		 * label before the text, or shows only the label when there is no text. The save path
		 * suffix picks voice controls (".amr") or an image (".tng").
		 */
		final void getMe(final TalkView talkView, final TalkMessage talkMessage) {
			talkView.other.setVisibility(View.GONE);
			talkView.me.setVisibility(View.VISIBLE);
			if (talkMessage.getStatus() != 0) {
				talkView.me_progress.setVisibility(View.INVISIBLE);
			} else {
				talkView.me_progress.setVisibility(View.VISIBLE);
			}
			// The hh pattern is a 12-hour clock with no AM/PM marker, so 15:05 appears as 03:05.
			SimpleDateFormat sdf = new SimpleDateFormat("yy/MM/dd hh:mm:ss");
			String t = sdf.format(new Date(talkMessage.getTime()));
			talkView.me_time.setText(t);
			if ((talkMessage.getDescription() != null)
					&& (!talkMessage.getDescription().equals(""))) {
				talkView.me_content_text.setVisibility(View.VISIBLE);
				if (talkMessage.getStatus() == 3) {
					talkView.me_content_text
							.setContent("<font color='red' >"
									+ TalkActivity.this.getResources()
											.getString(R.string.sendlose)
									+ "</font>" + talkMessage.getDescription());
				} else {
					talkView.me_content_text.setContent(talkMessage
							.getDescription());
				}
			} else {
				if (talkMessage.getStatus() == 3) {
					talkView.me_content_text
							.setContent("<font color='red' >"
									+ TalkActivity.this.getResources()
											.getString(R.string.sendlose)
									+ "</font>");
				} else {
					talkView.me_content_text.setVisibility(View.GONE);
				}
			}
			final String path = talkMessage.getSavePath();
			if (path.endsWith(".amr")) {
				talkView.me_audio.setVisibility(View.VISIBLE);

				// Playback state lives in static MusicButton and MusicPlayer fields, shared by all
				// rows. A tap stops the current track, or starts this row's file when nothing
				// plays or this row is the one selected and not downloading.
				talkView.me_audio.setPlayButtonListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						audiofile = new File(path);
						int position = MusicButton.getPosition();
						int myId = talkMessage.getId();
						if (position == -1
								|| (position == myId && !DownLoadMusic
										.isDownLoading())) {
							MusicPlayer musicPlayer = MusicPlayer.getInstance();
							if (musicPlayer.isPlaying()) {
								MusicButton.setPosition(-1);
								musicPlayer.stop();
								MusicButton.setType(-1);
								MusicButton.updateMusicButton(
										talkView.me_audio, 1);
							} else {
								talkView.me_audio.getProgressBar().setProgress(
										0);
								MusicButton.setPosition(myId);
								MusicButton.setType(0);
								MusicButton.updateMusicButton(
										talkView.me_audio, 3);
								File file = new File(talkMessage.getSavePath());
								talkView.me_audio.setFile(TalkContentAdapter.this,file);
							}
						}
					}
				});
				MusicPlayer.getInstance();
				int temp_Id = talkMessage.getId();
				// Picks the button state for a recycled row: state 3 when this row is the active
				// track and not downloading, state 2 while it downloads without error, and the
				// default look in every other case.
				if (MusicButton.getType() == 0
						&& MusicButton.getPosition() == temp_Id
						&& !DownLoadMusic.isDownLoading()
						&& !DownLoadMusic.isException()) {
					MusicButton.updateMusicButton(talkView.me_audio,
							3);
				} else if (MusicButton.getType() == 0
						&& MusicButton.getPosition() == temp_Id
						&& DownLoadMusic.isDownLoading()
						&& !DownLoadMusic.isException()) {
					MusicButton.updateMusicButton(talkView.me_audio,
							2);
				} else if (MusicButton.getType() == 0
						&& MusicButton.getPosition() == temp_Id
						&& DownLoadMusic.isDownLoading()
						&& DownLoadMusic.isException()) {
					talkView.me_audio.setDefault();
				} else {
					talkView.me_audio.setDefault();
				}
			} else {
				talkView.me_audio.setVisibility(View.GONE);
			}

			if (path.endsWith(".tng")) {
				talkView.me_content_img.setVisibility(View.VISIBLE);
				talkView.me_content_img.setImageDrawable(Drawable
						.createFromPath(path));
				talkView.me_content_img.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						try {
							// Only a release string that parses to an integer of 5 or less stops
							// here. "5" returns; "4.4" throws, the exception is ignored, and the
							// browser opens.
							if(Integer.parseInt(Build.VERSION.RELEASE) <= 5 ){
								return ;
							}
						} catch (Exception e) {
							
						}
						Intent intent = new Intent();
						intent.putExtra("path", path);
						intent.setClass(TalkActivity.this, ImageBrowser.class);
						TalkActivity.this.startActivity(intent);

					}
				});
			} else {
				talkView.me_content_img.setVisibility(View.GONE);
			}
		}

		/**
		 * Draws an incoming row with sender name, text, time and icon. The icon comes from a
		 * temporary cache file when one exists, or is loaded asynchronously over the default icon,
		 * and tapping it opens the sender's profile. Content-type bit 8 adds voice played from a
		 * url; bit 4 adds a square thumbnail that opens the image browser.
		 */
		void getOther(final TalkView talkView,final TalkMessage talkMessage,final  int position) {
			talkView.other.setVisibility(View.VISIBLE);
			talkView.me.setVisibility(View.GONE);
			talkView.other_userName.setText(talkMessage.getTargetName());
			if ((talkMessage.getDescription() != null)
					&& (!talkMessage.getDescription().equals(""))) {
				talkView.other_content_text.setVisibility(View.VISIBLE);
				talkView.other_content_text.setContent((talkMessage
						.getDescription()));
			} else {
				talkView.other_content_text.setVisibility(View.GONE);
			}

			SimpleDateFormat sdf = new SimpleDateFormat(
					"yy/MM/dd hh:mm:ss");
			String t = sdf.format(new Date(talkMessage.getTime()));
			// The time is shown after " @", using the same 12-hour pattern as outgoing rows.
			talkView.other_time.setText(" @" + t);
			
			final String ico_url = Utils.getUser_icon_path(talkMessage.getFrom()
					+ "");
			final String icon_path = BaseCache.getFilePath(ico_url,Cache.SaveTime.temp,context);
			talkView.other_userIcon.setImageResource(R.drawable.user_ico);
			
			final File ico_file = new File(icon_path);
			talkView.other_userIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					int id = talkMessage.getFrom();
					intent.putExtra("id", id);
					intent.setClass(context, PersonalSpaceActivity.class);
					context.startActivity(intent);
				}
			});
			if (ico_file.exists()) {
				try {
					Drawable b = Drawable.createFromPath(icon_path);
					if (b != null) {
						talkView.other_userIcon.setImageDrawable(b);
					}
				} catch (Exception e) {

				}
			} else {// 如果缓存文件 不存在 则异步加载
				AsyncImageLoader.getInstances().loadDrawable(
						new Cache.CacheFile(ico_url, Cache.SaveTime.temp),
						talkView.other_userIcon, (ViewGroup) talkView.other,
						R.drawable.user_ico);
			}

			int contentType = talkMessage.getContnetType();
			if ((contentType & 8) == 8) {
				talkView.other_audio.setVisibility(View.VISIBLE);

				// The same toggle rules as outgoing voice, except that the audio is streamed from
				// a url built from the content id and its owner.
				talkView.other_audio.setPlayButtonListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int position = MusicButton.getPosition();
						int myId = talkMessage.getId();
						if (position == -1
								|| (position == myId && !DownLoadMusic
										.isDownLoading())) {
							MusicPlayer musicPlayer = MusicPlayer.getInstance();
							if (musicPlayer.isPlaying()) {
								MusicButton.setPosition(-1);
								musicPlayer.stop();
								MusicButton.setType(-1);
								MusicButton.updateMusicButton(
										talkView.other_audio, 1);
							} else {
								talkView.other_audio.getProgressBar()
										.setProgress(0);
								MusicButton.setPosition(myId);
								MusicButton.setType(0);
								MusicButton.updateMusicButton(
										talkView.other_audio, 1);
								String amrUrl = Utils.getTalkAmr_url(
										talkMessage.getContentId(),
										talkMessage.getCONTENTOWNER());
								talkView.other_audio
										.setUrl(TalkContentAdapter.this,amrUrl);
							}
						}
					}
				});
				MusicPlayer.getInstance();
				int temp_Id = talkMessage.getId();
				if (MusicButton.getType() == 0
						&& MusicButton.getPosition() == temp_Id
						&& !DownLoadMusic.isDownLoading()
						&& !DownLoadMusic.isException()) {
					MusicButton.updateMusicButton(talkView.other_audio,
							3);
				} else if (MusicButton.getType() == 0
						&& MusicButton.getPosition() == temp_Id
						&& DownLoadMusic.isDownLoading()
						&& !DownLoadMusic.isException()) {
					MusicButton.updateMusicButton(talkView.other_audio,
							2);
				} else if (MusicButton.getType() == 0
						&& MusicButton.getPosition() == temp_Id
						&& DownLoadMusic.isDownLoading()
						&& DownLoadMusic.isException()) {
					talkView.other_audio.setDefault();
				} else {
					talkView.other_audio.setDefault();
				}

			} else {
				talkView.other_audio.setVisibility(View.GONE);
				// A recycled row may still carry a listener from an earlier voice row, so it is
				// cleared.
				talkView.other_content.setOnClickListener(null);
			}
			if ((contentType & 4) == 4) {
				talkView.other_content_img.setVisibility(View.VISIBLE);
				final String url = Utils.getIamge_url(
						talkMessage.getContentId(),
						talkMessage.getCONTENTOWNER(), "square");
				// Looks for the thumbnail in the cache first; if it is missing, the default icon
				// shows until the loader fills it in.
				final String pa = BaseCache.getFilePath(url, Cache.SaveTime.cache,context);
				File filePa = new File(pa);
				if (filePa.exists()) {
					talkView.other_content_img.setImageDrawable(Drawable
							.createFromPath(pa));
				} else {
					talkView.other_content_img
							.setImageResource(R.drawable.user_ico);
					AsyncImageLoader.getInstances().loadDrawable(
							new Cache.CacheFile(url, Cache.SaveTime.cache),
							talkView.other_content_img, (ViewGroup)  talkView.other_content,
							R.drawable.user_ico);
				}

				talkView.other_content_img
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									if(Integer.parseInt(Build.VERSION.RELEASE) <= 5 ){
										return ;
									}
								} catch (Exception e) {
									
								}
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								bundle.putInt(
										"itemid",
										talkMessage.getContentId());
								bundle.putInt(
										"userid",
										talkMessage.getCONTENTOWNER());
								intent.putExtras(bundle);
								intent.setClass(context,
										ImageBrowser.class);
								context.startActivity(intent);
							}

						});

			} else {
				talkView.other_content_img.setVisibility(View.GONE);
			}
		}

		/**
		 * Holder for one inflated row, so getView can skip view lookups when a row is recycled.
		 */
		public class TalkView {
			View other;
			View me;
			UserIconView other_userIcon;
			TextView other_userName;
			TextView other_time;
			FaceTextView other_content_text;
			ImageView other_content_img;
			MusicButton other_audio;
			View other_content;
			View me_content;
			TextView me_time;
			ProgressBar me_progress;
			FaceTextView me_content_text;
			ImageView me_content_img;
			MusicButton me_audio;
		}
	}

	private String token;

	private String targetName;

	/**
	 * Encodes the bitmap as PNG before base64; PNG is lossless, so the quality value of 100 has no
	 * effect on it.
	 */
	public static String getBitmapStrBase64(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] imageBuffer = baos.toByteArray();
		String imageStr = Base64.encode(imageBuffer); // bitmap转换成base64格式
		return imageStr;
	}

	/**
	 * Reads the whole file one byte at a time into memory, then returns it as base64.
	 */
	public String file2Base64(File f) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream s= new FileInputStream(f);
		int b1;
		while ((b1 = s.read()) != -1) {
			out.write(b1);
		}
		s.close();
		return Base64.encode(out.toByteArray());
	}

	/**
	 * Returns "" for a missing or empty file, so the send then carries no audio data.
	 */
	private String getRecoder(String arg){
		File f = new File(arg);
		String data = "";
		if (f.exists() && f.length()>0) {
			try {
				data = file2Base64(f);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		return data;
	}

	/**
	 * Id of the row whose audio is in mMediaPlayer, or -1. onStop, a stop and playback completion
	 * reset it.
	 */
	private int currentindex = -1;

	/**
	 * Downloads a voice file. The url sits in amrs while downloading, so repeated taps do not
	 * start a second download. It is removed when the attempt ends. After a successful write,
	 * playback is requested on the UI thread.
	 */
	class DownAmr implements Runnable {
		String amrUrl;

		public DownAmr(String amrUrl) {
			this.amrUrl = amrUrl;
		}

		@Override
		public void run() {
			try {
				// The list is created lazily on the download thread the first time a download
				// starts.
				if (amrs == null) {
					amrs = new ArrayList<String>();
				}
				amrs.add(amrUrl);
				URL url = new URL(amrUrl);
				URLConnection con = url.openConnection();
				InputStream in = con.getInputStream();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				int len = 0;
				// The whole response is buffered in memory before the file is written.
				while ((len = in.read()) != -1) {
					bos.write(len);
				}
				File file = new File(Utils.getAmrSavesPath(TalkActivity.this,
						amrUrl));
				File fileParent = file.getParentFile();
				if (!fileParent.exists()) {
					fileParent.mkdirs();
				}
				file.createNewFile();
				OutputStream os = new FileOutputStream(file);
				os.write(bos.toByteArray());
				
				amrs.remove(amrUrl);
				
				// Playback opens audiofile, which the tap handler pointed at this download's save
				// path before starting the thread.
				mHandler.sendEmptyMessage(play_amr) ;
				
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Removing the url again in finally means a failed download also frees it, so a
				// later tap can retry.
				amrs.remove(amrUrl);
			}
			
			try {
				mHandler.removeCallbacks(this) ;
			} catch (Exception e) {
				
			}

		}
	}

	/**
	 * Urls of voice downloads in progress. The tap handler checks it so a second download of the
	 * same url is not started.
	 */
	private List<String> amrs;

	/**
	 * Reset allows the shared player to take a new source in whatever state the last play left it.
	 * The completion listener clears currentindex, so the next tap starts playback again instead
	 * of stopping.
	 */
	private void play() {
		try {
			if(mMediaPlayer == null){
				mMediaPlayer = new MediaPlayer();
			}
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(audiofile.getAbsolutePath());
			mMediaPlayer.prepare();
			mMediaPlayer.start();
			mMediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer arg0) {
							currentindex = -1;
						}
					});
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs on the main thread. For TOAST it shows the failure toast only when the code is not an
	 * integer, so any numeric code shows nothing here. For play_amr it plays the file that DownAmr
	 * just wrote.
	 */
	Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case TOAST:{
				try {
					Integer.parseInt(msg.obj+"") ;
				} catch (Exception e) {
					Toast.makeText(TalkActivity.this, R.string.sendlose, 1000).show() ;
					;
				}
			}
				break;
				
			case play_amr:{
				play();
			}
			
			default:
				break;
			}
		};
	};
	
}
