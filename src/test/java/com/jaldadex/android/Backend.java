package com.jaldadex.android;

import backend.Server;
import backend.Store;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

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
