/*
 * Lets the user edit a text and an optional picture, both received as intent extras, and then
 * posts them with a PostRecordTask while progress dialog 101 is shown. The task gets the kaixin
 * and handler values and this activity, and its result comes back as a message to dealWithMessage.
 * That method closes the dialog and reacts to codes 4 and 5. activityState makes sure a result is
 * acted on only while an upload is under way.
 */
package com.jaldadex.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.kaixin.demo.task.PostRecordTask;
import com.lorrorex.android.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class Share2Kaixin extends BaseActivity {
	private View mPiclayout;
	private static final int STATE_INITIAL = 0;
	private static final int STATE_UPLOADING = 1;
	private static final int STATE_FINSHED = 2;

	private PostRecordTask getDataTask;
	EditText mEontentEdit;

	private String content;
	private String picpath;

	private ImageView imageView;
	private ImageView deleteImg;

	private int activityState = STATE_INITIAL;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_kaixin_view);

		// If there are no extras, getExtras returns null and the swallowed exception leaves
		// content and picpath null, so the edit box starts empty and the picture frame is hidden.
		try {
			Bundle bundle = this.getIntent().getExtras();
			content = bundle.getString("content");
			picpath = bundle.getString("path");
		} catch (Exception e) {
		}
		Button postBtn = (Button) findViewById(R.id.btnSend);
		mEontentEdit = (EditText) findViewById(R.id.etEdit);
		imageView = (ImageView) findViewById(R.id.ivImage);
		deleteImg = (ImageView) findViewById(R.id.ivDelPic);
		mPiclayout = (FrameLayout) findViewById(R.id.flPic);

		Button close = (Button) findViewById(R.id.btnClose);
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Share2Kaixin.this.finish();
			}
		});

		deleteImg.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Dialog dialog = new AlertDialog.Builder(Share2Kaixin.this)
						.setTitle(R.string.attention)
						.setMessage(R.string.del_pic)
						.setPositiveButton(R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										mPiclayout.setVisibility(View.GONE);
										// Clearing picpath makes the send button treat the share
										// as text-only and open no file stream.
										picpath = null;
									}
								}).setNegativeButton(R.string.cancel, null)
						.create();
				dialog.show();
			}
		});

		mEontentEdit.setText(content);
		// The preview is filled only when a path arrived; otherwise the whole picture frame is
		// removed from layout.
		if (picpath != null) {

			imageView.setImageDrawable(Drawable.createFromPath(picpath));
		} else {
			mPiclayout.setVisibility(View.GONE);

		}
		postBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				String content = String.valueOf(mEontentEdit.getText()).trim();
				// Empty trimmed text is rejected with a toast unless a picture is still attached;
				// in that case a fixed caption string is sent instead.
				if (content.length() == 0) {
					if (picpath == null) {
						Toast.makeText(getApplicationContext(),
								R.string.share_empty, Toast.LENGTH_LONG).show();
						return;
					} else {
						content = "分享图片";
					}
				}
				// The state must be set before the task starts, because dealWithMessage ignores
				// results unless the state is STATE_UPLOADING.
				activityState = STATE_UPLOADING;
				showDialog(101);

				InputStream in = null;
				// A missing file is only logged; the stream stays null and the post still goes out
				// with text only.
				if (picpath != null) {
					try {
						in = new FileInputStream(new File(picpath));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}

				getDataTask = new PostRecordTask();
				getDataTask.execute(kaixin, handler, content, in,
						Share2Kaixin.this);
			}
		});
	}

	protected void stateInitOnCreate() {

	}

	protected void setStateOnFetchFinished() {
	}

	@Override
	protected void doOnPause() {

	}

	@Override
	public void doOnResume() {

		// On the first resume the state moves from initial to uploading; both hooks it calls are
		// empty, so only the state changes here.
		if (activityState == STATE_INITIAL) {
			activityState = STATE_UPLOADING;
			stateInitOnCreate();
		} else if (activityState == STATE_UPLOADING) {
			stateInitOnCreate();
		} else if (activityState == STATE_FINSHED) {
			setStateOnFetchFinished();
		}

	}

	@Override
	protected void dealWithMessage(Message msg) {
		// Dialog 101 is dismissed for every message, including those passed on to the superclass.
		dismissDialog(101);
		// 4: sent successfully, 5: sending failed
		if (msg.what == 4) {
			// Code 4 means success: only the first result during an upload shows the toast and
			// closes the screen, while code 5 shows a failure toast and keeps the screen open.
			if (activityState == STATE_UPLOADING) {
				activityState = STATE_FINSHED;
				Toast.makeText(getApplicationContext(),
						R.string.send_sucess, Toast.LENGTH_LONG).show();
				this.finish();
			}
		} else if (msg.what == 5) {

			if (activityState == STATE_UPLOADING) {
				activityState = STATE_FINSHED;
				Toast.makeText(getApplicationContext(), R.string.send_failed,
						Toast.LENGTH_LONG).show();
			}
		} else {
			super.dealWithMessage(msg);
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Id 101 builds an indeterminate, cancelable progress dialog with an empty title.
		if (id == 101) {
			ProgressDialog dialog = ProgressDialog.show(this, "",
					getString(R.string.sending), true, true, null);
			return dialog;
		} else {
			return super.onCreateDialog(id);
		}
	}
}
