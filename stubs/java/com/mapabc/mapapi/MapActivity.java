/*
 * Stand-in for the MapABC map SDK (com.mapabc.mapapi): MapActivity. The SDK's base activity for
 * screens holding a MapView; here a plain Activity that only asks subclasses isRouteDisplayed().
 */
package com.mapabc.mapapi;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
