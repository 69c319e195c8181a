/*
 * Shifts a latitude/longitude in degrees by a pixel offset stored for its whole-degree cell. The
 * point is projected to Mercator pixel coordinates at zoom level Zoom, the cell's offset is added,
 * and the result is projected back. Points outside the fixed bounding box, or whose cell has no
 * usable entry, come back unshifted. The offset table is a static map built on first use by
 * Initialize and read by both ApplyShift paths, so every lookup calls Initialize first. Overloads
 * accept an Android Location, a Near, raw doubles or a mutable Position, and getGeoByPosotion
 * turns a Position into an integer-microdegree GeoPoint.
 */
package com.jaldadex.utils;

import android.location.Location;

import com.mapabc.mapapi.GeoPoint;
import com.jaldadex.android.daomain.Near;

import java.util.HashMap;

/**
 * Every method here is static, and the only state they share is the offsets map that Initialize
 * fills.
 */
public class ChinaLocationShift
{
	/**
	 * Pair of pixel deltas at zoom Zoom: x is added to the longitude pixel and y to the latitude
	 * pixel. Pixel y grows southward, so a negative y moves a point north. Only Initialize creates
	 * instances, and only the two ApplyShift methods that do the lookup read them.
	 */
	private static class Offset
	{
		/**
		 * The zero initialisers are always overwritten by the constructor. A zero left in either
		 * field makes the shift methods treat the cell as having no offset.
		 */
		private int x = 0;
		private int y = 0;
		public Offset(int x, int y)
		{
			this.x = x;
			this.y = y;
		}
	}
	
	
	/**
	 * Zoom level at which the table's pixel offsets apply. Here the world is 256 << 18 =
	 * 67,108,864 pixels wide, so one pixel of x is 360 / 67,108,864, about 0.0000054 degrees of
	 * longitude. Changing this without rebuilding the table doubles or halves every shift,
	 * measured in degrees, for each level.
	 */
	public static final int Zoom = 18;
	/**
	 * These are inclusive bounds of the box in which shifting is attempted; a coordinate exactly
	 * on an edge passes the range checks. The latitude bounds also keep the truncated latitude
	 * below 100, so it fits the two low decimal digits of the table key.
	 */
	public static final double MaxLongitude = 135;
	public static final double MinLongitude = 73;
	public static final double MaxLatitude = 53;
	public static final double MinLatitude = 4;
	
	/**
	 * Mutable latitude/longitude pair in degrees. ApplyShift(Position) rewrites its fields in
	 * place, while ApplyShift(double, double) returns a fresh one.
	 */
	public static class Position
	{
		private double latitude;
		private double longitude;

		/**
		 * Arguments are latitude first, then longitude, the same order ApplyShift(double, double)
		 * relies on when it builds its result.
		 */
		public Position(double lat, double lng)
		{
			setLatitude(lat);
			setLongitude(lng);
		}
		public void setLongitude(double longitude)
		{
			this.longitude = longitude;
		}
		public double getLongitude()
		{
			return longitude;
		}
		public void setLatitude(double latitude)
		{
			this.latitude = latitude;
		}
		public double getLatitude()
		{
			return latitude;
		}
	}
	
	/**
	 * Maps longitude in degrees linearly onto a map 256 << zoom pixels wide: -180 maps to 0 and
	 * +180 to the full width. For zoom 18 and longitude 116.4, 296.4 × 67,108,864 / 360 gives
	 * about 55,252,965. zoom must stay at or below 22 for 256 << zoom to fit in an int.
	 */
	public static double LngToPixel(double lngDegrees, int zoom)
	{
		return (lngDegrees + 180) * (256 << zoom) / 360;
	}
	/**
	 * Exact inverse of LngToPixel. For 55,254,082 at zoom 18 it returns 55,254,082 × 360 /
	 * 67,108,864 − 180, about 116.406. That is how an x offset of 1117 pixels moves 116.4 by
	 * roughly 0.006 degrees.
	 */
	public static double PixelToLng(double x, int zoom)
	{
		return (x * 360) / (256 << zoom) - 180;
	}

	/**
	 * Maps latitude in degrees to a vertical Mercator pixel on a map 2 × (128 << zoom) pixels
	 * tall. The equator lands on 128 << zoom, and values fall toward the north. Latitude ±90 makes
	 * siny ±1 and the logarithm infinite, but the shift methods only pass latitudes between 4 and
	 * 53.
	 */
	public static double LatToPixel(double latDegrees, int zoom)
	{
		double siny = Math.sin((latDegrees * Math.PI) / 180);
		// y equals 2·ln(tan(π/4 + φ/2)), twice the usual Mercator ordinate. So y = 2π reaches the
		// top edge (pixel 0) and y = −2π reaches the bottom edge (pixel 2 × (128 << zoom)).
		double y = Math.log((1 + siny) / (1 - siny));
		// Near latitude 40 at zoom 18, one degree spans about 33,554,432 / (180 × cos 40°),
		// roughly 243,000 pixels. A y offset of −208 therefore moves a point about 0.00086 degrees
		// north.
		return (128 << zoom) * (1 - y / (2 * Math.PI));
	}
	/**
	 * Inverts LatToPixel. The value named latRad is the logarithm term y recovered from the pixel,
	 * not an angle. (e^y − 1)/(e^y + 1) equals tanh(y/2), which is sin φ, so asin returns the
	 * latitude.
	 */
	public static double PixelToLat(double y, int zoom)
	{
		// At the equator pixel, 128 << zoom, this term is 0, so f is 0 and the latitude returned
		// is 0.
		double latRad = 2 * Math.PI * (1 - y / (128 << zoom));
		// tanh always lies strictly between −1 and 1 for finite input, so asin receives a valid
		// argument even for pixels a little beyond the map edges.
		double f = (Math.pow(Math.E, latRad) - 1) / (Math.pow(Math.E, latRad) + 1);	
		return (Math.asin(f) * 180) / Math.PI;
	}
	
	// Pixel offsets at zoom level Zoom, keyed by (int) longitude * 100 + (int) latitude
	private static HashMap<Integer, Offset> offsets = null;
	
	/**
	 * Shifts a Position in place and reports whether it changed. false means the position was left
	 * untouched, because it lies outside the box, its cell has no entry, or the entry has a zero
	 * component. Unlike ApplyShift(double, double), this mutates the caller's object, so anyone
	 * holding the same Position sees the new values.
	 */
	public static boolean ApplyShift(Position position) {
		// The box test runs before Initialize, so calls for points outside the box never build the
		// table.
		if (position.latitude > MaxLatitude || position.latitude < MinLatitude ||
			position.longitude > MaxLongitude || position.longitude < MinLongitude)
			return false;

		// Builds the table on the first call; later calls return at once.
		Initialize();
		// Each cast binds before the multiply, and both truncate toward zero. Longitude 116.4 and
		// latitude 39.9 give 116 × 100 + 39 = 11639. Because latitude is at most 53 here, it never
		// spills into the hundreds digit that holds the longitude.
		Integer key = new Integer((int)position.longitude * 100 + (int)position.latitude);
		// Cells absent from the table pass through unshifted. For example, no cell has latitude
		// below 19, so points between 4 and 19 are never shifted.
		if (!offsets.containsKey(key))
			return false;

		// get cannot return null here: containsKey just confirmed the key, and every stored value
		// is a newly constructed Offset.
		Offset o = offsets.get(key);
		// A zero in either component also counts as no entry, even if the other component is
		// non-zero.
		if (o.x == 0 || o.y == 0)
			return false;

		// Both coordinates are projected at the same Zoom the table uses, so the stored pixel
		// counts can be added directly.
		double x = ChinaLocationShift.LngToPixel(position.longitude, ChinaLocationShift.Zoom);
		double y = ChinaLocationShift.LatToPixel(position.latitude, ChinaLocationShift.Zoom);
		// For cell 11639 this adds 1117 to x and −208 to y. That moves the point east and, since
		// pixel y grows southward, north.
		x += o.x;
		y += o.y;
		// Both pixel values were computed before either field is overwritten, so the order of
		// these two assignments does not affect the result.
		position.longitude = ChinaLocationShift.PixelToLng(x, ChinaLocationShift.Zoom);
		position.latitude = ChinaLocationShift.PixelToLat(y, ChinaLocationShift.Zoom);
		return true;
	}
	/**
	 * Converts degrees to the integer microdegree form GeoPoint takes, latitude first. Each
	 * coordinate is multiplied by 1E6 and truncated toward zero, so any fraction of a microdegree
	 * is dropped.
	 */
	public static GeoPoint getGeoByPosotion(ChinaLocationShift.Position position)
	{
		GeoPoint p = null;
		try
		{
			// A null position skips the conversion entirely and leaves p null.
			if(position!=null)
			{
				double mLat = position.getLatitude() * 1E6;
				double mLon = position.getLongitude() * 1E6;
				// Casting a double outside int range clamps to Integer.MAX_VALUE or MIN_VALUE
				// rather than throwing. Latitudes and longitudes in degrees stay far inside that
				// range after scaling by 1E6.
				p = new GeoPoint((int)mLat, (int)mLon);
			}
		}
		catch (Exception e)
		{
			// Any exception thrown while building the point is printed here, and p stays null.
			e.printStackTrace();
		}
		// Callers must handle null. It comes back both for a null argument and after a caught
		// exception.
		return p;
	}
	/**
	 * Reads the Location's latitude and longitude in degrees and delegates. The result is always a
	 * new Position, and the Location is only read.
	 */
	public static Position ApplyShift(Location location) {
		return ApplyShift(location.getLatitude(),location.getLongitude());
	}
	/**
	 * Argument order matters here: getY becomes latitude and getX becomes longitude. Swapping them
	 * would test the point against the wrong bounds and build the wrong key.
	 */
	public static Position ApplyShift(Near near) {
		return ApplyShift(near.getY(),near.getX());
	}

	/**
	 * Non-mutating form of the shift; it never returns null. The new Position is shifted when the
	 * point is in the box and its cell has an offset with both components non-zero, and otherwise
	 * holds the inputs unchanged. It repeats the checks of ApplyShift(Position) step for step, so
	 * a change to the rules must be made in both methods.
	 */
	public static Position ApplyShift(double latitude,double longitude) {
		// NaN fails every comparison, so a NaN coordinate passes this test. Its int cast then
		// gives 0, which produces a key with no table entry, so the input is returned unchanged.
		if (latitude > MaxLatitude || latitude < MinLatitude ||
				longitude > MaxLongitude || longitude < MinLongitude)
			return new Position(latitude,longitude);

		// As in the in-place method, the table is only built once a coordinate passes the box
		// test.
		Initialize();
		// Uses the same key rule as the in-place method. For example, longitude 121.47 and
		// latitude 31.23 select cell 12131, whose offset is (810, 470).
		Integer key = new Integer((int)longitude * 100 + (int)latitude);
		if (!offsets.containsKey(key))
			return new Position(latitude,longitude);

		Offset o = offsets.get(key);
		if (o.x == 0 || o.y == 0)
			return new Position(latitude,longitude);

		// Projection, offset and back-projection mirror the in-place method. Because x and y are
		// locals, the fallback returns above still see the original latitude and longitude.
		double x = ChinaLocationShift.LngToPixel(longitude, ChinaLocationShift.Zoom);
		double y = ChinaLocationShift.LatToPixel(latitude, ChinaLocationShift.Zoom);
		x += o.x;
		y += o.y;
		
		// Position's constructor takes latitude first, so PixelToLat goes in the first slot here.
		return new Position(ChinaLocationShift.PixelToLat(y, ChinaLocationShift.Zoom),
				ChinaLocationShift.PixelToLng(x, ChinaLocationShift.Zoom));
	}

	/**
	 * Fills the shared offsets map on the first call and does nothing afterwards. The map is
	 * private, and no method here removes or replaces entries afterwards, so after the first call
	 * returns the table stays fixed.
	 */
	private static void Initialize() {
		if (offsets != null)
			return;
		// Each cell covers [lng, lng+1) × [lat, lat+1) degrees for the positive coordinates in the
		// box. put replaces silently, so a repeated key would keep only its last offset.
		offsets = new HashMap<Integer, Offset>();
		// Rows are grouped by longitude cell in ascending order. The first, longitude 74, holds
		// only latitudes 39 and 40, and there is no row for longitude 73 or 135, so those edge
		// strips of the box are never shifted.
		offsets.put(new Integer(7439), new Offset(561, 6));
		offsets.put(new Integer(7440), new Offset(567, -64));
		// Longitude 75 has no latitude-39 cell because key 7539 is absent. A point at 75.5, 39.5
		// is therefore returned unshifted, even though its neighbours 7538 and 7540 shift by about
		// 540 to 560 pixels east.
		offsets.put(new Integer(7537), new Offset(538, 79));
		offsets.put(new Integer(7538), new Offset(543, 35));
		offsets.put(new Integer(7540), new Offset(554, -69));
		offsets.put(new Integer(7636), new Offset(536, 174));
		offsets.put(new Integer(7637), new Offset(541, 75));
		offsets.put(new Integer(7638), new Offset(546, 30));
		offsets.put(new Integer(7639), new Offset(552, -4));
		offsets.put(new Integer(7640), new Offset(558, -75));
		offsets.put(new Integer(7736), new Offset(504, 170));
		offsets.put(new Integer(7737), new Offset(509, 70));
		offsets.put(new Integer(7738), new Offset(514, 25));
		offsets.put(new Integer(7739), new Offset(520, -9));
		offsets.put(new Integer(7740), new Offset(526, -80));
		offsets.put(new Integer(7741), new Offset(532, -188));
		offsets.put(new Integer(7836), new Offset(439, 165));
		offsets.put(new Integer(7837), new Offset(443, 65));
		offsets.put(new Integer(7838), new Offset(448, 20));
		offsets.put(new Integer(7839), new Offset(453, -14));
		offsets.put(new Integer(7840), new Offset(458, -86));
		offsets.put(new Integer(7841), new Offset(463, -194));
		// Longitude 79 starts at latitude 32 and skips 7933, so points at 79.x, 33.x fall through
		// unshifted.
		offsets.put(new Integer(7932), new Offset(372, 578));
		offsets.put(new Integer(7934), new Offset(378, 454));
		offsets.put(new Integer(7935), new Offset(381, 309));
		offsets.put(new Integer(7936), new Offset(385, 161));
		offsets.put(new Integer(7937), new Offset(389, 60));
		offsets.put(new Integer(7938), new Offset(393, 14));
		offsets.put(new Integer(7939), new Offset(397, -20));
		offsets.put(new Integer(7940), new Offset(401, -92));
		offsets.put(new Integer(7941), new Offset(406, -200));
		offsets.put(new Integer(8031), new Offset(371, 596));
		offsets.put(new Integer(8032), new Offset(374, 575));
		offsets.put(new Integer(8033), new Offset(377, 540));
		offsets.put(new Integer(8034), new Offset(381, 450));
		offsets.put(new Integer(8035), new Offset(384, 305));
		offsets.put(new Integer(8036), new Offset(388, 156));
		offsets.put(new Integer(8037), new Offset(392, 56));
		offsets.put(new Integer(8038), new Offset(396, 10));
		offsets.put(new Integer(8039), new Offset(401, -25));
		offsets.put(new Integer(8040), new Offset(406, -97));
		offsets.put(new Integer(8041), new Offset(411, -205));
		offsets.put(new Integer(8042), new Offset(416, -299));
		// Longitude 81 reaches latitude 45. Within this row, x moves only from 424 to 500 while y
		// swings from 593 down to −330, so most of the variation between cells is vertical.
		offsets.put(new Integer(8131), new Offset(424, 593));
		offsets.put(new Integer(8132), new Offset(427, 572));
		offsets.put(new Integer(8133), new Offset(431, 537));
		offsets.put(new Integer(8134), new Offset(436, 447));
		offsets.put(new Integer(8135), new Offset(440, 301));
		offsets.put(new Integer(8136), new Offset(445, 152));
		offsets.put(new Integer(8137), new Offset(450, 51));
		offsets.put(new Integer(8138), new Offset(455, 5));
		offsets.put(new Integer(8139), new Offset(460, -30));
		offsets.put(new Integer(8140), new Offset(466, -102));
		offsets.put(new Integer(8141), new Offset(472, -211));
		offsets.put(new Integer(8142), new Offset(479, -305));
		offsets.put(new Integer(8143), new Offset(485, -330));
		offsets.put(new Integer(8144), new Offset(493, -285));
		offsets.put(new Integer(8145), new Offset(500, -222));
		offsets.put(new Integer(8231), new Offset(480, 590));
		offsets.put(new Integer(8232), new Offset(484, 569));
		offsets.put(new Integer(8233), new Offset(489, 534));
		offsets.put(new Integer(8234), new Offset(494, 443));
		offsets.put(new Integer(8235), new Offset(500, 297));
		offsets.put(new Integer(8236), new Offset(505, 148));
		offsets.put(new Integer(8237), new Offset(511, 47));
		// Key 8238 is missing between 8237 and 8239, so longitude 82, latitude 38 gets no shift.
		offsets.put(new Integer(8239), new Offset(524, -35));
		offsets.put(new Integer(8240), new Offset(531, -108));
		offsets.put(new Integer(8241), new Offset(538, -216));
		offsets.put(new Integer(8242), new Offset(546, -311));
		offsets.put(new Integer(8243), new Offset(554, -336));
		offsets.put(new Integer(8244), new Offset(563, -291));
		offsets.put(new Integer(8245), new Offset(572, -229));
		offsets.put(new Integer(8330), new Offset(485, 639));
		offsets.put(new Integer(8331), new Offset(490, 587));
		offsets.put(new Integer(8332), new Offset(495, 565));
		offsets.put(new Integer(8333), new Offset(500, 530));
		offsets.put(new Integer(8334), new Offset(505, 439));
		offsets.put(new Integer(8335), new Offset(511, 293));
		offsets.put(new Integer(8336), new Offset(517, 144));
		offsets.put(new Integer(8337), new Offset(523, 42));
		offsets.put(new Integer(8338), new Offset(530, -4));
		offsets.put(new Integer(8339), new Offset(537, -40));
		offsets.put(new Integer(8340), new Offset(544, -113));
		offsets.put(new Integer(8341), new Offset(552, -222));
		offsets.put(new Integer(8342), new Offset(560, -317));
		offsets.put(new Integer(8343), new Offset(569, -342));
		offsets.put(new Integer(8344), new Offset(578, -298));
		offsets.put(new Integer(8345), new Offset(587, -236));
		offsets.put(new Integer(8346), new Offset(597, -215));
		offsets.put(new Integer(8347), new Offset(608, -242));
		offsets.put(new Integer(8430), new Offset(448, 636));
		offsets.put(new Integer(8431), new Offset(453, 584));
		offsets.put(new Integer(8432), new Offset(458, 562));
		offsets.put(new Integer(8433), new Offset(462, 526));
		offsets.put(new Integer(8434), new Offset(468, 435));
		offsets.put(new Integer(8435), new Offset(473, 289));
		offsets.put(new Integer(8436), new Offset(479, 139));
		offsets.put(new Integer(8437), new Offset(485, 38));
		offsets.put(new Integer(8438), new Offset(491, -9));
		offsets.put(new Integer(8439), new Offset(498, -45));
		offsets.put(new Integer(8440), new Offset(505, -119));
		offsets.put(new Integer(8441), new Offset(512, -228));
		offsets.put(new Integer(8442), new Offset(520, -323));
		offsets.put(new Integer(8443), new Offset(528, -349));
		offsets.put(new Integer(8444), new Offset(537, -305));
		offsets.put(new Integer(8445), new Offset(546, -243));
		offsets.put(new Integer(8446), new Offset(555, -223));
		offsets.put(new Integer(8529), new Offset(401, 711));
		offsets.put(new Integer(8530), new Offset(405, 633));
		offsets.put(new Integer(8531), new Offset(409, 580));
		offsets.put(new Integer(8532), new Offset(414, 558));
		offsets.put(new Integer(8533), new Offset(418, 523));
		offsets.put(new Integer(8534), new Offset(423, 431));
		offsets.put(new Integer(8535), new Offset(428, 285));
		offsets.put(new Integer(8536), new Offset(434, 135));
		offsets.put(new Integer(8537), new Offset(439, 33));
		offsets.put(new Integer(8538), new Offset(445, -14));
		offsets.put(new Integer(8539), new Offset(452, -51));
		offsets.put(new Integer(8540), new Offset(458, -124));
		offsets.put(new Integer(8541), new Offset(465, -234));
		offsets.put(new Integer(8542), new Offset(472, -329));
		offsets.put(new Integer(8543), new Offset(480, -355));
		offsets.put(new Integer(8544), new Offset(488, -312));
		offsets.put(new Integer(8545), new Offset(496, -250));
		offsets.put(new Integer(8546), new Offset(505, -231));
		// Longitude 86 extends the covered range north to latitude 48.
		offsets.put(new Integer(8628), new Offset(392, 770));
		offsets.put(new Integer(8629), new Offset(396, 708));
		offsets.put(new Integer(8630), new Offset(400, 630));
		offsets.put(new Integer(8631), new Offset(404, 577));
		offsets.put(new Integer(8632), new Offset(409, 555));
		offsets.put(new Integer(8633), new Offset(413, 519));
		offsets.put(new Integer(8634), new Offset(418, 427));
		offsets.put(new Integer(8635), new Offset(424, 281));
		offsets.put(new Integer(8636), new Offset(429, 131));
		offsets.put(new Integer(8637), new Offset(435, 28));
		offsets.put(new Integer(8638), new Offset(441, -19));
		offsets.put(new Integer(8639), new Offset(448, -56));
		offsets.put(new Integer(8640), new Offset(454, -130));
		offsets.put(new Integer(8641), new Offset(461, -240));
		offsets.put(new Integer(8642), new Offset(469, -335));
		offsets.put(new Integer(8643), new Offset(476, -362));
		offsets.put(new Integer(8644), new Offset(485, -318));
		offsets.put(new Integer(8645), new Offset(493, -258));
		offsets.put(new Integer(8646), new Offset(502, -238));
		offsets.put(new Integer(8647), new Offset(512, -266));
		offsets.put(new Integer(8648), new Offset(522, -291));
		offsets.put(new Integer(8728), new Offset(421, 767));
		offsets.put(new Integer(8729), new Offset(425, 706));
		offsets.put(new Integer(8730), new Offset(430, 627));
		offsets.put(new Integer(8731), new Offset(435, 574));
		offsets.put(new Integer(8732), new Offset(440, 552));
		offsets.put(new Integer(8733), new Offset(445, 516));
		offsets.put(new Integer(8734), new Offset(451, 424));
		offsets.put(new Integer(8735), new Offset(457, 277));
		offsets.put(new Integer(8736), new Offset(463, 126));
		offsets.put(new Integer(8737), new Offset(469, 24));
		offsets.put(new Integer(8738), new Offset(476, -23));
		offsets.put(new Integer(8739), new Offset(483, -61));
		offsets.put(new Integer(8740), new Offset(490, -135));
		offsets.put(new Integer(8741), new Offset(498, -245));
		offsets.put(new Integer(8742), new Offset(506, -341));
		offsets.put(new Integer(8743), new Offset(515, -368));
		offsets.put(new Integer(8744), new Offset(524, -325));
		offsets.put(new Integer(8745), new Offset(534, -264));
		offsets.put(new Integer(8746), new Offset(544, -246));
		offsets.put(new Integer(8747), new Offset(554, -274));
		offsets.put(new Integer(8748), new Offset(565, -299));
		offsets.put(new Integer(8749), new Offset(577, -266));
		offsets.put(new Integer(8828), new Offset(442, 765));
		offsets.put(new Integer(8829), new Offset(447, 703));
		offsets.put(new Integer(8830), new Offset(452, 624));
		offsets.put(new Integer(8831), new Offset(458, 571));
		offsets.put(new Integer(8832), new Offset(463, 549));
		offsets.put(new Integer(8833), new Offset(469, 512));
		offsets.put(new Integer(8834), new Offset(475, 420));
		offsets.put(new Integer(8835), new Offset(481, 273));
		offsets.put(new Integer(8836), new Offset(488, 122));
		offsets.put(new Integer(8837), new Offset(495, 19));
		offsets.put(new Integer(8838), new Offset(502, -28));
		offsets.put(new Integer(8839), new Offset(510, -66));
		offsets.put(new Integer(8840), new Offset(518, -140));
		offsets.put(new Integer(8841), new Offset(526, -251));
		offsets.put(new Integer(8842), new Offset(535, -347));
		offsets.put(new Integer(8843), new Offset(544, -374));
		offsets.put(new Integer(8844), new Offset(554, -332));
		offsets.put(new Integer(8845), new Offset(565, -271));
		offsets.put(new Integer(8846), new Offset(575, -253));
		offsets.put(new Integer(8847), new Offset(587, -281));
		offsets.put(new Integer(8848), new Offset(599, -307));
		offsets.put(new Integer(8928), new Offset(412, 762));
		offsets.put(new Integer(8929), new Offset(416, 700));
		offsets.put(new Integer(8930), new Offset(421, 621));
		offsets.put(new Integer(8931), new Offset(426, 568));
		offsets.put(new Integer(8932), new Offset(432, 545));
		offsets.put(new Integer(8933), new Offset(437, 508));
		offsets.put(new Integer(8934), new Offset(443, 416));
		offsets.put(new Integer(8935), new Offset(449, 269));
		offsets.put(new Integer(8936), new Offset(456, 118));
		offsets.put(new Integer(8937), new Offset(463, 15));
		offsets.put(new Integer(8938), new Offset(470, -33));
		offsets.put(new Integer(8939), new Offset(477, -71));
		offsets.put(new Integer(8940), new Offset(485, -146));
		offsets.put(new Integer(8941), new Offset(493, -257));
		offsets.put(new Integer(8942), new Offset(502, -353));
		offsets.put(new Integer(8943), new Offset(511, -381));
		offsets.put(new Integer(8944), new Offset(520, -339));
		offsets.put(new Integer(8945), new Offset(530, -279));
		offsets.put(new Integer(8946), new Offset(540, -260));
		offsets.put(new Integer(8947), new Offset(551, -289));
		offsets.put(new Integer(8948), new Offset(563, -315));
		offsets.put(new Integer(9029), new Offset(335, 697));
		offsets.put(new Integer(9030), new Offset(339, 618));
		offsets.put(new Integer(9031), new Offset(344, 564));
		offsets.put(new Integer(9032), new Offset(349, 541));
		offsets.put(new Integer(9033), new Offset(353, 505));
		offsets.put(new Integer(9034), new Offset(359, 412));
		offsets.put(new Integer(9035), new Offset(364, 264));
		offsets.put(new Integer(9036), new Offset(369, 113));
		offsets.put(new Integer(9037), new Offset(375, 10));
		offsets.put(new Integer(9038), new Offset(381, -38));
		offsets.put(new Integer(9039), new Offset(388, -77));
		offsets.put(new Integer(9040), new Offset(395, -152));
		offsets.put(new Integer(9041), new Offset(402, -263));
		offsets.put(new Integer(9042), new Offset(409, -360));
		offsets.put(new Integer(9043), new Offset(417, -388));
		offsets.put(new Integer(9044), new Offset(425, -346));
		offsets.put(new Integer(9045), new Offset(433, -286));
		offsets.put(new Integer(9046), new Offset(442, -268));
		offsets.put(new Integer(9047), new Offset(452, -298));
		offsets.put(new Integer(9129), new Offset(248, 694));
		offsets.put(new Integer(9130), new Offset(252, 615));
		offsets.put(new Integer(9131), new Offset(256, 561));
		offsets.put(new Integer(9132), new Offset(260, 538));
		offsets.put(new Integer(9133), new Offset(264, 501));
		offsets.put(new Integer(9134), new Offset(268, 408));
		offsets.put(new Integer(9135), new Offset(273, 260));
		offsets.put(new Integer(9136), new Offset(277, 108));
		offsets.put(new Integer(9137), new Offset(282, 5));
		offsets.put(new Integer(9138), new Offset(287, -44));
		offsets.put(new Integer(9139), new Offset(293, -82));
		offsets.put(new Integer(9140), new Offset(298, -158));
		offsets.put(new Integer(9141), new Offset(304, -269));
		offsets.put(new Integer(9142), new Offset(310, -366));
		offsets.put(new Integer(9143), new Offset(316, -395));
		offsets.put(new Integer(9144), new Offset(323, -353));
		offsets.put(new Integer(9145), new Offset(330, -294));
		offsets.put(new Integer(9146), new Offset(337, -276));
		offsets.put(new Integer(9228), new Offset(201, 754));
		offsets.put(new Integer(9229), new Offset(205, 692));
		offsets.put(new Integer(9230), new Offset(208, 612));
		offsets.put(new Integer(9231), new Offset(211, 558));
		offsets.put(new Integer(9232), new Offset(215, 534));
		offsets.put(new Integer(9233), new Offset(219, 497));
		offsets.put(new Integer(9234), new Offset(223, 404));
		offsets.put(new Integer(9235), new Offset(227, 256));
		offsets.put(new Integer(9236), new Offset(231, 104));
		// Key 9237 is skipped here, so latitude 37 at longitude 92 gets no shift.
		offsets.put(new Integer(9238), new Offset(240, -49));
		offsets.put(new Integer(9239), new Offset(245, -88));
		offsets.put(new Integer(9240), new Offset(250, -163));
		offsets.put(new Integer(9241), new Offset(256, -275));
		offsets.put(new Integer(9242), new Offset(261, -373));
		offsets.put(new Integer(9243), new Offset(267, -401));
		offsets.put(new Integer(9244), new Offset(273, -360));
		offsets.put(new Integer(9245), new Offset(280, -301));
		offsets.put(new Integer(9329), new Offset(205, 689));
		offsets.put(new Integer(9330), new Offset(209, 609));
		offsets.put(new Integer(9331), new Offset(213, 555));
		offsets.put(new Integer(9332), new Offset(217, 531));
		offsets.put(new Integer(9333), new Offset(221, 493));
		offsets.put(new Integer(9334), new Offset(225, 400));
		offsets.put(new Integer(9335), new Offset(229, 252));
		offsets.put(new Integer(9336), new Offset(234, 99));
		offsets.put(new Integer(9337), new Offset(238, -4));
		offsets.put(new Integer(9338), new Offset(243, -53));
		offsets.put(new Integer(9339), new Offset(248, -93));
		offsets.put(new Integer(9340), new Offset(254, -169));
		offsets.put(new Integer(9341), new Offset(259, -281));
		offsets.put(new Integer(9342), new Offset(265, -379));
		offsets.put(new Integer(9343), new Offset(271, -408));
		offsets.put(new Integer(9344), new Offset(278, -367));
		offsets.put(new Integer(9345), new Offset(284, -308));
		offsets.put(new Integer(9429), new Offset(211, 686));
		offsets.put(new Integer(9430), new Offset(215, 606));
		offsets.put(new Integer(9431), new Offset(219, 552));
		offsets.put(new Integer(9432), new Offset(223, 528));
		offsets.put(new Integer(9433), new Offset(227, 490));
		offsets.put(new Integer(9434), new Offset(232, 396));
		offsets.put(new Integer(9435), new Offset(237, 248));
		offsets.put(new Integer(9436), new Offset(241, 95));
		offsets.put(new Integer(9437), new Offset(246, -8));
		offsets.put(new Integer(9438), new Offset(252, -58));
		offsets.put(new Integer(9439), new Offset(257, -98));
		offsets.put(new Integer(9440), new Offset(263, -174));
		offsets.put(new Integer(9441), new Offset(269, -287));
		offsets.put(new Integer(9442), new Offset(275, -385));
		offsets.put(new Integer(9443), new Offset(281, -414));
		offsets.put(new Integer(9444), new Offset(288, -373));
		offsets.put(new Integer(9530), new Offset(184, 603));
		offsets.put(new Integer(9531), new Offset(188, 548));
		offsets.put(new Integer(9532), new Offset(192, 524));
		offsets.put(new Integer(9533), new Offset(196, 486));
		offsets.put(new Integer(9534), new Offset(200, 392));
		offsets.put(new Integer(9535), new Offset(205, 243));
		offsets.put(new Integer(9536), new Offset(209, 91));
		offsets.put(new Integer(9537), new Offset(214, -13));
		offsets.put(new Integer(9538), new Offset(219, -63));
		offsets.put(new Integer(9539), new Offset(224, -103));
		offsets.put(new Integer(9540), new Offset(230, -180));
		offsets.put(new Integer(9541), new Offset(235, -293));
		offsets.put(new Integer(9542), new Offset(241, -391));
		offsets.put(new Integer(9543), new Offset(247, -420));
		offsets.put(new Integer(9544), new Offset(254, -380));
		offsets.put(new Integer(9630), new Offset(119, 600));
		offsets.put(new Integer(9631), new Offset(122, 545));
		offsets.put(new Integer(9632), new Offset(126, 521));
		offsets.put(new Integer(9633), new Offset(129, 482));
		offsets.put(new Integer(9634), new Offset(133, 388));
		offsets.put(new Integer(9635), new Offset(137, 239));
		offsets.put(new Integer(9636), new Offset(141, 86));
		offsets.put(new Integer(9637), new Offset(145, -18));
		offsets.put(new Integer(9638), new Offset(149, -68));
		offsets.put(new Integer(9639), new Offset(154, -109));
		offsets.put(new Integer(9640), new Offset(158, -185));
		offsets.put(new Integer(9641), new Offset(163, -299));
		offsets.put(new Integer(9642), new Offset(168, -397));
		offsets.put(new Integer(9643), new Offset(173, -427));
		offsets.put(new Integer(9729), new Offset(64, 678));
		offsets.put(new Integer(9730), new Offset(67, 597));
		offsets.put(new Integer(9731), new Offset(70, 542));
		offsets.put(new Integer(9732), new Offset(73, 517));
		offsets.put(new Integer(9733), new Offset(76, 479));
		offsets.put(new Integer(9734), new Offset(79, 384));
		offsets.put(new Integer(9735), new Offset(83, 235));
		offsets.put(new Integer(9736), new Offset(86, 82));
		offsets.put(new Integer(9737), new Offset(90, -23));
		offsets.put(new Integer(9738), new Offset(94, -74));
		offsets.put(new Integer(9739), new Offset(97, -114));
		offsets.put(new Integer(9740), new Offset(101, -191));
		offsets.put(new Integer(9741), new Offset(106, -305));
		offsets.put(new Integer(9742), new Offset(110, -404));
		// Longitude 98 holds an isolated cell at latitude 25 and then resumes at 29. Keys 9826 to
		// 9828 are absent, so those three cells pass through.
		offsets.put(new Integer(9825), new Offset(59, 614));
		offsets.put(new Integer(9829), new Offset(71, 675));
		offsets.put(new Integer(9830), new Offset(74, 594));
		offsets.put(new Integer(9831), new Offset(77, 539));
		offsets.put(new Integer(9832), new Offset(81, 514));
		offsets.put(new Integer(9833), new Offset(84, 475));
		offsets.put(new Integer(9834), new Offset(88, 380));
		offsets.put(new Integer(9835), new Offset(92, 231));
		offsets.put(new Integer(9836), new Offset(95, 77));
		offsets.put(new Integer(9837), new Offset(99, -27));
		offsets.put(new Integer(9838), new Offset(103, -78));
		offsets.put(new Integer(9839), new Offset(108, -119));
		offsets.put(new Integer(9840), new Offset(112, -197));
		offsets.put(new Integer(9841), new Offset(117, -310));
		offsets.put(new Integer(9842), new Offset(121, -410));
		offsets.put(new Integer(9924), new Offset(119, 576));
		offsets.put(new Integer(9925), new Offset(123, 613));
		offsets.put(new Integer(9926), new Offset(126, 683));
		offsets.put(new Integer(9927), new Offset(130, 739));
		offsets.put(new Integer(9928), new Offset(134, 737));
		offsets.put(new Integer(9929), new Offset(138, 673));
		offsets.put(new Integer(9930), new Offset(142, 591));
		offsets.put(new Integer(9931), new Offset(146, 536));
		offsets.put(new Integer(9932), new Offset(150, 511));
		offsets.put(new Integer(9933), new Offset(155, 472));
		offsets.put(new Integer(9934), new Offset(159, 377));
		offsets.put(new Integer(9935), new Offset(164, 227));
		offsets.put(new Integer(9936), new Offset(169, 73));
		offsets.put(new Integer(9937), new Offset(174, -32));
		offsets.put(new Integer(9938), new Offset(179, -83));
		offsets.put(new Integer(9939), new Offset(185, -124));
		offsets.put(new Integer(9940), new Offset(191, -202));
		offsets.put(new Integer(9941), new Offset(197, -316));
		offsets.put(new Integer(9942), new Offset(203, -415));
		// From longitude 100 the rows start as far south as latitude 22.
		offsets.put(new Integer(10022), new Offset(189, 567));
		offsets.put(new Integer(10023), new Offset(193, 572));
		offsets.put(new Integer(10024), new Offset(198, 575));
		offsets.put(new Integer(10025), new Offset(202, 611));
		offsets.put(new Integer(10026), new Offset(206, 681));
		offsets.put(new Integer(10027), new Offset(211, 737));
		offsets.put(new Integer(10028), new Offset(216, 735));
		offsets.put(new Integer(10029), new Offset(221, 670));
		offsets.put(new Integer(10030), new Offset(226, 589));
		offsets.put(new Integer(10031), new Offset(231, 533));
		offsets.put(new Integer(10032), new Offset(236, 508));
		offsets.put(new Integer(10033), new Offset(242, 468));
		offsets.put(new Integer(10034), new Offset(248, 373));
		offsets.put(new Integer(10035), new Offset(254, 223));
		offsets.put(new Integer(10036), new Offset(260, 69));
		offsets.put(new Integer(10037), new Offset(267, -36));
		offsets.put(new Integer(10038), new Offset(273, -87));
		offsets.put(new Integer(10039), new Offset(280, -129));
		offsets.put(new Integer(10040), new Offset(288, -207));
		offsets.put(new Integer(10041), new Offset(295, -321));
		offsets.put(new Integer(10042), new Offset(303, -421));
		offsets.put(new Integer(10122), new Offset(238, 565));
		offsets.put(new Integer(10123), new Offset(243, 571));
		offsets.put(new Integer(10124), new Offset(248, 573));
		offsets.put(new Integer(10125), new Offset(253, 609));
		offsets.put(new Integer(10126), new Offset(258, 679));
		offsets.put(new Integer(10127), new Offset(263, 735));
		offsets.put(new Integer(10128), new Offset(269, 732));
		offsets.put(new Integer(10129), new Offset(274, 668));
		offsets.put(new Integer(10130), new Offset(280, 586));
		offsets.put(new Integer(10131), new Offset(286, 530));
		offsets.put(new Integer(10132), new Offset(292, 504));
		offsets.put(new Integer(10133), new Offset(299, 465));
		offsets.put(new Integer(10134), new Offset(305, 370));
		offsets.put(new Integer(10135), new Offset(312, 219));
		offsets.put(new Integer(10136), new Offset(319, 65));
		offsets.put(new Integer(10137), new Offset(327, -40));
		offsets.put(new Integer(10138), new Offset(335, -92));
		offsets.put(new Integer(10139), new Offset(343, -134));
		offsets.put(new Integer(10140), new Offset(351, -212));
		offsets.put(new Integer(10141), new Offset(360, -327));
		offsets.put(new Integer(10142), new Offset(369, -427));
		offsets.put(new Integer(10223), new Offset(264, 570));
		offsets.put(new Integer(10224), new Offset(269, 572));
		offsets.put(new Integer(10225), new Offset(274, 608));
		offsets.put(new Integer(10226), new Offset(280, 677));
		offsets.put(new Integer(10227), new Offset(285, 732));
		offsets.put(new Integer(10228), new Offset(291, 730));
		offsets.put(new Integer(10229), new Offset(297, 665));
		offsets.put(new Integer(10230), new Offset(303, 583));
		offsets.put(new Integer(10231), new Offset(310, 527));
		offsets.put(new Integer(10232), new Offset(317, 501));
		offsets.put(new Integer(10233), new Offset(324, 462));
		offsets.put(new Integer(10234), new Offset(331, 366));
		offsets.put(new Integer(10235), new Offset(338, 215));
		offsets.put(new Integer(10236), new Offset(346, 61));
		offsets.put(new Integer(10237), new Offset(354, -45));
		offsets.put(new Integer(10238), new Offset(362, -97));
		offsets.put(new Integer(10239), new Offset(371, -139));
		offsets.put(new Integer(10240), new Offset(380, -217));
		offsets.put(new Integer(10241), new Offset(389, -332));
		offsets.put(new Integer(10242), new Offset(399, -433));
		offsets.put(new Integer(10323), new Offset(295, 568));
		offsets.put(new Integer(10324), new Offset(300, 570));
		offsets.put(new Integer(10325), new Offset(306, 606));
		offsets.put(new Integer(10326), new Offset(312, 675));
		offsets.put(new Integer(10327), new Offset(318, 730));
		offsets.put(new Integer(10328), new Offset(324, 728));
		offsets.put(new Integer(10329), new Offset(331, 663));
		offsets.put(new Integer(10330), new Offset(337, 580));
		offsets.put(new Integer(10331), new Offset(344, 524));
		offsets.put(new Integer(10332), new Offset(352, 498));
		offsets.put(new Integer(10333), new Offset(359, 458));
		offsets.put(new Integer(10334), new Offset(367, 362));
		offsets.put(new Integer(10335), new Offset(375, 211));
		offsets.put(new Integer(10336), new Offset(383, 57));
		offsets.put(new Integer(10337), new Offset(392, -49));
		offsets.put(new Integer(10338), new Offset(401, -102));
		offsets.put(new Integer(10339), new Offset(411, -144));
		offsets.put(new Integer(10340), new Offset(420, -223));
		offsets.put(new Integer(10341), new Offset(431, -338));
		offsets.put(new Integer(10342), new Offset(441, -439));
		offsets.put(new Integer(10423), new Offset(375, 567));
		offsets.put(new Integer(10424), new Offset(381, 569));
		offsets.put(new Integer(10425), new Offset(388, 604));
		offsets.put(new Integer(10426), new Offset(395, 673));
		offsets.put(new Integer(10427), new Offset(402, 728));
		offsets.put(new Integer(10428), new Offset(409, 726));
		offsets.put(new Integer(10429), new Offset(416, 660));
		offsets.put(new Integer(10430), new Offset(424, 578));
		offsets.put(new Integer(10431), new Offset(432, 521));
		offsets.put(new Integer(10432), new Offset(441, 495));
		offsets.put(new Integer(10433), new Offset(449, 455));
		offsets.put(new Integer(10434), new Offset(458, 359));
		offsets.put(new Integer(10435), new Offset(468, 208));
		offsets.put(new Integer(10436), new Offset(477, 53));
		offsets.put(new Integer(10437), new Offset(488, -53));
		offsets.put(new Integer(10438), new Offset(498, -106));
		offsets.put(new Integer(10439), new Offset(509, -148));
		offsets.put(new Integer(10440), new Offset(521, -228));
		offsets.put(new Integer(10441), new Offset(533, -343));
		offsets.put(new Integer(10524), new Offset(508, 568));
		offsets.put(new Integer(10525), new Offset(516, 603));
		offsets.put(new Integer(10526), new Offset(524, 672));
		offsets.put(new Integer(10527), new Offset(532, 726));
		offsets.put(new Integer(10528), new Offset(541, 724));
		offsets.put(new Integer(10529), new Offset(550, 658));
		offsets.put(new Integer(10530), new Offset(559, 575));
		offsets.put(new Integer(10531), new Offset(569, 519));
		offsets.put(new Integer(10532), new Offset(579, 492));
		offsets.put(new Integer(10533), new Offset(589, 452));
		offsets.put(new Integer(10534), new Offset(600, 355));
		offsets.put(new Integer(10535), new Offset(611, 204));
		offsets.put(new Integer(10536), new Offset(623, 49));
		offsets.put(new Integer(10537), new Offset(635, -57));
		offsets.put(new Integer(10538), new Offset(648, -110));
		offsets.put(new Integer(10539), new Offset(661, -153));
		offsets.put(new Integer(10540), new Offset(675, -233));
		offsets.put(new Integer(10541), new Offset(690, -348));
		offsets.put(new Integer(10623), new Offset(628, 565));
		offsets.put(new Integer(10624), new Offset(636, 566));
		offsets.put(new Integer(10625), new Offset(645, 602));
		offsets.put(new Integer(10626), new Offset(654, 670));
		offsets.put(new Integer(10627), new Offset(664, 725));
		offsets.put(new Integer(10628), new Offset(674, 722));
		offsets.put(new Integer(10629), new Offset(685, 656));
		offsets.put(new Integer(10630), new Offset(695, 573));
		offsets.put(new Integer(10631), new Offset(707, 516));
		offsets.put(new Integer(10632), new Offset(718, 489));
		offsets.put(new Integer(10633), new Offset(730, 449));
		offsets.put(new Integer(10634), new Offset(743, 352));
		offsets.put(new Integer(10635), new Offset(756, 201));
		offsets.put(new Integer(10636), new Offset(770, 45));
		offsets.put(new Integer(10637), new Offset(784, -61));
		offsets.put(new Integer(10638), new Offset(799, -115));
		offsets.put(new Integer(10639), new Offset(815, -158));
		offsets.put(new Integer(10640), new Offset(831, -237));
		offsets.put(new Integer(10641), new Offset(848, -353));
		offsets.put(new Integer(10642), new Offset(866, -455));
		offsets.put(new Integer(10722), new Offset(700, 559));
		offsets.put(new Integer(10723), new Offset(709, 564));
		offsets.put(new Integer(10724), new Offset(718, 565));
		offsets.put(new Integer(10725), new Offset(728, 600));
		offsets.put(new Integer(10726), new Offset(738, 668));
		offsets.put(new Integer(10727), new Offset(748, 723));
		offsets.put(new Integer(10728), new Offset(759, 719));
		offsets.put(new Integer(10729), new Offset(771, 654));
		offsets.put(new Integer(10730), new Offset(783, 570));
		offsets.put(new Integer(10731), new Offset(795, 513));
		offsets.put(new Integer(10732), new Offset(808, 486));
		offsets.put(new Integer(10733), new Offset(821, 445));
		offsets.put(new Integer(10734), new Offset(835, 349));
		offsets.put(new Integer(10735), new Offset(850, 197));
		offsets.put(new Integer(10736), new Offset(865, 41));
		offsets.put(new Integer(10737), new Offset(880, -66));
		offsets.put(new Integer(10738), new Offset(897, -119));
		offsets.put(new Integer(10739), new Offset(914, -162));
		offsets.put(new Integer(10740), new Offset(932, -242));
		offsets.put(new Integer(10741), new Offset(951, -359));
		offsets.put(new Integer(10742), new Offset(970, -461));
		offsets.put(new Integer(10822), new Offset(732, 558));
		offsets.put(new Integer(10823), new Offset(742, 563));
		offsets.put(new Integer(10824), new Offset(752, 564));
		offsets.put(new Integer(10825), new Offset(762, 598));
		offsets.put(new Integer(10826), new Offset(773, 666));
		offsets.put(new Integer(10827), new Offset(784, 721));
		offsets.put(new Integer(10828), new Offset(795, 717));
		offsets.put(new Integer(10829), new Offset(807, 651));
		offsets.put(new Integer(10830), new Offset(819, 568));
		offsets.put(new Integer(10831), new Offset(832, 510));
		offsets.put(new Integer(10832), new Offset(846, 483));
		offsets.put(new Integer(10833), new Offset(860, 442));
		offsets.put(new Integer(10834), new Offset(874, 345));
		offsets.put(new Integer(10835), new Offset(890, 193));
		offsets.put(new Integer(10836), new Offset(905, 37));
		offsets.put(new Integer(10837), new Offset(922, -70));
		offsets.put(new Integer(10838), new Offset(939, -124));
		offsets.put(new Integer(10839), new Offset(957, -167));
		offsets.put(new Integer(10840), new Offset(976, -248));
		offsets.put(new Integer(10841), new Offset(996, -364));
		offsets.put(new Integer(10842), new Offset(1016, -467));
		// Longitudes 109 and 110 start at latitude 19, the southernmost cells in the table. Any
		// point with latitude from 4 up to 19 stays unshifted everywhere in the box.
		offsets.put(new Integer(10919), new Offset(727, 343));
		offsets.put(new Integer(10920), new Offset(736, 424));
		offsets.put(new Integer(10921), new Offset(745, 509));
		offsets.put(new Integer(10922), new Offset(755, 557));
		offsets.put(new Integer(10923), new Offset(764, 561));
		offsets.put(new Integer(10924), new Offset(774, 562));
		offsets.put(new Integer(10925), new Offset(785, 596));
		offsets.put(new Integer(10926), new Offset(796, 664));
		offsets.put(new Integer(10927), new Offset(807, 718));
		offsets.put(new Integer(10928), new Offset(819, 715));
		offsets.put(new Integer(10929), new Offset(832, 649));
		offsets.put(new Integer(10930), new Offset(845, 565));
		offsets.put(new Integer(10931), new Offset(858, 507));
		offsets.put(new Integer(10932), new Offset(872, 480));
		offsets.put(new Integer(10933), new Offset(886, 438));
		offsets.put(new Integer(10934), new Offset(901, 341));
		offsets.put(new Integer(10935), new Offset(917, 189));
		offsets.put(new Integer(10936), new Offset(933, 33));
		offsets.put(new Integer(10937), new Offset(950, -75));
		offsets.put(new Integer(10938), new Offset(968, -129));
		offsets.put(new Integer(10939), new Offset(987, -172));
		offsets.put(new Integer(10940), new Offset(1006, -253));
		offsets.put(new Integer(10941), new Offset(1027, -370));
		offsets.put(new Integer(10942), new Offset(1048, -473));
		offsets.put(new Integer(11019), new Offset(779, 342));
		offsets.put(new Integer(11020), new Offset(788, 423));
		offsets.put(new Integer(11021), new Offset(797, 509));
		offsets.put(new Integer(11022), new Offset(807, 556));
		offsets.put(new Integer(11023), new Offset(818, 560));
		offsets.put(new Integer(11024), new Offset(829, 560));
		offsets.put(new Integer(11025), new Offset(840, 595));
		offsets.put(new Integer(11026), new Offset(851, 663));
		offsets.put(new Integer(11027), new Offset(864, 716));
		offsets.put(new Integer(11028), new Offset(876, 712));
		offsets.put(new Integer(11029), new Offset(889, 646));
		offsets.put(new Integer(11030), new Offset(903, 562));
		offsets.put(new Integer(11031), new Offset(917, 504));
		offsets.put(new Integer(11032), new Offset(932, 477));
		offsets.put(new Integer(11033), new Offset(947, 435));
		offsets.put(new Integer(11034), new Offset(963, 338));
		offsets.put(new Integer(11035), new Offset(980, 185));
		offsets.put(new Integer(11036), new Offset(997, 29));
		offsets.put(new Integer(11037), new Offset(1015, -79));
		offsets.put(new Integer(11038), new Offset(1034, -133));
		offsets.put(new Integer(11039), new Offset(1054, -177));
		offsets.put(new Integer(11040), new Offset(1074, -258));
		offsets.put(new Integer(11041), new Offset(1096, -375));
		offsets.put(new Integer(11042), new Offset(1119, -478));
		// Longitude 111 has latitude 20 but not 21, because 11121 is absent.
		offsets.put(new Integer(11120), new Offset(866, 422));
		offsets.put(new Integer(11122), new Offset(887, 555));
		offsets.put(new Integer(11123), new Offset(898, 559));
		offsets.put(new Integer(11124), new Offset(910, 559));
		offsets.put(new Integer(11125), new Offset(922, 593));
		offsets.put(new Integer(11126), new Offset(935, 661));
		offsets.put(new Integer(11127), new Offset(947, 714));
		offsets.put(new Integer(11128), new Offset(961, 710));
		offsets.put(new Integer(11129), new Offset(975, 644));
		offsets.put(new Integer(11130), new Offset(990, 560));
		offsets.put(new Integer(11131), new Offset(1005, 501));
		offsets.put(new Integer(11132), new Offset(1021, 474));
		offsets.put(new Integer(11133), new Offset(1037, 432));
		offsets.put(new Integer(11134), new Offset(1055, 334));
		offsets.put(new Integer(11135), new Offset(1072, 181));
		offsets.put(new Integer(11136), new Offset(1091, 25));
		offsets.put(new Integer(11137), new Offset(1111, -83));
		offsets.put(new Integer(11138), new Offset(1131, -138));
		offsets.put(new Integer(11139), new Offset(1152, -182));
		offsets.put(new Integer(11140), new Offset(1175, -263));
		offsets.put(new Integer(11141), new Offset(1198, -381));
		offsets.put(new Integer(11142), new Offset(1222, -484));
		offsets.put(new Integer(11143), new Offset(1248, -519));
		offsets.put(new Integer(11222), new Offset(955, 554));
		offsets.put(new Integer(11223), new Offset(966, 558));
		offsets.put(new Integer(11224), new Offset(979, 558));
		offsets.put(new Integer(11225), new Offset(991, 592));
		offsets.put(new Integer(11226), new Offset(1005, 659));
		offsets.put(new Integer(11227), new Offset(1019, 712));
		offsets.put(new Integer(11228), new Offset(1033, 708));
		offsets.put(new Integer(11229), new Offset(1048, 641));
		offsets.put(new Integer(11230), new Offset(1063, 557));
		offsets.put(new Integer(11231), new Offset(1080, 499));
		offsets.put(new Integer(11232), new Offset(1097, 471));
		offsets.put(new Integer(11233), new Offset(1114, 429));
		offsets.put(new Integer(11234), new Offset(1132, 331));
		offsets.put(new Integer(11235), new Offset(1152, 178));
		offsets.put(new Integer(11236), new Offset(1171, 21));
		offsets.put(new Integer(11237), new Offset(1192, -87));
		offsets.put(new Integer(11238), new Offset(1214, -142));
		offsets.put(new Integer(11239), new Offset(1237, -187));
		offsets.put(new Integer(11240), new Offset(1260, -268));
		offsets.put(new Integer(11241), new Offset(1285, -386));
		offsets.put(new Integer(11242), new Offset(1311, -490));
		offsets.put(new Integer(11243), new Offset(1338, -525));
		offsets.put(new Integer(11244), new Offset(1367, -490));
		offsets.put(new Integer(11245), new Offset(1397, -438));
		offsets.put(new Integer(11322), new Offset(965, 553));
		offsets.put(new Integer(11323), new Offset(977, 556));
		offsets.put(new Integer(11324), new Offset(989, 556));
		offsets.put(new Integer(11325), new Offset(1002, 590));
		offsets.put(new Integer(11326), new Offset(1016, 657));
		offsets.put(new Integer(11327), new Offset(1030, 710));
		offsets.put(new Integer(11328), new Offset(1045, 706));
		offsets.put(new Integer(11329), new Offset(1060, 639));
		offsets.put(new Integer(11330), new Offset(1076, 554));
		offsets.put(new Integer(11331), new Offset(1092, 496));
		offsets.put(new Integer(11332), new Offset(1110, 467));
		offsets.put(new Integer(11333), new Offset(1127, 425));
		offsets.put(new Integer(11334), new Offset(1146, 327));
		offsets.put(new Integer(11335), new Offset(1166, 174));
		offsets.put(new Integer(11336), new Offset(1186, 16));
		offsets.put(new Integer(11337), new Offset(1207, -92));
		offsets.put(new Integer(11338), new Offset(1229, -147));
		offsets.put(new Integer(11339), new Offset(1252, -192));
		offsets.put(new Integer(11340), new Offset(1276, -274));
		offsets.put(new Integer(11341), new Offset(1302, -392));
		offsets.put(new Integer(11342), new Offset(1328, -496));
		offsets.put(new Integer(11343), new Offset(1356, -531));
		offsets.put(new Integer(11344), new Offset(1385, -497));
		offsets.put(new Integer(11422), new Offset(922, 551));
		offsets.put(new Integer(11423), new Offset(934, 555));
		offsets.put(new Integer(11424), new Offset(946, 554));
		offsets.put(new Integer(11425), new Offset(959, 588));
		offsets.put(new Integer(11426), new Offset(972, 655));
		offsets.put(new Integer(11427), new Offset(986, 708));
		offsets.put(new Integer(11428), new Offset(1001, 703));
		offsets.put(new Integer(11429), new Offset(1016, 636));
		offsets.put(new Integer(11430), new Offset(1031, 551));
		offsets.put(new Integer(11431), new Offset(1047, 492));
		offsets.put(new Integer(11432), new Offset(1064, 464));
		offsets.put(new Integer(11433), new Offset(1082, 421));
		offsets.put(new Integer(11434), new Offset(1100, 323));
		offsets.put(new Integer(11435), new Offset(1120, 169));
		offsets.put(new Integer(11436), new Offset(1139, 12));
		offsets.put(new Integer(11437), new Offset(1160, -97));
		offsets.put(new Integer(11438), new Offset(1182, -152));
		offsets.put(new Integer(11439), new Offset(1205, -197));
		offsets.put(new Integer(11440), new Offset(1228, -279));
		offsets.put(new Integer(11441), new Offset(1253, -398));
		offsets.put(new Integer(11442), new Offset(1279, -502));
		offsets.put(new Integer(11443), new Offset(1306, -538));
		offsets.put(new Integer(11444), new Offset(1335, -504));
		offsets.put(new Integer(11523), new Offset(877, 553));
		offsets.put(new Integer(11524), new Offset(889, 553));
		offsets.put(new Integer(11525), new Offset(902, 586));
		offsets.put(new Integer(11526), new Offset(915, 653));
		offsets.put(new Integer(11527), new Offset(928, 705));
		offsets.put(new Integer(11528), new Offset(942, 700));
		offsets.put(new Integer(11529), new Offset(957, 633));
		offsets.put(new Integer(11530), new Offset(972, 548));
		offsets.put(new Integer(11531), new Offset(988, 489));
		offsets.put(new Integer(11532), new Offset(1004, 460));
		offsets.put(new Integer(11533), new Offset(1022, 417));
		offsets.put(new Integer(11534), new Offset(1039, 319));
		offsets.put(new Integer(11535), new Offset(1058, 165));
		offsets.put(new Integer(11536), new Offset(1077, 7));
		offsets.put(new Integer(11537), new Offset(1098, -102));
		offsets.put(new Integer(11538), new Offset(1119, -157));
		offsets.put(new Integer(11539), new Offset(1141, -203));
		offsets.put(new Integer(11540), new Offset(1164, -285));
		offsets.put(new Integer(11541), new Offset(1188, -404));
		offsets.put(new Integer(11542), new Offset(1213, -508));
		offsets.put(new Integer(11543), new Offset(1239, -544));
		offsets.put(new Integer(11544), new Offset(1267, -511));
		offsets.put(new Integer(11545), new Offset(1295, -460));
		offsets.put(new Integer(11623), new Offset(854, 552));
		offsets.put(new Integer(11624), new Offset(866, 551));
		offsets.put(new Integer(11625), new Offset(879, 584));
		offsets.put(new Integer(11626), new Offset(892, 650));
		offsets.put(new Integer(11627), new Offset(906, 703));
		offsets.put(new Integer(11628), new Offset(920, 698));
		offsets.put(new Integer(11629), new Offset(934, 630));
		offsets.put(new Integer(11630), new Offset(950, 545));
		offsets.put(new Integer(11631), new Offset(965, 486));
		offsets.put(new Integer(11632), new Offset(982, 457));
		offsets.put(new Integer(11633), new Offset(999, 414));
		offsets.put(new Integer(11634), new Offset(1017, 315));
		offsets.put(new Integer(11635), new Offset(1035, 161));
		offsets.put(new Integer(11636), new Offset(1054, 3));
		offsets.put(new Integer(11637), new Offset(1075, -106));
		offsets.put(new Integer(11638), new Offset(1096, -162));
		// Cell 11639 is the one traced in ApplyShift: the point 116.4, 39.9 gains 1117 pixels east
		// and 208 pixels north.
		offsets.put(new Integer(11639), new Offset(1117, -208));
		offsets.put(new Integer(11640), new Offset(1140, -291));
		offsets.put(new Integer(11641), new Offset(1164, -410));
		offsets.put(new Integer(11642), new Offset(1189, -515));
		offsets.put(new Integer(11643), new Offset(1215, -551));
		offsets.put(new Integer(11644), new Offset(1243, -518));
		offsets.put(new Integer(11645), new Offset(1272, -467));
		// 11648 stands alone after 11645; 11646 and 11647 have no entry.
		offsets.put(new Integer(11648), new Offset(1367, -535));
		offsets.put(new Integer(11723), new Offset(866, 550));
		offsets.put(new Integer(11724), new Offset(878, 549));
		offsets.put(new Integer(11725), new Offset(891, 582));
		offsets.put(new Integer(11726), new Offset(904, 648));
		offsets.put(new Integer(11727), new Offset(918, 701));
		offsets.put(new Integer(11728), new Offset(933, 695));
		offsets.put(new Integer(11729), new Offset(948, 628));
		offsets.put(new Integer(11730), new Offset(963, 542));
		offsets.put(new Integer(11731), new Offset(979, 483));
		offsets.put(new Integer(11732), new Offset(996, 453));
		offsets.put(new Integer(11733), new Offset(1013, 410));
		offsets.put(new Integer(11734), new Offset(1032, 311));
		offsets.put(new Integer(11735), new Offset(1050, 157));
		// 11736 is skipped in this row, and later 11747 is too, so those two cells pass through.
		offsets.put(new Integer(11737), new Offset(1091, -111));
		offsets.put(new Integer(11738), new Offset(1112, -167));
		offsets.put(new Integer(11739), new Offset(1134, -213));
		offsets.put(new Integer(11740), new Offset(1158, -296));
		offsets.put(new Integer(11741), new Offset(1182, -415));
		offsets.put(new Integer(11742), new Offset(1207, -521));
		offsets.put(new Integer(11743), new Offset(1234, -557));
		offsets.put(new Integer(11744), new Offset(1262, -524));
		offsets.put(new Integer(11745), new Offset(1291, -474));
		offsets.put(new Integer(11746), new Offset(1322, -466));
		offsets.put(new Integer(11748), new Offset(1388, -543));
		offsets.put(new Integer(11749), new Offset(1424, -522));
		offsets.put(new Integer(11824), new Offset(888, 548));
		offsets.put(new Integer(11825), new Offset(901, 580));
		offsets.put(new Integer(11826), new Offset(915, 646));
		offsets.put(new Integer(11827), new Offset(929, 699));
		offsets.put(new Integer(11828), new Offset(944, 693));
		offsets.put(new Integer(11829), new Offset(959, 625));
		offsets.put(new Integer(11830), new Offset(975, 539));
		offsets.put(new Integer(11831), new Offset(991, 480));
		offsets.put(new Integer(11832), new Offset(1009, 450));
		offsets.put(new Integer(11833), new Offset(1026, 407));
		offsets.put(new Integer(11834), new Offset(1045, 307));
		offsets.put(new Integer(11835), new Offset(1064, 153));
		offsets.put(new Integer(11836), new Offset(1084, -5));
		offsets.put(new Integer(11837), new Offset(1105, -115));
		offsets.put(new Integer(11838), new Offset(1127, -172));
		offsets.put(new Integer(11839), new Offset(1150, -218));
		offsets.put(new Integer(11840), new Offset(1173, -301));
		offsets.put(new Integer(11841), new Offset(1198, -421));
		offsets.put(new Integer(11842), new Offset(1224, -527));
		offsets.put(new Integer(11843), new Offset(1251, -563));
		offsets.put(new Integer(11844), new Offset(1280, -531));
		offsets.put(new Integer(11845), new Offset(1310, -481));
		offsets.put(new Integer(11846), new Offset(1341, -474));
		// Longitude 118 jumps from 11846 to 11849, leaving 11847 and 11848 without an offset.
		offsets.put(new Integer(11849), new Offset(1445, -531));
		offsets.put(new Integer(11925), new Offset(868, 578));
		offsets.put(new Integer(11926), new Offset(881, 644));
		offsets.put(new Integer(11927), new Offset(895, 696));
		offsets.put(new Integer(11928), new Offset(910, 690));
		offsets.put(new Integer(11929), new Offset(925, 622));
		offsets.put(new Integer(11930), new Offset(940, 536));
		offsets.put(new Integer(11931), new Offset(957, 476));
		offsets.put(new Integer(11932), new Offset(974, 447));
		offsets.put(new Integer(11933), new Offset(991, 403));
		offsets.put(new Integer(11934), new Offset(1010, 303));
		offsets.put(new Integer(11935), new Offset(1029, 149));
		offsets.put(new Integer(11936), new Offset(1048, -9));
		offsets.put(new Integer(11937), new Offset(1069, -120));
		offsets.put(new Integer(11938), new Offset(1091, -177));
		offsets.put(new Integer(11939), new Offset(1113, -223));
		offsets.put(new Integer(11940), new Offset(1136, -307));
		offsets.put(new Integer(11941), new Offset(1161, -427));
		offsets.put(new Integer(11942), new Offset(1187, -533));
		offsets.put(new Integer(11943), new Offset(1213, -570));
		offsets.put(new Integer(11944), new Offset(1241, -538));
		offsets.put(new Integer(11945), new Offset(1271, -488));
		offsets.put(new Integer(11946), new Offset(1302, -481));
		// Key 11947 is absent between 11946 and 11948.
		offsets.put(new Integer(11948), new Offset(1368, -560));
		offsets.put(new Integer(11949), new Offset(1404, -540));
		offsets.put(new Integer(12026), new Offset(808, 642));
		offsets.put(new Integer(12027), new Offset(822, 694));
		offsets.put(new Integer(12028), new Offset(836, 688));
		offsets.put(new Integer(12029), new Offset(850, 619));
		offsets.put(new Integer(12030), new Offset(866, 533));
		offsets.put(new Integer(12031), new Offset(881, 473));
		offsets.put(new Integer(12032), new Offset(898, 443));
		offsets.put(new Integer(12033), new Offset(915, 399));
		offsets.put(new Integer(12034), new Offset(932, 299));
		offsets.put(new Integer(12035), new Offset(951, 144));
		offsets.put(new Integer(12036), new Offset(970, -14));
		offsets.put(new Integer(12037), new Offset(989, -125));
		offsets.put(new Integer(12038), new Offset(1010, -182));
		offsets.put(new Integer(12039), new Offset(1032, -229));
		offsets.put(new Integer(12040), new Offset(1054, -313));
		offsets.put(new Integer(12041), new Offset(1078, -433));
		offsets.put(new Integer(12042), new Offset(1102, -539));
		offsets.put(new Integer(12043), new Offset(1128, -577));
		offsets.put(new Integer(12044), new Offset(1155, -545));
		offsets.put(new Integer(12045), new Offset(1183, -496));
		offsets.put(new Integer(12046), new Offset(1213, -489));
		offsets.put(new Integer(12047), new Offset(1243, -530));
		offsets.put(new Integer(12048), new Offset(1276, -568));
		offsets.put(new Integer(12049), new Offset(1310, -549));
		offsets.put(new Integer(12050), new Offset(1346, -473));
		offsets.put(new Integer(12051), new Offset(1384, -401));
		offsets.put(new Integer(12127), new Offset(752, 691));
		offsets.put(new Integer(12128), new Offset(766, 685));
		offsets.put(new Integer(12129), new Offset(780, 616));
		offsets.put(new Integer(12130), new Offset(794, 530));
		offsets.put(new Integer(12131), new Offset(810, 470));
		offsets.put(new Integer(12132), new Offset(825, 439));
		offsets.put(new Integer(12133), new Offset(842, 395));
		offsets.put(new Integer(12134), new Offset(859, 295));
		// 12135 is absent, so longitude 121, latitude 35 is not shifted.
		offsets.put(new Integer(12136), new Offset(895, -18));
		offsets.put(new Integer(12137), new Offset(914, -130));
		offsets.put(new Integer(12138), new Offset(933, -187));
		offsets.put(new Integer(12139), new Offset(954, -234));
		offsets.put(new Integer(12140), new Offset(976, -319));
		offsets.put(new Integer(12141), new Offset(998, -439));
		offsets.put(new Integer(12142), new Offset(1022, -546));
		offsets.put(new Integer(12143), new Offset(1046, -584));
		offsets.put(new Integer(12144), new Offset(1072, -552));
		offsets.put(new Integer(12145), new Offset(1099, -503));
		offsets.put(new Integer(12146), new Offset(1127, -497));
		offsets.put(new Integer(12147), new Offset(1157, -538));
		offsets.put(new Integer(12148), new Offset(1188, -577));
		offsets.put(new Integer(12149), new Offset(1221, -558));
		offsets.put(new Integer(12150), new Offset(1255, -483));
		offsets.put(new Integer(12151), new Offset(1291, -411));
		offsets.put(new Integer(12152), new Offset(1329, -412));
		// Rows 121 to 125 reach latitude cell 53, the top of the box. Since 53.0 itself passes the
		// range check and truncates to 53, these cells also catch points exactly on the northern
		// edge.
		offsets.put(new Integer(12153), new Offset(1370, -489));
		// Longitude 122 has only latitudes 29 to 32 and 37 to 53; 12233 to 12236 are absent.
		offsets.put(new Integer(12229), new Offset(762, 614));
		offsets.put(new Integer(12230), new Offset(777, 527));
		offsets.put(new Integer(12231), new Offset(792, 467));
		offsets.put(new Integer(12232), new Offset(808, 436));
		offsets.put(new Integer(12237), new Offset(896, -135));
		offsets.put(new Integer(12238), new Offset(916, -192));
		offsets.put(new Integer(12239), new Offset(937, -240));
		offsets.put(new Integer(12240), new Offset(958, -324));
		offsets.put(new Integer(12241), new Offset(981, -445));
		offsets.put(new Integer(12242), new Offset(1004, -552));
		offsets.put(new Integer(12243), new Offset(1029, -590));
		offsets.put(new Integer(12244), new Offset(1054, -559));
		offsets.put(new Integer(12245), new Offset(1081, -510));
		offsets.put(new Integer(12246), new Offset(1109, -504));
		offsets.put(new Integer(12247), new Offset(1139, -546));
		offsets.put(new Integer(12248), new Offset(1170, -585));
		offsets.put(new Integer(12249), new Offset(1202, -566));
		offsets.put(new Integer(12250), new Offset(1237, -492));
		offsets.put(new Integer(12251), new Offset(1273, -421));
		offsets.put(new Integer(12252), new Offset(1311, -422));
		offsets.put(new Integer(12253), new Offset(1351, -500));
		// Longitude 123 starts with lone cells at latitudes 31 and 37, skipping 32 to 36 and 38.
		offsets.put(new Integer(12331), new Offset(827, 464));
		offsets.put(new Integer(12337), new Offset(935, -139));
		offsets.put(new Integer(12339), new Offset(977, -245));
		offsets.put(new Integer(12340), new Offset(999, -329));
		offsets.put(new Integer(12341), new Offset(1023, -450));
		offsets.put(new Integer(12342), new Offset(1047, -558));
		offsets.put(new Integer(12343), new Offset(1072, -596));
		offsets.put(new Integer(12344), new Offset(1099, -566));
		offsets.put(new Integer(12345), new Offset(1127, -517));
		offsets.put(new Integer(12346), new Offset(1156, -512));
		offsets.put(new Integer(12347), new Offset(1186, -553));
		offsets.put(new Integer(12348), new Offset(1219, -593));
		offsets.put(new Integer(12349), new Offset(1252, -575));
		offsets.put(new Integer(12350), new Offset(1288, -501));
		offsets.put(new Integer(12351), new Offset(1325, -430));
		offsets.put(new Integer(12352), new Offset(1365, -432));
		offsets.put(new Integer(12353), new Offset(1406, -510));
		// From longitude 124 eastward, no row begins further south than latitude 40, so southern
		// points at these longitudes pass through.
		offsets.put(new Integer(12440), new Offset(1053, -335));
		offsets.put(new Integer(12441), new Offset(1078, -456));
		offsets.put(new Integer(12442), new Offset(1103, -564));
		offsets.put(new Integer(12443), new Offset(1130, -602));
		offsets.put(new Integer(12444), new Offset(1158, -572));
		offsets.put(new Integer(12445), new Offset(1187, -524));
		offsets.put(new Integer(12446), new Offset(1217, -519));
		offsets.put(new Integer(12447), new Offset(1249, -561));
		offsets.put(new Integer(12448), new Offset(1283, -601));
		offsets.put(new Integer(12449), new Offset(1318, -583));
		offsets.put(new Integer(12450), new Offset(1355, -509));
		offsets.put(new Integer(12451), new Offset(1395, -440));
		offsets.put(new Integer(12452), new Offset(1436, -442));
		offsets.put(new Integer(12453), new Offset(1480, -520));
		offsets.put(new Integer(12541), new Offset(1090, -462));
		offsets.put(new Integer(12542), new Offset(1116, -570));
		offsets.put(new Integer(12543), new Offset(1143, -609));
		offsets.put(new Integer(12544), new Offset(1172, -579));
		offsets.put(new Integer(12545), new Offset(1201, -531));
		offsets.put(new Integer(12546), new Offset(1232, -526));
		offsets.put(new Integer(12547), new Offset(1265, -569));
		offsets.put(new Integer(12548), new Offset(1299, -609));
		offsets.put(new Integer(12549), new Offset(1335, -592));
		offsets.put(new Integer(12550), new Offset(1372, -518));
		offsets.put(new Integer(12551), new Offset(1412, -449));
		offsets.put(new Integer(12552), new Offset(1454, -452));
		offsets.put(new Integer(12553), new Offset(1498, -531));
		offsets.put(new Integer(12641), new Offset(1063, -468));
		offsets.put(new Integer(12642), new Offset(1089, -576));
		offsets.put(new Integer(12643), new Offset(1116, -615));
		offsets.put(new Integer(12644), new Offset(1144, -586));
		offsets.put(new Integer(12645), new Offset(1173, -538));
		offsets.put(new Integer(12646), new Offset(1204, -534));
		offsets.put(new Integer(12647), new Offset(1236, -577));
		offsets.put(new Integer(12648), new Offset(1270, -618));
		offsets.put(new Integer(12649), new Offset(1306, -601));
		offsets.put(new Integer(12650), new Offset(1343, -528));
		offsets.put(new Integer(12651), new Offset(1383, -459));
		offsets.put(new Integer(12652), new Offset(1424, -462));
		offsets.put(new Integer(12742), new Offset(1066, -582));
		offsets.put(new Integer(12743), new Offset(1093, -622));
		offsets.put(new Integer(12744), new Offset(1121, -592));
		offsets.put(new Integer(12745), new Offset(1150, -546));
		offsets.put(new Integer(12746), new Offset(1181, -541));
		offsets.put(new Integer(12747), new Offset(1213, -585));
		offsets.put(new Integer(12748), new Offset(1246, -626));
		offsets.put(new Integer(12749), new Offset(1282, -609));
		offsets.put(new Integer(12750), new Offset(1319, -537));
		offsets.put(new Integer(12751), new Offset(1358, -469));
		offsets.put(new Integer(12842), new Offset(1102, -588));
		offsets.put(new Integer(12843), new Offset(1130, -628));
		offsets.put(new Integer(12844), new Offset(1158, -599));
		offsets.put(new Integer(12845), new Offset(1188, -553));
		offsets.put(new Integer(12846), new Offset(1220, -549));
		offsets.put(new Integer(12847), new Offset(1253, -592));
		offsets.put(new Integer(12848), new Offset(1288, -634));
		offsets.put(new Integer(12849), new Offset(1324, -618));
		offsets.put(new Integer(12943), new Offset(1218, -634));
		offsets.put(new Integer(12944), new Offset(1248, -605));
		offsets.put(new Integer(12945), new Offset(1280, -559));
		offsets.put(new Integer(12946), new Offset(1313, -556));
		offsets.put(new Integer(12947), new Offset(1348, -600));
		offsets.put(new Integer(12948), new Offset(1385, -642));
		offsets.put(new Integer(12949), new Offset(1424, -626));
		offsets.put(new Integer(13043), new Offset(1306, -640));
		offsets.put(new Integer(13044), new Offset(1339, -612));
		offsets.put(new Integer(13045), new Offset(1372, -566));
		offsets.put(new Integer(13046), new Offset(1407, -563));
		offsets.put(new Integer(13047), new Offset(1444, -607));
		offsets.put(new Integer(13048), new Offset(1483, -650));
		offsets.put(new Integer(13049), new Offset(1524, -634));
		offsets.put(new Integer(13143), new Offset(1334, -646));
		offsets.put(new Integer(13144), new Offset(1366, -618));
		offsets.put(new Integer(13145), new Offset(1401, -573));
		offsets.put(new Integer(13146), new Offset(1437, -570));
		offsets.put(new Integer(13147), new Offset(1474, -615));
		// The last rows are short: 132 covers latitudes 46 and 47, 133 covers 46 to 48, and 134
		// covers 47 and 48, which ends the table.
		offsets.put(new Integer(13246), new Offset(1403, -578));
		offsets.put(new Integer(13247), new Offset(1441, -623));
		offsets.put(new Integer(13346), new Offset(1353, -586));
		offsets.put(new Integer(13347), new Offset(1390, -631));
		offsets.put(new Integer(13348), new Offset(1429, -675));
		offsets.put(new Integer(13447), new Offset(1384, -639));
		offsets.put(new Integer(13448), new Offset(1422, -683));
	}
}
