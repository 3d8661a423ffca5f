/*
 * Plays one audio file from local storage with play, pause and stop buttons, and fetches the file
 * from the web when playback fails. When needsNewPlayer is set, play builds and prepares a new
 * MediaPlayer; otherwise it resumes the paused one. Any exception there starts a DownloadTask,
 * which streams webnameS1 into filenameS1 under a wake lock while the progress dialog shows, then
 * builds a fresh player and starts it. The fields mp, needsNewPlayer and isPaused, with the button
 * states set through setup, record where playback stands, and onCompletion and stop return
 * everything to the stopped state.
 */
package vivi.shalawatandroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class S1 extends Activity implements MediaPlayer.OnCompletionListener,PathVariable {
	ProgressDialog mProgressDialog;
	private MediaPlayer mp;
	private ImageButton play, pause, stop;
	private ImageView gambar;
	private boolean needsNewPlayer;
	/**
	 * True only between pause and the next play or stop; play then skips prepare, since a paused
	 * MediaPlayer is already prepared and prepare would throw IllegalStateException there.
	 */
	private boolean isPaused;
	final DownloadTask task = new DownloadTask(S1.this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s1);
		play = findViewById(R.id.play);
		pause = findViewById(R.id.pause);
		stop = findViewById(R.id.stop);
		gambar=findViewById(R.id.gambar);
		gambar.setImageResource(R.drawable.ibrahimiyyah);
		
	
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("Downloading File...");
		// Indeterminate until the first progress update, when onProgressUpdate switches it to a 0
		// to 100 bar.
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setCancelable(true);
		
		play.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				play();

			}
		});

		pause.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pause();

			}
		});

		stop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				stop();

			}
		});
		// Only play is enabled at first, so pause and stop can't reach mp before a player exists.
		setup(true, false, false);
		needsNewPlayer = true;
		isPaused = false;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stop is enabled only after a player has started, so mp is not null when stop runs here.
		if (stop.isEnabled()) {
			stop();
		}
		// Cancels a running download, so that it neither touches this screen's dialog nor plays.
		mProgressDialog.cancel();
		if (mp != null) mp.release();

	}

	@Override
	public void onCompletion(MediaPlayer arg0) {
		stop();
	}

	private void play() {
		try {
			if (needsNewPlayer) {
				if (mp != null) mp.release();
				mp = new MediaPlayer();
				mp.setOnCompletionListener(this);
				// If the file is missing, setDataSource throws and control goes to the catch
				// block, which downloads the file.
				mp.setDataSource(filenameS1);
			}
			if (!isPaused) {
				mp.prepare();
			}

			mp.start();
			setup(false, true, true);
			isPaused = false;
			needsNewPlayer = false;
		}

		catch (Exception e) {
			// the local file is missing or unplayable, so fetch it first
			DownloadTask downloader = new DownloadTask(S1.this);		
			// Back on the dialog cancels this download, so that a second one can't write the same file.
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					downloader.cancel(true);
				}
			});
		    downloader.execute(webnameS1);
		}

	}

	private void stop() {
		mp.stop();
		setup(true, false, false);
		isPaused = false;
		needsNewPlayer = true;
		try {
			// The stopped player is prepared again and rewound; a failure here shows a dialog
			// rather than closing the screen.
			mp.prepare();
			mp.seekTo(0);
		} catch (Throwable t) {
			goBlooey(t);
		}

	}

	private void pause() {
		mp.pause();
		isPaused = true;
		setup(true, false, true);
	}

	/**
	 * The arguments enable or disable the play, pause and stop buttons, in that order.
	 */
	private void setup(boolean play, boolean pause, boolean stop) {
		this.play.setEnabled(play);
		this.pause.setEnabled(pause);
		this.stop.setEnabled(stop);
	}

	private void goBlooey(Throwable t) {
		new AlertDialog.Builder(this)
				.setTitle("Exception!")
				.setMessage(t.toString())
				.setPositiveButton("OK", null)
				.show();
	}
	
	/**
	 * An inner class, so it reaches the activity's mp, progress dialog and setup directly; its
	 * callbacks other than doInBackground run on the main thread.
	 */
	private class DownloadTask extends AsyncTask<String, Integer, String> {

		private Context context;
		private PowerManager.WakeLock mWakeLock;

		public DownloadTask(Context context) {
			this.context = context;
		}

		// returns null on success (or cancel), otherwise an error message
		@Override
		protected String doInBackground(String... sURL) {
			InputStream input = null;
			OutputStream output = null;
			HttpURLConnection connection = null;
			try {
				URL url = new URL(sURL[0]);
				connection = (HttpURLConnection) url.openConnection();
				connection.connect();

				// A non-200 reply returns its message before the output file is opened, so nothing
				// is written; finally still disconnects.
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return "Server returned HTTP "
							+ connection.getResponseCode() + " "
							+ connection.getResponseMessage();
				}

				// This is -1 when the server sends no length; then no progress is published and
				// the bar stays indeterminate.
				int fileLength = connection.getContentLength();
				input = connection.getInputStream();
				new File(defaultPath).mkdirs();
				output = new FileOutputStream(filenameS1);

				byte data[] = new byte[4096];
				long total = 0;
				int count;
				while ((count = input.read(data)) != -1) {
					// Checked once per 4096-byte chunk. A cancel deletes the part of the file
					// already written.
					if (isCancelled()) {
						input.close();
						new File(filenameS1).delete();
						return null;
					}
					// total is a long so total*100 can't overflow; for a 4,000,000-byte file,
					// after 1,000,000 bytes the progress is 100,000,000 / 4,000,000 = 25.
					total += count;

					if (fileLength > 0)
						publishProgress((int) (total * 100 / fileLength));
					output.write(data, 0, count);
				}
			} catch (Exception e) {
				// A file cut short by the error is deleted, so that the next play downloads it again.
				if (output != null) new File(filenameS1).delete();
				return e.toString();
			} finally {
				try {
					if (output != null)
						output.close();
					if (input != null)
						input.close();
				} catch (IOException ignored) {
				}

				if (connection != null) connection.disconnect();
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			PowerManager pm = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);
			// A partial wake lock keeps the CPU running while the screen may be off. It is
			// released in onPostExecute or onCancelled.
			mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
			mWakeLock.acquire();
			mProgressDialog.show();

		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);

			mProgressDialog.setIndeterminate(false);
			mProgressDialog.setMax(100);
			mProgressDialog.setProgress(progress[0]);
		}

		@Override
		protected void onCancelled() {
			// Runs instead of onPostExecute after a cancel, so the wake lock is released here as
			// well; the cancel itself has already closed the dialog.
			mWakeLock.release();
		}

		@Override
		protected void onPostExecute(String result) {
			mWakeLock.release();
			mProgressDialog.dismiss();
			if (result != null) Toast.makeText(context, "Download error: "+result, Toast.LENGTH_LONG).show();
			else {Toast.makeText(context,"File downloaded", Toast.LENGTH_SHORT).show();
			
			try {
				// A successful download replaces any earlier player with a new one that plays the
				// file at once and enables pause and stop, as play does.
				if (mp != null) mp.release();
				mp = new MediaPlayer();
				mp.setOnCompletionListener(S1.this);
				mp.setDataSource(filenameS1);
				mp.prepare();
				mp.start();
				setup(false, true, true);
				needsNewPlayer = false;
				
			}
			catch (Exception r) {
				goBlooey(r);
			}
			
			}
		}


	}
}
