/*
 * Helpers for the S1 tests, plus a runnable test that launches the app and prints its button
 * states. A test first calls phoneAudio to set up MediaPlayer emulation, then serve or proxyTo to
 * route plain HTTP, then launch. After pressing Play it calls awaitDownload or runUntil, which
 * poll while running the main looper. The proxy settings are JVM system properties, so they stay
 * in force for every later HTTP connection until they are set again.
 */
package vivi.shalawatandroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import downloads.FileServer;

/**
 * The start: opens the app in Robolectric from its launcher entry, with the download host's
 * stand-in serving the folder media/ of the project (webnameS1 is media/mp3/SIbrahim.mp3 there),
 * presses Play as a user would and prints what the screen shows. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start implements PathVariable {
	/**
	 * The track's reported duration; tests idle one millisecond past it to reach the end.
	 */
	static final int TRACK_MS = 3000;

	/** Builds the activity that the manifest's launch intent names, as the launcher does. */
	@SuppressWarnings("unchecked")
	static ActivityController<S1> launch() throws ClassNotFoundException {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The unchecked cast assumes the launch intent names S1.
		Class<S1> activity = (Class<S1>) Class.forName(intent.getComponent().getClassName());
		// setup() carries the activity through create, start and resume, so its views are ready to
		// click.
		return Robolectric.buildActivity(activity, intent).setup();
	}

	/** The phone's audio: a track is playable once its file is saved, and misuse fails as on a phone. */
	static void phoneAudio() {
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(InvalidStateBehavior.EMULATE));
		// The provider is asked whenever a data source is set, so a track saved by a download
		// becomes playable. The 0 is its preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> source.equals(DataSource.toDataSource(filenameS1))
				&& new File(filenameS1).exists() ? new MediaInfo(TRACK_MS, 0) : null);
	}

	/** Starts the download host's stand-in on folder and points plain HTTP at it. */
	static HttpServer serve(File folder) throws IOException {
		HttpServer server = FileServer.start(folder);
		proxyTo(server.getAddress());
		return server;
	}

	/** Points plain HTTP at the download host's stand-in at address. */
	static void proxyTo(InetSocketAddress address) {
		// These properties apply only to http URLs. getHostString avoids a reverse name lookup.
		System.setProperty("http.proxyHost", address.getHostString());
		System.setProperty("http.proxyPort", String.valueOf(address.getPort()));
	}

	/** Runs the main thread until a download lets its wake lock go, ten seconds at the most. */
	static void awaitDownload() throws InterruptedException {
		// Captures the newest wake lock when called, so this must come after the download has
		// taken its lock. With no lock, it returns at once.
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		runUntil(() -> lock == null || !lock.isHeld());
	}

	/** Runs the main thread until done holds, ten seconds at the most. */
	static void runUntil(BooleanSupplier done) throws InterruptedException {
		// 1000 rounds of 10 ms give the ten-second cap. A timeout returns quietly, leaving the
		// caller's assertions to fail.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			// Runs the work other threads posted to the main thread, such as progress updates and
			// toasts.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void start() throws Exception {
		phoneAudio();
		// The path is resolved against the working directory of the test run.
		HttpServer server = serve(new File("../../media"));
		S1 s1 = launch().get();
		show(s1, "S1 from the launcher");
		s1.findViewById(R.id.play).performClick();
		awaitDownload();
		show(s1, ShadowToast.getLatestToast() == null ? "Play" : "Play, toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
		server.stop(0);
	}

	private static void show(Activity s1, String what) {
		System.out.println(what + ": Play " + s1.findViewById(R.id.play).isEnabled() + ", Pause "
				+ s1.findViewById(R.id.pause).isEnabled() + ", Stop " + s1.findViewById(R.id.stop).isEnabled());
	}
}
