package com.jaldadex.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.jaldadex.android.view.TopBar;
import com.jaldadex.db.LoginData;
import com.kaixin.connect.Kaixin;
import com.lorrorex.android.R;
import com.weibo.net.AccessToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Linked accounts: lists Sina weibo, Tencent weibo and Kaixin with their bound state, starts the
 * sign-in of one not bound, and unbinds one after confirmation. It also receives the Sina OAuth
 * callback that WebBrowser forwards as intent data (weibo_scheme://...): the access token
 * (access_token or oauth_token) and its secret (oauth_token_secret), read from the query or the
 * fragment, are stored as the Sina token.
 */
public class AccountAssociationActivity extends Activity {

	private static final int SINA = 0;
	private static final int TENCENT = 1;
	private static final int KAIXIN = 2;
	/** Preferences holding the Tencent token, as PhotoCommentsActivity reads them and TengxunActivity writes them. */
	static final String QQAUTHORTONE = "qqaccesstoken";
	/** Sina's sign-in page, opened in WebBrowser; it answers at redirect_uri, this screen's callback. */
	private static final String SINA_SIGN_IN = "http://api.weibo.com/oauth2/authorize?response_type=token&display=mobile&redirect_uri=";

	private ListView share_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share_activity);
		TopBar topBar = (TopBar) findViewById(R.id.sina_topbar);
		topBar.setRefButtonVisibility(View.INVISIBLE);
		topBar.setBackListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		share_list = (ListView) findViewById(R.id.share_list);
		share_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (isBound(position)) {
					confirmUnbind(position);
				} else {
					signIn(position);
				}
			}
		});
		handleCallback(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handleCallback(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		showAccounts();
	}

	/**
	 * Stores the Sina token carried by a weibo_scheme:// callback. Intents without such data are
	 * ignored.
	 */
	private void handleCallback(Intent intent) {
		Uri uri = intent == null ? null : intent.getData();
		if (uri == null || !getString(R.string.weibo_scheme).equals(uri.getScheme())) {
			return;
		}
		Uri params = uri;
		if (param(uri, "access_token", "oauth_token") == null && uri.getFragment() != null) {
			params = Uri.parse("callback://?" + uri.getFragment());
		}
		String token = param(params, "access_token", "oauth_token");
		if (token == null) {
			Toast.makeText(this, R.string.accountnotok, Toast.LENGTH_SHORT).show();
			return;
		}
		LoginData.saveAccessToken(this, new AccessToken(token,
				param(params, "oauth_token_secret")));
		Toast.makeText(this, R.string.boundok, Toast.LENGTH_SHORT).show();
		showAccounts();
	}

	/** The first non-empty value among the named query parameters, or null. */
	private static String param(Uri uri, String... names) {
		for (String name : names) {
			try {
				String value = uri.getQueryParameter(name);
				if (value != null && value.length() > 0) {
					return value;
				}
			} catch (Exception e) {
				// not a hierarchical uri
				return null;
			}
		}
		return null;
	}

	private boolean isBound(int account) {
		switch (account) {
		case SINA:
			return LoginData.readAccessToken(this) != null;
		case TENCENT:
			return !"".equals(getSharedPreferences(QQAUTHORTONE, Context.MODE_PRIVATE)
					.getString("oauth_token", "").trim());
		case KAIXIN:
			Kaixin kaixin = Kaixin.getInstance();
			LoginData.KaixinData.intToken(kaixin, this);
			return kaixin.isSessionValid();
		}
		return false;
	}

	/**
	 * Starts the account's sign-in: Sina's page in WebBrowser (its answer comes back as the
	 * weibo_scheme:// callback), Tencent's form (TengxunActivity), or Kaixin's SDK, whose session is
	 * then saved.
	 */
	private void signIn(int account) {
		switch (account) {
		case SINA:
			startActivity(new Intent(this, WebBrowser.class).putExtra("url",
					SINA_SIGN_IN + Uri.encode(getString(R.string.weibo_scheme) + "://callback")));
			break;
		case TENCENT:
			startActivity(new Intent(this, TengxunActivity.class));
			break;
		case KAIXIN:
			Kaixin kaixin = Kaixin.getInstance();
			if (kaixin.authorize()) {
				LoginData.KaixinData.saveToken(kaixin, this);
				Toast.makeText(this, R.string.boundok, Toast.LENGTH_SHORT).show();
				showAccounts();
			}
			break;
		}
	}

	private void unbind(int account) {
		switch (account) {
		case SINA:
			LoginData.saveAccessToken(this, null);
			break;
		case TENCENT:
			getSharedPreferences(QQAUTHORTONE, Context.MODE_PRIVATE).edit().clear().commit();
			break;
		case KAIXIN:
			LoginData.KaixinData.clearData(Kaixin.getInstance(), this);
			break;
		}
	}

	private void confirmUnbind(final int account) {
		new AlertDialog.Builder(this).setTitle(R.string.cancelbound)
				.setMessage(R.string.comfirmbound)
				.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						unbind(account);
						Toast.makeText(AccountAssociationActivity.this, R.string.unboundok,
								Toast.LENGTH_SHORT).show();
						showAccounts();
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	/** One row per account, in the order SINA, TENCENT, KAIXIN. */
	private void showAccounts() {
		int[] names = { R.string.sinaweibo, R.string.tenxuweibo, R.string.kaixin };
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (int i = 0; i < names.length; i++) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("name", getString(names[i]));
			row.put("state", getString(isBound(i) ? R.string.bounded : R.string.nobound));
			rows.add(row);
		}
		share_list.setAdapter(new SimpleAdapter(this, rows,
				android.R.layout.simple_list_item_2, new String[] { "name", "state" },
				new int[] { android.R.id.text1, android.R.id.text2 }));
	}
}
