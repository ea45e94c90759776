/*
 * Drives the update check against a local HTTP server that serves the version file and a 64 KiB
 * APK. Each start of the app fetches the file named by Constant.APP_AUTOUPDATE_XMLPATH, and
 * prompt() waits for the dialog that follows. Latches let the cancel test pause the APK at its
 * halfway point, tap cancel, then let the server finish, so the test can prove no installer starts
 * after a cancel.
 */
package com.obtelin.weiph;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.obtelin.weiph.ajj.R;
import com.obtelin.weiph.utils.Constant;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class UpdateCheckTest extends AppTest {

	private HttpServer server;
	/**
	 * The tests expect a prompt for "2" and none for "1", so they rely on an installed versionCode
	 * of 1.
	 */
	private String version = "2";
	/**
	 * Filled from a fixed seed, so the byte compare proves every byte reached the file.
	 */
	private final byte[] apk = new byte[64 * 1024];
	/**
	 * Counts served version files, so a test can wait until the check has happened.
	 */
	private final AtomicInteger checks = new AtomicInteger();
	/**
	 * Counted down once the first half of the APK is flushed.
	 */
	private final CountDownLatch halfSent = new CountDownLatch(1);
	/**
	 * Releases the server's pause in slow mode after the test has cancelled.
	 */
	private final CountDownLatch cancelled = new CountDownLatch(1);
	/**
	 * Counted down when the APK response is closed, whether it finished or failed.
	 */
	private final CountDownLatch sent = new CountDownLatch(1);
	private boolean slow;

	@Before
	public void serveVersionFile() throws Exception {
		new java.util.Random(7).nextBytes(apk);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		String root = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		server.createContext("/weiph.xml", exchange -> {
			// root carries the chosen port, so the url entry points back at this server.
			byte[] xml = ("<update><version>" + version + "</version><name>weiph</name><url>" + root
					+ "weiph.apk</url></update>").getBytes("UTF-8");
			exchange.sendResponseHeaders(200, xml.length);
			exchange.getResponseBody().write(xml);
			exchange.close();
			checks.incrementAndGet();
		});
		server.createContext("/weiph.apk", exchange -> {
			exchange.sendResponseHeaders(200, apk.length);
			try {
				// Two halves of 32768 bytes; the flush lets the client read the first half before
				// any pause.
				exchange.getResponseBody().write(apk, 0, apk.length / 2);
				exchange.getResponseBody().flush();
				halfSent.countDown();
				if (slow) {
					// In slow mode the second half waits up to five seconds for the test's cancel.
					cancelled.await(5, TimeUnit.SECONDS);
				}
				exchange.getResponseBody().write(apk, apk.length / 2, apk.length / 2);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			} finally {
				exchange.close();
				sent.countDown();
			}
		});
		server.start();
		// JUnit runs AppTest's @Before first, so this replaces the unreachable path it set.
		Constant.APP_AUTOUPDATE_XMLPATH = root + "weiph.xml";
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private AlertDialog prompt() throws InterruptedException {
		start();
		// The check runs off the main thread, so the dialog is awaited rather than expected at
		// once.
		assertTrue(await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(text(R.string.soft_update_title), shadowOf(prompt).getTitle());
		assertEquals(text(R.string.soft_update_info), shadowOf(prompt).getMessage());
		return prompt;
	}

	@Test
	public void newerVersionDownloadsTheApkAndOpensTheInstaller() throws Exception {
		click(prompt(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(text(R.string.soft_updating), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// Waits for the download to finish and the installer intent to be started.
		assertTrue(await(() -> shadowOf(app).peekNextStartedActivity() != null));
		Intent installer = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		// The file named in the intent must hold exactly the served bytes.
		assertArrayEquals(apk, Files.readAllBytes(new File(installer.getData().getPath()).toPath()));
		// The download dialog is dismissed before the installer opens.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void cancelStopsTheDownload() throws Exception {
		slow = true;
		click(prompt(), AlertDialog.BUTTON_POSITIVE);
		AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
		// Cancelling only after half arrived makes it land mid-download.
		assertTrue(halfSent.await(5, TimeUnit.SECONDS));
		click(download, AlertDialog.BUTTON_NEGATIVE);
		// Lets the server send the rest, so the download thread reaches its flag check.
		cancelled.countDown();
		assertTrue(sent.await(5, TimeUnit.SECONDS));
		// The sleep lets the download thread end its loop, and idle runs any message it posted; no
		// installer may follow.
		Thread.sleep(200);
		idle();
		assertNull(shadowOf(app).peekNextStartedActivity());
		assertFalse(download.isShowing());
	}

	@Test
	public void laterClosesThePrompt() throws Exception {
		AlertDialog prompt = prompt();
		click(prompt, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(prompt.isShowing());
		// Later opens no further dialog.
		assertEquals(prompt, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void noPromptForTheSameVersionOrWhenNothingAnswers() throws Exception {
		version = "1";
		start();
		// Waits until the file was served; the sleep and idle give a late prompt time to show.
		assertTrue(await(() -> checks.get() == 1));
		Thread.sleep(200);
		idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// With nothing answering, isUpdate gets no file, and no prompt follows.
		Constant.APP_AUTOUPDATE_XMLPATH = NOWHERE + "weiph.xml";
		start();
		Thread.sleep(200);
		idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
