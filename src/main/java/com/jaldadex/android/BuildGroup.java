package com.jaldadex.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldadex.db.LoginData;
import com.lorrorex.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The "create group" tab of GroupActivity. The name can be checked with task 505; the group is
 * created with task 506 from name, description, join and visit settings, invited friends (picked
 * in InvitedActivity) and an optional icon. A created group reloads "my groups" (task 508).
 */
public class BuildGroup extends Activity implements LorrorexUiInter {

	/** Request code for InvitedActivity, which answers with result code 111. */
	private static final int PICK_FRIENDS = 2;

	public static BuildGroup instance;
	private EditText group_name;
	private EditText group_jianjie;
	private Button check_name;
	private Button button_normal;
	private ImageView touxiang_image;
	/** Who may join: 0 anyone, 1 after approval. */
	private Spinner identity;
	/** Who may view: 0 anyone, 1 members. */
	private Spinner visit;
	private Button bg_invited_but;
	private TextView friend_edit;
	private Button create_group;
	/** Comma-separated ids of the invited friends. */
	private String invites = "";
	/** Base64 JPEG of the picked icon, or "" for none. */
	private String icon = "";
	/** The layout's icon placeholder, shown again after a group is created. */
	private Drawable defaultIcon;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.build_group_activity);
		instance = this;
		MainService.addLorrorexUiInter(this);
		getViews();
		defaultIcon = touxiang_image.getDrawable();
		identity.setAdapter(options(this, R.string.allowanyone, R.string.needidentity));
		visit.setAdapter(options(this, R.string.allowanyonevisited, R.string.groupvisited));

		check_name.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String name = group_name.getText().toString().trim();
				if (name.length() == 0) {
					Toast.makeText(BuildGroup.this, R.string.inputcontentfirst,
							Toast.LENGTH_SHORT).show();
					return;
				}
				Map<String, Object> param = new HashMap<String, Object>();
				param.put("groupname", name);
				showProgress(R.string.doing);
				MainService.sendTask(new Task(505, param, BuildGroup.this));
			}
		});
		button_normal.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SettingMyInfo.pickIcon(BuildGroup.this);
			}
		});
		bg_invited_but.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(BuildGroup.this, InvitedActivity.class);
				intent.putExtra("type", InvitedActivity.MORE);
				startActivityForResult(intent, PICK_FRIENDS);
			}
		});
		create_group.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				create();
			}
		});
	}

	private void getViews() {
		group_name = (EditText) findViewById(R.id.group_name);
		group_jianjie = (EditText) findViewById(R.id.group_jianjie);
		check_name = (Button) findViewById(R.id.check_name);
		button_normal = (Button) findViewById(R.id.button_normal);
		touxiang_image = (ImageView) findViewById(R.id.touxiang_image);
		identity = (Spinner) findViewById(R.id.more_bg_spinner1);
		visit = (Spinner) findViewById(R.id.more_bg_spinner2);
		bg_invited_but = (Button) findViewById(R.id.bg_invited_but);
		friend_edit = (TextView) findViewById(R.id.friend_edit);
		create_group = (Button) findViewById(R.id.create_group);
	}

	/** A spinner's two choices (join rule or visibility), as GroupManageActivity shows them too. */
	static ArrayAdapter<String> options(Context context, int first, int second) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, new String[] {
						context.getString(first), context.getString(second) });
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}

	private void create() {
		String name = group_name.getText().toString().trim();
		if (name.length() == 0) {
			Toast.makeText(this, R.string.inputcontentfirst, Toast.LENGTH_SHORT).show();
			return;
		}
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("name", name);
		param.put("description", group_jianjie.getText().toString().trim());
		param.put("identity", "" + identity.getSelectedItemPosition());
		param.put("visit", "" + visit.getSelectedItemPosition());
		param.put("invites", invites);
		param.put("icon", icon);
		param.put("token", LoginData.Lorrorex.readToken(this));
		showProgress(R.string.building);
		MainService.sendTask(new Task(506, param, this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null) {
			return;
		}
		if (requestCode == SettingMyInfo.PICK_ICON && resultCode == RESULT_OK) {
			String picked = SettingMyInfo.readIcon(this, data.getData(), touxiang_image);
			if (picked != null) {
				icon = picked;
			}
		} else if (requestCode == PICK_FRIENDS && resultCode == 111) {
			ArrayList<Integer> ids = data.getIntegerArrayListExtra("data");
			ArrayList<String> names = data.getStringArrayListExtra("name");
			invites = ids == null ? "" : TextUtils.join(",", ids);
			friend_edit.setText(names == null ? "" : TextUtils.join(",", names));
		}
	}

	private void showProgress(int message) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setMessage(getString(message));
		progressDialog.show();
	}

	@Override
	public void init() {

	}

	/**
	 * 505 carries the name check's reply ("true": the name is free); 506 carries the created
	 * group's id, 0 or less when creation failed.
	 */
	@Override
	public void refreshUI(Object... pra) {
		int ID = (Integer) pra[0];
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		switch (ID) {
		case 505:
			boolean free = Boolean.parseBoolean(("" + pra[1]).trim());
			Toast.makeText(this, free ? R.string.groupnameavailable
					: R.string.groupnameunavailable, Toast.LENGTH_SHORT).show();
			break;
		case 506:
			if ((Integer) pra[1] > 0) {
				Toast.makeText(this, R.string.createok, Toast.LENGTH_SHORT).show();
				group_name.setText("");
				group_jianjie.setText("");
				friend_edit.setText("");
				touxiang_image.setImageDrawable(defaultIcon);
				invites = "";
				icon = "";
				Map<String, Object> param = new HashMap<String, Object>();
				param.put("token", LoginData.Lorrorex.readToken(this));
				MainService.sendTask(new Task(508, param, this));
			} else {
				Toast.makeText(this, R.string.createlose, Toast.LENGTH_SHORT).show();
			}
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
