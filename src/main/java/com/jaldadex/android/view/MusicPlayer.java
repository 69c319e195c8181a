/*
 * A process-wide singleton that owns one MediaPlayer and drives a single current MusicButton.
 * setUrl stores a path, and play then resets, loads, synchronously prepares and starts it. play
 * also launches a thread that polls the position every 100 ms and posts it to a Handler, which
 * updates the current button's progress bar. A current button must be set through setCurrentButton
 * before setUrl or stop, since both dereference it. On completion the button returns to its
 * default look and MusicButton's static position and type are cleared.
 */
package com.jaldadex.android.view;

import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;

import java.io.File;
import java.io.IOException;

public class MusicPlayer {
	/**
	 * Created on the first getInstance call, without locking.
	 */
	private static MusicPlayer musicplayer = null;
	private MediaPlayer player;
	private MusicButton currentbutton;
	/**
	 * Track duration in milliseconds, taken after prepare and used as the progress bar maximum.
	 */
	private int total;
	private int current;
	private RefreshMediaProgress mediaprogress;
	private String path;

	public void setCurrentButton(MusicButton button) {
		currentbutton = button;
		currentbutton.getPlayButton().setVisibility(View.VISIBLE);
		if (player != null && player.isPlaying()) {
			currentbutton.getProgressBar().setVisibility(View.VISIBLE);
			currentbutton.getPlayButton().setBackgroundDrawable(
					currentbutton.getPlayingBackground());
			currentbutton.getPlayButton().setText(currentbutton.getPlayingText());
		} else {
			currentbutton.getPlayButton()
					.setText(currentbutton.getDefaultText());
			currentbutton.getPlayButton().setBackgroundDrawable(
					currentbutton.getDefaultBackground());
		}
	}

	/**
	 * Like the one-argument version, but it also restarts the playing background as a looping
	 * animation. The playing background must therefore be an AnimationDrawable whenever playback
	 * is active, or the cast fails.
	 */
	public void setCurrentButton(MusicButton button, int flag) {
		currentbutton = button;
		currentbutton.getPlayButton().setVisibility(View.VISIBLE);
		if (player != null && player.isPlaying()) {
			currentbutton.getProgressBar().setVisibility(View.VISIBLE);
			currentbutton.getPlayButton().setBackgroundDrawable(
					currentbutton.getPlayingBackground());
			AnimationDrawable animation = (AnimationDrawable) currentbutton
					.getPlayingBackground();
			if (animation != null) {
				// Stopping before start rewinds the animation to its first frame, and
				// setOneShot(false) makes it loop.
				animation.stop();
				animation.setOneShot(false);
				animation.start();
			}
			currentbutton.getPlayButton().setText(currentbutton.getPlayingText());
		} else {
			currentbutton.getPlayButton()
					.setText(currentbutton.getDefaultText());
			currentbutton.getPlayButton().setBackgroundDrawable(
					currentbutton.getDefaultBackground());
		}
	}

	public void setUrl(String path) {
		this.path = path;
		// The bar belongs to the button that is current at this moment.
		currentbutton.getProgressBar().setProgress(0);
		play();
	}

	public static MusicPlayer getInstance() {
		if(musicplayer == null) {
			musicplayer = new MusicPlayer();
		}
		
		return musicplayer;
	}

	public MediaPlayer getMediaPlayer() {
		return player;
	}

	public void play() {
		if (player == null) {
			player = new MediaPlayer();
		}
	
		// reset returns the MediaPlayer to the idle state, so setDataSource is valid even if a
		// track was already playing.
		player.reset();
		try {
			player.setDataSource(path);			
		} catch (IllegalArgumentException e) {			
			e.printStackTrace();			
		} catch (IllegalStateException e) {			
			e.printStackTrace();
		} catch (IOException e) {
			// doException deletes the file at path, so the next MusicButton.setUrl for the same
			// URL finds it missing and downloads it again.
			doException();
			e.printStackTrace();
		}
		try {
			player.prepare();
			total = player.getDuration();
		} catch (IllegalStateException e) {
			doException();
			e.printStackTrace();
		}catch (IOException e){
			doException();
			e.printStackTrace();
		}
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		currentbutton.setVisibility(View.VISIBLE);
		player.start();
		MusicButton.refreshListView();
		// Setting isend to false ends the previous polling thread's loop after its current
		// iteration, before a replacement thread starts.
		if (mediaprogress != null) {
			mediaprogress.isend = false;
		}
		mediaprogress = new RefreshMediaProgress();
		mediaprogress.start();
		// On completion: the polling stops, the bar is hidden, the default text and background
		// return, the position and type go to -1, and the list is refreshed.
		player.setOnCompletionListener(new OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				if (mediaprogress != null) {
					mediaprogress.isend = false;
					currentbutton.getProgressBar().setVisibility(View.INVISIBLE);
				}
				setStopState();
				MusicButton.setPosition(-1);
				MusicButton.refreshListView();
				MusicButton.setType(-1);
			}
		});
	}

	private void doException() {
		try{ 
			File file = new File(path);
			file.delete();
			MusicButton.setPosition(-1);
			MusicButton.refreshListView();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * The polling stops and the bar is hidden and zeroed, but the button's text and background are
	 * left unchanged.
	 */
	public void stop() {
		current = 0;
		if (player != null) {
			player.stop();
		}

		if (mediaprogress != null) {
			mediaprogress.isend = false;
		}
		currentbutton.getProgressBar().setVisibility(View.INVISIBLE);
		currentbutton.getProgressBar().setProgress(0);
	}

	public boolean isPlaying() {
		return player == null ? false : player.isPlaying();
	}

	private class RefreshMediaProgress extends Thread {
		/**
		 * The loop continues while this is true, and every stop path sets it to false.
		 */
		public boolean isend = true;

		public void run() {
			BaseAdapter adapter = MusicButton.getAdapter();
			// Without an adapter the thread exits at once, so no progress updates happen until
			// setUrl or setFile has supplied one.
			if (adapter == null) {
				return;
			}
			while (isend) {
				Message msg = handler.obtainMessage();
				current = musicplayer.getMediaPlayer().getCurrentPosition();
				if (current < 0) {
					current = 0;
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Log.d("talkitem", "values " + current);
				// The position in milliseconds travels in msg.what; for example, 12345 becomes a
				// progress of 12345 out of total.
				msg.what = current;
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * A Handler built without a Looper binds to the thread that constructs MusicPlayer, so
	 * progress bar updates run there rather than on the polling thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			ProgressBar bar = currentbutton.getProgressBar();	
				bar.setMax(total);
			bar.setProgress(msg.what);
			super.handleMessage(msg);
		}
	};

	private void setStopState() {
		currentbutton.getPlayButton().setText(currentbutton.getDefaultText());
		currentbutton.getPlayButton().setBackgroundDrawable(currentbutton.getDefaultBackground());
		currentbutton.getProgressBar().setVisibility(View.INVISIBLE);

		
	}

	private void setPlayState() {
		currentbutton.getPlayButton().setText(currentbutton.getPlayingText());
		currentbutton.getPlayButton().setBackgroundDrawable(currentbutton.getPlayingBackground());
	
	}

}
