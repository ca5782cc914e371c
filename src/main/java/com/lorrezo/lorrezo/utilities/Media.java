/*
 * Plays the audio or video URL passed in the starting intent's extras in a full-screen VideoView,
 * showing a loading dialog until playback is prepared. onCreate wires completion, error and
 * prepared callbacks that share the dialog and the errCode field: an error stores its code, and
 * the completion callback then closes the screen when errCode is nonzero, or rewinds the media
 * otherwise.
 */
package com.lorrezo.lorrezo.utilities;

import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.lorrezo.gr_tabascohoy.R;
import com.tallevel.grdroid.log.Log;

public class Media extends FragmentActivity implements MediaPlayer.OnErrorListener {
	private String urlMedia;
	private ProgressBar progressBarMedia;
	private VideoView videoView;
	private MediaController mediaController;
	private ProgressDialog dialog;
	/**
	 * Zero means no playback error has been reported; the error listener sets it and the
	 * completion callback reads it.
	 */
	private int errCode = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.media);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {

			urlMedia = extras.getString("urlMedia");
			setTitle(extras.getString("titulo"));

			try {

				progressBarMedia = (ProgressBar) findViewById(R.id.ProgressBarMedia);
				progressBarMedia.setVisibility(View.INVISIBLE);

				// Any URL containing ".mp3" anywhere, not only at the end, gets the audio loading
				// message; everything else gets the video one.
				if (urlMedia.indexOf(".mp3") >= 0) {
					dialog = ProgressDialog.show(this,
							getResources().getString(R.string.app_name),
							"Cargando Audio...");
				} else {
					dialog = ProgressDialog.show(this,
							getResources().getString(R.string.app_name),
							"Cargando Video...");
				}

				dialog.setIcon(R.drawable.ic_launcher);
				dialog.setProgress(500);
				dialog.show();
				// Cancelable so the user can dismiss the dialog with back before the media is
				// prepared.
				dialog.setCancelable(true);

				this.videoView = (VideoView) findViewById(R.id.MainVideo);
				this.videoView.setOnErrorListener(this);

				// Kindle devices get no media controller
				if (!Build.MODEL.contains("indle")) {
					this.mediaController = new MediaController(this);
					mediaController.setEnabled(true);
					mediaController.show(0);
					videoView.setMediaController(mediaController);
				}
				videoView.setVideoURI(Uri.parse(urlMedia));
				videoView.requestFocus();
				videoView.showContextMenu();
				videoView.start();

				videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						try {

							// A nonzero errCode means this completion followed an error, so the
							// dialog is dismissed and the activity closes.
							if (errCode != 0) {
								dialog.dismiss();
								finish();
							} else {
								Log.e("***MEDIA", "MediaPlayer seek to 0...");
								// Normal completion rewinds to the start without restarting
								// playback.
								mp.seekTo(0);
							}

						} catch (Exception ex) {
							Log.e("***Exception MEDIA",
									"MediaPlayer error: " + ex.toString());
						}

					}
				});

				videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						errCode = what;
						// Returning false leaves the error unhandled, so the player then invokes
						// the completion callback, which sees the stored errCode.
						return false;
					}
				});

				videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {
						// Preparation finished, so the loading dialog is removed.
						dialog.cancel();
					}
				});

			} catch (IllegalArgumentException ex) {
				Log.v("***MEDIA EXCEPTION IllegalArgumentException ::",
						ex.getMessage() + "\n" + ex.getCause());
			} catch (IllegalStateException ex) {
				Log.v("***MEDIA EXCEPTION IllegalStateException ::",
						ex.getMessage() + "\n" + ex.getCause());
			}
		}
	}

	public void onControllerHide() {

	}

	// Mediaplayer error handler
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Each listed code stops playback; the handler always returns false, leaving the error
		// unhandled.
		if (what == 100) {
			videoView.stopPlayback();
		}
		if (what == 1) {
			Log.i("My Error ", "handled here");
			videoView.stopPlayback();

		}
		if (what == 800) {
			videoView.stopPlayback();

		}

		if (what == 701) {
			videoView.stopPlayback();

		}
		if (what == 700) {
			videoView.stopPlayback();

		}
		if (what == -38) {
			videoView.stopPlayback();

		}

		return false;
	}
}
