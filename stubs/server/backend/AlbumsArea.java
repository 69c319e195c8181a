package backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Account.ashx/Albums of the stand-in backend: a member's album is the photos of their own posts
 * (those Content.ashx/Generate made, and the copies Content.ashx/Forward made), newest first, as
 * the app's MainService.getAlums reads them.
 */
class AlbumsArea {

	static void register(Server s) {
		s.route("Account.ashx/Albums", AlbumsArea::albums);
	}

	/**
	 * startIndex (0 = the newest), count, token: {TotalRecords, Data: [photo...]}, TotalRecords
	 * being all the caller's photos; one photo's ID is its post's, ALBUMID the owner's (one album
	 * each), WIDTH and HEIGHT those of its stored picture. -1 when the token has no account.
	 */
	static String albums(Server.Request r) {
		Store.Account a = r.account();
		if (a == null) {
			return "-1";
		}
		List<Store.Post> photos = new ArrayList<Store.Post>();
		for (Store.Post p : r.store.posts()) {
			if (p.owner == a.id && (p.type & Store.Post.PHOTO) != 0) {
				photos.add(p);
			}
		}
		int start = Math.max(0, r.num("startIndex", 0));
		int end = Math.min(photos.size(), start + Math.max(0, r.num("count", FeedsArea.DEFAULT_COUNT)));
		StringBuilder sb = new StringBuilder("{\"TotalRecords\":").append(photos.size()).append(",\"Data\":[");
		for (int i = start; i < end; i++) {
			Store.Post p = photos.get(i);
			BufferedImage image = image(r.store, p);
			synchronized (r.store) {
				sb.append(i > start ? "," : "").append("{\"ID\":").append(p.id)
						.append(",\"ALBUMID\":").append(p.owner)
						.append(",\"CAPTION\":").append(Server.q(p.text))
						.append(",\"WIDTH\":").append(image == null ? 0 : image.getWidth())
						.append(",\"HEIGHT\":").append(image == null ? 0 : image.getHeight())
						.append(",\"VISITS\":").append(p.visits)
						.append(",\"REVIEWS\":").append(p.reviews.size())
						.append(",\"TIME\":").append(p.time).append('}');
			}
		}
		return sb.append("]}").toString();
	}

	/** The post's full-size picture (its "web" file), or null. */
	private static BufferedImage image(Store store, Store.Post p) {
		List<String> files;
		synchronized (store) {
			files = new ArrayList<String>(p.files);
		}
		for (String path : files) {
			byte[] data = store.file(path);
			if (path.endsWith("/web") && data != null) {
				try {
					return ImageIO.read(new ByteArrayInputStream(data));
				} catch (IOException e) {
					return null;
				}
			}
		}
		return null;
	}
}
