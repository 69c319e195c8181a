/*
 * Builds a five-slot bottom navigation bar and tracks which tab is selected. init lays out four
 * tabs with the send view in the middle slot, each one fifth of Application.DISPLAY_WIDTH wide,
 * and puts navBg on top as a one-slot highlight. A tap, or a call to setIndex, restores the
 * previous tab's icon, marks the new one, records it with Application.setFootIndex and slides
 * navBg from FOOT_FROM_X to the new slot; the OnFootViewItemClickListener hears about a tab only
 * when that slide ends, while the send view reports at once. setMessage shows or hides an
 * unread-count badge over the message tab.
 */
package com.jaldadex.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldadex.android.Application;
import com.jaldadex.utils.Utils;
import com.lorrorex.android.R;

public class FootView extends FrameLayout {
	/**
	 * Badge over the message tab's icon; hidden until setMessage receives a positive count.
	 */
	Button msg_text;
	/**
	 * Starts as a no-op so taps before setOnFootViewClickListener is called do not fail on a null
	 * listener.
	 */
	OnFootViewItemClickListener footViewItemClickListener = new OnFootViewItemClickListener() {

		@Override
		public void onClick(int item) {
		}
	};
	/**
	 * View ids given to the five slots in init; the click handler switches on ids 0 to 4, so these
	 * values must not change.
	 */
	private final int NEW_ITEM = 0;
	private final int FRIEND_ITEM = 1;
	private final int MESSAGE_ITEM = 2;
	private final int MORE_ITEM = 3;
	private final int SEND_VIEW = 4;

	private ImageView sendView, newsBot, newsBot2, newsBot3, newsBot4, navBg;
	private Context context;
	private LinearLayout layout, layout2, layout3, layout4;
	/**
	 * Left offset in pixels where navBg currently rests, used as the start of the next slide; each
	 * branch updates it only after building the animation, which still needs the old value.
	 */
	private float FOOT_FROM_X = 0;
	/**
	 * Selected tab, 0 to 3; starts at 0 because init draws the first tab as pressed. The send
	 * view's id 4 is never stored here.
	 */
	private int footItemSelectId = 0;

	public FootView(final Context _context, AttributeSet attrs) {
		super(_context, attrs);
		context = _context;
		FOOT_FROM_X = 0;
		init();
	}

	public FootView(final Context _context) {
		super(_context);
		context = _context;
		init();
	}

	public void setMessage(int msgcount) {
		msg_text.setText(msgcount + "");
		// A count of 0 or less hides the badge; a positive count such as 12 shows "12".
		if (msgcount > 0)
			msg_text.setVisibility(View.VISIBLE);
		else
			msg_text.setVisibility(View.GONE);
	}

	OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Tapping the already selected tab does nothing; the send view always passes this test
			// because footItemSelectId is never 4.
			if (v.getId() != footItemSelectId) {
				// 发送按钮不需要改变图片
				if (v.getId() != 4) {
					v.setBackgroundResource(R.drawable.black);
					// Must run before footItemSelectId is updated below, since it reads that field
					// to know which tab to restore.
					changeNavItemImage();
				}
				// 设置底部点击效果,并且设置主页上的current页
				switch (v.getId()) {
				case 0:
					Application.setFootIndex(0);
					newsBot.setImageResource(R.drawable.rss_press);
					navBg.startAnimation(getFootAnimation(position.NEWS));
					FOOT_FROM_X = 0;
					footItemSelectId = 0;
					break;
				case 1:
					Application.setFootIndex(1);
					newsBot2.setImageResource(R.drawable.search_press);
					navBg.startAnimation(getFootAnimation(position.FRIEND));
					footItemSelectId = 1;
					FOOT_FROM_X = Application.DISPLAY_WIDTH / 5;
					break;
				// The message tab sits in the fourth slot because the send view takes the third,
				// so its highlight moves to DISPLAY_WIDTH * 3 / 5, e.g. 288 px on a 480 px
				// display; position.MORE is that slot index.
				case 2:
					Application.setFootIndex(2);
					newsBot3.setImageResource(R.drawable.message_press);
					navBg.startAnimation(getFootAnimation(position.MORE));
					FOOT_FROM_X = Application.DISPLAY_WIDTH * 3 / 5;
					footItemSelectId = 2;
					break;
				case 3:
					Application.setFootIndex(3);
					newsBot4.setImageResource(R.drawable.more_press);
					navBg.startAnimation(getFootAnimation(position.PHOTO));
					FOOT_FROM_X = Application.DISPLAY_WIDTH * 4 / 5;
					footItemSelectId = 3;
					break;
				// The send view reports item 4 at once, with no slide and no change of selection.
				case 4:
					footViewItemClickListener.onClick(position.PHOTO);
					break;
				}
			}
		}
	};

	/**
	 * Slot indexes along the bar, used as slide targets; for the last two tabs they differ from
	 * the item numbers handed to the listener.
	 */
	class position {
		public static final int NEWS = 0;
		public static final int FRIEND = 1;
		public static final int MESSAGE = 2;
		public static final int MORE = 3;
		public static final int PHOTO = 4;
	}

	private Animation getFootAnimation(final int index) {
		TranslateAnimation ta = null;
		// Slides from FOOT_FROM_X to the start of the given slot; going from the first tab to the
		// friend tab on a 480 px display moves from 0 to 96 px. setFillAfter keeps navBg drawn at
		// the end point, since the view itself never moves.
		ta = new TranslateAnimation(FOOT_FROM_X, Application.DISPLAY_WIDTH
				* index / 5, 0, 0);
		ta.setDuration(100);
		ta.setFillAfter(true);
		ta.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Maps the slot back to the tab's item number, so slot 3 reports 2 and slot 4
				// reports 3; the listener is told only after the slide finishes.
				switch (index) {
				case position.NEWS:
					footViewItemClickListener.onClick(0);
					break;
				case position.FRIEND:
					footViewItemClickListener.onClick(1);
					break;
				case position.MORE:
					footViewItemClickListener.onClick(2);
					break;
				case position.PHOTO:
					footViewItemClickListener.onClick(3);
					break;
				}
			}
		});
		return ta;
	}

	private void changeNavItemImage() {
		// Puts the tab held in footItemSelectId back to its unpressed icon and the TM background.
		switch (footItemSelectId) {
		case 0:
			newsBot.setImageResource(R.drawable.rss);
			layout.setBackgroundResource(R.drawable.TM);
			break;
		case 1:
			newsBot2.setImageResource(R.drawable.search);
			navBg.startAnimation(getFootAnimation(position.NEWS));
			layout2.setBackgroundResource(R.drawable.TM);
			break;
		case 2:
			newsBot3.setImageResource(R.drawable.message);
			layout3.setBackgroundResource(R.drawable.TM);
			break;
		case 3:
			newsBot4.setImageResource(R.drawable.more);
			layout4.setBackgroundResource(R.drawable.TM);
			break;
		}
	}

	/**
	 * 设置底部当前点击效果
	 */
	public void setIndex(int index) {
		// Same steps as the click handler, for changing tab without a tap; here the new tab's
		// layout is named directly instead of using a tapped view, and 4 only notifies the
		// listener.
		if (index != footItemSelectId) {
			if (index != 4)
				changeNavItemImage();
			switch (index) {
			case 0:
				layout.setBackgroundResource(R.drawable.black);
				Application.setFootIndex(0);
				newsBot.setImageResource(R.drawable.rss_press);
				navBg.startAnimation(getFootAnimation(position.NEWS));
				FOOT_FROM_X = 0;
				footItemSelectId = 0;
				break;
			case 1:
				layout2.setBackgroundResource(R.drawable.black);
				Application.setFootIndex(1);
				newsBot2.setImageResource(R.drawable.search_press);
				navBg.startAnimation(getFootAnimation(position.FRIEND));
				footItemSelectId = 1;
				FOOT_FROM_X = Application.DISPLAY_WIDTH / 5;
				break;
			case 2:
				layout3.setBackgroundResource(R.drawable.black);
				Application.setFootIndex(2);
				newsBot3.setImageResource(R.drawable.message_press);
				navBg.startAnimation(getFootAnimation(position.MORE));
				FOOT_FROM_X = Application.DISPLAY_WIDTH * 3 / 5;
				footItemSelectId = 2;
				break;
			case 3:
				layout4.setBackgroundResource(R.drawable.black);
				Application.setFootIndex(3);
				newsBot4.setImageResource(R.drawable.more_press);
				navBg.startAnimation(getFootAnimation(position.PHOTO));
				FOOT_FROM_X = Application.DISPLAY_WIDTH * 4 / 5;
				footItemSelectId = 3;
				break;
			case 4:
				footViewItemClickListener.onClick(4);
				break;
			}
		}
	}

	/**
	 * 初始化底部
	 */
	private void init() {

		setBackgroundResource(R.drawable.bottom_bg);
		// 底部Layout
		LinearLayout footLay = new LinearLayout(context);
		// Five equal weights plus a child width of DISPLAY_WIDTH / 5 keep each slot one fifth of
		// the width, the same figure the slide offsets are based on.
		footLay.setWeightSum(5f);
		footLay.setOrientation(LinearLayout.HORIZONTAL);
		// 新鲜事
		layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		// The first tab starts highlighted with a black background and pressed icon, matching
		// footItemSelectId 0.
		layout.setBackgroundColor(0xFF000000);
		layout.setPadding(0, 4, 0, 0);
		layout.setId(NEW_ITEM);
		newsBot = new ImageView(context);
		newsBot.setImageResource(R.drawable.rss_press);
		TextView tv = new TextView(context);
		tv.setTextSize(10f);
		tv.setText(getResources().getString(R.string.dongtai));
		tv.setGravity(Gravity.CENTER);
		layout.addView(newsBot, new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		layout.addView(tv, new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));

		// 朋友
		layout2 = new LinearLayout(context);
		layout2.setOrientation(LinearLayout.VERTICAL);
		layout2.setPadding(0, 4, 0, 0);
		layout2.setGravity(Gravity.CENTER_HORIZONTAL);
		layout2.setId(FRIEND_ITEM);
		newsBot2 = new ImageView(context);
		newsBot2.setImageResource(R.drawable.search);
		TextView tv2 = new TextView(context);
		tv2.setTextSize(10f);
		tv2.setText(context.getString(R.string.findfriend));
		tv2.setGravity(Gravity.CENTER);
		layout2.addView(newsBot2, new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		layout2.addView(tv2, new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));

		layout3 = new LinearLayout(context);
		layout3.setOrientation(LinearLayout.VERTICAL);
		layout3.setGravity(Gravity.CENTER_HORIZONTAL);
		layout3.setPadding(0, 4, 0, 0);
		layout3.setId(MESSAGE_ITEM);
		RelativeLayout rela = new RelativeLayout(context);
		newsBot3 = new ImageView(context);
		newsBot3.setImageResource(R.drawable.message);
		RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		rela.addView(newsBot3, par);
		msg_text = new Button(context);
		msg_text.setVisibility(View.GONE);
		msg_text.setTextColor(Color.WHITE);
		msg_text.setMinimumWidth(Utils.dip2px(context, 20));
		msg_text.setBackgroundResource(R.drawable.lorrorex_msg_bg);

		TextView tv3 = new TextView(context);
		tv3.setTextSize(10f);
		tv3.setText(R.string.message);
		tv3.setGravity(Gravity.CENTER);
		layout3.addView(rela, new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		layout3.addView(tv3, new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		
		// The message tab and its badge share a FrameLayout so the badge overlaps the tab's
		// top-left corner.
		FrameLayout frameLayout = new FrameLayout(context);
		frameLayout.addView(layout3, new FrameLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		frameLayout.addView(msg_text, new FrameLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));

		layout4 = new LinearLayout(context);
		layout4.setOrientation(LinearLayout.VERTICAL);
		layout4.setPadding(0, 4, 0, 0);
		layout4.setGravity(Gravity.CENTER_HORIZONTAL);
		layout4.setId(MORE_ITEM);
		newsBot4 = new ImageView(context);
		newsBot4.setImageResource(R.drawable.more);
		TextView tv4 = new TextView(context);
		tv4.setTextSize(10f);
		tv4.setText(context.getString(R.string.more));
		tv4.setGravity(Gravity.CENTER);
		layout4.addView(newsBot4, new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		layout4.addView(tv4, new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));

		// 拍照
		sendView = new ImageView(context);
		sendView.setBackgroundResource(R.drawable.photo_c);
		sendView.setId(SEND_VIEW);
		LinearLayout.LayoutParams ly = new LinearLayout.LayoutParams(
				Application.DISPLAY_WIDTH / 5,
				android.view.ViewGroup.LayoutParams.FILL_PARENT, 1);
		// This order fixes the slots as news, friend, send, message, more; the offsets in the
		// click handler and setIndex assume it.
		footLay.addView(layout, ly);
		footLay.addView(layout2, ly);
		footLay.addView(sendView, ly);
		footLay.addView(frameLayout, ly);
		footLay.addView(layout4, ly);

		navBg = new ImageView(context);
		new RelativeLayout(context);
		navBg.setPadding(0, 4, 0, 0);
		navBg.setBackgroundResource(R.drawable.bottom_front_bg);
		addView(footLay, new FrameLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.FILL_PARENT));
		// Added after footLay so it draws over the tabs, one slot wide at the left edge.
		addView(navBg, new FrameLayout.LayoutParams(
				Application.DISPLAY_WIDTH / 5, LayoutParams.FILL_PARENT));

		layout.setOnClickListener(onClickListener);
		layout2.setOnClickListener(onClickListener);
		layout3.setOnClickListener(onClickListener);
		layout4.setOnClickListener(onClickListener);
		sendView.setOnClickListener(onClickListener);
	}

	public void setOnFootViewClickListener(
			OnFootViewItemClickListener footViewItemClickListener) {
		this.footViewItemClickListener = footViewItemClickListener;
	}

	public interface OnFootViewItemClickListener {
		void onClick(int item);
	}

	/**
	 * 获得消息数量Bitmap
	 */
	Bitmap getMsg_Bg2(int id) {
		// Draws the unread count onto a copy of the given image: a white circle of radius 8 at (8,
		// 8), a red one of radius 7 inside it, then the count in white, with counts above 9 shown
		// as "*" since only one digit fits. When Application.msgcount is 0 the resource's bitmap
		// is returned unchanged.
		BitmapDrawable bb = (BitmapDrawable) getResources().getDrawable(id);
		Bitmap b = bb.getBitmap();
		if (Application.msgcount != 0) {
			// A new bitmap is needed because a Canvas can only draw into a mutable one, which a
			// bitmap taken from a resource usually is not.
			Bitmap bm = Bitmap.createBitmap(b.getWidth(), b.getHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(bm);
			c.drawBitmap(b, 0, 0, null);
			Paint p = new Paint();
			p.setAntiAlias(true);
			p.setStyle(Paint.Style.STROKE);
			p.setStyle(Paint.Style.FILL);
			// 画圆
			p.setColor(Color.WHITE);
			c.drawCircle(8f, 8f, 8f, p);
			p.setColor(Color.RED);
			c.drawCircle(8f, 8f, 7f, p);
			p.setColor(Color.WHITE);
			if (Application.msgcount > 9) {
				c.drawText("*", 5f, 12f, p);
			} else {
				c.drawText(Application.msgcount + "", 5f, 12f, p);
			}
			b = bm;
		}
		return b;
	}

}
