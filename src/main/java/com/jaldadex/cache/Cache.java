package com.jaldadex.cache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared contract for cache classes. It holds the SaveTime tiers that BaseCache turns into folder
 * names, a file-name and tier pair, and one fixed pool of three threads shared as a static
 * constant.
 */
public interface Cache {
	
	public enum SaveTime{
		Permanent,
		cache,
		temp;
	}
	
	public class CacheFile{
		private String fileName;
		private SaveTime saveTime;
		
		public CacheFile(String fileName, SaveTime saveTime){
			this.fileName=fileName;
			this.saveTime=saveTime;
		}
		public SaveTime getSaveTime() {
			return saveTime;
		}
		public void setSaveTime(SaveTime saveTime) {
			this.saveTime = saveTime;
		}
		public String getFileName() {
			return fileName;
		}
		public void setFileName(String fileName) {
			this.fileName = fileName;
		}
	}

	public ExecutorService exec = Executors.newFixedThreadPool(3);
}
