/*
 * Abstract TCP client that keeps one socket on a ReceiveThread, which connects, reads in a loop
 * and reconnects with growing delays. A DeamonThread wakes every 15 s to flag response timeouts
 * and send heartbeats. Sends and every callback pass through a Handler made at construction, so
 * they run on that thread's Looper, and subclasses override the empty hooks. open() starts both
 * threads and close() stops them; restart() does both in turn.
 */
package com.jaldadex.android.net;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;

public abstract class TcpClient {
	/**
	 * Sleep between DeamonThread checks; heartbeats are only considered when heartbeatInterval is
	 * larger than this.
	 */
	private final static int CHECKTHREADINTERVAL = 15 * 1000;
	private final static String TAG = "TcpClient";

	private Socket client = null;

	/**
	 * Counts failed attempts in a row. It is reset to -1 so that the increment after a connection
	 * ends gives 0, which means reconnect at once.
	 */
	private int disconnectCount = 0;// 连接失败的次数
	private int waitReconnectInterval = 5 * 1000;// 等待重连时间间隔
	private long responseTimeout = 10 * 1000;// 响应超时时间，超过此时间没有收到数据

	private int waitReconnect = 0;
	private int maxWaitReconnect = 12;
	private int heartbeatInterval = 0;
	private byte heartbeatMessage[] = null;

	private String chatset = "utf-8";
	private int received = 0;
	private long lastSent = 0;
	private long lastReceived = 0;
	private int nextWaitReconnect = 0;
	private ReceiveThread mainThread;
	private DeamonThread responseCheckThread;
	private long startTime = 0;
	private long lastOpen = 0;

	private static final int ACTION_CONNECTED = 1;
	private static final int ACTION_RECEIVED = 2;
	private static final int ACTION_SEND = 3;
	private static final int ACTION_SENT = 4;
	private static final int ACTION_DISCONNECTED = 5;

	private static final int ACTION_CLOSE = 6;
	private static final int ACTION_RESPONSETIMEOUT = 7;

	private String host = "";
	private int post = 0;

	public TcpClient(String host, int post) {
		this.host = host;
		this.post = post;
	}

	protected void debug(String tag, String msg) {
	}

	protected void printStackTrace(Exception e) {
	}

	public void open() {
		open(false);
	}

	private void resetDisconnectCount() {
		disconnectCount = -1;
	}

	public void open(boolean force) {
		boolean resetMain = false;
		boolean resetCheck = false;
		long now = System.currentTimeMillis();
		// Calls less than 1000 ms after the previous open are dropped unless forced.
		long inv = (now - lastOpen);
		// Calls within one second of the previous open are ignored unless forced.
		if (inv < 1000 && !force) {
			debug(TAG, "Because of client was opening at " + inv
					+ " ms ago, tcpclient do nothing.");
			return;
		}
		lastOpen = now;
		// The receive thread is replaced when forced, when the socket is not connected, or when
		// the thread is missing or dead; the check thread below is replaced only when missing or
		// dead.
		if (force || !isConnected() || mainThread == null
				|| (!mainThread.isAlive())) {
			debug(TAG, "TcpClient open.");
			resetMainThread();
			mainThread = new ReceiveThread();
			mainThread.start();
			resetMain = true;
		}

		if (responseCheckThread == null || (!responseCheckThread.isAlive())) {
			resetCheckThread();
			responseCheckThread = new DeamonThread();
			responseCheckThread.start();
			resetCheck = true;
		}

		if ((!resetMain) && (!resetCheck)) {
			debug(TAG, "Because of connected, tcpclient do nothing.");
		}
	}

	/**
	 * Closes the socket directly rather than through closeClient, so no disconnected callback is
	 * posted for it.
	 */
	private void resetMainThread() {
		lastSent = 0;
		lastReceived = 0;
		if (mainThread != null)
			mainThread.disable();
		if (client != null) {
			try {
				client.close();
			} catch (IOException e) {
				printStackTrace(e);
			}
			client = null;
		}
		mainThread = null;
		resetDisconnectCount();
	}

	private void resetCheckThread() {
		// Moves startTime forward, so the timeout check in deamon ignores sends made before this
		// point.
		startTime = System.currentTimeMillis();
		lastHeartbeat = startTime;
		if (responseCheckThread != null)
			responseCheckThread.disable();
		responseCheckThread = null;
	}

	/**
	 * Only posts ACTION_SEND; the handler then calls senddata, which writes on a new thread.
	 */
	public void send(final byte data[]) {
		if (data != null) {
			Message msg = new Message();
			Bundle bundle = new Bundle();
			msg.setData(bundle);
			bundle.putInt("action", ACTION_SEND);
			bundle.putByteArray("data", data);
			handler.sendMessage(msg);
		}
	}

	public void send(String message) {
		if (message != null) {
			// An empty string sends a zero-length array. If encoding fails, data stays null and
			// the byte overload ignores it.
			if (message.length() == 0) {
				send(new byte[0]);
			} else {
				byte data[] = null;
				try {
					data = message.getBytes(chatset);
				} catch (UnsupportedEncodingException e) {
					printStackTrace(e);
				}
				send(data);
			}
		}
	}

	protected void closeClient() {
		closeClient(true);
	}

	/**
	 * The receive thread passes false when it replaces or drops its own socket, so those closes
	 * produce no onDisconnected.
	 */
	private void closeClient(boolean triggerEvent) {
		if (client != null) {
			try {
				client.close();
			} catch (IOException e) {
				printStackTrace(e);
			}
			client = null;
			if (triggerEvent)
				invoteOnDisconnected();
		}
	}

	public void restart() {
		debug(TAG, "restart TcpClient.");
		close();
		open(true);
	}

	/**
	 * Decodes with chatset and forwards the text to the String overload; subclasses can override
	 * either.
	 */
	public void onDataReceived(byte data[], int receivedTimes) {
		if (data != null) {
			String s = null;
			try {
				s = new String(data, chatset);
			} catch (UnsupportedEncodingException e) {
				printStackTrace(e);
			}
			if (s != null) {
				onDataReceived(s, receivedTimes);
			}

		}

	}

	public void onDataReceived(String data, int receivedTimes) {
	}

	public void onConnected(boolean connected) {
	}

	public void onDisconnected() {
	}

	public void onResponseTimeout() {
	}

	public void onDataSent(byte data[], int sent) {
	}

	private void invokeOnResponseTimeout() {
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt("action", ACTION_RESPONSETIMEOUT);
		message.setData(bundle);
		handler.sendMessage(message);
	}

	private void invokeOnDataReceived(byte data[], int receivedTimes) {
		// lastReceived is stamped on the receiving thread before posting, so the check thread sees
		// it without waiting for the Handler.
		lastReceived = System.currentTimeMillis();
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt("action", ACTION_RECEIVED);
		bundle.putByteArray("data", data);
		bundle.putInt("receivedTimes", receivedTimes);
		message.setData(bundle);
		handler.sendMessage(message);
	}

	private void invokeOnConnected(boolean connected) {
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt("action", ACTION_CONNECTED);
		bundle.putBoolean("connected", connected);
		message.setData(bundle);
		handler.sendMessage(message);
	}

	private void invokeonDataSent(byte data[], int sent) {
		lastSent = System.currentTimeMillis();
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt("action", ACTION_SENT);
		bundle.putByteArray("data", data);
		bundle.putInt("sent", sent);
		message.setData(bundle);
		handler.sendMessage(message);
	}

	private void invoteOnDisconnected() {
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt("action", ACTION_DISCONNECTED);
		message.setData(bundle);
		handler.sendMessage(message);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			if (bundle != null) {
				int action = bundle.getInt("action", 0);

				switch (action) {
				case ACTION_RECEIVED:
					onDataReceived(bundle.getByteArray("data"),
							bundle.getInt("receivedTimes", 0));
					break;
				case ACTION_CONNECTED:
					onConnected(bundle.getBoolean("connected"));
					break;
				case ACTION_DISCONNECTED:
					onDisconnected();
					break;
				case ACTION_SENT:
					onDataSent(bundle.getByteArray("data"),
							bundle.getInt("sent"));
					break;
				case ACTION_CLOSE:
					closeClient();
					break;
				case ACTION_SEND:
					senddata(bundle.getByteArray("data"));
					break;
				case ACTION_RESPONSETIMEOUT:
					onResponseTimeout();
					break;
				default:
				}
			}

		}
	};

	/**
	 * The local received holds this read's byte count and hides the field, which counts chunks. A
	 * read returning 0 or -1, or an IOException, closes the socket and posts onDisconnected. The
	 * socket is then null, so the read loop in connectAndReceive stops.
	 */
	protected void receive() {
		int received = 0;
		if (client != null) {
			try {
				InputStream in = client.getInputStream();
				if (in != null) {
					received = client.getInputStream().read(buffer);
				}
			} catch (IOException e) {
				e.printStackTrace();
				received = -1;
			}
		}
		debug(TAG, "received: " + received + " bytes.");
		if (received > 0) {
			// bytebuffer目的是为了拷贝一定长度的有效数据，以免buffer中的无效值影响回调结果
			byte data[] = new byte[received];
			ByteBuffer b = ByteBuffer.wrap(buffer);
			b.get(data, 0, received);
			b.clear();
			// Counts chunks per connection; connectAndReceive sets it back to 0 before connecting.
			this.received++;
			try {
				invokeOnDataReceived(data, this.received);
			} catch (Exception e) {
				printStackTrace(e);
			}
		} else {
			closeClient();
		}

	}

	/**
	 * Writes on a new thread so the Handler thread never blocks on the socket. sent is data.length
	 * on success, -1 on an IOException, which also closes the socket, and 0 if there is no stream.
	 * Nothing is written and no callback is posted when data is null or the socket is not
	 * connected. The return value is always false.
	 */
	private Boolean senddata(final byte data[]) {
		Thread sendThread = new Thread() {
			public void run() {
				if (data != null && isConnected()) {
					int sent = 0;
					if (client != null) {
						try {
							OutputStream out = client.getOutputStream();
							if (out != null) {
								out.write(data);
								out.flush();
								sent = data.length;
							}
						} catch (IOException e) {
							printStackTrace(e);
							sent = -1;
							closeClient();
						} finally {
							invokeonDataSent(data, sent);
						}
					}
				}
			}
		};
		sendThread.start();
		return false;
	}

	/**
	 * Stops both threads and closes the socket, which posts onDisconnected if one was open; the
	 * queued ACTION_CLOSE makes the Handler call closeClient as well.
	 */
	public void close() {
		resetMainThread();
		resetCheckThread();
		closeClient();
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt("action", ACTION_CLOSE);
		message.setData(bundle);
		handler.sendMessage(message);
	}

	public boolean isConnected() {
		return client != null && client.isConnected();
	}

	public void setWaitReconnectInterval(int waitReconnectInterval) {
		this.waitReconnectInterval = waitReconnectInterval;
	}

	public int getWaitReconnectInterval1() {
		return waitReconnectInterval;
	}

	public void setMaxWaitReconnect(int maxWaitReconnect) {
		this.maxWaitReconnect = maxWaitReconnect;
	}

	public int getMaxWaitReconnect() {
		return maxWaitReconnect;
	}

	public long getLastSent() {
		return lastSent;
	}

	public long getLastReceived() {
		return lastReceived;
	}

	public void setResponseTimeout(long responseTimeout) {
		this.responseTimeout = responseTimeout;
	}

	public long getResponseTimeout() {
		return responseTimeout;
	}

	public int getNextWaitReconnect() {
		return nextWaitReconnect;
	}

	public void setHeartbeatMessage(byte[] heartbeatMessage) {
		this.heartbeatMessage = heartbeatMessage;
	}

	public byte[] getHeartbeatMessage() {
		return heartbeatMessage;
	}

	public void setHeartbeatInterval(int heartbeatInterval) {
		this.heartbeatInterval = heartbeatInterval;
	}

	public int getHeartbeatInterval() {
		return heartbeatInterval;
	}

	public void setChatset(String encoding) {
		this.chatset = encoding;
	}

	public String getChatset() {
		return chatset;
	}

	/**
	 * Read buffer of 10240 bytes, so a single chunk is at most that long.
	 */
	private byte[] buffer = new byte[10240];

	private class ReceiveThread extends Thread {

		private boolean enabled = true;

		public void run() {
			enabled = true;
			while (enabled) {
				receiveLoop();
			}
			debug(TAG, "connection disabled.");
		}

		private void receiveLoop() {
			// Delay equals min(maxWaitReconnect, disconnectCount) times waitReconnectInterval.
			// After a fresh open the count is -1, giving -5000 and an immediate connect. After
			// failures 1, 2, 3 it gives 5 s, 10 s, 15 s, capped at 12 x 5 s = 60 s.
			waitReconnect = Math.min(maxWaitReconnect, disconnectCount);
			nextWaitReconnect = waitReconnect * waitReconnectInterval;
			if (nextWaitReconnect > 0) {
				debug(TAG, "will reconnect at " + nextWaitReconnect + " ms.");
				try {
					Thread.sleep(nextWaitReconnect);
				} catch (InterruptedException e) {
					printStackTrace(e);
				}
			} else {
				debug(TAG, "will reconnect at once.");
			}
			debug(TAG, "try to connect and receive.");
			connectAndReceive();
			disconnectCount++;
		}

		protected void connectAndReceive() {
			// Drops any previous socket without a disconnected event before creating a new one.
			closeClient(false);
			received = 0;
			client = new Socket();
			try {
				// connect is called with no timeout argument, so it blocks until the connection
				// succeeds or the system reports failure.
				client.connect(new InetSocketAddress(host, post));
			} catch (IOException e) {
				printStackTrace(e);
				closeClient(false);
			}
			boolean connected = isConnected();
			if (connected)
				resetDisconnectCount();

			// Posted for both outcomes; subclasses get onConnected(false) after each failed
			// attempt.
			invokeOnConnected(connected);

			while (enabled && connected) {
				receive();
				connected = isConnected();
			}

		}

		public void disable() {
			enabled = false;
			if (isAlive()) {
				try {
					stop();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Field initializers run in textual order, so this copies startTime's initial 0;
	 * resetCheckThread then sets it to the open time.
	 */
	private long lastHeartbeat = startTime;

	private class DeamonThread extends Thread {

		private boolean enabled = true;

		public void run() {
			enabled = true;
			while (enabled) {
				deamon();
			}
		}

		protected void deamon() {
			try {
				sleep(CHECKTHREADINTERVAL);
			} catch (InterruptedException e) {
				printStackTrace(e);
			}

			long responseTime;
			long now = System.currentTimeMillis();

			// A timeout needs a send after the check thread started and nothing received since.
			// With responseTimeout 10000 and a send 20 s ago, it posts onResponseTimeout and skips
			// the heartbeat this round. It repeats every check until data arrives.
			if (lastSent > startTime && lastSent > lastReceived) {
				responseTime = now - lastSent;
				debug(TAG,
						"check status at " + now + ": startTime: " + startTime
								+ ", lastSent: " + lastSent
								+ ", lastReceived: " + lastReceived
								+ ", responseTime: " + responseTime + ".");
				if (responseTime > responseTimeout) {
					debug(TAG, "Response timeout: " + responseTime);
					invokeOnResponseTimeout();
					return;
				}
			}

			// 确保有heartbeatInterval数据收发开销以后再进行心跳检测，可以减少不必要的数据收发
			if (heartbeatInterval > CHECKTHREADINTERVAL && now - lastReceived > heartbeatInterval
					&& now - lastSent > heartbeatInterval
					&& now - lastHeartbeat > heartbeatInterval
					&& heartbeatMessage != null) {
				lastHeartbeat = now;
				debug(TAG, "heartbeat.");
				send(heartbeatMessage);
			}

		}

		public void disable() {
			enabled = false;
			if (isAlive()) {
				try {
					stop();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

	class ThreadStopException extends Exception {
		private static final long serialVersionUID = 1L;
	}
}
