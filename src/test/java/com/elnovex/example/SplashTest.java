/*
 * Drives the example game under Robolectric against a local HTTP update server, covering the
 * splash, the loading text, the update dialogs, download and install, and MM setup; each test
 * writes server files with start, then steps the main looper by hand while background threads run.
 */
package com.elnovex.example;

import android.app.*;
import android.os.Bundle;
import android.view.View;
import android.widget.*;

import com.elnovex.asdk.R;
import com.elnovex.u3dpackage.dialog.Dialog_Splash;
import com.elnovex.utils.MyConstant;

import mm.billing.MMBilling;
import updateserver.UpdateServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static android.content.DialogInterface.*;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog;

// The example game (version 1) and the stand-in update server
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
	static File served, local;
	Activity game;
	Dialog splash;

	@BeforeClass
	public static void serve() throws Exception {
		served = Files.createTempDirectory("served").toFile();
		// With the local server set as the HTTP proxy, any host the app asks for reaches it, and
		// the server picks its reply from the path.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + UpdateServer.start(served, 0).getAddress().getPort());
		// Every permission check passes, but System.exit throws SecurityException, so an app that
		// quits fails a looper task instead of ending the JVM.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				throw new SecurityException();
			}
		});
	}

	@AfterClass
	public static void end() {
		System.setSecurityManager(null);
	}

	/**
	 * With the game at version code 1, start(1, 2, ...) makes the server answer upstate 2 (below
	 * latest), start(2, 2, ...) upstate 1 (below lowest) and start(1, 1, ...) upstate 0; null apk
	 * bytes leave that file absent.
	 */
	void start(int lowest, int latest, byte[] servedApk, byte[] localApk) throws Exception {
		put(new File(served, "com.elnovex.asdk.properties"), ("lowest=" + lowest + "\nlatest=" + latest + "\ndes=a|b").getBytes());
		put(new File(served, "com.elnovex.asdk.apk"), servedApk);
		put(local = new File(MyConstant.SDPATH_APP + "com.elnovex.asdk1.apk"), localApk);
		// The static flag must be set before the activity is built, because the splash is shown
		// during its setup.
		Field flag = Dialog_Splash.class.getDeclaredField("updata_Flag");
		flag.setAccessible(true);
		flag.set(null, true);
		game = Robolectric.buildActivity(GameActivity.class).setup().get();
		splash = ShadowDialog.getShownDialogs().get(0);
	}

	static void put(File file, byte[] bytes) throws Exception {
		file.delete();
		if (bytes != null) {
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), bytes);
		}
	}

	/**
	 * Polls for up to 10 s of real time, running queued main-looper tasks one at a time and
	 * sleeping 20 ms when idle so that background threads can post back.
	 */
	static void waitFor(BooleanSupplier done) throws Exception {
		for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean();) {
			assertTrue(System.currentTimeMillis() < end);
			if (shadowOf(getMainLooper()).isIdle()) {
				Thread.sleep(20);
			} else {
				shadowOf(getMainLooper()).runOneTask();
			}
		}
	}

	static void click(int button) throws Exception {
		waitFor(() -> getLatestAlertDialog() != null);
		getLatestAlertDialog().getButton(button).performClick();
	}

	void assertInstalls() {
		// waitFor(() -> false) can end only by timeout or by the exit's SecurityException, so this
		// waits until the app quits.
		assertThrows(SecurityException.class, () -> waitFor(() -> false));
		assertEquals("application/vnd.android.package-archive", shadowOf(game).getNextStartedActivity().getType());
	}

	String text(int id) {
		return ((TextView) splash.findViewById(id)).getText().toString();
	}

	@Test
	public void showsSplashAndTapStepsBar() throws Exception {
		start(1, 1, null, null);
		assertNotNull(((ImageView) splash.findViewById(R.id.splash_center_imgs_game_logo)).getDrawable());
		assertNotNull(splash.findViewById(R.id.splash_2_layout).getBackground());
		assertEquals("1.0", text(R.id.splash_bottom_version_code));
		splash.findViewById(R.id.splash_bottom_version_code).performClick();
		splash.findViewById(R.id.splash_bottom_version_code).performClick();
		assertEquals(1, ((ProgressBar) splash.findViewById(R.id.splash_bottom_probar)).getProgress());
	}

	@Test
	public void loadingTextCyclesAndUpToDateAppGetsNoDialog() throws Exception {
		start(1, 1, null, null);
		// Each dot state must appear in order; the last one shows the cycle wrapping round.
		for (String dots : new String[] { ".  ", ".. ", "...", ".  " }) {
			waitFor(() -> text(R.id.splash_bottom_loadtext).equals("精彩游戏，马上呈现" + dots));
		}
		assertNull(getLatestAlertDialog());
	}

	@Test
	public void forcedUpdateHoldsSplashAndQuitEnds() throws Exception {
		start(2, 2, null, null);
		waitFor(() -> getLatestAlertDialog() != null);
		assertEquals("更新内容：\r\na\r\nb", shadowOf(getLatestAlertDialog()).getMessage());
		// During a forced update, Cancel plus 5 s of looper time must leave the splash up.
		Dialog_Splash.Cancel();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(splash.isShowing());
		click(BUTTON_POSITIVE);
		assertThrows(SecurityException.class, () -> waitFor(() -> false));
	}

	@Test
	public void optionalUpdatePassClosesSplash() throws Exception {
		start(1, 2, null, null);
		click(BUTTON_POSITIVE);
		waitFor(() -> !splash.isShowing());
	}

	@Test
	public void optionalUpdateInstallsApkInPlaceWithServedMd5() throws Exception {
		// The local bytes equal the served ones, so their MD5s match.
		start(1, 2, new byte[] { 1, 2 }, new byte[] { 1, 2 });
		click(BUTTON_NEGATIVE);
		assertInstalls();
		assertEquals(View.GONE, splash.findViewById(R.id.splash_bottom_layout2).getVisibility());
	}

	@Test
	public void forcedUpdateDownloadsOverOtherApkAndInstalls() throws Exception {
		// 1 MiB takes at least 128 reads of 8192 bytes, which leaves time to see a percent from 1
		// to 99.
		byte[] apk = new byte[1 << 20];
		start(2, 2, apk, new byte[] { 1 });
		click(BUTTON_NEGATIVE);
		View bar = splash.findViewById(R.id.splash_bottom_probar);
		waitFor(() -> String.valueOf(bar.getContentDescription()).matches("下载中··· [1-9][0-9]?%"));
		assertInstalls();
		assertEquals("下载完成", bar.getContentDescription());
		assertArrayEquals(apk, Files.readAllBytes(local.toPath()));
		waitFor(() -> text(R.id.splash_bottom_loadtext).startsWith("正在升级中"));
	}

	@Test
	public void failedDownloadShowsNetError() throws Exception {
		// There is no apk in the served folder, so the download URL gets a 404.
		start(2, 2, null, null);
		click(BUTTON_NEGATIVE);
		waitFor(() -> "网络错误".equals(shadowOf(getLatestAlertDialog()).getTitle()));
	}

	@Test
	public void cancelSetsUpMMAndFadesOut() throws Exception {
		Bundle meta = new Bundle();
		meta.putInt("sdk_mmHas", 1);
		meta.putString("sdk_mmAppid", "300001");
		// This meta-data gives sdk_mmHas 1 and an appid, but no appkey.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.elnovex.asdk").applicationInfo.metaData = meta;
		start(1, 1, null, null);
		// GameActivity cancels the splash at 3 s, so 5 s of looper time lets it close.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertFalse(splash.isShowing());
		assertEquals("300001", MMBilling.appid);
		// Real sleeps let wall-clock-timed work post its tasks before idle runs them; the cleared
		// text staying empty shows that nothing rewrites it after the splash has closed.
		Thread.sleep(3000);
		shadowOf(getMainLooper()).idle();
		((TextView) splash.findViewById(R.id.splash_bottom_loadtext)).setText("");
		Thread.sleep(1000);
		shadowOf(getMainLooper()).idle();
		assertEquals("", text(R.id.splash_bottom_loadtext));
	}
}
