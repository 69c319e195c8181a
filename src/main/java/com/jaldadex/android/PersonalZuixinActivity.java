/*
 * Shows one member's posts, picked by the "id" intent extra, in a pull-to-refresh list with a
 * tap-to-load footer, and opens PhotoCommentsActivity for a tapped post. getNews fetches on a
 * doHttp task and passes the parsed list to refreshUI. A request that starts at lastId 0 sends
 * code 24, which replaces the adapter; any other start sends code 27, which appends to it. The
 * activity registers with MainService in initView and unregisters in both finish and onDestroy.
 */
package com.jaldadex.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jaldadex.android.daomain.PublicContent;
import com.jaldadex.android.net.Lorrorex_Http_service;
import com.jaldadex.android.net.doHttp;
import com.jaldadex.android.net.doHttpObj;
import com.jaldadex.android.view.ProcessList;
import com.jaldadex.android.view.PullToRefreshListView;
import com.jaldadex.db.LoginData;
import com.jaldadex.utils.JsonUtils;
import com.lorrorex.android.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalZuixinActivity extends Activity implements LorrorexUiInter{

	public static PersonalZuixinActivity instance;
	ProcessList contentList;
	ContentAdapter adapter=null;
	/**
	 * Stays -1 when the intent has no "id" extra; onCreate reads it before initView so the first
	 * request already uses it.
	 */
	int id=-1;
	Handler handler=new Handler();
	ProgressDialog progressDialog=null;
	LinearLayout more;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zuixinactivity);
		id = getIntent().getIntExtra("id", -1);
		initView();
	}

	@Override
	public void finish() {
		super.finish();
		// Unregisters from MainService, matching the addLorrorexUiInter call in initView.
		MainService.romoveLorrorexUiInter(this);
	}
	public void initView(){
		MainService.addLorrorexUiInter(this);
		contentList=(ProcessList)findViewById(R.id.news_content_list);
		contentList.setSelector(R.drawable.transparent);
		contentList.setDividerHeight(0);
		
		// The footer is a "more" row; its spinner starts hidden, so only the text shows until the
		// row is tapped.
		more=(LinearLayout)LayoutInflater.from(this).inflate(R.layout.listmore, null);
		more.findViewById(R.id.more_progress).setVisibility(View.GONE);
		contentList.addFooterView(more);
		more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				more.findViewById(R.id.more_progress).setVisibility(View.VISIBLE);
				more.findViewById(R.id.more_text).setVisibility(View.GONE);
				// Pages on from the adapter's lastId, ten rows at a time, so an earlier code-24
				// reply must have set adapter; refreshUI case 27 swaps the spinner back to the
				// text.
				getNews(adapter.lastId, 10);
			}
		});
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		contentList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A pull reloads the first 20 rows from id 0, which takes the code-24 path and
				// rebuilds the adapter.
				getNews(0, 20);
			}
		});

		getNews(0, 20);
		contentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions run one ahead of the adapter's items, so position 1 maps to item
				// 0.
				PublicContent content=(PublicContent) adapter.getItem(position-1);

				Intent intent=new Intent();
				intent.putExtra("content", content);
				intent.setClass(PersonalZuixinActivity.this, PhotoCommentsActivity.class);
				PersonalZuixinActivity.this.startActivity(intent);
			}

		});

	}
	void getNews(final int lastId,final int count){
		new doHttp().execute(new doHttpObj(){

			@Override
			public void onFinish(String res) {
				int code;
				// A first-page request (lastId 0) selects 24 and a page request selects 27, so the
				// reply knows whether to replace or append.
				if(lastId==0){
					code=24;
				}else{
					code=27;
				}
				// The literal "-1" is the service's failure reply; it is passed on as a null list
				// instead of being parsed.
				if ("-1".equalsIgnoreCase(res)) {
					refreshUI(code,null);

				}else{
					refreshUI(code,JsonUtils.json2publicContentlist(res));
				}
			}

			@Override
			public String doService() {
				return new Lorrorex_Http_service().getMemberFree(id, lastId, count, LoginData.Lorrorex.readToken(PersonalZuixinActivity.this));
			}

		});
	}
	@Override
	public void refreshUI(Object... values) {
		int ID=(Integer) values[0];
		// Both loading indicators are closed before the switch, so they close on every code,
		// including failures.
		contentList.onRefreshComplete();
		contentList.disPro();
		switch (ID) {
		case 24:
			List<PublicContent> data=(List<PublicContent>) values[1];
			adapter=new ContentAdapter(this,data);
			contentList.setAdapter(adapter);
			break;
		case 27:
			more.findViewById(R.id.more_progress).setVisibility(View.GONE);
			more.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			// A failed page shows the error toast and leaves the rows as they are.
			if(values[1]==null){
				try{
				Toast.makeText(this, getString(R.string.geterror), Toast.LENGTH_SHORT).show();
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
				}catch (Exception e) {
				}
			}else{
			if(adapter!=null){
				adapter.addMoreData((List<PublicContent>)values[1]);
			}
			}
			break;
		// Builds the adapter from the list in values[1] and then asks NewsActivity to refresh.
		case 1000:
			adapter=new ContentAdapter(instance,(List<PublicContent>) values[1]);
			contentList.disPro();
			contentList.setAdapter(adapter);
			MainService.getActivityByName("NewsActivity").refreshUI();
			break;
		}
	}

	@Override
	public void init() {

	}
	@Override
	protected void onDestroy() {
		MainService.romoveLorrorexUiInter(this);
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
}
