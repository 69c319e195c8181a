/*
 * Loads a user icon for one UserIconView. onCache looks for the image on disk, Permanent tier
 * first, and downloads and stores it as PNG if it is absent. It then signals through updata, and
 * onProgressUpdate sets the view's bitmap on the handler's thread.
 */
package com.jaldadex.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.jaldadex.android.Application;
import com.jaldadex.android.view.UserIconView;
import com.jaldadex.utils.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

public class UserIconViewCache extends BaseCache<Object, Bitmap, Object> {
	Context context;
	UserIconView iconView;
	CacheFile cacheFile;
	public UserIconViewCache(UserIconView uview, Context context){
		this.iconView = uview;
		this.context = context;
	}

	@Override
	public <Result> Result onCache(Object... params) {
		// The entry is kept in a field because onProgressUpdate rebuilds the paths from it later,
		// so onCache must run before any update arrives.
		cacheFile = (CacheFile) params[0];
		String url = cacheFile.getFileName();
		
		// If another loader holds this URL, the method returns without updating the view.
		if(Application.isDownLoading(url))
			return null;
		
		String path1 = BaseCache.getFilePath(url, SaveTime.Permanent, context);
		File youFile1 = new File(path1);
		
		if(youFile1.exists()){
			updata(BitmapFactory.decodeFile(youFile1.getAbsolutePath()));
			return null;
		}
		
		String path = BaseCache.getFilePath(url, cacheFile.getSaveTime(), context);
		File youFile = new File(path);
		if(youFile.exists()){
			Bitmap bitmap = BitmapFactory.decodeFile(path);
			if(bitmap!=null)
				updata(bitmap);
		} 
		else{
			try {
				// The claim is released in finally, so a failed download does not block later
				// attempts on the same URL.
				Application.addDowning(url);
				BitmapDrawable bitmapDrawable = ImageUtils.getBitmapDrawableFromURL(new URL(url));
				if (bitmapDrawable != null) {
					File dir = new File(youFile.getParent());
					if (!dir.exists()) {
						dir.mkdirs();
					}
					
					if (!youFile.exists()) {
						youFile.createNewFile();
					}

					FileOutputStream fos = new FileOutputStream(youFile);
					Bitmap bitmap = bitmapDrawable.getBitmap();
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.flush();
					fos.close();
					updata(BitmapFactory.decodeFile(youFile.getAbsolutePath()));
				}
			} catch (Exception e) {
				return null;
			}finally{
				Application.removeDowning(url);
			}
		}
		
		return null;
	}

	@Override
	public <Progress> void onProgressUpdate(Progress... values) {
		try{
			File youFile =new File( BaseCache.getFilePath(cacheFile.getFileName(), SaveTime.Permanent, context));
			File youFile1 =new File( BaseCache.getFilePath(cacheFile.getFileName(), SaveTime.temp, context));
			if(youFile.exists())
			    iconView.setImageBitmap(BitmapFactory.decodeFile(youFile.getAbsolutePath()));
			else
				iconView.setImageBitmap(BitmapFactory.decodeFile(youFile1.getAbsolutePath()));
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

	@Override
	public <Result> void onResult(Result... result) {
	}

}
