/*
 * Fetches images for a list of cache entries, on a new background thread for each call. It reuses
 * a decodable file on disk, or else downloads the image and saves it as PNG. Application's
 * downloading set stops two loaders from fetching the same URL at once. After each fresh download
 * a message goes to the handler, which notifies a list adapter (1001) or resets a FaceTextView
 * (1002).
 */
package com.jaldadex.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.BaseAdapter;

import com.jaldadex.android.Application;
import com.jaldadex.android.view.FaceTextView;
import com.jaldadex.utils.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.List;

public class PropLoad {
	static PropLoad load;
	private PropLoad(){}
	
	public static PropLoad getInstances(){
		if(load==null)
			load = new PropLoad();
		return load;
	}
	
	public void loadProp(final List<Cache.CacheFile> imageUrls){
		
	}
	
	public void loadProp(final List<Cache.CacheFile> cacheFiles, final BaseAdapter adapter, final Context context) {
		
		Thread thread = new Thread(){

			@Override
			public void run() {
				
				for(Cache.CacheFile cache : cacheFiles){
					String url = cache.getFileName();
					Cache.SaveTime saveTime = cache.getSaveTime();
					
					// Claims the URL for this loader. If another loader already holds it, the
					// entry is skipped entirely, including the release at the end of the loop
					// body.
					if(!Application.isDownLoading(url)){
					    Application.addDowning(url);
					}
					else
						continue;

					String path = BaseCache.getFilePath(url, saveTime, context);
					File tempFile = new File(path);

					Drawable drawable = null;
					// A file that exists but does not decode is scheduled for deletion at VM exit,
					// then downloaded again and overwritten below.
					if (tempFile.exists()) {// 判断是否已缓存该图片
					    drawable = Drawable.createFromPath(path);
						if (drawable == null) {
							tempFile.deleteOnExit();
						}
					} 

					if (drawable == null) {
						try {
							BitmapDrawable image = ImageUtils.getBitmapDrawableFromURL(new URL(url));
							if (image != null) {
								File dir = new File(tempFile.getParent());
								if (!dir.exists()) {
									dir.mkdirs();
							}
							if (!tempFile.exists()) {
								tempFile.createNewFile();
							}

							FileOutputStream fos = new FileOutputStream(tempFile);
							Bitmap bitmap = image.getBitmap();
							// For PNG the quality value of 100 has no effect because PNG is
							// lossless. The bitmap is recycled right after writing, so nothing
							// after this point may use it.
							bitmap.compress(Bitmap.CompressFormat.PNG,100, fos);
							fos.flush();
							fos.close();
							if(!bitmap.isRecycled())
								bitmap.recycle();
							
							// Only a fresh download triggers a refresh, and a URL found on disk
							// sends nothing. Any exception for one URL is swallowed and the loop
							// goes on.
							Message message = handler.obtainMessage(1001, adapter);
							handler.sendMessage(message);
						}
					} catch (Exception e) {
					}
				}
					// Releases the claim after each attempt, whether or not the download worked,
					// because exceptions inside the attempt are caught above.
					Application.removeDowning(url);
				}
			}
			
		};
		thread.start();
	}
	
	public void loadProp(final List<Cache.CacheFile> imageUrls, final FaceTextView groupName, final Context context) {
		
		Thread thread = new Thread(){

			@Override
			public void run() {
				
				for(Cache.CacheFile cache : imageUrls){
					String url = cache.getFileName();
					Cache.SaveTime saveTime = cache.getSaveTime();
					
					if(!Application.isDownLoading(url)){
					    Application.addDowning(url);
					}
					else
						continue;

					String path = BaseCache.getFilePath(url, saveTime, context);
					File tempFile = new File(path);

					Drawable drawable = null;
					if (tempFile.exists()) {// 判断是否已缓存该图片
					    drawable = Drawable.createFromPath(path);
						if (drawable == null) {
							tempFile.deleteOnExit();
						}
					} 

					if (drawable == null) {
						try {
							BitmapDrawable image = ImageUtils.getBitmapDrawableFromURL(new URL(url));
							if (image != null) {
								File dir = new File(tempFile.getParent());
								if (!dir.exists()) {
									dir.mkdirs();
							}
							if (!tempFile.exists()) {
								tempFile.createNewFile();
							}

							FileOutputStream fos = new FileOutputStream(tempFile);
							Bitmap bitmap = image.getBitmap();
							bitmap.compress(Bitmap.CompressFormat.PNG,100, fos);
							fos.flush();
							fos.close();
							if(!bitmap.isRecycled())
								bitmap.recycle();
							
							Message message = handler.obtainMessage(1002, groupName);
							handler.sendMessage(message);
						}
					} catch (Exception e) {
					}
				}
					Application.removeDowning(url);
				}
			}
			
		};
		thread.start();
	}

	/**
	 * Created when the field is initialised, so it runs on the Looper of the thread that first
	 * calls getInstances. Cast and refresh errors are swallowed for each message.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch(msg.what){
			case 1001:
				try{
					BaseAdapter adapter = (BaseAdapter) msg.obj;
					adapter.notifyDataSetChanged();
				}catch(Exception e){
					
				}
				break;
				
			case 1002:
				try{
					FaceTextView faceTextView = (FaceTextView) msg.obj;
					faceTextView.reset();
				}catch(Exception e){
					
				}
				break;
			}
			
		}
	};
}
