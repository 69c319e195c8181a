/*
 * Full-screen viewer for one image, which can come from an ACTION_VIEW file URI, a "path" extra,
 * or the cached copies of an item's four size variants. When the web-size copy is not cached, an
 * ImageAsync task fetches it. The top bar's right button appears only when an itemId is present.
 * It offers forwarding, which opens InvitedActivity and resumes in onActivityResult under request
 * code 111 to call Forward through doHttp. It also offers saving a JPEG copy to external storage.
 * ImageTouchListener pans with one finger and pinch-zooms with two by rebuilding a matrix.
 */
package com.jaldadex.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.jaldadex.android.net.Lorrorex_Http_service;
import com.jaldadex.android.net.doHttp;
import com.jaldadex.android.net.doHttpObj;
import com.jaldadex.android.view.TopBar;
import com.jaldadex.cache.BaseCache;
import com.jaldadex.cache.Cache;
import com.jaldadex.db.LoginData;
import com.jaldadex.utils.ImageUtils;
import com.jaldadex.utils.Utils;
import com.lorrorex.android.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageBrowser extends Activity {

	TopBar topBar;
	ImageView imageView;

	/**
	 * Set only when the web-size file is already cached; while it stays false, onCreate starts a
	 * download.
	 */
	boolean flag = false;
	Intent intent;
	/**
	 * -1 means no item was passed. The operator button is then hidden and the forward/save menu is
	 * never built.
	 */
	int itemId = -1;
	/**
	 * Cache files for the web, scale and square variants; Wap holds the wap variant. They are
	 * assigned only in onCreate's item branch, which the save option depends on.
	 */
	File file1;
	File Wap;
	File file2;
	File file3;

	@Override
	public void finish() {
		super.finish();
		// Called after super.finish so the zoom animations apply to the closing transition.
		this.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null result, such as leaving the picker without choosing anyone, is ignored.
		if (data != null) {
			switch (requestCode) {
			case 111:
				try {
					// InvitedActivity returns the chosen recipient under "id"; -1 means none was
					// picked, so nothing is sent.
					int id = data.getExtras().getInt("id", -1);
					if (id != -1) {
						// The single dialog is created lazily and reused for later forwards;
						// onFinish dismisses it.
						if (progressDialog == null)
							progressDialog = new ProgressDialog(
									ImageBrowser.this);
						progressDialog.setMessage(getResources().getString(
								R.string.sending));
						progressDialog.show();
						new doHttp().execute(new doHttpObj[] { new doHttpObj() {
							@Override
							public String doService() {
								// The request forwards the current item to the chosen recipient,
								// using the stored login token.
								int itemid = ImageBrowser.this.itemId;
								int to = id;
								String rs = new Lorrorex_Http_service().Forward(
										itemid, to, LoginData.Lorrorex
												.readToken(ImageBrowser.this));
								return rs;
							}

							@Override
							public void onFinish(String result) {
								if (progressDialog != null)
									if (progressDialog.isShowing())
										progressDialog.dismiss();
								if (result != null) {
									// The reply is read as an integer. A positive value shows the
									// success toast; zero, a negative value or a null reply shows
									// the failure toast.
									int rs = Integer.parseInt(result.toString()
											.trim());
									if (rs > 0) {
										Toast
												.makeText(
														ImageBrowser.this,
														getString(R.string.forwardok),
														Toast.LENGTH_SHORT)
												.show();
									} else
										Toast.makeText(
												ImageBrowser.this,
												getString(R.string.forwardlose),
												Toast.LENGTH_SHORT).show();
								} else
									Toast.makeText(ImageBrowser.this,
											getString(R.string.forwardlose),
											Toast.LENGTH_SHORT).show();
							}
						} });

					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	ProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);

			this.setContentView(R.layout.imagebrowser);

			topBar = (TopBar) this.findViewById(R.id.imagebroswer_topbar);
			imageView = (ImageView) this.findViewById(R.id.imagebroswer_image);

			topBar.setRefButtonText(getString(R.string.operator));

			topBar.setBackListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

			topBar.setRefListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							ImageBrowser.this);
					// The menu is only built for an item. Without one, tapping does nothing, and
					// the button is also hidden at the end of onCreate.
					if (itemId != -1) {
						String[] s = getResources().getStringArray(
								R.array.recommend);

						// Menu index 0 is the second entry of the recommend array, which starts
						// forwarding; index 1 is save.
						String[] array = { s[1], getString(R.string.save) };
						builder.setItems(array,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										switch (which) {
										case 0:
											Intent intent = new Intent();
											// The result of the picker comes back to
											// onActivityResult with request code 111.
											intent.putExtra("type", 0);
											intent
													.setClass(
															ImageBrowser.this,
															InvitedActivity.class);
											startActivityForResult(intent, 111);
											break;
										case 1:
											String filename = null;
											boolean save = false;
											// The first existing variant is saved, in the order
											// web, wap, scale, square, which matches the display
											// order in onCreate. If none exists, nothing is saved
											// and no toast appears.
											if (file1.exists()) {
												filename = SaveFile(file1);
												if (filename != null) {
													save = true;
												}

											} else if (Wap.exists()) {
												filename = SaveFile(Wap);
												if (filename != null) {
													save = true;
												}
											} else if (file2.exists()) {
												filename = SaveFile(file2);
												if (filename != null) {
													save = true;
												}
											} else if (file3.exists()) {
												filename = SaveFile(file3);
												if (filename != null) {
													save = true;
												}

											}
											if (save) {
												Uri localUri = Uri
														.fromFile(new File(
																filename));
												// The media-scanner broadcast makes the new file
												// visible to gallery apps.
												Intent localIntent = new Intent(
														"android.intent.action.MEDIA_SCANNER_SCAN_FILE",
														localUri);
												sendBroadcast(localIntent);
												Toast
														.makeText(
																ImageBrowser.this,
																getString(R.string.save)
																		+ ":"
																		+ filename
																		+ "-"
																		+ getString(R.string.successful),
																Toast.LENGTH_LONG)
														.show();
											}
											break;
										}
									}
								});
						builder.show();
					}

				}
			});

			imageView.setOnTouchListener(new ImageTouchListener());

			intent = getIntent();
			String acStr = intent.getAction();
			// An image opened from another app has no item, so the operator button is hidden.
			if (Intent.ACTION_VIEW.equals(acStr)) {
				topBar.setRefButtonVisibility(View.INVISIBLE);
				String apath = Uri.decode(intent.getDataString());
				String path = null;
				if (apath.startsWith("file:/")) {
					path = apath.substring(7);

					imageView.setImageDrawable(Drawable.createFromPath(path));
				}

			} else {

				// A local "path" extra is shown directly, and the early return skips all item
				// loading.
				String path = intent.getStringExtra("path");
				if (path != null) {
					imageView.setImageDrawable(Drawable.createFromPath(path));
					topBar.setRefButtonVisibility(View.INVISIBLE);
					return;
				}
				Bundle b = intent.getExtras();
				// If there are no extras, b is null and the resulting exception is caught below,
				// leaving an empty view.
				itemId = b.getInt("itemid", -1);
				int id = b.getInt("userid");
				// Four URLs for the same item and user that differ only in the size keyword; each
				// maps to its own cache file.
				String image_url = Utils.getIamge_url(itemId, id, "web");
				String image_wap_url = Utils.getIamge_url(itemId, id, "wap");
				String image_scale_url = Utils.getIamge_url(itemId, id, "scale");
				String image_square_url = Utils
						.getIamge_url(itemId, id, "square");

				String filename1 = BaseCache.getFilePath(image_url,
						Cache.SaveTime.cache, this);
				String filename2 = BaseCache.getFilePath(image_scale_url,
						Cache.SaveTime.cache, this);
				String filename3 = BaseCache.getFilePath(image_square_url,
						Cache.SaveTime.cache, this);
				String filenameWap = BaseCache.getFilePath(image_wap_url,
						Cache.SaveTime.cache, this);

				file1 = new File(filename1);
				file2 = new File(filename2);
				file3 = new File(filename3);
				Wap = new File(filenameWap);

				// The best cached variant is shown, preferring web, then wap, scale and square.
				if (file1.exists()) {
					imageView.setImageDrawable(Drawable.createFromPath(filename1));
					flag = true;
				} else if (Wap.exists()) {
					imageView
							.setImageDrawable(Drawable.createFromPath(filenameWap));

				}
				else if (file2.exists()) {
					imageView.setImageDrawable(Drawable.createFromPath(filename2));
				} else if (file3.exists()) {
					imageView.setImageDrawable(Drawable.createFromPath(filename3));

				}

				// When the web copy is not cached, it is downloaded; any smaller variant already
				// shown stays until the task replaces it.
				if (!flag) {
					ImageAsync async = new ImageAsync(image_url, this);
					ImageView v = imageView;
					async.execute(v);
				}

			}
			if (itemId == -1)
				topBar.setRefButtonVisibility(View.INVISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* 保存形象的方法 */
	void save(InputStream is, OutputStream os) {
		// Decodes the source, passes it through ImageUtils.createBitmap and re-encodes it as JPEG
		// at quality 100. All errors are caught here, so SaveFile's inner catch sees only failures
		// to open the streams.
		try {
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			bitmap = ImageUtils.createBitmap(bitmap, this);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
			} catch (Exception e) {
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void copyStream(InputStream is, OutputStream os)
			throws Exception {
		// Copies in 1024-byte chunks until read returns -1, then closes both streams.
		try {
			byte[] buffer = new byte[1024];
			int len;
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
			os.close();
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 保存图片到SD卡
	 */
	String SaveFile(File w) {
		// Returns the absolute path of the new JPEG. It returns null when external storage is not
		// mounted or a stream cannot be opened.
		try {

			String savepath = null;
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) // 表示完整的sd卡（非只读）且存在
			{
				Date d = new Date();
				// The name is built from a timestamp with one-second resolution under Camera on
				// external storage.
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd hh.mm.ss");
				String str = sdf.format(d);
				File f = Environment.getExternalStorageDirectory();// 获取外部存储设备的目录
				savepath = f.toString() + "/Camera/"
						+ getString(R.string.app_name) + "_" + str + ".JPG";
				File file = new File(savepath);
				File dirpar = file.getParentFile();
				if (!dirpar.exists())
					dirpar.mkdirs();
				// Creating the file is only a first attempt, with failures just logged;
				// FileOutputStream creates it anyway.
				if (!file.exists())// 如果文件不存在，建立
				{
					try {
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				try {
					save(new FileInputStream(w), new FileOutputStream(file));
				} catch (Exception ew) {
					return null;
				}

				savepath = file.getAbsolutePath();

			}
			return savepath;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static float distance(MotionEvent event) {
		// Euclidean distance between the first two pointers, so it needs two fingers down; for
		// example, (0,0) and (30,40) give 50.
		float x = event.getX(1) - event.getX();
		float y = event.getY(1) - event.getY();
		return FloatMath.sqrt(x * x + y * y);
	}

	private static PointF midPoint(MotionEvent event) {
		// Point halfway between the first two pointers, used as the pivot for zooming.
		float x = (event.getX(1) + event.getX()) / 2;
		float y = (event.getY(1) + event.getY()) / 2;
		return new PointF(x, y);
	}

	/**
	 * state 0 means no gesture, ONE means dragging and TWO means zooming. Each gesture snapshots
	 * matrix into currentMatrix at its start and rebuilds matrix from that snapshot on every move,
	 * so offsets and scales are measured from the gesture start rather than accumulated.
	 */
	private final class ImageTouchListener implements View.OnTouchListener {
		private static final int ONE = 1;
		private static final int TWO = 2;

		private PointF startPoint = new PointF();
		private Matrix matrix = new Matrix();
		private Matrix currentMatrix = new Matrix();
		private int state = 0;// 记录触控模式
		private float startDist;
		private PointF midPoint;

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			try {
				// Masking removes the pointer-index bits, so second-finger events match
				// ACTION_POINTER_DOWN and ACTION_POINTER_UP.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					state = ONE;
					currentMatrix.set(matrix);
					startPoint.set(event.getX(), event.getY());

					break;
				// Lifting any finger ends the gesture; the remaining finger does not pan until a
				// new ACTION_DOWN.
				case MotionEvent.ACTION_POINTER_UP:
				case MotionEvent.ACTION_UP:
					// 触摸释放时重置触控模式
					state = 0;
					break;

				case MotionEvent.ACTION_POINTER_DOWN:
					state = TWO;
					startDist = distance(event);

					// Pinches that start with the fingers 10 pixels or less apart do not reset the
					// snapshot or the pivot.
					if (startDist > 10f) {
						currentMatrix.set(matrix);
						midPoint = midPoint(event);

					}
					break;

				case MotionEvent.ACTION_MOVE:
					if (state == TWO) {
						float newDist = distance(event);
						if (newDist > 10f) {
							// The scale is the ratio to the starting spread; for example, going
							// from 100 to 150 pixels zooms 1.5x around the starting midpoint.
							float scale = newDist / startDist;

							matrix.set(currentMatrix);
							matrix.postScale(scale, scale, midPoint.x,
									midPoint.y);
						}
					} else if (state == ONE) {
						// The pan offset is measured from the original touch point, not from the
						// previous move.
						float dx = event.getX() - startPoint.x;
						float dy = event.getY() - startPoint.y;

						matrix.set(currentMatrix);

						matrix.postTranslate(dx, dy);
					}
					break;
				}
				// The matrix is reapplied after every event, including the events that leave it
				// unchanged.
				imageView.setImageMatrix(matrix);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returning true claims the touch stream, so this listener receives the later move and
			// up events.
			return true;
		}

	}
}
