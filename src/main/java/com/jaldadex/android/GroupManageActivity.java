package com.jaldadex.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.jaldadex.db.LoginData;
import com.lorrorex.android.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A group's profile, opened from the member list with the extras groupid (String), modify and
 * dismiss (booleans). It loads the profile with task 509. With modify, the name, description,
 * join and visit settings and icon can be saved with task 510; with dismiss, the owner can
 * dismiss the group with task 511. MainService reports both 510 and 511 as 510.
 */
public class GroupManageActivity extends Activity implements LorrorexUiInter {

	public static GroupManageActivity instance;
	private String groupid;
	private boolean modify;
	private ImageButton gm_but_back;
	private Button gm_upward_button;
	private Button kill_group;
	private Button mygroup_upload;
	private ImageView mygroup_image;
	private EditText groupname;
	private EditText mygroup_jianjie;
	/** Who may join: 0 anyone, 1 after approval. */
	private Spinner identity;
	/** Who may view: 0 anyone, 1 members. */
	private Spinner visit;
	/** Base64 JPEG of a newly picked icon, or "" to keep the current one. */
	private String icon = "";
	/** 510 or 511: the request whose reply is awaited. */
	private int pending;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.group_manage_activity);
		instance = this;
		MainService.addLorrorexUiInter(this);
		Intent intent = getIntent();
		groupid = intent.getStringExtra("groupid");
		modify = intent.getBooleanExtra("modify", false);
		boolean dismiss = intent.getBooleanExtra("dismiss", false);
		getViews();

		identity.setAdapter(BuildGroup.options(this, R.string.allowanyone, R.string.needidentity));
		visit.setAdapter(BuildGroup.options(this, R.string.allowanyonevisited, R.string.groupvisited));
		groupname.setEnabled(modify);
		mygroup_jianjie.setEnabled(modify);
		identity.setEnabled(modify);
		visit.setEnabled(modify);
		mygroup_upload.setVisibility(modify ? View.VISIBLE : View.GONE);
		gm_upward_button.setVisibility(modify ? View.VISIBLE : View.INVISIBLE);
		kill_group.setVisibility(dismiss ? View.VISIBLE : View.GONE);

		gm_but_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		mygroup_upload.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SettingMyInfo.pickIcon(GroupManageActivity.this);
			}
		});
		gm_upward_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				save();
			}
		});
		kill_group.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new AlertDialog.Builder(GroupManageActivity.this)
						.setTitle(R.string.home_somore_group_bg_jiesan)
						.setMessage(R.string.delete_sure)
						.setPositiveButton(R.string.sure,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dismissGroup();
									}
								}).setNegativeButton(R.string.cancel, null).show();
			}
		});

		Map<String, Object> param = new HashMap<String, Object>();
		param.put("groupId", parseId());
		param.put("token", LoginData.Lorrorex.readToken(this));
		showProgress(R.string.loading);
		MainService.sendTask(new Task(509, param, this));
	}

	private void getViews() {
		gm_but_back = (ImageButton) findViewById(R.id.gm_but_back);
		gm_upward_button = (Button) findViewById(R.id.gm_upward_button);
		kill_group = (Button) findViewById(R.id.kill_group);
		mygroup_upload = (Button) findViewById(R.id.mygroup_upload);
		mygroup_image = (ImageView) findViewById(R.id.mygroup_image);
		groupname = (EditText) findViewById(R.id.groupname);
		mygroup_jianjie = (EditText) findViewById(R.id.mygroup_jianjie);
		identity = (Spinner) findViewById(R.id.mg_bg_spinner1);
		visit = (Spinner) findViewById(R.id.mg_bg_spinner2);
	}

	/** The group id as a number; -1 if the extra is missing or not a number. */
	private Integer parseId() {
		try {
			return Integer.valueOf(groupid.trim());
		} catch (Exception e) {
			return -1;
		}
	}

	private void save() {
		String name = groupname.getText().toString().trim();
		if (name.length() == 0) {
			Toast.makeText(this, R.string.inputcontentfirst, Toast.LENGTH_SHORT).show();
			return;
		}
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("groupid", "" + parseId());
		param.put("name", name);
		param.put("description", mygroup_jianjie.getText().toString().trim());
		param.put("category", 0);
		param.put("identity", identity.getSelectedItemPosition());
		param.put("visit", visit.getSelectedItemPosition());
		param.put("icon", icon);
		param.put("token", LoginData.Lorrorex.readToken(this));
		pending = 510;
		showProgress(R.string.sending);
		MainService.sendTask(new Task(510, param, this));
	}

	private void dismissGroup() {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("ID", parseId());
		param.put("Message", "");
		param.put("token", LoginData.Lorrorex.readToken(this));
		pending = 511;
		showProgress(R.string.doing);
		MainService.sendTask(new Task(511, param, this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SettingMyInfo.PICK_ICON && resultCode == RESULT_OK && data != null) {
			String picked = SettingMyInfo.readIcon(this, data.getData(), mygroup_image);
			if (picked != null) {
				icon = picked;
			}
		}
	}

	private void showProgress(int message) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setMessage(getString(message));
		progressDialog.show();
	}

	private static void select(Spinner spinner, String value) {
		try {
			int i = Integer.parseInt(value.trim());
			if (i >= 0 && i < spinner.getCount()) {
				spinner.setSelection(i);
			}
		} catch (Exception e) {
			// unknown value: the first option stays selected
		}
	}

	@Override
	public void init() {

	}

	/**
	 * 509 carries a list with at most one map (Name, Description, GroupVisit, AuditType); 510
	 * carries the reply to the pending edit or dismiss, where "true" means done.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void refreshUI(Object... pra) {
		int ID = (Integer) pra[0];
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		switch (ID) {
		case 509:
			List<Map<String, String>> list = (List<Map<String, String>>) pra[1];
			if (list == null || list.isEmpty()) {
				Toast.makeText(this, R.string.geterror, Toast.LENGTH_SHORT).show();
				break;
			}
			Map<String, String> info = list.get(0);
			groupname.setText(info.get("Name"));
			mygroup_jianjie.setText(info.get("Description"));
			select(identity, info.get("AuditType"));
			select(visit, info.get("GroupVisit"));
			break;
		case 510:
			boolean ok = Boolean.parseBoolean(("" + pra[1]).trim());
			if (pending == 511) {
				if (ok) {
					Toast.makeText(this, R.string.successful, Toast.LENGTH_SHORT).show();
					// The dismissed group's chat and member list are closed.
					TalkActivity talkActivity = (TalkActivity) MainService
							.getActivityByName("TalkActivity");
					if (talkActivity != null) {
						talkActivity.finish();
					}
					Intent intent = new Intent(this, GroupActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(this, R.string.operatorerror, Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, ok ? R.string.upateok : R.string.updatelose,
						Toast.LENGTH_SHORT).show();
			}
			pending = 0;
			break;
		}
	}

	@Override
	public void finish() {
		// Unregisters so MainService stops sending results here.
		MainService.romoveLorrorexUiInter(this);
		super.finish();
	}
}
