/*
 * Robolectric tests drive the S1 screen through its Play, Pause and Stop buttons and check which
 * buttons are enabled, the state of its MediaPlayer, and the toasts and dialogs it shows. Each
 * test starts with the track file missing and the player emulation from Start set up. A saved
 * track plays from disk. A missing one is fetched over HTTP through the proxy that Start points at
 * a local server, and the test then runs the main looper until the download lets its wake lock go.
 */
package vivi.shalawatandroid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class S1Test implements PathVariable {
	/**
	 * Start's media info provider reports this path as playable only while the file exists, so
	 * deleting it forces a download.
	 */
	private final File track = new File(filenameS1);
	/**
	 * Filled in setUp with (byte) i, so the content is not all zeros: 200 becomes -56. Its 10000
	 * bytes split into two halves of 5000 for the host below.
	 */
	private final byte[] bytes = new byte[10000];

	@Before
	public void setUp() {
		// Runs before any activity is built, so every MediaPlayer the screen creates gets the
		// emulated behaviour.
		Start.phoneAudio();
		track.delete();
		// File.delete removes a directory only if it is empty, so this removes only a folder that
		// nothing else occupies.
		track.getParentFile().delete();
		for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) i;
	}

	@Test
	public void opensIdleWithItsPicture() throws Exception {
		S1 s1 = Start.launch().get();
		ImageView gambar = s1.findViewById(R.id.gambar);
		assertEquals(R.drawable.ibrahimiyyah, shadowOf(gambar.getDrawable()).getCreatedFromResId());
		// The idle state has only Play enabled.
		assertButtons(s1, true, false, false);
	}

	@Test
	public void playsPausesResumesAndStopsTheSavedTrack() throws Exception {
		S1 s1 = saved().get();
		click(s1, R.id.play);
		MediaPlayer mp = player(s1);
		assertPlaying(s1);
		click(s1, R.id.pause);
		assertEquals(State.PAUSED, shadowOf(mp).getState());
		assertButtons(s1, true, false, true);
		click(s1, R.id.play);
		// Resuming from pause must keep the same player instead of building a new one.
		assertSame(mp, player(s1));
		assertPlaying(s1);
		// Moves playback forward 500 ms, so the check that Stop returns to position 0 means
		// something.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		click(s1, R.id.stop);
		shadowOf(Looper.getMainLooper()).idle();
		// The test expects the screen to prepare the player again after stopping it, so Play can
		// start it at once.
		assertEquals(State.PREPARED, shadowOf(mp).getState());
		assertEquals(0, mp.getCurrentPosition());
		assertButtons(s1, true, false, false);
		click(s1, R.id.play);
		assertPlaying(s1);
	}

	@Test
	public void failedStopShowsTheError() throws Exception {
		S1 s1 = saved().get();
		click(s1, R.id.play);
		// In the ERROR state stop() is invalid, and the EMULATE behaviour turns that into an
		// IllegalStateException, which the screen is expected to show in a dialog.
		shadowOf(player(s1)).setState(State.ERROR);
		click(s1, R.id.stop);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Exception!", shadowOf(dialog).getTitle());
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("java.lang.IllegalStateException"));
		assertButtons(s1, true, false, false);
	}

	@Test
	public void endOfTheSavedTrackReturnsToIdle() throws Exception {
		S1 s1 = saved().get();
		click(s1, R.id.play);
		assertEndsIdle(s1);
	}

	@Test
	public void downloadsAMissingTrackAndPlaysItToItsEnd() throws Exception {
		// The server maps the request path onto this folder, so the track must sit at
		// mp3/SIbrahim.mp3 inside it.
		File host = Files.createTempDirectory("host").toFile();
		new File(host, "mp3").mkdir();
		Files.write(new File(host, "mp3/SIbrahim.mp3").toPath(), bytes);
		HttpServer server = Start.serve(host);
		S1 s1 = Start.launch().get();
		click(s1, R.id.play);
		assertEquals("Downloading File...", shadowOf(s1.mProgressDialog).getMessage());
		Start.awaitDownload();
		server.stop(0);
		assertEquals("File downloaded", ShadowToast.getTextOfLatestToast());
		assertEquals(100, s1.mProgressDialog.getProgress());
		assertArrayEquals(bytes, Files.readAllBytes(track.toPath()));
		assertPlaying(s1);
		assertEndsIdle(s1);
	}

	@Test
	public void downloadErrorsAreToasted() throws Exception {
		// An empty folder makes the server answer 404 for the track.
		HttpServer server = Start.serve(Files.createTempDirectory("host").toFile());
		S1 s1 = Start.launch().get();
		click(s1, R.id.play);
		Start.awaitDownload();
		assertEquals("Download error: Server returned HTTP 404 Not Found", ShadowToast.getTextOfLatestToast());
		assertButtons(s1, true, false, false);
		server.stop(0);
		// The latch is already open and drop is true, so the host sends the head and 5000 bytes
		// and then resets the connection, which surfaces as a SocketException mid-body.
		ServerSocket host = host(new CountDownLatch(0), true);
		click(s1, R.id.play);
		Start.awaitDownload();
		host.close();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Download error: java.net.SocketException"));
		// A failed download must not leave a partial track behind.
		assertFalse(track.exists());
		// The proxy still names the closed socket, so this connection is refused.
		click(s1, R.id.play);
		Start.awaitDownload();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Download error: java.net.ConnectException"));
	}

	@Test
	public void backOnTheDownloadDialogCancelsTheDownload() throws Exception {
		CountDownLatch go = new CountDownLatch(1);
		// The closed latch stalls the host after half the body, leaving the progress at 5000/10000
		// = 50%.
		ServerSocket host = host(go, false);
		S1 s1 = Start.launch().get();
		click(s1, R.id.play);
		Start.runUntil(() -> s1.mProgressDialog.getProgress() >= 50);
		s1.mProgressDialog.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		// Releases the host only after the cancel has run, so the cancel happens mid-download.
		go.countDown();
		Start.awaitDownload();
		host.close();
		assertButtons(s1, true, false, false);
		assertFalse(track.exists());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void leavingTheScreenStopsThePlayingTrackAndTheDownload() throws Exception {
		ActivityController<S1> screen = saved();
		click(screen.get(), R.id.play);
		MediaPlayer mp = player(screen.get());
		screen.destroy();
		assertEquals(State.END, shadowOf(mp).getState());
		// Removing the track makes the second screen download it.
		track.delete();
		CountDownLatch go = new CountDownLatch(1);
		ServerSocket host = host(go, false);
		screen = Start.launch();
		click(screen.get(), R.id.play);
		// Destroys the screen while the host is still stalled at half the body.
		screen.destroy();
		shadowOf(Looper.getMainLooper()).idle();
		go.countDown();
		Start.awaitDownload();
		host.close();
		assertEquals(State.END, shadowOf(player(screen.get())).getState());
	}

	/** A download host that sends the head and half of bytes, then, once go opens, the rest or, to drop, a reset. */
	private ServerSocket host(CountDownLatch go, boolean drop) throws IOException {
		// Port 0 picks a free port on loopback, with a backlog of one connection.
		ServerSocket host = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		Start.proxyTo((InetSocketAddress) host.getLocalSocketAddress());
		new Thread(() -> {
			try (Socket socket = host.accept()) {
				// Reads and discards the request, whatever the URL names.
				socket.getInputStream().read(new byte[4096]);
				OutputStream out = socket.getOutputStream();
				// Declares the full 10000 bytes, so a client that gets only half sees an
				// incomplete body.
				out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + bytes.length + "\r\n\r\n").getBytes());
				out.write(bytes, 0, bytes.length / 2);
				go.await();
				// A linger time of zero makes the close send a reset instead of a normal end of
				// stream.
				if (drop) socket.setSoLinger(true, 0);
				else out.write(bytes, bytes.length / 2, bytes.length / 2);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}).start();
		return host;
	}

	private ActivityController<S1> saved() throws Exception {
		track.getParentFile().mkdirs();
		Files.write(track.toPath(), bytes);
		return Start.launch();
	}

	private static MediaPlayer player(S1 s1) {
		// Reads the activity's private field by reflection.
		return ReflectionHelpers.getField(s1, "mp");
	}

	private static void click(S1 s1, int id) {
		s1.findViewById(id).performClick();
	}

	private static void assertPlaying(S1 s1) {
		assertEquals(State.STARTED, shadowOf(player(s1)).getState());
		assertButtons(s1, false, true, true);
	}

	private static void assertEndsIdle(S1 s1) {
		// TRACK_MS + 1 = 3001 ms carries playback just past the end of the 3000 ms track.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Start.TRACK_MS + 1));
		assertButtons(s1, true, false, false);
	}

	private static void assertButtons(S1 s1, boolean play, boolean pause, boolean stop) {
		assertEquals(play, s1.findViewById(R.id.play).isEnabled());
		assertEquals(pause, s1.findViewById(R.id.pause).isEnabled());
		assertEquals(stop, s1.findViewById(R.id.stop).isEnabled());
	}
}
