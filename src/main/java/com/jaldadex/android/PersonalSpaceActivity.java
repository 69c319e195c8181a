/*
 * Shows one user's profile page. It has a header with the nickname, a location, a time text and an
 * avatar, a four-cell action grid, and four tabs that each host a separate activity for the same
 * user id. onCreate reads the id from the intent, registers with MainService and queues task 28.
 * MainService then calls refreshUI with the task code and its result, which fills the header and
 * sets each grid cell's label and icon from the returned Visit. Grid clicks either queue more
 * tasks through MainService or run direct HTTP calls through doHttp. Both paths change the shared
 * visit flags, gridImageID2 and the Bottom_ strings, then rebuild the adapter.
 */
package com.jaldadex.android;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldadex.android.daomain.Information;
import com.jaldadex.android.daomain.Visit;
import com.jaldadex.android.net.Lorrorex_Http_service;
import com.jaldadex.android.net.doHttp;
import com.jaldadex.android.net.doHttpObj;
import com.jaldadex.android.view.CateNavView;
import com.jaldadex.android.view.FaceTextView;
import com.jaldadex.android.view.UserIconView;
import com.jaldadex.cache.AsyncImageLoader;
import com.jaldadex.cache.Cache;
import com.jaldadex.db.DatabaseHelper1;
import com.jaldadex.db.InformationOperator;
import com.jaldadex.db.LoginData;
import com.jaldadex.utils.Utils;
import com.lorrorex.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @描述 个人空间
 */
public class PersonalSpaceActivity extends TabActivity implements LorrorexUiInter {
	/**
	 * Tab strip whose item positions are passed straight to th.setCurrentTab, so its label order
	 * must match the order the tabs are added.
	 */
	CateNavView navView;
	/**
	 * Starts as the id in text form. The task 28 reply replaces it with the nickname, and case 1
	 * passes it as targetName to TalkActivity.
	 */
	String name = "";
	private FaceTextView ps_adminname_text;// 昵称显示
	private TextView ps_adminaddress_text;// 地址
	private TextView ps_admintime_text;// 时间
	private UserIconView ps_image;// 用户头像
	private TextView text_beizhu;// 用户备注名称
	private GridView personal_gridview;// 九宫格,底部的图标
	/**
	 * Labels for grid cells 0 to 3, matched by index with gridImageID2. Changing them has no
	 * visible effect until gridViewAdapter2 runs again.
	 */
	private String Bottom_1;
	private String Bottom_2;
	private String Bottom_3;
	private String Bottom_4;
	String adminaddress = " ";// 地址
	String admintime = "12";// 时间
	/**
	 * Stays -1 until onCreate reads the "id" extra, and stays -1 when that extra is missing.
	 */
	int id = -1;

	/**
	 * Binds the header and grid views, then loads the avatar asynchronously from a temp cache
	 * entry built from the icon path for id, with user_ico as the default resource. It must run
	 * after id is set, because the path is derived from it.
	 */
	private void getViews() {
		personal_gridview = (GridView) findViewById(R.id.personal_gridview);
		ps_but_back = (ImageButton) findViewById(R.id.ps_but_back);
		ps_adminname_text = (FaceTextView) findViewById(R.id.ps_adminname_text);
		ps_adminaddress_text = (TextView) findViewById(R.id.ps_adminaddress_text);
		ps_admintime_text = (TextView) findViewById(R.id.ps_admintime_text);
		text_beizhu = (TextView) findViewById(R.id.text_beizhu);
		ps_image = (UserIconView) findViewById(R.id.adminphoto_ib);
		String path = Utils.getUser_icon_path(id + "");
		Cache.CacheFile cf = new Cache.CacheFile(path, Cache.SaveTime.temp);
		AsyncImageLoader.getInstances().loadDrawable(cf, ps_image, null,
				R.drawable.user_ico);
	}

	/**
	 * Builds a new list of four maps, pairing gridImageID2[j] with the label at the same index,
	 * and replaces the grid's adapter. Every state change in this class ends here, so edits to the
	 * two arrays only show after this call. The loop is bounded by gridImageID2.length, so
	 * gridText2 must have at least as many entries.
	 */
	private void gridViewAdapter2() {
		List<Map<String, Object>> gridList = new ArrayList<Map<String, Object>>();
		Map<String, Object> gridMap;
		String[] gridText2 = { Bottom_1, Bottom_2, Bottom_3, Bottom_4 };
		for (int j = 0; j < gridImageID2.length; j++) {
			gridMap = new HashMap<String, Object>();
			gridMap.put("imageview", gridImageID2[j]);
			gridMap.put("text", gridText2[j]);
			gridList.add(gridMap);
		}

		simpleAdapter = new SimpleAdapter(instance, gridList,
				R.layout.mainmenugridview, new String[] { "imageview", "text" },
				new int[] { R.id.image, R.id.text });
		personal_gridview.setAdapter(simpleAdapter);
	}

	/**
	 * Mutable icon table: index 0 is the friend cell, 1 message, 2 crush, 3 block, matching the
	 * switch positions in the grid click listener. Handlers overwrite entries as state changes.
	 */
	private int[] gridImageID2 = { R.drawable.user_add_button,
			R.drawable.user_message_button, R.drawable.user_like_button,
			R.drawable.user_block_button };
	private ImageButton ps_but_back;

	/**
	 * Removes this activity from MainService's registered UIs, so later task results are no longer
	 * delivered to refreshUI here.
	 */
	@Override
	public void finish() {
		super.finish();
		MainService.romoveLorrorexUiInter(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.personal_space_activity);

		Bottom_1 = getResources().getString(R.string.addfriend);
		Bottom_2 = getResources().getString(R.string.sendmessage);
		Bottom_3 = getResources().getString(R.string.anlian);
		Bottom_4 = getResources().getString(R.string.blackbook);

		// Registered before any task is sent, so the task 28 reply can reach refreshUI.
		MainService.addLorrorexUiInter(this);

		// Static reference read in case 1 as the context for the TalkActivity intent.
		instance = this;

		Intent intent = this.getIntent();
		id = intent.getIntExtra("id", -1);
		name = id + "";
		getViews();
		setDadas();
		// The dialog stays up until refreshUI's disPro runs when the first task result arrives.
		showPro();
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("id", id);
		// Task 28 carries the id as an Integer, while tasks 29, 30 and 401 put it as a String.
		Task task = new Task(28, param, this);
		MainService.sendTask(task);
		// Builds the grid with default labels before visit is known. Clicks are ignored until task
		// 28 fills visit.
		gridViewAdapter2();

		// Shows the locally stored remark for this user in parentheses; for example, "abc" is
		// displayed as "(abc)". Each getSummery call opens and closes the database.
		if (TextUtils.isEmpty(getSummery())) {
			text_beizhu.setVisibility(View.GONE);
		} else {
			text_beizhu.setVisibility(View.VISIBLE);
			text_beizhu.setText("(" + getSummery() + ")");
		}
		personal_gridview.setSelector(R.drawable.transparent);
		// Final copy of id, captured by the friend-request dialog and the crush task below.
		final int iidd = id;

		// Four tabs, tagged s, e, d and f, each with an intent carrying the same id. Their order
		// must match the navView labels.
		th = this.getTabHost();
		th.addTab(th.newTabSpec("s")
				.setIndicator(getString(R.string.photo))
				.setContent(
						new Intent(this, PersonalDynamic.class).putExtra("id",
								id)));
		th.addTab(th.newTabSpec("e")
				.setIndicator(getString(R.string.dongtai))
				.setContent(
						new Intent(this, PersonalZuixinActivity.class)
								.putExtra("id", id)));
		th.addTab(th.newTabSpec("d")
				.setIndicator(getString(R.string.huizhang))
				.setContent(
						new Intent(this, PointsActivity.class).putExtra("id",
								id)));
		Intent in = new Intent(this, PersonalInfoActivity.class);
		in.putExtra("id", id);
		th.addTab(th.newTabSpec("f").setIndicator(getString(R.string.ziliao))
				.setContent(in));
		navView = (CateNavView) findViewById(R.id.personal_space_cateview);
		navView.setContent(new String[] { getString(R.string.photo),
				getString(R.string.dongtai), getString(R.string.huizhang),
				getString(R.string.ziliao), });
		navView.setOnNavItemClickListener(new CateNavView.OnNavItemClickListener() {
			@Override
			public void onClick(int position) {
				th.setCurrentTab(position);
			}
		});
		personal_gridview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> gridView, final View view,
							final int position, long rowId) {
						// visit is null until the task 28 reply, and until then every cell click
						// does nothing.
						if (visit != null) {
							switch (position) {
							// Cell 0: while blocked, only a toast is shown. When a request is not
							// possible, the friend is removed over HTTP. Otherwise, when removal
							// is not possible, a request dialog opens. When both flags are true,
							// nothing happens.
							case 0:
								if (visit.isCanCancelBlock()) {
									Toast.makeText(
											PersonalSpaceActivity.this,
											getString(R.string.cantoperatorinblock),
											Toast.LENGTH_SHORT).show();
								} else if (!visit.isCanRequest()) {// 删除好友
									showPro();
									new doHttp().execute(new doHttpObj() {
										@Override
										public void onFinish(String res) {
											disPro();
											// Boolean.valueOf is true only for "true", ignoring
											// case. Any other text, including null, counts as
											// failure.
											boolean result = Boolean
													.valueOf(res);
											if (result) {
												Toast.makeText(
														PersonalSpaceActivity.this,
														getString(R.string.removefriendok),
														Toast.LENGTH_SHORT)
														.show();
												// Returns cell 0 to the add state locally, without
												// reloading the profile.
												Bottom_1 = getString(R.string.addfriend);
												gridImageID2[0] = R.drawable.user_add_button;
												visit.setCanRequest(true);
												visit.setCanRemove(false);
												gridViewAdapter2();
											} else {
												Toast.makeText(
														PersonalSpaceActivity.this,
														getString(R.string.removefriendlose),
														Toast.LENGTH_SHORT)
														.show();
											}
										}

										@Override
										public String doService() {
											// The removal call uses the token stored in LoginData,
											// and its result string is handed to onFinish.
											return new Lorrorex_Http_service()
													.RemoveFriend(id,
															LoginData.Lorrorex
																	.readToken(PersonalSpaceActivity.this));
										}
									});
								} else if (!visit.isCanRemove()) {
									AlertDialog.Builder builder = new AlertDialog.Builder(
											PersonalSpaceActivity.this);
									builder.setTitle(getString(R.string.addfriend));
									final View layout = LayoutInflater
											.from(PersonalSpaceActivity.this)
											.inflate(
													R.layout.requestfriend_dia,
													null);
									builder.setView(layout);
									builder.setPositiveButton(
											getString(R.string.sure),
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// Task 401 carries the id and the text typed in the
													// dialog as "msg". Its reply is handled in refreshUI
													// case 401.
													Map<String, Object> param = new HashMap<String, Object>();
													param.put(
															"id",
															new StringBuilder()
																	.append(iidd)
																	.toString());

													EditText edit = (EditText) layout
															.findViewById(R.id.requestfriend_edit);
													String value = edit
															.getText()
															.toString();
													param.put("msg", value);
													Task task = new Task(
															401,
															param,
															PersonalSpaceActivity.this);
													showPro();
													MainService
															.sendTask(task);
												}
											});
									builder.setNegativeButton(
											getString(R.string.cancel),
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
												}
											});
									builder.show();
								}

								break;
							// Cell 1 opens TalkActivity with cate "Chat", this id and the current
							// name, unless the user is blocked.
							case 1:
								if (visit.isCanCancelBlock()) {
									Toast.makeText(
											PersonalSpaceActivity.this,
											getString(R.string.cantoperatorinblock),
											Toast.LENGTH_SHORT).show();
								} else {
									Intent intent = new Intent();

									Bundle bundle = new Bundle();

									bundle.putInt("id", id);
									bundle.putString("targetName", name);

									intent.putExtra("cate", "Chat");
									intent.putExtras(bundle);
									intent.setClass(
											PersonalSpaceActivity.instance,
											TalkActivity.class);
									startActivity(intent);
								}
								break;
							// Cell 2 cancels the crush over HTTP when the crush can be cancelled
							// or is mutual (lucky). Otherwise, when a crush is allowed, it queues
							// task 29.
							case 2:
								if (visit.isCanCancelBlock()) {
									Toast.makeText(
											PersonalSpaceActivity.this,
											getString(R.string.cantoperatorinblock),
											Toast.LENGTH_SHORT).show();
								} else {
									if (visit.isCanCancelCrush()
											|| visit.isLucky()) {
										// 移除暗恋
										showPro();
										new doHttp()
												.execute(new doHttpObj() {
													@Override
													public void onFinish(
															String res) {

														disPro();
														boolean result = Boolean
																.valueOf(res);
														if (result) {
															visit.setCanCrush(true);
															visit.setCanCancelCrush(false);
															Toast.makeText(
																	PersonalSpaceActivity.this,
																	getString(R.string.removeanlianok),
																	Toast.LENGTH_SHORT)
																	.show();
															// Swaps the clicked cell's image at once. The
															// adapter rebuild below then sets the same icon from
															// gridImageID2[2].
															ImageView iv = (ImageView) view
																	.findViewById(R.id.image);
															iv.setImageBitmap(BitmapFactory
																	.decodeResource(
																			getResources(),
																			R.drawable.user_like));
															Bottom_3 = getString(R.string.anlian);
															gridImageID2[2] = R.drawable.user_like;
															gridViewAdapter2();
															visit.setCanCrush(true);
															visit.setCanCancelCrush(false);
															visit.setLucky(false);
														} else {
															Toast.makeText(
																	PersonalSpaceActivity.this,
																	getString(R.string.removeanlianlose),
																	Toast.LENGTH_SHORT)
																	.show();
														}
													}

													@Override
													public String doService() {
														return new Lorrorex_Http_service()
																.CancelCruch(
																		id,
																		LoginData.Lorrorex
																				.readToken(PersonalSpaceActivity.this));
													}

												});
									} else {
										// When neither cancel nor crush is allowed, the click does
										// nothing.
										if (visit.isCanCrush()) {

											Map<String, Object> param = new HashMap<String, Object>();

											param.put("id", "" + iidd);
											Task task = new Task(
													29, param,
													PersonalSpaceActivity.this);
											MainService.sendTask(task);
										}
									}
								}
								break;
							// Cell 3 unblocks over HTTP when unblocking is allowed. Otherwise,
							// when blocking is allowed, it queues task 30.
							case 3:
								if (visit.isCanCancelBlock()) {
									showPro();
									new doHttp().execute(new doHttpObj() {
										@Override
										public void onFinish(String res) {
											disPro();
											boolean result = Boolean
													.valueOf(res);
											if (result) {
												Toast.makeText(
														PersonalSpaceActivity.this,
														getString(R.string.removeblackbookok),
														Toast.LENGTH_SHORT)
														.show();
												visit.setCanCancelBlock(false);
												visit.setCanBlock(true);
												// The adapter is not rebuilt here. Resending task 28
												// below makes refreshUI reload the profile and
												// rebuild every cell.
												gridImageID2[3] = R.drawable.user_block;
												Bottom_4 = getString(R.string.addblackbook);

												Map<String, Object> param = new HashMap<String, Object>();
												param.put("id",
														String.valueOf(id));
												Task task = new Task(
														28,
														param,
														PersonalSpaceActivity.this);
												MainService.sendTask(task);
												Toast.makeText(
														PersonalSpaceActivity.this,
														getString(R.string.removeblackbookok),
														Toast.LENGTH_SHORT)
														.show();
											} else {
												Toast.makeText(
														PersonalSpaceActivity.this,
														getString(R.string.removeblackbooklose),
														Toast.LENGTH_SHORT)
														.show();
											}

										}
										@Override
										public String doService() {
											return new Lorrorex_Http_service()
													.CancelBlock(id,
															LoginData.Lorrorex
																	.readToken(PersonalSpaceActivity.this));
										}
									});
								} else if (visit.isCanBlock()) {
									Map<String, Object> param = new HashMap<String, Object>();
									param.put("id", "" + id);
									Task task = new Task(
											30,
											param, PersonalSpaceActivity.this);
									MainService.sendTask(task);
								}
								break;
							}

						}
					}
				});

		ps_but_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Opens a helper, looks up the Information row for id, closes the helper and returns that
	 * row's name, which onCreate shows as the remark.
	 */
	private String getSummery() {
		DatabaseHelper1 dh = new DatabaseHelper1(this);
		InformationOperator operator = new InformationOperator(this,
				dh.getWritableDatabase());
		Information info = operator.getInformationBy(id);
		dh.close();
		return info.getName();
	}

	SimpleAdapter simpleAdapter;
	TabHost th;

	private void setDadas() {
	}

	/**
	 * Creates one ProgressDialog on first use and reuses it on every later call.
	 */
	void showPro() {
		if (progressDialog_ == null) {
			progressDialog_ = new ProgressDialog(this);
		}
		progressDialog_.setMessage(getString(R.string.loading));
		progressDialog_.show();
	}

	ProgressDialog progressDialog_;

	/**
	 * Does nothing when no dialog exists or when it is already hidden.
	 */
	void disPro() {
		if (progressDialog_ != null && progressDialog_.isShowing()) {
			progressDialog_.dismiss();
		}
	}

	/**
	 * Set only by the task 28 reply. Handlers for tasks 29, 30 and 401 read it and assume it is
	 * set.
	 */
	Visit visit;

	public void init() {
	}

	/**
	 * args[0] is the task code and args[1] is its result. The code is parsed from its text form,
	 * so an Integer or a String both work. The progress dialog is dismissed first for every code.
	 */
	public void refreshUI(Object... args) {
		disPro();
		int ID = Integer.parseInt("" + args[0]);
		switch (ID) {
		case 28:
			Visit vi = (Visit) args[1];
			visit = vi;
			name = vi.getNickname();
			// Marks the visit as the user's own page when the returned own id equals the shown id.
			// The action grid is then hidden.
			if (visit.getMyId() == id)
				visit.setMe(true);
			if (visit.isMe()) {
				personal_gridview.setVisibility(View.GONE);
			}
			if (visit.isCanRequest()) {
				Bottom_1 = getString(R.string.addfriend);
			} else if (visit.isCanRemove()) {
				Bottom_1 = getString(R.string.removefriend);

			}

			// The crush cell has three states: lucky uses user_like_ok, crushed uses
			// user_like_press, and otherwise it uses user_like with the anlian label.
			if (visit.isLucky()) {
				Bottom_3 = getString(R.string.removeanlian);
				gridImageID2[2] = R.drawable.user_like_ok;
				gridViewAdapter2();
			} else if (visit.isCrushed()) {
				Bottom_3 = getString(R.string.removeanlian);
				gridImageID2[2] = R.drawable.user_like_press;
				gridViewAdapter2();
			} else {
				Bottom_3 = getString(R.string.anlian);
				gridImageID2[2] = R.drawable.user_like;
				gridViewAdapter2();
			}
			// When neither block flag is set, cell 3 keeps its previous icon and label.
			if (visit.isCanBlock()) {
				gridImageID2[3] = R.drawable.user_block;
				Bottom_4 = getString(R.string.blackbook);
			} else if (visit.isCanCancelBlock()) {
				gridImageID2[3] = R.drawable.user_block_press;
				Bottom_4 = getString(R.string.deletefromblock);
			}

			// Sets cell 0's icon together with its label. When neither flag is set, both are left
			// as they were.
			if (visit.isCanRequest()) {
				gridImageID2[0] = R.drawable.user_add_button;
				Bottom_1 = getString(R.string.addfriend);
			} else if (visit.isCanRemove()) {
				gridImageID2[0] = R.drawable.user_delete_press;
				Bottom_1 = getString(R.string.deletefriend);
			}
			gridViewAdapter2();
			ps_adminname_text.setContent(Utils.changeName(vi.getNickname(),
					"#2073D3", ps_adminname_text, this));
			if (TextUtils.isEmpty(vi.getLocation())) {
				ps_adminaddress_text.setVisibility(View.GONE);
			} else {
				ps_adminaddress_text.setVisibility(View.VISIBLE);
				ps_adminaddress_text.setText(vi.getLocation());
			}
			// The time text is prefixed with "-", for example "-" followed by whatever time2agoStr
			// returns.
			ps_admintime_text.setText("-" + Utils.time2agoStr(vi.getTime()));
			break;
		// The reply is used only while visit still allows a crush. Codes 2 and 3 switch to the
		// cancellable pressed state, 100 switches to the lucky state, and any other code shows a
		// failure toast.
		case 29:// 暗恋结果

			int c = Integer.parseInt("" + args[1]);
			if (visit.isCanCrush()) {
				if (c == 2) {// 新的建立暗恋成功
					Toast.makeText(this, R.string.anlianok, Toast.LENGTH_SHORT)
							.show();
					visit.setCanCrush(false);
					visit.setCanCancelCrush(true);
					visit.setLucky(false);

					// Reads the grid's third child view directly, before the adapter rebuild below
					// replaces the cell anyway.
					ImageView iv = (ImageView) personal_gridview.getChildAt(2)
							.findViewById(R.id.image);
					iv.setImageResource(R.drawable.user_like_press);
					Toast.makeText(this, R.string.anlianok, Toast.LENGTH_SHORT)
							.show();
					gridImageID2[2] = R.drawable.user_like_press;
					Bottom_3 = getString(R.string.removeanlian);
					gridViewAdapter2();

				} else if (c == 3) {// 已经点过，双取消
					visit.setCanCancelCrush(true);
					visit.setCanCrush(false);
					Toast.makeText(this, R.string.alreadyanlian,
							Toast.LENGTH_SHORT).show();

					gridImageID2[2] = R.drawable.user_like_press;
					Bottom_3 = getString(R.string.removeanlian);
					gridViewAdapter2();

				} else if (c == 100) {// 互相暗恋
					visit.setCanCrush(false);
					visit.setCanCancelCrush(false);
					visit.setLucky(true);
					gridImageID2[2] = R.drawable.user_like_ok;
					Bottom_3 = getString(R.string.removeanlian);
					gridViewAdapter2();
					Toast.makeText(this, R.string.anlianok, Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(this, R.string.anlianlose,
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case 30:
			// Unlike the HTTP handlers, this needs an exact, case-sensitive "true".
			String res = (String) args[1];
			if ("true".equals(res)) {
				visit.setCanBlock(false);
				visit.setCanCancelBlock(true);
				Toast.makeText(this, R.string.addblackbook, Toast.LENGTH_LONG)
						.show();
				gridImageID2[3] = R.drawable.user_block_press;
				Bottom_4 = getString(R.string.deletefromblock);
				gridViewAdapter2();
			} else {
				Toast.makeText(this, R.string.operatorerror, Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case 401:

			// Codes 0 to 7 index the requesfriendresult string array, so it needs at least 8
			// entries; other codes show nothing. Only code 6 switches cell 0 to the remove state.
			int code = (Integer) args[1];
			String[] result_array = getResources().getStringArray(
					R.array.requesfriendresult);
			if (code > -1 && code < 8) {
				Toast.makeText(getBaseContext(), result_array[code],
						Toast.LENGTH_SHORT).show();
				switch (code) {
				case 6:
					gridImageID2[0] = R.drawable.user_delete_press;
					Bottom_1 = getString(R.string.deletefriend);
					visit.setCanRemove(true);
					visit.setCanRequest(false);
					gridViewAdapter2();
				}
			}
			break;
		}
	}

	/**
	 * Set in onCreate to the most recently created instance.
	 */
	public static PersonalSpaceActivity instance;

	/**
	 * Returns the view with id tabhost as the root view.
	 */
	public View getRootView() {
		return this.findViewById(R.id.tabhost);
	}

}
