/*
 * Maps cache keys and retention tiers to file paths and deletes whole tiers. Paths sit under the
 * app's external data directory when storage is mounted, otherwise under a data/data path. Below
 * that they are nested by the ID from LoginData, then the tier name, then two hash buckets.
 * Subclasses implement onCache and call updata, which posts to the handler so onProgressUpdate
 * runs on the thread that built the instance.
 */
package com.jaldadex.cache;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.jaldadex.db.LoginData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseCache<Params, Progress, Result> implements Cache {

	public static final int ON_RESULT = 1;
	public static final int ON_UPDATA = 2;
    
	/**
	 * Created with the no-argument constructor, so it binds to the Looper of the thread that
	 * constructs the cache, and constructing on a thread without a Looper throws. Messages are
	 * dispatched by their what code.
	 */
	Handler handler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		
    		switch(msg.what){
    		//任务结束
    		case ON_RESULT:
    			onResult(msg.obj);
    			break;
    		//任务更新
    		case ON_UPDATA:
    			// msg.obj is passed as one Object argument, so the varargs receiver gets it
    			// wrapped: values[0] is the whole array that updata sent.
    			onProgressUpdate(msg.obj);
    			break;
    		}
    	}
    	
    };

    /**
     * Returns null when external storage is not mounted. Otherwise it builds the Splash folder
     * path under the app's external data directory and creates any missing folders.
     */
    public static String getSplashDir(Context context){
    	boolean sdCardExist = Environment.getExternalStorageState()
                .equals(android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
        String dir = null;
        if (sdCardExist) {
            File sddir = Environment.getExternalStorageDirectory(); // 获取外存目录
            dir = sddir.toString() + "/Android/data/" + context.getPackageName()+"/"+ "Splash";

            File tngfDir = new File(dir);
            if (!tngfDir.isDirectory()) {
            	tngfDir.mkdirs();
            } 

        } 
        return dir;
    }
	
	public static String getFilePath(String key, SaveTime saveTime, Context context){
		String savepath = null;
        String savefilename = null;
        // The low two nibbles of the key's hash pick the bucket folders, so a hash of 0x1234 gives
        // numx 4 and numy 3. Masking keeps both in 0..15 even for negative hashes, but the file
        // name uses the raw hash and can carry a minus sign.
        int code = key.hashCode();
        int numx = (int) (code & 0x0F);
        int numy = (int) ((code >> 4) & 0x0F);
        
        String time="";
        switch(saveTime){
        case Permanent:
        	time = "Permanent";
        	break;
        case cache:
        	time = "cache";
        	break;
        case temp:
        	time = "temp";
        	break;
        default:
        	break;
        }

        // An existing Permanent-tier file wins whatever tier was asked for. Only otherwise is the
        // requested tier's path returned, and that file may not exist yet.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File sddir = Environment.getExternalStorageDirectory(); // 获取外存目录
            savepath = sddir.toString() + "/Android/data/" + context.getPackageName()+"/"+ LoginData.readID(context)+"/"+"Permanent"+"/"+numx+"/"+numy;
            savefilename =  savepath + "/" + code + ".tng";
            File tngfDir = new File(savefilename);
            if (!tngfDir.exists()) {
                savepath = sddir.toString() + "/Android/data/" + context.getPackageName()+"/"+ LoginData.readID(context)+"/"+time+"/"+numx+"/"+numy;
                savefilename =  savepath + "/" + code + ".tng";
            } 

        } 
        else{
        	savefilename = "data/data/" + context.getPackageName() + "/"+ LoginData.readID(context)+"/"+"Permanent" + "/" + numx + "/" + numy + "/" + code + ".tng";
        	File file = new File(savefilename);
        	if(!file.exists()){
        		savefilename = "data/data/" + context.getPackageName() + "/" + LoginData.readID(context)+ "/" + time + "/" + numx + "/" + numy + "/" + code + ".tng";
        	}
        }
        
        return savefilename;
	}
	
	/**
	 * The data/data path is always the first entry, and the external path is added only when
	 * storage is mounted, so callers get one or two entries.
	 */
	public static List<String> getCacheDir(SaveTime saveTime, Context context){
		String time = "";
        List<String> strs = new ArrayList<String>();	
        switch(saveTime){
        case Permanent:
        	time = "Permanent";
        	break;
        case cache:
        	time = "cache";
        	break;
        case temp:
        	time = "temp";
        	break;
        default:
        	break;
        }
        String data = "data/data/" + context.getPackageName()+"/"+LoginData.readID(context)+"/"+time;
        strs.add(data);
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
        	File sddir = Environment.getExternalStorageDirectory(); // 获取外存目录
            String cacheDir = sddir.toString() + "/Android/data/" + context.getPackageName()+"/"+LoginData.readID(context)+"/"+time;
            strs.add(cacheDir);
        }
        return strs;
	}

	
	public static void clearDir(Context context, SaveTime saveTime){
		List<String> paths = BaseCache.getCacheDir(saveTime, context);
		for(String path1:paths){
			//删除文件
			File file = new File(path1);
			BaseCache.deleteFile(file);
			
		}
	}
	
	/**
	 * Depth-first, so a directory's contents are removed before the directory itself, because
	 * File.delete fails on a non-empty directory. A file that does not exist is left alone.
	 */
	public static void deleteFile(File file){  
        if (file.exists()){  
            if (file.isFile()){  
                file.delete();  
            }else if (file.isDirectory()){  
                File files[] = file.listFiles();  
                for (int i=0; i<files.length; i++){  
                    deleteFile(files[i]);  
                }  
            }  
            file.delete();  
        }  
    } 
	
	/**
	 * These method-level type parameters shadow the class's Result and Progress, so the signatures
	 * accept any element type.
	 */
	public abstract <Result> Result onCache(Params... params);
	
	public abstract <Result> void onResult(Result... result);
	
	public abstract <Progress> void onProgressUpdate(Progress... values);

	public void execute(Params... params) {
	}
	
	@SuppressWarnings("unchecked")
	public void updata(Progress... param){
	    Message message = handler.obtainMessage();
	    message.what = ON_UPDATA;
	    message.obj = param;
	    handler.sendMessage(message);
	}
	
	public void DownViewImage(String imageUrl, View imageView) {
	}


}
