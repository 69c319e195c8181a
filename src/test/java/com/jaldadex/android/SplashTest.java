package com.jaldadex.android;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.jaldadex.db.LoginData;
import com.lorrorex.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	private static String routeOf() {
		Activity splash = Robolectric.buildActivity(splash.class).setup().get();
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertTrue(splash.isFinishing());
		return next.getComponent().getClassName();
	}

	@Test
	public void withoutTokenOpensQuickRegisterWithGeneratedNickname() {
		Activity landed = StartApp.launch();
		assertEquals(ZhuceActivity.class, landed.getClass());
		String nickname = ((EditText) landed.findViewById(R.id.zhuce_)).getText().toString();
		assertTrue("nickname: " + nickname, nickname.length() >= 6);
	}

	@Test
	public void withSavedTokenOpensHome() {
		LoginData.Lorrorex.saveToken(RuntimeEnvironment.getApplication(), "token-1");
		assertEquals(Home.class.getName(), routeOf());
	}
}
