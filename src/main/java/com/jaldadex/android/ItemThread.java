/*
 * Opens one item's detail screen: when given an id other than -1, it fetches the item over HTTP
 * with the stored login token, and a "-1" reply stops there. Otherwise it parses the item from
 * JSON, fetches and attaches its reviews, and starts PhotoCommentsActivity with the item as a
 * serializable extra. In every case where a dialog was given, it ends by messaging a Handler that
 * dismisses the progress dialog.
 */
package com.jaldadex.android;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.jaldadex.android.daomain.Item;
import com.jaldadex.android.net.Lorrorex_Http_service;
import com.jaldadex.db.LoginData;
import com.jaldadex.utils.JsonUtils;

public class ItemThread implements Runnable {

	private int id = -1;
	private Context context;
	private ProgressDialog contentList;

	/**
	 * The Handler is created when ItemThread is constructed, so it is bound to the constructing
	 * thread's looper, and the dialog is dismissed there rather than on the thread running run().
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			contentList.dismiss();
		}
	};

	public ItemThread(int id, Context context, ProgressDialog contentList) {
		super();
		this.id = id;
		this.context = context;
		this.contentList = contentList;
	}

	@Override
	public void run() {
		if (id != -1) {
			String url = new Lorrorex_Http_service().read(id,
					LoginData.Lorrorex.readToken(context));
			// A "-1" response opens nothing and only dismisses the progress dialog.
			if (!"-1".equals(url)) {
				Item item = JsonUtils.json2item(url);
				// The reviews request goes out with the same id and a freshly read token, using
				// the arguments 0 and 10.
				url = new Lorrorex_Http_service().getReviews1(id, 0,
						10, LoginData.Lorrorex.readToken(context));
				item.setReviewitems(JsonUtils.json2reviews(url).getReviews());
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("item", item);
				intent.putExtras(bundle);
				intent.setClass(context, PhotoCommentsActivity.class);
				context.startActivity(intent);
			}
		}
		// A null dialog means no message is sent, since nothing needs dismissing.
		if (contentList != null)
			handler.sendEmptyMessage(0);
	}
}
