/*
 * Friend search page shown inside a tab. Text typed in either the search box or the separate edit
 * field is sent to UserList with type 0 and the text as content. A fixed list of category rows
 * opens UserList with a per-row type, except the third row, which opens a web page carrying the
 * login token. The activity registers with MainService on create and unregisters in finish. On
 * resume it sets Home's refresh button state to 3 when Home is found.
 */
package com.jaldadex.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.jaldadex.android.view.ProcessList;
import com.jaldadex.android.view.PullToRefreshListView;
import com.jaldadex.android.view.SearchBox;
import com.jaldadex.db.LoginData;
import com.lorrorex.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索好友页面
 *
 */
public class FindFriendActivity extends Activity implements LorrorexUiInter{
	private ProcessList listView;
	private EditText searchEdit;
	private FindFriendAdapter adapter;
	List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	/**
	 * Static handle to the most recently created instance.
	 */
	public static FindFriendActivity instance;
	private SearchBox searchBox;
	
	public void finish(){
		super.finish();
		MainService.romoveLorrorexUiInter(this);
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.findfriendactivity);
		MainService.addLorrorexUiInter(this);
		instance = this;
		getViews();

		searchEdit.requestFocus();
		
		searchBox.setOnSearchListener(new SearchBox.OnSearchListener() {
			public void onSearch(String text) {
				// This listener skips empty text; the two editor-action listeners below send
				// whatever is typed, empty text included.
				if(!TextUtils.isEmpty(text)){
					Intent intent = new Intent();
					intent.putExtra("type", 0);
					String content = text;
					intent.putExtra("content", content);
					intent.setClass(FindFriendActivity.this, UserList.class);
					startActivity(intent);
				}
			}
		});

		searchBox.setOnEditorActionListener(new OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// Hides the soft keyboard for this field's window before moving to the results
				// list.
				InputMethodManager mInputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
				mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
				Intent intent = new Intent();
				intent.putExtra("type", 0);
				String content = ""+searchBox.getEditBox().getText();
				intent.putExtra("content", content);
				intent.setClass(FindFriendActivity.this, UserList.class);
				startActivity(intent);
				return true;
			}
		});

		searchEdit.setOnEditorActionListener(new OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				InputMethodManager mInputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
				mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
				Intent intent = new Intent();
				intent.putExtra("type", 0);
				String content = ""+searchEdit.getText();
				intent.putExtra("content", content);
				intent.setClass(FindFriendActivity.this, UserList.class);
				startActivity(intent);
				return true;
			}
		});

		mylistAdapter();
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			public void onRefresh() {
				// Refresh completes at once, because the rows are fixed and there is nothing to
				// reload.
				FindFriendActivity.this.listView.onRefreshComplete();
			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View listView,
					int position, long id) {
				// Rows are counted from 1. The first row gives i = 1 and type 5, the second gives
				// i = 2 and type 4, and i = 3 opens the web page instead of UserList.
				int i = position+1;
				Intent intent = new Intent();
				intent.putExtra("type", 0);
				// Every row passes the search box's current text as content, along with its type.
				String content = ""+searchBox.getText();
				intent.putExtra("content", content);
				intent.setClass(FindFriendActivity.this, UserList.class);
				// For the third row, the saved token is appended to the page address as a query
				// parameter.
				if(i==3){
					startActivity(new Intent(FindFriendActivity.this,WebBrowser.class).putExtra("url", "http://m.social.example/app/nearby/discounts/?token="+
							LoginData.Lorrorex.readToken(FindFriendActivity.this)));
				}else {
					switch(i){
					case 1: intent.putExtra("type", 5);
					break;
					case 2: intent.putExtra("type", 4);
					break;
					case 3: intent.putExtra("type", 2);
					break;
					case 4: intent.putExtra("type", 1);
					break;
					case 5: intent.putExtra("type", 3);
					break;
					case 6: intent.putExtra("type", 6);
					break;
					case 7: intent.putExtra("type", 7);
					break;
					}
					startActivity(intent);
				}
			}
		});
	}

	protected void onResume() {
		super.onResume();
		// Home is looked up by name through MainService and may be absent, hence the null check.
		Home home = ((Home)MainService.getActivityByName("Home"));
		if(home != null)
			home.setRefButtonState(3);
	}



	private void getViews() {
		listView = (ProcessList)findViewById(R.id.listView);
		searchEdit = (EditText)findViewById(R.id.ff_search_edit);
		searchBox = (SearchBox)findViewById(R.id.findfriend_searchbox);
		searchEdit.requestFocus();
		searchEdit.setEnabled(true);
		searchEdit.setFocusable(true);
	}

	public void init() {

	}

	public void refreshUI(Object... pra) {

	}
	
	private void mylistAdapter() {		
		// Each title from the findfriend string array becomes a map under the key "title", which
		// FindFriendAdapter reads; imageId gives one icon per row in the same order.
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Resources res1 = getResources();
		String[] titleId = res1.getStringArray(R.array.findfriend);
		int[] imageId = new int[]{R.drawable.near_girl, R.drawable.near_boy,R.drawable.near_discounts};
		
		for(int i =0 ; i< titleId.length ; i++){
			Map<String, String> map = new HashMap<String, String>();
			map.put("title", titleId[i]);
			list.add(map);
		}
		adapter = new FindFriendAdapter(this, list,R.layout.findfriendlist,null, imageId);
			
		listView.setAdapter(adapter);
		
		listView.removeHeaderView();
	}
}
