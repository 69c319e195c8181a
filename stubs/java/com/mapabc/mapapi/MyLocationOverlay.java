/*
 * Stand-in for the MapABC map SDK (com.mapabc.mapapi): MyLocationOverlay. The app only declares a
 * field of this type, so the stand-in is an overlay that draws nothing.
 */
package com.mapabc.mapapi;

public class MyLocationOverlay extends Overlay {
}
