/*
 * Builds a settings and "more" menu from three ListViews and an exit button. onCreate fills each
 * list with titles and icons, and the click listeners map row positions to activities or to web
 * pages that carry the stored login token. On every onResume, getData fetches badge data. The
 * result is stored in bageValue and handed to adapter2, which redraws the account list with counts
 * and the login state. The exit button and the password row both branch on that login flag, and
 * they treat a missing bageValue as not yet known.
 */
package com.jaldadex.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldadex.android.daomain.MoreBageValue;
import com.jaldadex.android.net.Lorrorex_Http_service;
import com.jaldadex.android.net.doHttp;
import com.jaldadex.android.net.doHttpObj;
import com.jaldadex.db.LoginData;
import com.jaldadex.utils.Utils;
import com.lorrorex.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SoMoreActivity extends Activity implements LorrorexUiInter {
	private ListView listView1;
	private ListView listView2;
	private ListView listView3;
	private Button exit_button;
	private MoreAdapter adapter;
	private Adapter adapter2;
	/**
	 * Set in onCreate and used as the Context by the adapter builders, myIntent and the exit
	 * dialog; it points at the most recently created screen.
	 */
	public static SoMoreActivity instance;
	/**
	 * Stays null until the first fetch finishes; the click handlers check for null before reading
	 * the login flag.
	 */
	MoreBageValue bageValue = null;

	/**
	 * Runs the Space request with the saved token, five zero coordinates and "0". onFinish parses
	 * the reply with MoreBageValue.getInstance and passes it to adapter2, whose setData redraws
	 * the rows. onResume calls this, so the counts refresh each time the screen returns.
	 */
	void getData() {
		new doHttp().execute(new doHttpObj[] { new doHttpObj() {

			@Override
			public String doService() {
				Lorrorex_Http_service httpServer = new Lorrorex_Http_service();
				return httpServer.Space(LoginData.Lorrorex.readToken(SoMoreActivity.this),
						0.0, 0.0, 0.0, 0.0, 0.0, "0");
			}

			@Override
			public void onFinish(String res) {
				bageValue = MoreBageValue.getInstance(res);
				adapter2.setData(bageValue);
			}
		} });
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The Home screen is looked up by name and told to set button state 3; this step is
		// skipped if Home is not registered.
		Home home = (Home) MainService.getActivityByName("Home");
		if (home != null) {
			home.setRefButtonState(3);
		}
		getData();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Registers this screen with MainService as a LorrorexUiInter; refreshUI and init are left
		// empty here.
		MainService.addLorrorexUiInter(this);
		this.setContentView(R.layout.more_activity);
		getViews();
		// This must come before the adapter builders, because mylistAdapter1 and mylistAdapter3
		// pass instance to MoreAdapter as its context.
		instance = this;
		mylistAdapter1();// 游戏与应用(区别)
		mylistAdapter2After();// 我的账号(区别)
		mylistAdapter3();// 网站设置
		// Positions 0 and 1 follow the order of titleId1; both open WebBrowser with the token
		// appended to the page address.
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View listView,
					int position, long arg3) {
				switch (position) {
				case 0:// 他社游戏
					startActivity(new Intent(SoMoreActivity.this,
							WebBrowser.class).putExtra("url",
							"http://m.tashequ.com/app/account/games/?token="
									+ LoginData.Lorrorex.readToken(SoMoreActivity.this)));
					break;
				case 1:// 收藏记录(他社之外)
					startActivity(new Intent(SoMoreActivity.this,
							WebBrowser.class).putExtra("url",
							"http://m.tashequ.com/app/account/collection/?token="
									+ LoginData.Lorrorex.readToken(SoMoreActivity.this)));
					break;
				}
			}
		});
		listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View listView,
					int position, long arg3) {
				// The offset makes case -1 the first row (group). Each later case is one less than
				// the row index: tapping the sixth row (position 5) gives case 4, the password
				// row.
				switch (position - 1) {
				case -1:// 群组
					myIntent(GroupActivity.class);
					break;
				case 0:// 我的资料
					myIntent(SettingMyInfo.class);
					break;
				case 1:// 照片签名
					myIntent(MorePhotoActivity.class);
					break;
				case 2:// 积分与道具
					myIntent(MorePropsActivity.class);
					break;
				case 3:// 成就与徽章
					Intent intent = new Intent(SoMoreActivity.this,
							WebBrowser.class);
					intent.putExtra("url",
							"http://m.tashequ.com/app/achievements/?token="
									+ LoginData.Lorrorex.readToken(SoMoreActivity.this));
					startActivity(intent);
					break;
				case 4:// 登录密码
					// Before the first fetch completes, tapping this row does nothing. Afterwards,
					// a user who is not logged in is sent to set a login name, and a logged-in
					// user is sent to change the password.
					if (bageValue != null) {
						if (!bageValue.getUserId().isLogin()) {
							// 没有登录设置登录名称
							myIntent(SettingLoginName.class);
						} else {
							// 已经登录
							myIntent(SettingPasswordActivity.class);
						}
					}
					break;
				}
			}
		});
		// The positions follow the titleId3 order: settings, account binding, help, feedback,
		// about.
		listView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View listView,
					int position, long arg3) {
				switch (position) {
				case 0:// 软件设置
					myIntent(InstalledActivity.class);
					break;
				case 1:// 绑定账号
					myIntent(AccountAssociationActivity.class);
					break;
				case 2:// 帮助
					startActivity(new Intent()
							.putExtra("url", "http://m.tashequ.com/app/help/")
							.setClass(SoMoreActivity.this, WebBrowser.class));
					break;
				case 3:// 意见反馈
					Intent intent = new Intent();
					intent.setClass(SoMoreActivity.this, TalkActivity.class);
					Bundle bundle = new Bundle();
					// Feedback opens TalkActivity with id 800 in the extras bundle and cate set to
					// "Chat".
					bundle.putInt("id", 800);
					intent.putExtra("cate", "Chat");
					intent.putExtras(bundle);
					startActivity(intent);

					break;
				case 4:// 关于我们
					myIntent(AboutActivity.class);
					break;

				}
			}
		});
		exit_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final Intent intent = new Intent(SoMoreActivity.this,
						DengluActivity.class);
				// With no server data yet, the code assumes a logged-in user and opens
				// DengluActivity with isLogin set to true straight away.
				if (bageValue == null)// 本地获取
				{
					intent.putExtra("isLogin", true);
					startActivity(intent);
				} else {
					// 服务器获取
					if (bageValue.getUserId().isLogin()) {
						// A logged-in user goes straight to DengluActivity. Otherwise a warning
						// dialog shows first, and its positive button reads the login flag again
						// at click time before starting the same intent.
						intent.putExtra("isLogin", bageValue.getUserId()
								.isLogin());
						startActivity(intent);
					} else {

						new AlertDialog.Builder(SoMoreActivity.instance)
								.setMessage(
										getString(R.string.logintip1))
								.setPositiveButton(
										getString(R.string.goonreg),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												intent.putExtra("isLogin",
														bageValue.getUserId()
																.isLogin());
												startActivity(intent);
											}
										})
								.setNegativeButton(getString(R.string.back),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												// The negative button only dismisses the dialog.
												return;
											}
										}).show();

					}

				}
			}
		});
	}

	private void getViews() {
		listView1 = (ListView) findViewById(R.id.listView1);
		listView2 = (ListView) findViewById(R.id.listView2);
		listView3 = (ListView) findViewById(R.id.listView3);
		exit_button = (Button) findViewById(R.id.exit_button);
	}

	/**
	 * Each row map holds only a "title". MoreAdapter gets these maps plus a parallel icon array,
	 * so both arrays must keep the same order and length. The height helper runs after setAdapter,
	 * so it can see the rows just bound.
	 */
	private void mylistAdapter1() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		String[] titleId1 = { getString(R.string.shequgame),
				getString(R.string.tuijiansoft)
				, };
		int[] imageId1 = { R.drawable.more_but_game, R.drawable.more_but_soft, };
		for (int i = 0; i < titleId1.length; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("title", titleId1[i]);
			list.add(map);
		}
		adapter = new MoreAdapter(
				instance, list, R.layout.more_list,
				null, imageId1);
		listView1.setAdapter(adapter);
		Utils.setListViewHeightBasedOnChildren(listView1);
	}

	private void mylistAdapter2After() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		String[] titleId2 = { getString(R.string.group),
				getString(R.string.myziliao), getString(R.string.picalbum),
				getString(R.string.jifendaoju),
				getString(R.string.chengjiuhuizhang),
				getString(R.string.findpwd) };
		int[] imageId2 = { R.drawable.more_but_user, R.drawable.more_but_me,
				R.drawable.more_but_photo, R.drawable.more_but_props,
				R.drawable.more_but_badge, R.drawable.more_but_key};
		for (int i = 0; i < titleId2.length; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("title", titleId2[i]);
			map.put("num", "");
			list.add(map);
		}
		// Unlike the other two lists, this one uses the inner Adapter with arrays and no badge
		// data at first; the numbers appear only once getData calls setData. It is kept in
		// adapter2 so the fetch can reach it.
		adapter2 = new Adapter(titleId2, imageId2, null);
		listView2.setAdapter(adapter2);
		Utils.setListViewHeightBasedOnChildren(listView2);
	}

	private void mylistAdapter3() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		String[] titleId3 = { getString(R.string.softsetting),
				getString(R.string.accountcontact), getString(R.string.help),
				getString(R.string.feedback), getString(R.string.about_us) };
		int[] imageId3 = { R.drawable.more_but_setting, R.drawable.more_but_link,
				R.drawable.more_but_help, R.drawable.more_but_opinion,
				R.drawable.more_but_aboutus };
		for (int i = 0; i < titleId3.length; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("title", titleId3[i]);
			list.add(map);
		}
		// This replaces the adapter field set by mylistAdapter1; listView1 still holds its own
		// adapter through setAdapter.
		adapter = new MoreAdapter(
				instance, list, R.layout.more_list, null, imageId3);
		listView3.setAdapter(adapter);
		Utils.setListViewHeightBasedOnChildren(listView3);
	}

	/**
	 * Starts the given activity with no extras, using instance as the context.
	 */
	private void myIntent(Class activity) {
		Intent intent = new Intent();
		intent.setClass(instance, activity);
		startActivity(intent);
	}

	public void refreshUI(Object... pra) {
	}

	@Override
	public void init() {
	}

	/**
	 * Draws the account list. The row count comes from the icon array, so names must be at least
	 * as long. Its own bageValue field hides the outer one and changes only through setData.
	 */
	class Adapter extends BaseAdapter {
		MoreBageValue bageValue;
		int[] to;
		String[] names;

		public Adapter(String[] names, int[] to, MoreBageValue b) {
			this.to = to;
			this.names = names;
			this.bageValue = b;
		}

		@Override
		public int getCount() {
			// A null icon array gives an empty list instead of a crash.
			return to != null ? to.length : 0;
		}

		public void setData(MoreBageValue b) {
			this.bageValue = b;
			notifyDataSetChanged();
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
			// A new row is inflated on every call, so convertView is never reused.
			View view = LayoutInflater.from(SoMoreActivity.this).inflate(
					R.layout.more_list, null);
			TextView item_name = (TextView) view.findViewById(R.id.text1);
			TextView item_num = (TextView) view.findViewById(R.id.text2);
			TextView item_news = (TextView) view
					.findViewById(R.id.main_list_news);
			ImageView imageView = ((ImageView) view.findViewById(R.id.image));
			imageView.setImageResource(to[position]);
			item_name.setText(names[position]);
			View driver = view.findViewById(R.id.list_driver);
			driver.setBackgroundResource(R.color.list_divider);
			// The divider is hidden only under the last row, which is position 5 for the six
			// account rows.
			if (position == to.length - 1) {
				driver.setVisibility(View.GONE);
			} else {
				driver.setVisibility(View.VISIBLE);
			}
			// Without badge data the rows show only a title and an icon, and the count and news
			// views keep their layout defaults.
			if (bageValue != null) {
				int news = 0;
				// Cases 2 to 5 are the album, points and props, achievements and badges, and
				// password rows; rows 0 and 1 never get numbers.
				switch (position) {
				case 2: // 相册
					item_num.setText(bageValue.getPhotos().getCount() + "");
					if (bageValue.getPhotos().getType() > 0) {
						news = bageValue.getPhotos().getType();
						// News below 100 is shown as digits and 100 or more as ".."; for example,
						// a points type of 60 plus a props type of 45 gives 105, which shows "..".
						if (news < 100) {
							item_news.setText(news + "");
						} else {
							item_news.setText("..");
						}
						item_news.setVisibility(View.VISIBLE);
					} else {
						item_news.setVisibility(View.INVISIBLE);
					}

					break;
				case 3: // 积分和道具
					// The count shown is the sum of the two sources; for example, 12 points and 3
					// props show 15.
					int num = bageValue.getPoints().getCount()
							+ bageValue.getProps().getCount();
					item_num.setText(num + "");
					if (bageValue.getPoints().getType() > 0
							|| bageValue.getProps().getType() > 0) {
						news = bageValue.getPoints().getType()
								+ bageValue.getProps().getType();
						if (news < 100) {
							item_news.setText(news + "");
						} else {
							item_news.setText("..");
						}
						item_news.setVisibility(View.VISIBLE);
					} else {
						item_news.setVisibility(View.INVISIBLE);
					}
					break;
				case 4: // 成就与徽章
					int num2 = bageValue.getAchievements().getCount()
							+ bageValue.getBadges().getCount();
					item_num.setText(num2 + "");
					if (bageValue.getAchievements().getType() > 0
							|| bageValue.getBadges().getType() > 0) {
						news = bageValue.getAchievements().getType()
								+ bageValue.getBadges().getType();
						if (news < 100) {
							item_news.setText(news + "");
						} else {
							item_news.setText("..");
						}
						item_news.setVisibility(View.VISIBLE);
					} else {
						item_news.setVisibility(View.INVISIBLE);
					}
					break;
				case 5:// 登陆密码
					// A logged-in user sees the findpwd2 label. Otherwise the original title is
					// drawn in red with Html.fromHtml.
					if (bageValue.getUserId().isLogin()) {
						item_name.setText(R.string.findpwd2);
					} else {
						item_name.setText(Html.fromHtml("<font color='red'>"
								+ names[position] + "</font>"));
					}

					break;
				}
			}
			return view;
		}
	}
}
