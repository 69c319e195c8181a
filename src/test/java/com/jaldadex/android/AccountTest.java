package com.jaldadex.android;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.jaldadex.db.LoginData;
import com.lorrorex.android.R;

import backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Test
	public void quickRegisterBindsTheInstallTokenAndOpensHome() throws Exception {
		final Store store = Backend.fresh();
		final Activity zhuce = StartApp.launch();
		String token = LoginData.Lorrorex.readToken(zhuce);
		assertNotNull(token);
		((EditText) zhuce.findViewById(R.id.zhuce_)).setText("Quiet Otter");
		zhuce.findViewById(R.id.zhuce_button1).performClick();
		final Intent[] next = new Intent[1];
		Backend.await(() -> (next[0] = shadowOf(zhuce).getNextStartedActivity()) != null);
		assertEquals(Home.class.getName(), next[0].getComponent().getClassName());
		assertEquals("Quiet Otter", store.accountByToken(token).nickname);
	}
}
