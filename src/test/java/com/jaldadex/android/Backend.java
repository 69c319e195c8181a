package com.jaldadex.android;

import backend.Server;
import backend.Store;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Runs the backend replacement (stubs/server) in-process on 127.0.0.1:80, where stubs/hosts sends
 * the app's host names, and waits for the app's background work.
 */
public class Backend {
	/**
	 * Restarts the server with an empty store and returns the store. The running server's stop is
	 * kept in the system properties, which every Robolectric sandbox shares, so that a test in
	 * another sandbox can free the port.
	 */
	public static Store fresh() throws Exception {
		// An earlier test's background tasks may still answer its screens: let them end, and drop
		// what they posted, so that nothing of that test runs in this one.
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) MainService.exec;
		for (int i = 0; i < 500 && (tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty()); i++) {
			Thread.sleep(20);
		}
		MainService.handler.removeCallbacksAndMessages(null);
		MainService.activitys.clear();
		Object stop = System.getProperties().get("backend.stop");
		if (stop instanceof Runnable) {
			((Runnable) stop).run();
		}
		Server server = Server.start(80);
		System.getProperties().put("backend.stop", (Runnable) server::stop);
		return server.store;
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the app");
			}
			Thread.sleep(20);
		}
	}
}
