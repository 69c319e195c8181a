/*
 * A composite play control: a Button sized 31dp tall across the width, with a 2dp horizontal
 * ProgressBar pinned to the bottom edge. setUrl maps a remote URL to a local save path. If that
 * file is missing, it creates an empty file and hands it to the DownLoadMusic singleton; otherwise
 * it gives the path to the MusicPlayer singleton, which starts playback and makes this button
 * current. The context, player, downloader, adapter, position and type are static, so every
 * instance shares them, and the most recently constructed button's context is the one in use.
 * MusicPlayer resets position and type to -1 when a track ends.
 */
package com.jaldadex.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jaldadex.utils.Utils;
import com.lorrorex.android.R;

import java.io.File;
import java.io.IOException;

public class MusicButton extends RelativeLayout {
	private ProgressBar progressbar;
	private Button playbutton;
	private String defaulttext;
	private String playingtext;
	private String downloadingtext;
	private Drawable defaultbackground;
	private Drawable playingbackground;

	private String downurl;

	/**
	 * Overwritten by every constructor, so setUrl, deal and updateMusicButton use the context of
	 * the most recently built button.
	 */
	private static Context context;

	private static MusicPlayer player;
	private static DownLoadMusic download;
	private static BaseAdapter adapter;
	/**
	 * A value of -1 means no item; MusicPlayer writes -1 back here on completion and when a file
	 * fails to load.
	 */
	private static int postion = -1;
	private static int type = -1;

	public String getDownLoadingText() {
		return downloadingtext;
	}

	public String downloadingtext() {
		return downloadingtext;
	}

	public String getDefaultText() {
		return defaulttext;
	}

	public String getPlayingText() {
		return playingtext;
	}

	public static void setPosition(int postion) {
		MusicButton.postion = postion;
	}

	public static int getPosition() {
		return postion;
	}

	public Drawable getDefaultBackground() {
		return defaultbackground;
	}

	public Drawable getPlayingBackground() {
		return playingbackground;
	}

	public static void setType(int type) {
		MusicButton.type = type;
	}

	public static int getType() {
		return type;
	}

	public MusicButton(Context context) {
		super(context);
		MusicButton.context = context;
		init();
	}

	public MusicButton(Context context, AttributeSet attr) {
		super(context, attr);
		// Values are read by index in the styleable's order: default background, playing
		// background, default text, playing text, downloading text; a missing attribute yields
		// null.
		TypedArray typearray = context.obtainStyledAttributes(attr,
				R.styleable.musicbutton);
		defaultbackground = typearray.getDrawable(0);
		playingbackground = typearray.getDrawable(1);
		defaulttext = typearray.getString(2);
		playingtext = typearray.getString(3);
		downloadingtext = typearray.getString(4);
		typearray.recycle();
		MusicButton.context = context;
		// init must follow the attribute reads because it applies defaultbackground and, through
		// setDefault, defaulttext.
		init();
	}

	public MusicButton(Context context, AttributeSet attr, int defstyle) {
		super(context, attr, defstyle);

		TypedArray typearray = context.obtainStyledAttributes(attr,
				R.styleable.musicbutton);
		defaultbackground = typearray.getDrawable(0);
		playingbackground = typearray.getDrawable(1);
		defaulttext = typearray.getString(2);
		playingtext = typearray.getString(3);
		downloadingtext = typearray.getString(4);
		typearray.recycle();
		MusicButton.context = context;
		init();
	}

	

	public void setUrl(BaseAdapter baseAdapter, String url) {
		DownLoadMusic.setException(false);
		adapter = baseAdapter;
		downurl = url;
		// The same URL always maps to the same path, so a second call for an already fetched URL
		// goes straight to playback in deal.
		File file = new File(Utils.getAmrSavesPath(context, url));
		deal(file);
	}

	public void setFile(BaseAdapter baseAdapter, File file) {
		adapter = baseAdapter;
		if (file.exists()) {
			// MusicPlayer.setUrl starts playback at once, using whichever button was current
			// before; this button becomes current on the next line and then shows the playing
			// state because isPlaying is already true.
			player.setUrl(file.getAbsolutePath());
			player.setCurrentButton(this);
		} else {
			Toast.makeText(context, "文件已删除!", Toast.LENGTH_LONG).show();
		}
	}

	private void deal(File file) {
		// Only the file's existence decides between downloading and playing.
		if (!file.exists()) {
			try {
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}
				// The empty file is created before the download starts, and the download is given
				// its absolute path. An IOException here is only logged, and the download still
				// runs.
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			download = DownLoadMusic.getInstance(context);
			// The button is registered with the downloader before execute is called.
			download.setCurrentButton(this);
			download.execute(downurl, file.getAbsolutePath());
		} else {
			player.setUrl(file.getAbsolutePath());
			player.setCurrentButton(this);
		}

	}

	public void init() {
		// init builds both child views and then applies the default state, so getProgressBar and
		// getPlayButton are non-null from construction on.
		progressbar = new ProgressBar(context, null,
				android.R.attr.progressBarStyleHorizontal);
		playbutton = new Button(context);
		playbutton.setBackgroundDrawable(defaultbackground);
		playbutton.setFocusable(false);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
				Utils.dip2px(context, 31));
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		addView(playbutton, params);
		LayoutParams params2 = new LayoutParams(LayoutParams.FILL_PARENT,
				Utils.dip2px(context, 2));
		params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		addView(progressbar, params2);
		// Every instance points at the same process-wide player and downloader.
		player = MusicPlayer.getInstance();
		download = DownLoadMusic.getInstance(context);
		setDefault();
	}

	public void setButtonWidth(LayoutParams params) {
		playbutton.setLayoutParams(params);
	}

	/**
	 * Flag 2 attaches the button to the downloader, 1 to the player, and 3 to the player with the
	 * playing animation restarted. Any other value only makes the button visible.
	 */
	public static void updateMusicButton(MusicButton button, int flag) {
		button.playbutton.setVisibility(View.VISIBLE);
		if (flag == 2) {
			if (download == null) {
				download = DownLoadMusic.getInstance(context);
			}
			download.setCurrentButton(button);
		} else if (flag == 1) {
			player.setCurrentButton(button);
		} else if (flag == 3) {
			player.setCurrentButton(button, 0);
		}
	}

	public ProgressBar getProgressBar() {
		return progressbar;
	}

	public Button getPlayButton() {
		return playbutton;
	}

	/**
	 * Resets the bar to 0 and hides it, then re-enables the button with the default text and
	 * background.
	 */
	public synchronized void setDefault() {
		progressbar.setProgress(0);
		progressbar.setVisibility(View.INVISIBLE);
		playbutton.setEnabled(true);
		playbutton.setVisibility(View.VISIBLE);
		playbutton.setText(defaulttext);
		playbutton.setBackgroundDrawable(defaultbackground);
	}

	public void setPlayButtonListener(View.OnClickListener listener) {
		playbutton.setOnClickListener(listener);
	}

	/**
	 * Notifies the adapter last passed to setUrl or setFile; does nothing if none has been set
	 * yet.
	 */
	public static void refreshListView() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public static BaseAdapter getAdapter() {
		return MusicButton.adapter;
	}

}
