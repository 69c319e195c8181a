package com.jaldadex.android;

/**
 * Start screen opened by the home-screen widget's logo and after an update download. It does what
 * the launcher's splash does: saves the display metrics, then opens registration or Home and
 * closes itself.
 */
public class LogoActivity extends splash {
}
