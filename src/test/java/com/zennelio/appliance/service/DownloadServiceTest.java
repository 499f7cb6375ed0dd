/*
 * Runs DownloadService against the stub server's files. The helper builds the service with the URL
 * and target-path extras and starts it directly, and each test goes on once the service has
 * stopped itself. The tests then check what the download left behind: the file, the installer or
 * open intent, the progress notification, or the failure toast.
 */
package com.zennelio.appliance.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zennelio.appliance.MainScreenRun;
import com.zennelio.appliance.R;
import com.zennelio.appliance.ServerTest;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class DownloadServiceTest extends ServerTest {

	private static final String URL = "http://service.example/files/update/";

	private static DownloadService download(String url, File apk) {
		Intent intent = new Intent().putExtra("URL", url).putExtra("APK_SDPATH", apk.toString());
		// Creating the service with Robolectric does not call onStartCommand, so the helper calls
		// it itself, passing 1 as the start id.
		DownloadService service = Robolectric.buildService(DownloadService.class, intent).create().get();
		// if the system kills the service mid-download it restarts it with this intent, not with none
		assertEquals(Service.START_REDELIVER_INTENT, service.onStartCommand(intent, 0, 1));
		return service;
	}

	@Test
	public void theUpdateDownloadsWithItsProgressNotificationAndGoesToTheInstaller() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File apk = new File(DownloadService.getApkpath() + "1.apk");
		DownloadService service = download(URL + "ZCappliance_1.1.apk", apk);
		// The service stops itself at the end of a download, whether it succeeded or failed.
		MainScreenRun.waitUntil(() -> shadowOf(service).isStoppedBySelf());

		// A complete download matches the length of the stub server's file.
		assertEquals(new File("stubs/server/files/update/ZCappliance_1.1.apk").length(), apk.length());
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("file://" + apk, install.getDataString());

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The download's notification is read back by the id the service gives it.
		Notification done = shadowOf(nm).getNotification(1000001);
		assertEquals(R.drawable.icon, done.icon);
		// Applying the notification's RemoteViews inflates them, so the title, percentage and bar
		// can be read.
		View shown = done.contentView.apply(app, new FrameLayout(app));
		assertEquals("新版本下载完成", ((TextView) shown.findViewById(R.id.msg_title)).getText().toString());
		assertEquals("100%", ((TextView) shown.findViewById(R.id.progress_text)).getText().toString());
		assertEquals(100, ((ProgressBar) shown.findViewById(R.id.progressbar)).getProgress());
		// The finished notification cancels itself when tapped, and its tap also sends an
		// ACTION_VIEW intent.
		assertTrue((done.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		assertEquals(Intent.ACTION_VIEW, shadowOf(done.contentIntent).getSavedIntent().getAction());
	}

	@Test
	public void aDownloadedAttachmentOpensWithTheMimeTypeOfItsName() throws Exception {
		DownloadService service = download("http://service.example/files/att/bid.doc",
				new File(DownloadService.getAttpath() + "招标文件.doc"));
		MainScreenRun.waitUntil(() -> shadowOf(service).isStoppedBySelf());
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent open = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
		// The MIME type follows the file name's extension: .doc opens as application/msword.
		assertEquals("application/msword", open.getType());
	}

	@Test
	public void aFailedDownloadSaysSoAndTakesItsNotificationAway() throws Exception {
		DownloadService service = download(URL + "missing.apk", new File(DownloadService.getApkpath() + "2.apk"));
		MainScreenRun.waitUntil(() -> shadowOf(service).isStoppedBySelf());
		assertEquals("下载失败，请检查下载地址是否正确！", ShadowToast.getTextOfLatestToast());
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// After a failure, no notification is left under the download's id.
		assertNull(shadowOf(nm).getNotification(1000001));
	}
}
