/*
 * Runs app startup as a chain of background tasks reporting to downloadSuccess by type code: app
 * config, then ads config, then app content, with a GRID auth call and a full-screen ad check
 * started along the way. A failed step or lost connection shows an error dialog, and
 * reintentarClick reruns that step or closes the splash. Once content is loaded, a fetched ad with
 * content is shown for four seconds, as a card flip or as a dialog fragment, before MainActivity
 * opens. The static foreground flag, set in onPause and onResume, makes background tasks hold the
 * transition and the error dialog until the screen is visible, and isFinishing ends that wait.
 */
package com.lorrezo.lorrezo.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import com.lorrezo.gr_tabascohoy.R;
import com.lorrezo.lorrezo.anuncios.CargaAnuncios;
import com.lorrezo.lorrezo.asynctasks.AdsConfigTask;
import com.lorrezo.lorrezo.asynctasks.ConfigTask;
import com.lorrezo.lorrezo.asynctasks.DownloadAppContentTask;
import com.lorrezo.lorrezo.asynctasks.ImageLoaderTask;
import com.lorrezo.lorrezo.asynctasks.ValidaAd;
import com.lorrezo.lorrezo.fragments.AdDialogFragment;
import com.lorrezo.lorrezo.fragments.FragmentSplashBack;
import com.lorrezo.lorrezo.fragments.FragmentSplashFront;
import com.lorrezo.lorrezo.interfaces.DownloadStatusListener;
import com.lorrezo.lorrezo.preferences.Prefs;
import com.lorrezo.lorrezo.utilities.Connectivity;
import com.lorrezo.lorrezo.utilities.Utils;
import com.tallevel.grdroid.GRDroid;
import com.tallevel.grdroid.grid.GRID;

public class SplashScreenActivity extends FragmentActivityPadre implements
		ValidaAd.AdDialogListener, DownloadStatusListener {
	
	/**
	 * Step codes shared by downloadSuccess, desplegarDialogoError and reintentarClick;
	 * SIN_CONEXION marks a missing connection rather than a download.
	 */
	public static final int CONFIG_DOWNLOAD = 0;
	public static final int ADS_CONFIG_DOWNLOAD = 1;
	public static final int SECCIONES_DOWNLOAD = 2;
	public static final int SIN_CONEXION = 3;

	private FragmentActivity actividad;
	private String codigoAnuncio;
	private String dimensionesAnuncio;
	private Context mContext;
	private AdDialogFragment adDialog;
	/**
	 * Set only by terminoCargaAdDialog; while false, showAdDialog goes straight to MainActivity.
	 */
	private boolean anuncioConContenido;
	/**
	 * Static, so it is shared by every instance; background tasks poll it to wait until the screen
	 * is visible again, or until it is closed. Volatile, as they read it from their own threads.
	 */
	private static volatile boolean foreground = true;
	/**
	 * True while the back (ad) face is shown; after recreation it is rebuilt from the fragment
	 * back-stack count.
	 */
	private boolean mShowingBack = false;
	/**
	 * Chooses in showAdDialog between the card flip and the dialog fragment.
	 */
	private boolean habilitarCardFlip = false;

	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getSupportActionBar().hide();
		generaSplashScreenViews(savedInstanceState);
 
		// Must be set before updateGRID and loadConfig, which both read mContext.
		mContext = getApplicationContext();
		actividad = this;

		// Rotation stays locked for the whole splash and is re-enabled in IniciarMainActivity just
		// before MainActivity opens.
		Utils.mLockScreenRotation(this);

		// Obtenemos informacion de GRID
		updateGRID();

		loadConfig();
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	private void loadConfig() {
		// Offline, the chain never starts and the error dialog appears; retrying with a connection
		// calls this again.
		if (Connectivity.getInstance().isOnline(mContext)) {
			ConfigTask cargaConfig = new ConfigTask(mContext, this, getResources().getString(R.string.pathConfig));
			// This activity is the listener, so the CONFIG_DOWNLOAD branch of downloadSuccess
			// continues the chain.
			cargaConfig.setDownloadStatusListener(this);
			cargaConfig.execute();
		} else {
			desplegarDialogoError(SIN_CONEXION);
		}
	}
	
	private void loadAdsConfig(){
		AdsConfigTask adsTask = new AdsConfigTask(mContext);
		adsTask.setDownloadStatusListener(this);
		adsTask.execute();
	}
	
	private void loadAppContent(){
		final DownloadAppContentTask descargarSplash = new DownloadAppContentTask(this);
		descargarSplash.setDownloadStatusListener(this);
		descargarSplash.execute();
	}

	private void updateGRID() {
		// Obtenemos informacion del GRID
		final String appName = getResources().getString(R.string.app_name);
		final String idApp = mContext.getResources().getString(R.string.grcIdApp);
		final String aVersionApp = Utils.getAppVersion(mContext);
		final String storageDirectory = getResources().getString(R.string.external_directory);
		final String installDirectory = getResources().getString(R.string.install_directory_gruuid);
		// Initializes the GRDroid library with the app name, id, version and directories read from
		// resources before GRID is enabled.
		GRDroid.libreriaCompleta(mContext, idApp, aVersionApp, appName, "4", appName, "1", "1", storageDirectory, installDirectory);

		GRDroid.activarGRID();
	}

	/**
	 * Connectivity is checked before the step code, so even a successful download leads to the
	 * no-connection dialog when offline. A success moves to the next step, and a failure shows the
	 * dialog for that step so its retry repeats it.
	 */
	public void downloadSuccess(boolean successfullDownload, int tipoDescarga) {	
		if (Connectivity.getInstance().isOnline(mContext)) {
			switch(tipoDescarga){
				case CONFIG_DOWNLOAD:
					if (successfullDownload) 
					{
						// Consumo de primer GRID Auth de sessión
						ejectuaGridAuth();
						loadAdsConfig();
					}
					else
						desplegarDialogoError(CONFIG_DOWNLOAD);
					break;
				case ADS_CONFIG_DOWNLOAD:
					if(successfullDownload){
						loadImageSplash();
						descargarAnuncio();
						// The splash image, the ad check and the content download all start here;
						// the ad check is not awaited.
						loadAppContent();
					}else
						desplegarDialogoError(ADS_CONFIG_DOWNLOAD);
					break;
				case SECCIONES_DOWNLOAD:
					if(successfullDownload){
						// In the background the ad is skipped, and IniciarMainActivity waits for
						// the screen to return.
						if (foreground)
							showAdDialog(codigoAnuncio, dimensionesAnuncio);
						else{
							IniciarMainActivity();
						}
					}else
						desplegarDialogoError(SECCIONES_DOWNLOAD);
					break;
				default:
					break;
			}
		}else
			desplegarDialogoError(SIN_CONEXION);
	}

	/**
	 * Only when the fullscreen ad is enabled in the ads config. An empty URL means no ad;
	 * otherwise ValidaAd reports back through the listener this activity answers in
	 * terminoCargaAdDialog.
	 */
	private void descargarAnuncio() {
		boolean anuncioActivado = Prefs.getAdsConfigItem(
				R.string.config_ad_fullscreen, R.string.preferences_ads_app_id,
				mContext);
		if (anuncioActivado) {
			String urlAd = CargaAnuncios.cargaAnuncio(mContext, 11);
			if (!urlAd.equals("")) {
				FragmentManager fm = getSupportFragmentManager();
				ValidaAd validaAnuncio = new ValidaAd(urlAd, fm, ValidaAd.AD_FULLSCREEN, false,
						this.getApplicationContext()); 
				validaAnuncio.setAdDialogListener(this);
				Utils.runParallelAsyncTask(validaAnuncio);
			}
		}
	}

	/**
	 * Shows the ad only if terminoCargaAdDialog has already reported content; if the ad check has
	 * not finished by then, MainActivity opens at once.
	 */
	private void showAdDialog(final String codigoAd, final String dimensionesAd) {
		if (Connectivity.getInstance().isOnline(mContext)) {
			if (anuncioConContenido) {
				new AsyncTask<Object, Object, Object>() {
					@Override
					protected void onPreExecute() {
						if (habilitarCardFlip) {
							flipCard(codigoAd, dimensionesAd);
						} else {
							adDialog = new AdDialogFragment(codigoAnuncio,
									dimensionesAnuncio);
							adDialog.show(getSupportFragmentManager(),
									"Ad_Dialog");
						}
						super.onPreExecute();
					}

					@Override
					protected Object doInBackground(Object... params) {
						try {
							// Keeps the ad on screen for four seconds before MainActivity opens.
							Thread.sleep(4000);
						} catch (InterruptedException e) {
						}
						return null;
					}

					@Override
					protected void onPostExecute(final Object result) {
						IniciarMainActivity();
						super.onPostExecute(result);
					}
				}.execute();
			} else {
				IniciarMainActivity();
			}
		} else {
			desplegarDialogoError(SIN_CONEXION);
		}
	}

	public void terminoCargaAdDialog(String anuncio, String dimens,
			boolean anuncioConContenido) {
		codigoAnuncio = anuncio;
		dimensionesAnuncio = dimens;
		this.anuncioConContenido = anuncioConContenido;
	}

	/**
	 * Opens MainActivity once the splash is visible again, unless the splash is being closed.
	 */
	private void IniciarMainActivity() {
		new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... params) {
				try {
					// Waits on a background thread until the activity is in the foreground, so the
					// transition does not start while the app is hidden; a closed splash stops waiting.
					while (foreground == false && !isFinishing()) {
						Thread.sleep(500);
					}
				} catch (InterruptedException e) {
				}
				return null;
			}

			protected void onPostExecute(final Object result) {
				// The user closed the splash (back or Cancelar): nothing opens.
				if (isFinishing())
					return;
				Utils.mEnableScreenRotation(actividad);

				// Forzando seleccion primer item grupo menu
				Prefs.setMenuItemSelected(mContext, 0);
				Prefs.setMenuGroupSelected(mContext, 0);

				Intent intent = new Intent(SplashScreenActivity.this,
						MainActivity.class);
				// Finishing first removes the splash from the task, so back from MainActivity does
				// not return to it.
				finish();
				startActivity(intent);
				
				//Borramos la imagen de splash, si la hay
				if(findViewById(R.id.splash) != null)
					((ImageView)findViewById(R.id.splash)).setImageDrawable(null);
			}
		}.execute();
	}

	private void loadImageSplash() {
		boolean anuncioActivado = Prefs.getAdsConfigItem(
				R.string.config_ad_splash_fondo, R.string.preferences_ads_app_id, mContext);
		// El anuncio de fondo del splash esta deshabilitado
		anuncioActivado = false;
		if (anuncioActivado) {
			ImageLoaderTask imageLoaderTask = new ImageLoaderTask();
			ImageView adSplash = (ImageView) findViewById(R.id.initialad);
			String adUrl = Prefs
					.getConfigItem(R.string.config_pathAdArranque,
							R.string.preferences_app_id, mContext);
			String mRandom = Utils.createRandom();

			adUrl = Utils.processRandom(adUrl, mRandom);
			if (!adUrl.equals("")) {
				adSplash.setTag(adUrl);
				imageLoaderTask.startDownload(adSplash, adUrl, mContext);
			}
		}
	}
	
	@Override
	public void reintentarClick(int tipoDescarga, boolean hayConexion) {
		if (hayConexion) {
			switch (tipoDescarga) {
			case CONFIG_DOWNLOAD:
				loadConfig();
				break;
			case ADS_CONFIG_DOWNLOAD:
				loadAdsConfig();
				break;
			case SECCIONES_DOWNLOAD:
				loadAppContent();
				break;
			default:
				break;
			}

		} else {
			finish();
		}
	}

	@Override
	public void cancelarClick() {
		finish();
	}

	@Override
	protected void onPause() {
		// Set before super so any waiting task sees the change on its next poll.
		foreground = false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		foreground = true;
	}

	/**
	 * Validamos si en version que se esta ejecutando hay soporte para animacion
	 * de tarjeta o no
	 */
	@SuppressLint("NewApi") 
	private void generaSplashScreenViews(Bundle savedInstanceState) {
		// API 13 and up use the card-flip layout; the front fragment is added only on first
		// creation, since on recreation the fragment manager restores it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
				setContentView(R.layout.activity_card_flip);
				habilitarCardFlip = true;
				if (savedInstanceState == null) {
					getFragmentManager().beginTransaction()
							.add(R.id.container, new FragmentSplashFront())
							.commit();
				} else {
					mShowingBack = (getFragmentManager()
							.getBackStackEntryCount() > 0);
				}
		} else {
				habilitarCardFlip = false;
				setContentView(R.layout.splash_intro);
		}
	}

	 /**
     * Animacion de giro de tarjeta para mostrar el anuncio
     */	
    @SuppressLint("NewApi") 
	private void flipCard(final String codigoAd, final String dimensionesAd) {
        // If the ad side is already showing, popping the back stack flips back to the front
        // instead.
        if (mShowingBack) {
            getFragmentManager().popBackStack();
            return;
        }

        // Flip to the back.

        mShowingBack = true;

        getFragmentManager()
                .beginTransaction()
		  				.setCustomAnimations(
		  						R.animator.card_flip_right_in, R.animator.card_flip_right_out,
		  						R.animator.card_flip_left_in, R.animator.card_flip_left_out)
        		.replace(R.id.container, FragmentSplashBack.newInstance(codigoAd, dimensionesAd))
        		.addToBackStack(null)
        		.commit();
        
    }
    
	/**
	 * Starts the GRID auth call alongside the ads config download; any exception is caught so the
	 * splash chain goes on.
	 */
	private void ejectuaGridAuth() {
		final AsyncTask<Object, Object, Object> AUTH_GET = new AsyncTask<Object, Object, Object>() {

			@Override
			protected Object doInBackground(Object... params) {
				try {
					// LLamada al auth
					GRID.authGetGRID();
				} catch (Exception e) {
				}
				return null;
			}

			protected void onPostExecute(final Object result) {

			}
		};
		Utils.runParallelAsyncTask(AUTH_GET);
	}

	/**
	 * Se despliega en el display un cuadro de dialogo indicando el error ocurrido
	 * @param tipoDescarga, tipo de descarga que fallo
	 */
	private void desplegarDialogoError(final int tipoDescarga) {
		// Waits for the screen to be visible, as IniciarMainActivity does, and shows no dialog
		// when the splash is closing.
		new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... params) {
				try {
					while (foreground == false && !isFinishing()) {
						Thread.sleep(500);
					}
				} catch (InterruptedException e) {
				}
				return null;
			}

			protected void onPostExecute(final Object result) {
				if (!isFinishing())
					showErrorDialog(tipoDescarga);
			}
		}.execute();
	}
	
	public void showErrorDialog(int tipoDescarga) {
		Utils.showDownloadFailureDialog(SplashScreenActivity.this, getSupportFragmentManager(), tipoDescarga);
	}
}
