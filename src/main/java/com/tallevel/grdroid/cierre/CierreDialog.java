/*
 * Shows a full-screen web page in a dialog and reacts to the URLs the page navigates to.
 * `CierreWebViewClient` watches each URL for marker fragments (`#finalizar`, `#cancelar`,
 * `#openbrowser`) and for `mailto`/`tel:` links, and `obtenerEstatus` parses status fields from
 * the query into the fields and `CierreApp`. `closeWebView` then either asks to exit, runs a
 * background status check, or starts `ActivityResult` with the collected values. The fields
 * `estatus`, `closing` and `verificacionThread` are shared by these callbacks and the checking
 * thread, and they decide which of those branches runs.
 */
package com.tallevel.grdroid.cierre;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.tallevel.grdroid.R;
import com.tallevel.grdroid.log.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Pattern;

public class CierreDialog extends Dialog {
	private static final String TAG = "CierreDialog";
	private String mUrl;

	private ImageView mCrossImage;
	private ProgressDialog mSpinner;
	static final FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
	static final int MARGIN = 4;
	static final int PADDING = 2;
	private WebView mWebView;
	private ProgressBar progressBar;
	private Activity _activity;
	/**
	 * True picks the `ProgressDialog` and false the inline progress bar, in every place where a
	 * loading indicator is shown or hidden.
	 */
	private boolean spinner = true;
	/**
	 * When true and `estatus` is still 0, closing asks the user to exit the whole process instead
	 * of returning a result.
	 */
	private boolean closeApp;
	/**
	 * Starts at 0 and is filled by `obtenerEstatus` or by the server check; 1 and 7 make the page
	 * close itself, and 1 also yields result code 1.
	 */
	private int estatus = 0;
	private String grcuenta = "";
	private String token = "";
	private String mensaje = "";
	private String diasTrial = "";

	private String idSuscriptor = "";
	private String titularCuenta = "";

	// De ser necesario, esta variable indicara que se cerrara el Dialog
	private boolean closing = false;
	// Indica si realiza verificacion de estatus. En ventana de sesiones se
	// inicializa true
	private boolean verificacionThread = true;

	public CierreDialog(Activity aactivity, String url, boolean closeApp) {
		super(aactivity, android.R.style.Theme_Translucent_NoTitleBar);

		mUrl = url;
		_activity = aactivity;
		this.closeApp = closeApp;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Built before the web view starts loading, because `onPageStarted` may call `show()` on
		// it.
		mSpinner = new ProgressDialog(_activity);
		mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mSpinner.setMessage("Cargando...");

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cierre_web);
		progressBar = (ProgressBar)findViewById(R.id.progressBarCierre);
		// Must run before `setUpWebView`, since `onPageFinished` makes `mCrossImage` visible and
		// would otherwise hit a null field.
		createCrossImage();
		setUpWebView();

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.RIGHT;
		params.weight = 0.0f;
	}

	private void createCrossImage() {
		mCrossImage = (ImageView) findViewById(R.id.closeWebView);
		mCrossImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				closeWebView();
			}
		});
		Drawable crossDrawable = getContext().getResources().getDrawable(
				R.drawable.close);
		mCrossImage.setImageDrawable(crossDrawable);
		// Kept hidden until the first page finishes loading.
		mCrossImage.setVisibility(View.INVISIBLE);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setUpWebView() {
		mWebView = (WebView) findViewById(R.id.MyWebview);
		try {
			// `onCreate` already runs on the UI thread, so `runOnUiThread` executes this block at
			// once rather than posting it.
			_activity.runOnUiThread(new Runnable() {
				public void run() {
					mWebView = (WebView) findViewById(R.id.MyWebview);
					mWebView.setVerticalScrollBarEnabled(false);
					mWebView.setHorizontalScrollBarEnabled(false);
					mWebView.setWebViewClient(new CierreWebViewClient());
					mWebView.getSettings().setJavaScriptEnabled(true);
					mWebView.loadUrl(mUrl);
					
				}
			});
		} catch (Exception e) {
			Log.e(TAG, "setUpWebView() Exception:  " + e.getMessage());
		}
	}

	/**
	 * Back goes through the same close logic as the cross image, then still reaches the default
	 * `Dialog` handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			closeWebView();
			break;
		case KeyEvent.KEYCODE_SEARCH:
			// Search is consumed so it has no effect while the dialog is open.
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Non-cancelable confirmation; "Si" ends the process and "No" only closes the alert, leaving
	 * the web dialog open.
	 */
	private void alertaCerrar() {
		AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
		builder.setTitle(_activity.getResources().getString(R.string.app_name));
		builder.setMessage("¿Está seguro de salir?");
		builder.setIcon(R.drawable.ic_launcher);
		builder.setCancelable(false);
		builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				System.exit(0);
			}
		});
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Reached from the cross image, Back, URL markers and itself. With `closeApp` and status 0 it
	 * asks to exit. While `verificacionThread` is true it starts a server check, waits on a worker
	 * thread, and then calls itself again. Because the flag is cleared before that second call,
	 * the second pass starts `ActivityResult` instead. With a null activity it only hides the
	 * indicator and dismisses.
	 */
	public void closeWebView() {
		int resultCode = 0;
		
		Log.d(TAG, "closeWebView() , _activity " + _activity + " ,closeApp: " + closeApp + " ,estatus: " + estatus);

		if (_activity != null) {
			if (closeApp && estatus == 0) {
				alertaCerrar();
			} else {
				if (verificacionThread) {
					if (spinner)
						mSpinner.show();
					else
						progressBar.setVisibility(View.VISIBLE);
					
					// The boolean argument is passed through as given; the loop below relies on
					// `CierreApp.isConexionActiva()` to tell when this check is done.
					CierreApp.threadVerificar(_activity, false);
					
					/**
					 * Wait in a background thread until the status verification
					 * finishes, then close again.
					 */
					new Thread (new Runnable () {
						@Override
						public void run() {
							try {
								/**
								 * Wait for server status.
								 */
								while (CierreApp.isConexionActiva ()) {
									// Polls every 250 ms; there is no upper limit, so the thread
									// waits as long as the connection reports active.
									Thread.sleep (250);
								}
																
								/**
								 * Take the server status; without one, a previous
								 * status 1 clears the subscription data.
								 */
								if (!CierreApp.getStatus ().equals ("")) {
									// A non-numeric status string throws `NumberFormatException`
									// here, which the `catch` below does not handle.
									estatus = Integer.parseInt(CierreApp.getStatus ());
								} else {
									// Example: the earlier page gave `estatus=1` and the server
									// returns "". The stored subscription is deleted and `estatus`
									// becomes 0, so with `closeApp` the re-entered call shows the
									// exit prompt.
									if (estatus == 1) {
										CierreApp.deleteSubscripcion (_activity);
										
										estatus = 0;
									}
								}
																
								// Clearing this before the recursive call is what stops the check
								// from repeating endlessly.
								verificacionThread = false;
								
							} catch (InterruptedException ex) {
								Log.e(TAG, "closeWebView(), InterruptedException:" + ex.getMessage());
								verificacionThread = false;
							}
							
							if (spinner) {
								mSpinner.dismiss();
							} else {
								progressBar.setVisibility(View.INVISIBLE);
							}
							
							// Runs on this worker thread, not the UI thread, and takes the
							// non-verifying branch unless the exit prompt applies.
							closeWebView ();
						}
					}).start ();
				} else {
					Intent mainIntent = new Intent(_activity, ActivityResult.class);
					// Only status 1 is reported as result code 1; every other status, including 7,
					// sends 0.
					if (estatus == 1) resultCode = 1;
					
					mainIntent.putExtra("resultCode", resultCode);
					mainIntent.putExtra("estatus", estatus);
					mainIntent.putExtra("token", token);
					mainIntent.putExtra("mensaje", mensaje);
					
					// Request code 1; this branch starts the activity but does not dismiss this
					// dialog.
					_activity.startActivityForResult(mainIntent, 1);
					
					if (spinner) {
						mSpinner.dismiss();
					} else {
						progressBar.setVisibility(View.INVISIBLE);
					}
				}
			}
		} else {
			// Without an activity, nothing can be started, so the dialog just closes.
			if (spinner) mSpinner.dismiss();
			else progressBar.setVisibility(View.INVISIBLE);
			
			dismiss();
		}
	}

	/**
	 * Splits the URL on `?`, `=`, `&` and `#` and reads known keys into the fields. Values already
	 * stored are kept when a later URL lacks a key. It then saves everything through `CierreApp`
	 * and re-arms the status check for the next close.
	 */
	private void obtenerEstatus(String url) {
		// Example: "h/p?estatus=1&token=ab#finalizar" splits into [h/p, estatus, 1, token, ab,
		// finalizar]. So j=1 sets `estatus` to 1, j=3 sets `token` to "ab", and j=5 matches
		// nothing.
		Pattern p = Pattern.compile("[?=&#]");
		String[] result = p.split(url);
				
		if (result.length > 2) {
			// Keys and values alternate after the first part
			for (int j = 1; result.length > j; j += 2) {
				// Matching is by case-sensitive substring, so "urlEstatus" does not fall into this
				// branch, while a key such as "xestatus" would.
				if (result[j].contains("estatus")) {
					if (result.length > (j + 1)) {
						// A non-numeric value throws `NumberFormatException` to the caller.
						estatus = Integer.parseInt(result[j+1]);
					}
				} else if (result[j].contains("token")) {
					if (result.length > (j + 1)) {
						token = result[j + 1];
					}
				} else if (result[j].contains("urlEstatus")) {
					if (result.length > (j + 1)) {
						mensaje = result[j + 1];
					}
				} else if (result[j].contains("userName")) {
					if (result.length > (j + 1)) {
						grcuenta = result[j + 1];
					}
				} else if (result[j].contains("diasPorNavegarTrial")) {
					if (result.length > (j + 1)) {
						diasTrial = result[j + 1];
					}
				} else if (result[j].contains("noSuscriptor")) {
					if (result.length > (j + 1)) {
						idSuscriptor = result[j + 1];
					}
				} else if (result[j].contains("nombreSuscriptor")) {
					if (result.length > (j + 1)) {
						titularCuenta = result[j + 1];
					}
				}
			}
		}
		
		// An empty trial value leaves the previous `CierreVariables` setting untouched.
		if (!diasTrial.equals("")) CierreVariables.setDiasTrial(diasTrial);

		CierreApp.guardarEstatus(_activity.getApplicationContext(), 
								new int[]{estatus}, token, 
								grcuenta, 
								idSuscriptor, 
								titularCuenta);
		// Any parsed result makes the next close verify the status with the server again.
		verificacionThread = true;
	}

	/**
	 * Hides the spinner first so it is not left showing over the activity. An
	 * `IllegalArgumentException` from either dismissal is logged, not thrown.
	 */
	public void dismiss() {
		try { 
			if ((mSpinner != null) && mSpinner.isShowing()) {
				mSpinner.dismiss();
			}
			
		    super.dismiss(); 
		}
		catch(IllegalArgumentException ex) {
			Log.e(TAG, ex.getMessage());
		}
	}

	private class CierreWebViewClient extends WebViewClient {

		/**
		 * Returning true keeps the web view from loading the URL. A `#finalizar` URL with a status
		 * other than 1 or 7 falls through to the checks below. If no other marker matches, it
		 * loads normally and `onPageFinished` parses it again.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {	
			Log.i(TAG, "CierreWebViewClient::shouldOverrideUrlLoading() : url = " + url);
			
			boolean handled = true;
			if ((url.toLowerCase()).contains("#finalizar")) {
				obtenerEstatus(url);
				
				Log.d(TAG, "estatus : " + estatus + " , closing : " + closing);
				// `closing` ensures only the first of the callbacks that see a closing URL
				// actually calls `closeWebView`.
				if ((estatus == 1 || estatus == 7) && !closing) {
					closing = true;
					closeWebView();
					return handled;
				}
			}

			// Checked case-insensitively, unlike `#openbrowser`, `mailto` and `tel:`, which must
			// match exactly.
			if ((url.toLowerCase()).contains("#cancelar")) {
				Log.d(TAG, "contains #cancelar  Close WebView");
				if (!closing) {
					closing = true;
					closeWebView();
				}
			} else if ((url).contains("#openbrowser")) {
				// Hands the whole URL, marker included, to whatever activity handles
				// `ACTION_VIEW`.
				Log.d(TAG, "contains #openbrowser");
				getContext().startActivity(
						new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} else if (url.contains("mailto")) {
				// Example: "mailto:x?subject=A%20B" gives recipient "x" and, after URL decoding,
				// subject "A B".
				int subjectIndex = url.indexOf("?subject=");
				String subject = "";
				String mail;
				if (subjectIndex >= 0) {
					subject = url.substring(subjectIndex);
					subject = subject.replace("?subject=", "");
					// Index 7 skips the 7 characters of "mailto:".
					mail = url.substring(7, subjectIndex);
				} else {
					mail = url.substring(7);
				}

				try {
					// If decoding fails, the subject stays in its encoded form.
					subject = URLDecoder.decode(subject, "UTF-8");
				} catch (UnsupportedEncodingException ex) {
					Log.e(TAG, ex.getMessage());
				}

				Intent msg = new Intent(Intent.ACTION_SEND);

				String[] TO = { mail };
				String[] CC = { "" };
				msg.putExtra(Intent.EXTRA_EMAIL, TO);
				msg.putExtra(Intent.EXTRA_CC, CC);
				msg.putExtra(Intent.EXTRA_SUBJECT, subject);

				msg.setType("message/rfc822");

				getContext().startActivity(Intent.createChooser(msg, "Email:"));
			} else if (url.contains("tel:")) {
				// Copied into a final local so the click listener can read it.
				final String uri = url;
				new AlertDialog.Builder(_activity)
						.setMessage("¿Desea realizar la llamada?")
						.setPositiveButton("Si",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										try {
											// `ACTION_CALL` dials at once; any exception, such as
											// a device without telephony, is shown as a toast
											// instead.
											Intent callIntent = new Intent(
													Intent.ACTION_CALL);
											callIntent.setData(Uri.parse(uri));
											_activity
													.startActivity(callIntent);
										} catch (Exception e) {
											Toast.makeText(
													_activity,
													"Su dispositivo no cuenta con soporte telefónico.",
													Toast.LENGTH_LONG).show();
										}
									}
								}).setNegativeButton("No", null).show();
			} else {
				// Only unrecognised URLs reach here and are left for the web view to load.
				handled = false;
			}
			return handled;
		}
		
		public void onReceivedError(WebView view, int errorCode,	String description, String failingUrl) {		
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
		
		/**
		 * Every page load shows the indicator; `onPageFinished` or `closeWebView` hides it again.
		 */
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if (spinner) mSpinner.show();
			else progressBar.setVisibility(View.VISIBLE);
			
			super.onPageStarted(view, url, favicon);
		}

		/**
		 * Repeats the `#finalizar` parse for loads that were not intercepted. Here only status 1
		 * closes, and never when the URL also has `#cancelar`.
		 */
		public void onPageFinished(WebView view, String url) {
			Log.i(TAG, "onPageFinished(): url = " + url);
			if ((url.toLowerCase()).contains("#finalizar") && !(url.toLowerCase()).contains("#cancelar")) {
				obtenerEstatus(url);
				
				Log.d(TAG, "contains #finalizar, estatus: " + estatus + ", closing: " + closing);
				if (estatus == 1 && !closing) {
					closing = true;					
					closeWebView();
				}
			}
			
			// Leaving the session list page re-arms the server check for the next close.
			if (url.contains("AM_ListaSesiones")) {
				/**
				 * The session list needs a status check when closing.
				 */
				verificacionThread = true;
			}
			
			/**
			 * If user is not closing WebView, then dismiss the spinner.
			 */
			try {
				// While closing, the spinner is left for `closeWebView`'s worker thread to
				// dismiss; only the inline bar is hidden here.
				if (closing || !spinner) {
					progressBar.setVisibility(View.INVISIBLE);
				} else {
					if (mSpinner != null) mSpinner.dismiss();
				}				
			} catch (IllegalArgumentException iae) {
				Log.e(TAG, "onPageFinished() " + iae.getMessage());
			}

			// Catches cancel URLs that loaded without going through `shouldOverrideUrlLoading`.
			if ((url.toLowerCase()).contains("#cancelar")) {
				Log.i(TAG, "contains #finalizar, Close WebView.");
				if (!closing) {
					closing = true;
					closeWebView();
					Log.d(TAG, "Finished.");
				}
			}

			// The cross image first appears here, after the first finished load.
			mWebView.setVisibility(View.VISIBLE);
			mCrossImage.setVisibility(View.VISIBLE);

			super.onPageFinished(view, url);
		}
	}
}
