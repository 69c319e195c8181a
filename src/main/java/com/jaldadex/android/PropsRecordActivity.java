/*
 * Shows the user's points history page by page, with the total in a header row. Each page is
 * fetched by GetPointRecordTask, which calls PointsLog on a background thread with a start value,
 * 20 and the login token, then parses the JSON into a PointsRecord. A start of 0 replaces the
 * stored record and builds a new adapter. Any other start appends the new page to the stored list
 * and notifies the existing adapter. Pull-to-refresh and the initial load use 0; load-more passes
 * the last record's ID.
 */
package com.jaldadex.android;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldadex.android.daomain.PointsRecord;
import com.jaldadex.android.net.Lorrorex_Http_service;
import com.jaldadex.android.view.ProcessList;
import com.jaldadex.android.view.PullToRefreshListView;
import com.jaldadex.db.LoginData;
import com.jaldadex.utils.Utils;
import com.lorrorex.android.R;

public class PropsRecordActivity extends Activity {
	public static PropsRecordActivity instance;
	/**
	 * Positive point changes are drawn green; zero and negative changes are drawn red.
	 */
	public static final int COLOR_SUBTRACT=Color.parseColor("#E60000");
	public static final int COLOR_ADD=Color.parseColor("#008000");
	private ProcessList ip_record_list;//主列表
	private BaseAdapter adapter;
	TextView totalP;//总积分
	
	/**
	 * Holds the records accumulated so far; it stays null until a page loaded with start 0
	 * succeeds.
	 */
	PointsRecord pointsRecord=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.props_record_activity);
		instance=this;
		getViews();
		//隐藏适配器的headview
		ip_record_list.onRefreshComplete();
		ip_record_list.showMore();
		
		// The header reuses the row layout with ip_record_linear2 hidden, while each row hides
		// ip_record_linear1.
		View view = LayoutInflater.from(PropsRecordActivity.this).inflate(
				R.layout.ip_record_item, null);
		LinearLayout ip_record_linear2 = (LinearLayout) view
				.findViewById(R.id.ip_record_linear2);
		totalP = (TextView) view.findViewById(R.id.ip_record_text2);
		ip_record_linear2.setVisibility(View.GONE);
		ip_record_list.addHeaderView(view);
		
		ip_record_list.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Restarting from 0 sends the result down the replace branch of onPostExecute.
				new GetPointRecordTask().execute(0,20);
			}
		});
		// 加载更多：从最后一条记录的 ID 开始
		ip_record_list.setOnMorelistener(new ProcessList.OnMoreListener() {
			public void onMore() {
				// For example, if the last record has ID 57, this runs execute(57, 20). Because
				// start is then nonzero, the page is appended. The 20 is passed to PointsLog as
				// its end argument.
				new GetPointRecordTask().execute(pointsRecord.getProps().get(pointsRecord.getProps().size()-1).getID(),20);
			}
			
		});
		new GetPointRecordTask().execute(0,20);
	}

	private void getViews() {
		ip_record_list=(ProcessList) findViewById(R.id.ip_record_list);
	}

	class GetPointRecordTask extends AsyncTask<Object,Object, PointsRecord>{  
        
        /**
         * Stays -1 until doInBackground parses the parameters; onPostExecute reads start to choose
         * between replacing and appending.
         */
        int start=-1,end=-1;
        @Override  
        protected void onPostExecute(PointsRecord result) {  
            super.onPostExecute(result);
            // The progress and refresh indicators are cleared whatever the outcome; a null result
            // changes nothing else.
            ip_record_list.disPro();
    		ip_record_list.onRefreshComplete();
    		if(start==0&&result!=null){
            	pointsRecord=result;
    			adapter = new PropsAdapter();
    			totalP.setText(pointsRecord.getCount() + "");
    			ip_record_list.setAdapter(adapter);
            }else if(start!=0&&result!=null){
            	ip_record_list.onMoreComplete();
            	// The header text comes from the stored record, not from the page just loaded.
            	totalP.setText(pointsRecord.getCount() + "");
            	pointsRecord.getProps().addAll(result.getProps());
        		adapter.notifyDataSetChanged();
            }
        }  
        @Override  
        protected PointsRecord doInBackground(Object... params) {  
            String json=null;
            // Converting through a String accepts any parameter whose text is an integer; other
            // text throws NumberFormatException on the background thread.
            start=Integer.parseInt(""+params[0]);
            end=Integer.parseInt(""+params[1]);
            String token=LoginData.Lorrorex.readToken(PropsRecordActivity.this); 
            json=new Lorrorex_Http_service().PointsLog(start, end, token);
            return PointsRecord.getInstance(json);  
        }  
 
    }
	/**
	 * Within this activity, this inner class hides the top-level PropsAdapter of the same package,
	 * so new PropsAdapter() above builds this one.
	 */
	class PropsAdapter extends BaseAdapter {
		View view;
		
		@Override
		public int getCount() {
			// Zero rows until the first page has been stored.
			return pointsRecord != null&&pointsRecord.getProps()!=null ? pointsRecord.getProps().size() : 0;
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
			if (convertView != null) {
				view = convertView;
			} else {
				view = LayoutInflater.from(PropsRecordActivity.this).inflate(R.layout.ip_record_item, null);
			}
			// 决定是否显示第一天
			LinearLayout ip_record_linear1 = (LinearLayout) view
					.findViewById(R.id.ip_record_linear1);
			// 设置各个文本
			TextView ip_record_text3 = (TextView) view.findViewById(R.id.ip_record_text3);
			TextView ip_record_text4 = (TextView) view.findViewById(R.id.ip_record_text4);
			TextView ip_record_text5 = (TextView) view.findViewById(R.id.ip_record_text5);

				ip_record_linear1.setVisibility(View.GONE);

			PointsRecord.Props p=pointsRecord.getProps().get(position);
			int point=p.getPOINT();
			// For example, 5 shows as "+5" in green, -3 as "-3" in red, and 0 as "0" in red.
			if (point>0) {
				ip_record_text3.setText("+"
						+ point);
				ip_record_text3.setTextColor(COLOR_ADD);
			} else {
				ip_record_text3.setText(point
						+ "");
				ip_record_text3.setTextColor(COLOR_SUBTRACT);
			}
			ip_record_text4.setText(pointsRecord.getProps().get(position).getREASON());
			ip_record_text4.setTextColor(Color.parseColor("#898989"));
			// Each record's time is formatted by Utils.time2agoStr before display.
			ip_record_text5.setText(Utils.time2agoStr(pointsRecord.getProps().get(position).getTIME()));
			return view;
		}

	}
	
}
