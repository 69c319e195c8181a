/*
 * Shows a map centred on the device's position and marks nearby users on it. Each new location
 * fix, map resize or map move calls one of the two getNear methods. Each getNear runs a network
 * request on a worker thread and posts the parsed list to the handler. On the main thread the
 * handler updates the status text and rebuilds the markers through addFriendTag. The focus
 * listener then places one shared pop-up over the chosen marker, and clicking the pop-up opens
 * that user's profile screen.
 */
package com.jaldadex.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.mapabc.mapapi.GeoPoint;
import com.mapabc.mapapi.ItemizedOverlay;
import com.mapabc.mapapi.MapActivity;
import com.mapabc.mapapi.MapController;
import com.mapabc.mapapi.MapView;
import com.mapabc.mapapi.MyLocationOverlay;
import com.mapabc.mapapi.Overlay;
import com.mapabc.mapapi.OverlayItem;
import com.mapabc.mapapi.Projection;
import com.jaldadex.android.daomain.Near;
import com.jaldadex.android.map.MapUtils;
import com.jaldadex.android.map.Myover;
import com.jaldadex.android.map.LorrorexMapView;
import com.jaldadex.android.net.Lorrorex_Http_service;
import com.jaldadex.android.view.FaceTextView;
import com.jaldadex.db.LoginData;
import com.jaldadex.utils.ChinaLocationShift;
import com.jaldadex.utils.Utils;
import com.lorrorex.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MapViewActivity extends MapActivity implements LocationListener{
static final int INITIAL_ZOOM_LEVEL = 16;
ViewFlipper friendview_content;
LorrorexMapView mapView;
LocationManager locationManager;
private String locationPrivider = "";
private MyLocationOverlay mylayer;
MapController mc = null;
boolean MAPINIT = false;
/**
 * Default centre used by initMap before any fix arrives. Both getNear methods overwrite it, and
 * worker threads read it when they build the nearby request.
 */
double Latitude = 40.0097328;
double Longitude =116.34719299999999;
private GeoPoint last_geoPoint;
/**
 * Message codes understood by the handler. Worker threads post GET_NEAR with the parsed list, and
 * setMessage posts SET_MESSAGE with display text.
 */
private final static int GET_NEAR = 10021;
private final static int SET_MESSAGE = 10022;
/**
 * Becomes true once initPopview has inflated and attached popView, so only the first addFriendTag
 * call creates the pop-up.
 */
private boolean ispop_init = false;
public View popView;
Drawable user_other;
Drawable friends_tag;
Drawable user_me;
List<Overlay> mapOverlays;
List<String> providers;
Button myLocationButton;
private TextView textView;
/**
 * Created during construction on the main thread, so its messages run there. This lets worker
 * threads change views through it.
 */
Handler handler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
		switch (msg.what) {
		case GET_NEAR:
			// Application.location holds the address from the last location-based lookup. It is
			// queued for display here and replaces the loading text set by getNear(GeoPoint).
			setMessage(Application.location);
			List<Near> l = (List<Near>) msg.obj;
			// A null or empty result leaves the existing markers as they are.
			if (l != null && l.size() > 0) {
				addFriendTag(l);
			}
			break;
		case SET_MESSAGE:
			textView.setText((String)msg.obj);
		default:
			break;
		}
    }
};
/**
 * Posts the text instead of setting it directly, so worker threads can call it. The view changes
 * only when the handler processes the message.
 */
private void setMessage(String message)
{
	 Message msg = handler.obtainMessage();
	 msg.what = SET_MESSAGE;
	 msg.obj = message;
	 handler.sendMessage(msg);
}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mapactivity);
        myLocationButton = (Button)findViewById(R.id.myLocation);
        textView =(TextView)findViewById(R.id.map_msg);
        myLocationButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				getMyLocation();
				
			}});
        // Both markers must be loaded before initMap, because the location lookup it starts leads
        // to addFriendTag, which uses them.
        user_other = getResources().getDrawable(R.drawable.user_member);
        user_me = getResources().getDrawable(R.drawable.user_me);
        initMap();
    }
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	private View zoomview;
private void initMap()
{
	mapView = (LorrorexMapView)findViewById(R.id.mapview);
	zoomview = (View)findViewById(R.id.zoomview);
	// Forwards touches on the zoom overlay to the map. Returning false leaves the event
	// unconsumed, so the zoom view still handles it too.
	zoomview.setOnTouchListener(new View.OnTouchListener(){

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			mapView.onTouchEvent(event);
			return false;
		}});
    mapView.setOnsizeChangeListener(new LorrorexMapView.OnSizeChangeListener() {
    	
		@Override
		public void onSizeChanged(int w, int h, int oldw, int oldh) {
			// Converts the map's top-left and bottom-right corners, offset by mapView_location, to
			// geographic points. gps2m then measures the distance between them.
			GeoPoint geo = mapView.getProjection().fromPixels(
					mapView.mapView_location[0]+mapView.getLeft(), mapView.mapView_location[1]+mapView.getTop());
			GeoPoint geo2 = mapView.getProjection().fromPixels(
					mapView.mapView_location[0]+mapView.getRight(), mapView.mapView_location[1]+mapView.getBottom());

			double distance = MapUtils.gps2m(geo, geo2);
			GeoPoint center = mapView.getMapCenter();
			// Receives distance/2000; for example, a measured 4000 becomes 2.
			getNear(center, distance/2000);
			 // A non-zero last_Distance releases the wait loop in getNear(Location), so a
			 // location-based lookup cannot finish before the first size change.
			 mapView.last_geoPoint = center;
			 mapView.last_Distance = distance;
		}
	});
    mapView.setOnMovedListener(new LorrorexMapView.OnMovedListener() {

		@Override
		public void onMove(GeoPoint center, double distance) {

			getNear(center, distance/2000);
		}});
    mapView.setBuiltInZoomControls(true);
    mc = mapView.getController();
    mc.setZoom(INITIAL_ZOOM_LEVEL);
    // Coordinates are in millionths of a degree, truncated by the int cast: 40.0097328 becomes
    // 40009732.
    mc.setCenter(new GeoPoint((int) (Latitude * 1E6),
    (int) (Longitude * 1E6)));
       
    mapView.setOnTouchListener(new onMapTouch());
	locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

	openGPSSettings(locationManager);
	// getMyLocation iterates this list, so it must be filled before the call below.
	providers = locationManager.getAllProviders();
	getMyLocation();
}
 public void getMyLocation()
{
	Application.clearLocation();
	setMessage(getString(R.string.Positioning));
	// Registers this activity with every provider, at a minimum of 2000 ms and 10 m between
	// updates. onLocationChanged removes all of them after the first fix.
	for (final String provider : providers)
	{
	locationManager.requestLocationUpdates(provider, 2000, 10, this);
	}
	locationManager.requestLocationUpdates(
			LocationManager.NETWORK_PROVIDER, 2000,
			10, this);
	openGPSSettings(locationManager);
	// Recentres on the first cached fix found in provider order, before any fresh fix arrives. The
	// break stops after one.
	for (final String provider : providers)
	{
	Location location = locationManager.getLastKnownLocation(provider);
	if (location != null)
	{
		getNear(location);
		// The camera uses the shifted position, the same conversion addFriendTag applies to nearby
		// users, so the view and the markers line up.
		mc.animateTo(ChinaLocationShift.getGeoByPosotion(ChinaLocationShift.ApplyShift(location)));
		break;
		}
	}
	 
}
	@Override
    protected void onDestroy() {
       
    		super.onDestroy();
    }
    

    @Override
    protected void onPause() {
    	super.onPause();
    	// Updates stop here and are requested again only when getMyLocation runs.
    	locationManager.removeUpdates(this);
    	
    }
    
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Asks the Home activity, if MainService holds one, to set its refresh button to state 3.
		Home home = (Home)MainService.getActivityByName("Home");
		if(home != null)
		{
			home.setRefButtonState(3);
		}
		
	}
/**
 * The lock covers only the field updates and starting the thread; the worker runs outside it.
 */
private synchronized void getNear(final Location location)
{
	// The stored coordinates and Application fields change only for fixes that report an accuracy.
	// The request below starts either way.
	if (location != null&&location.hasAccuracy()) {
		Latitude = location.getLatitude();
		Longitude = location.getLongitude();
		Application.y = Latitude;
		Application.x = Longitude;
		Application.z = location.getAltitude();
		Application.accuracy = location.getAccuracy();
		// Turns accuracy into a base-2 logarithm. An accuracy of 20 gives 20/2000 = 0.01, and
		// log2(40075.0167/0.01) ≈ 21.9.
		Application.accuracy = Math.log(40075.016685578485
				/ (Application.accuracy / 2000)) / Math.log(2);
		Application.speed = location.getSpeed();

		}
new Thread(new Runnable(){

	@Override
	public void run() {
		// wait until the map has reported its visible distance
		while(true){
		// Polls every 500 ms until the map's size-change listener has stored a non-zero visible
		// distance.
		double distance = mapView.last_Distance;
		if(distance == 0)
		{
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}else{
			break;
		}
		}
		double distance = mapView.last_Distance;
		ChinaLocationShift.Position position =  ChinaLocationShift.ApplyShift(location);
		// The address lookup uses shifted coordinates. A result of "-1" is stored in
		// Application.location but not shown.
		String location_s =  new Lorrorex_Http_service().getAddress(position.getLatitude(), position.getLongitude());
		Application.location = location_s;
		if(location_s != null&& !location_s.equals("-1"))
		{
			setMessage(location_s);
		}
	// Latitude and Longitude come from the fields, not from location, so they hold the values
	// stored by the most recent getNear call. The third argument applies the same formula to
	// altitude divided by 1000; for example, an altitude of 1000 gives log2(40075.0167) ≈ 15.3.
	String json = new Lorrorex_Http_service().getNear(Longitude, Latitude, Math.log(40075.016685578485
			/ (location.getAltitude() / 1000)) / Math.log(2), location.getSpeed(), location.getAccuracy(), distance,
					null,15,LoginData.Lorrorex.readToken(MapViewActivity.this),location_s);
	List list = Near.getNears(json);
	Message msg = handler.obtainMessage();
	msg.what = GET_NEAR;
	msg.obj = list;
	handler.sendMessage(msg);
	
	}
	
}).start();

}
/**
 * Map-driven lookup used by the resize and move listeners.
 */
private synchronized void getNear(final GeoPoint center,final double distance)
{
	setMessage(getString(R.string.loading));
	if(center != null)
	{
		// Converts from millionths of a degree: 40009732 / 1000000.0 = 40.009732. A null center
		// keeps the previous values.
		Latitude = center.getLatitudeE6()/1000000.0;
		Longitude = center.getLongitudeE6()/1000000.0;
	}

new Thread(new Runnable(){
	@Override
	public void run() {
// Sends zeros for the three location-derived arguments, a fixed 100 in the distance position and
// no address.
String json = new Lorrorex_Http_service().getNear(Longitude, Latitude, 0, 0, 0, 100,
		null,15,LoginData.Lorrorex.readToken(MapViewActivity.this),null);
List list = Near.getNears(json);
Message msg = handler.obtainMessage();
msg.what = GET_NEAR;
msg.obj = list;
handler.sendMessage(msg);
	}
	
}).start();
	
}
/**
 * Shared by every marker overlay. It hides the pop-up, then, if an item has focus, fills the
 * pop-up from that item and anchors it there.
 */
private final ItemizedOverlay.OnFocusChangeListener onFocusChangeListener = new ItemizedOverlay.OnFocusChangeListener() {

	@Override
	public void onFocusChanged(ItemizedOverlay overlay,
			OverlayItem item) {
		final OverlayItem newFocus = item;
		if (popView != null) {
			popView.setVisibility(View.GONE);
		}
		if (item != null) {
			MapView.LayoutParams geoLP = (MapView.LayoutParams) popView
					.getLayoutParams();
			// MapView.LayoutParams.point ties the pop-up to the item's geographic position, with
			// the gravity set in initPopview.
			geoLP.point = item.getPoint();
			FaceTextView overlay_pop_name = (FaceTextView) popView
					.findViewById(R.id.overlay_pop_name);
			overlay_pop_name.setContent(Utils.changeName(item.getTitle(),null,overlay_pop_name,MapViewActivity.this));
			TextView overlay_pop_location = (TextView) popView
					.findViewById(R.id.overlay_pop_location);
			overlay_pop_location.setText(item.getSnippet());
			int length = 0;
			if (item.getSnippet() != null)
				length = item.getSnippet().length();
			mapView.updateViewLayout(popView, geoLP);
			popView.setVisibility(View.VISIBLE);
			
			// The click listener is replaced on each focus change. The final newFocus capture
			// makes the click open the profile of the item focused at that moment. The cast holds
			// because addFriendTag adds only Myover items.
			popView.findViewById(R.id.overlay_click).setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					int id = ((Myover)newFocus).getId();
					intent.putExtra("id",id);
					intent.setClass(MapViewActivity.this,
							PersonalSpaceActivity.class);
					startActivity(intent);
					
				}});	 
				
			
		}
	}
};
/**
 * Clears every overlay on the map, then builds one MyOverItem from the list.
 */
private synchronized void addFriendTag(List list )
{
	if(mapOverlays!= null)
	mapOverlays.clear();
	
		MyOverItem myover = new MyOverItem(user_other,this);
		user_other.setBounds(0, 0, user_other.getIntrinsicWidth(),
				user_other.getIntrinsicHeight());
		for (Object obj : list) {
			Near near = (Near) obj;
			GeoPoint gep = ChinaLocationShift.getGeoByPosotion(ChinaLocationShift.ApplyShift(near));
			// Entries whose shifted position converts to null get no marker.
			if (gep != null) {
				Myover nearItem = new Myover(gep,near.getID(),near.getNICKNAME(),near.getLOCATION());
				// The signed-in user's entry is found by matching LoginData.readID and gets
				// user_me. Its bounds move 10 dp left and 32 dp up within user_other's size; at
				// density 2 that gives bounds (-20, -64, w-20, h-64).
				if(near.getID() == LoginData.readID(MapViewActivity.this))
				{int x = Utils.dip2px(MapViewActivity.this, 32);
				int y = Utils.dip2px(MapViewActivity.this, 10);
				user_me.setBounds(0- y, 0 - x, user_other.getIntrinsicWidth() - y, user_other.getIntrinsicHeight() - x);
					nearItem.setMarker(user_me);
				}
				else{
					nearItem.setMarker(user_other);
				}
				myover.addOverlay(nearItem);
			}
			myover.setOnFocusChangeListener(onFocusChangeListener);
			
			if(mapOverlays == null)
			{
				mapOverlays =mapView.getOverlays();
				
			}
			mapOverlays.add(myover);

		}
		// The pop-up is created once, after the first batch of markers.
		if(!ispop_init)
		initPopview();
		 
}
/**
 * Item overlay backed by a plain list. It calls populate after each add so the base class re-reads
 * items through size and createItem.
 */
class MyOverItem extends ItemizedOverlay<Myover> {
	private List<Myover> mOverlays = new ArrayList();
	private MapViewActivity mContext;
	private Drawable marker;

	public MyOverItem(Drawable marker, Context context) {
		// boundCenterBottom sets the marker's bounds so its bottom centre sits on each item's
		// point.
		super(boundCenterBottom(marker));
		this.marker = marker;
		mContext = (MapViewActivity)context;
		// An empty populate call primes the base class before any item is added.
		populate();
	}

	public void addOverlay(Myover overlay) {
		mOverlays.add(overlay);
		populate();
	}

	@Override
	protected Myover createItem(int i) {
		return mOverlays.get(i);
	}

	@Override
	public int size() {
		return mOverlays.size();
	}


	@Override
	public void draw(Canvas canvas, MapView mapview, boolean shadow) {

		Projection projection = mapview.getProjection();

		for (int index = size() - 1; index >= 0; index--) {
			OverlayItem overLayItem = getItem(index);
			String title = overLayItem.getTitle();
			projection.toPixels(overLayItem.getPoint(), null);
			Paint paintRect = new Paint();
			paintRect.setColor(Color.RED);
			Paint paintText = new Paint();
			paintText.setColor(Color.BLACK);
			paintText.setTextSize(15);

		}
		// The base class draws the markers.
		super.draw(canvas, mapview, shadow);
		boundCenterBottom(marker);
	}


	@Override
	protected boolean onTap(int i) {
		setFocus(mOverlays.get(i));
		MapView.LayoutParams geoLP = (MapView.LayoutParams) ((MapViewActivity) mContext).popView
				.getLayoutParams();
		geoLP.point = mOverlays.get(i).getPoint();
		((MapViewActivity) mContext).mapView.updateViewLayout(((MapViewActivity) mContext).popView, geoLP);
		((MapViewActivity) mContext).popView.setVisibility(View.VISIBLE);

		return true;
	}

}
/**
 * Reverse-geocodes with the platform Geocoder and joins the first result's address lines with
 * commas, so lines "A" and "B" give "A,B". It returns "" for a null point, no results, or any
 * exception.
 */
public String getAddressbyGeoPoint(GeoPoint gp) {
    String strReturn = "";
    try {
        if (gp != null) {

            Geocoder gc = new Geocoder(this, Locale.getDefault());

            double geoLatitude = (int) gp.getLatitudeE6() / 1E6;
            double geoLongitude = (int) gp.getLongitudeE6() / 1E6;

            List<Address> lstAddress = gc.getFromLocation(geoLatitude,
                    geoLongitude, 1);
            StringBuilder sb = new StringBuilder();
            if (lstAddress.size() > 0) {
                Address adsLocation = lstAddress.get(0);
                for (int i = 0; i <= adsLocation.getMaxAddressLineIndex(); i++) {
                    if (i > 0) sb.append(",");
                    sb.append(adsLocation.getAddressLine(i));
                }
            }
            strReturn = sb.toString();
        }
    } catch (Exception e) {
        e.printStackTrace();
    }

    return strReturn;
}
private void initPopview() {
	// Inflated with no parent. Its point stays null until a marker gains focus.
	popView = super.getLayoutInflater().inflate(R.layout.overlay_pop, null);
	// 81: aligned bottom, horizontally centred on the point
	mapView.addView(popView, new MapView.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT, null,
			81));
	// Stays hidden until the focus listener or onTap shows it.
	popView.setVisibility(View.GONE);
	ispop_init = true;

}
private void openGPSSettings(LocationManager alm) {
	// Returns at once if either GPS or network location is enabled; otherwise it shows a prompt.
	if (alm
			.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)
			|| alm
					.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER)) {
		return;
	} else {
		// The dialog is built on getParent(), the activity embedding this one, which is null when
		// this activity is not embedded.
		AlertDialog.Builder dialog = new AlertDialog.Builder(getParent());
		dialog.setMessage(getString(R.string.startgps));
		dialog.setTitle(getString(R.string.tip));
		dialog.setPositiveButton(getString(R.string.sure),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {

						// Opens the system security settings screen.
						Intent intent = new Intent(
								Settings.ACTION_SECURITY_SETTINGS);
						startActivityForResult(intent, 0);
					}
				});

		dialog.setNegativeButton(getString(R.string.cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				});

		dialog.create().show();
		return;
	}

}
/**
 * Handles the first fresh fix: it recentres the map, starts a lookup, then removes all updates, so
 * each getMyLocation call yields at most one fix here.
 */
@Override
public void onLocationChanged(Location location) {
	if ((location != null))
	{
		mc.animateTo(ChinaLocationShift.getGeoByPosotion(ChinaLocationShift.ApplyShift(location)));
		getNear(location);
		locationManager.removeUpdates(this);
	}
}
@Override
public void onProviderDisabled(String provider) {
	
}
@Override
public void onProviderEnabled(String provider) {
	
}
@Override
public void onStatusChanged(String provider, int status, Bundle extras) {
	
}
/**
 * Tracks a one-finger drag as a translation matrix. onTouch returns false, so the map still
 * handles the event itself.
 */
class onMapTouch implements View.OnTouchListener
{
	  private static final int ONE = 1 ;
	  private static final int TWO = 2 ;
	  private PointF startPoint = new PointF() ;
	  private Matrix matrix = new Matrix() ;
	  private Matrix currentMatrix = new Matrix() ;
	  private int state = 0 ;
	  private float startDist ;
	  private PointF midPoint ;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
	    // Masking strips the pointer index, so second-finger down and up events match their cases.
	    switch (event.getAction() & MotionEvent.ACTION_MASK)
	    {
	       case MotionEvent.ACTION_DOWN :
	          state = ONE ;
	           currentMatrix.set(matrix) ;
	           startPoint.set (event.getX() , event.getY()) ;
	          break ;
	       case MotionEvent.ACTION_POINTER_DOWN :
	           state = TWO ;
	           if(startDist > 10f)
	           {
	              currentMatrix.set(matrix) ;
	           }
	           break ;
	        case MotionEvent.ACTION_UP :
	        case MotionEvent.ACTION_POINTER_UP :
	           state = 0 ;
	           break ;
	        case MotionEvent.ACTION_MOVE :
	           if(state == ONE){
	              float dx = event.getX() - startPoint.x ;
	              float dy = event.getY() - startPoint.y ;
	              // Translation is measured from the matrix saved at ACTION_DOWN. A touch down at
	              // (100,100) that moves to (130,90) gives a translation of (30,-10).
	              matrix.set(currentMatrix) ;
	             
	              matrix.postTranslate(dx, dy) ;
	           }
	          break ;
	      }
	    return false;
		
	}
	
}
}
