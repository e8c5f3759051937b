/*
 * Robolectric tests that call SSDNative entry points and check what they return or cause: the MAC
 * and uuid, DES plus Base64 output, web view placement from a design size, the login session id,
 * analytics log lines and pay output. setUp builds a fresh Myth before each test, so Myth.onCreate
 * has already handed it to SSDNative.init.
 */
package com.mirorix.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import cn.uc.gamesdk.UCGameSDK;

import com.mirorix.mds.Myth;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class SSDNativeTest {
	private Myth myth;

	@Before
	public void setUp() {
		myth = Robolectric.buildActivity(Myth.class).setup().get();
	}

	// DES/CBC/PKCS5 with an 8-byte zero key and iv, then standard Base64
	private static String des(String text) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(new byte[8], "DES"), new IvParameterSpec(new byte[8]));
		// Uses the JDK encoder, which is separate from the project's own Base64 class.
		return java.util.Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes()));
	}

	@Test
	public void uuidEncryptsTheMac() throws Exception {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setMacAddress("0a:1b:2c:3d:4e:5f");
		shadowOf((WifiManager)myth.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		// The shadow's MAC is expected back in upper case with its colons removed.
		assertEquals("0A1B2C3D4E5F", SSDNative.macAddress());
		// uuid must equal the DES and Base64 form of that same MAC string.
		assertEquals(des("0A1B2C3D4E5F"), SSDNative.uuid());
		// Wi-Fi never enabled: no MAC reported
		shadowOf(info).setMacAddress(null);
		// A null MAC comes back as an empty string, not null.
		assertEquals("", SSDNative.macAddress());
	}

	@Test
	public void sysSecureEncryptsWithEachBase64Padding() throws Exception {
		// 8, 16 and 24 bytes of cipher text: '=', '==' and no pad
		for (String text : new String[] {"hello", "hello world", "hello world, myth"}) {
			// PKCS5 pads each text to the next multiple of 8 bytes: 5, 11 and 17 bytes become 8,
			// 16 and 24. Those lengths leave 2, 1 and 0 bytes over three, which is why the cases
			// end in '=', '==' and no pad.
			assertEquals(des(text), SSDNative.sysSecure(text));
		}
	}

	private static List<Integer> placement(ViewGroup content) {
		// Expects the WebView to be the first child of the first view added to content.
		WebView web = (WebView)((ViewGroup)content.getChildAt(0)).getChildAt(0);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)web.getLayoutParams();
		assertEquals("http://localhost/page", shadowOf(web).getLastLoadedUrl());
		// Returns left margin, top margin, width and height, in that order.
		return Arrays.asList(lp.leftMargin, lp.topMargin, lp.width, lp.height);
	}

	@Test
	public void webViewIsScaledFromDesignSizeAndCloses() {
		ViewGroup content = (ViewGroup)myth.findViewById(android.R.id.content);
		// 640x960 onto 400x480: scale 0.5, centred 40 px from the left
		RuntimeEnvironment.setQualifiers("w400dp-h480dp-mdpi");
		SSDNative.webView(100, 200, 300, 400, "http://localhost/page");
		// A second call while one web view is open adds nothing, and the page stays at the first
		// URL.
		SSDNative.webView(0, 0, 10, 10, "http://localhost/other");
		assertEquals(1, content.getChildCount());
		// The scale is the smaller of 400 / 640 = 0.625 and 480 / 960 = 0.5. The scaled width of
		// 320 leaves (400 - 320) / 2 = 40 px. The result is left 100 * 0.5 + 40 = 90, top 200 *
		// 0.5 = 100, and size 150 by 200.
		assertEquals(Arrays.asList(90, 100, 150, 200), placement(content));
		SSDNative.webViewClose();
		// Closing removes the container from content.
		assertEquals(0, content.getChildCount());

		// onto 320x960: scale 0.5, centred 240 px from the top
		RuntimeEnvironment.setQualifiers("w320dp-h960dp-mdpi");
		SSDNative.webView(100, 200, 300, 400, "http://localhost/page");
		// Here the scale is min(320 / 640, 960 / 960) = 0.5, and the height of 480 leaves 240 px.
		// That gives left 50, top 200 * 0.5 + 240 = 340, and the same 150 by 200 size.
		assertEquals(Arrays.asList(50, 340, 150, 200), placement(content));
		SSDNative.webViewClose();
	}

	@Test
	public void loginHandsANewSidToTheEngine() {
		// May be null when no login has run yet.
		String before = UCGameSDK.defaultSDK().getSid();
		SSDNative.sysLogin(1);
		assertNotNull(UCGameSDK.defaultSDK().getSid());
		// Each login draws a new random id, so the id must differ from the one seen before.
		assertNotEquals(before, UCGameSDK.defaultSDK().getSid());
	}

	@Test
	public void analyticsReachUmengAndOtherLevelCodesRecordNothing() {
		SSDNative.event("open_shop", 1);
		SSDNative.logLevel("12");
		SSDNative.logUserId(1, 20, "uc", "p1");
		SSDNative.logNormal(101, "s1");
		SSDNative.logNormal(102, "s2");
		SSDNative.logNormal(103, "s3");
		SSDNative.logNormal(104, "s4");
		List<String> logged = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.tag.equals("MobclickAgent") || item.tag.equals("UMGameAgent")) {
				logged.add(item.msg);
			}
		}
		// Codes 101, 102 and 103 map to start, finish and fail level, and 104 logs nothing.
		// logUserId's arguments come out reordered as user id, age, sex and platform.
		assertEquals(Arrays.asList("onEvent open_shop", "setPlayerLevel 12", "setPlayerInfo p1 20 1 uc", "startLevel s1", "finishLevel s2", "failLevel s3"), logged);
	}

	@Test
	public void payPrintsTypeProductOrder() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Captures stdout with auto-flush, so sysPay's line is in the buffer by the time it is
		// read.
		System.setOut(new PrintStream(printed, true));
		try {
			SSDNative.sysPay(1, 6, "order42");
		} finally {
			// Restores stdout in finally, so later output is not swallowed even if sysPay throws.
			System.setOut(out);
		}
		// The output joins type, product and order with underscores.
		assertEquals("1_6_order42", printed.toString().trim());
	}
}
