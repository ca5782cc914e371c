/*
 * Share screen for one article. onCreate copies the article's link, title, description and image
 * path from the intent extras into fields. It then starts a background request that may replace
 * the link with a shortened one, and wires one button per channel. The email button downloads the
 * image on a second background task and opens the mail chooser when that task ends; the Facebook
 * and Twitter buttons pass the fields on to GR_Facebook or GR_Twitter, and the WhatsApp button
 * sends plain text. Every button reads the fields at click time, so a click before the shortening
 * finishes shares the original link.
 */
package com.lorrezo.lorrezo.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.lorrezo.gr_tabascohoy.R;
import com.lorrezo.lorrezo.preferences.Prefs;
import com.lorrezo.lorrezo.utilities.HttpPostBitLy;
import com.tallevel.grdroid.log.Log;
import com.tallevel.grdroid.notifications.NotificationsManager;
import com.tallevel.grdroid.utilerias.AsyncTaskGR;
import com.tallevel.grdroid.utilerias.Utilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ComunidadesActivity extends SherlockFragmentActivity {
	
	private static String TAG = "ComunidadesActivity";
	
	/**
	 * Article link: the background task overwrites it with the shortened link when the service
	 * answers with one, and the mail body uses the description in its place when it is empty.
	 */
	private String ligalibre;
	private String titulo;
	private String descripcion;
	@SuppressWarnings("unused")
	private String contenido;
	private String mainimage; //string que almacena la ruta de la imagen que se va a utilizar para compartir
	
	private Context mContext;
	
	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy!");
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comunidades_layout);
		
		getSupportActionBar().setTitle(null);
		getSupportActionBar().setLogo(R.drawable.header);
		
		Log.d(TAG, "-> onCreate");
		mContext = getApplicationContext();
		

		//OBTENER LOS PARÁMETROS DEL INTENT
		Bundle bundle = getIntent().getExtras();
		// Every missing extra becomes an empty string, so the texts built later never contain
		// "null"; the intent itself must carry extras, since getExtras() is used without a check.
		ligalibre = bundle.getString("ligalibre");
		if( ligalibre == null ) ligalibre = "";
		titulo = bundle.getString("titulo");
		if( titulo == null ) titulo = "";
		descripcion = bundle.getString("descripcion");
		if( descripcion == null ) descripcion = "";
		contenido = bundle.getString("contenido");
		if( contenido == null ) contenido = "";
		mainimage = bundle.getString("mainimage");
		if( mainimage == null ) mainimage = "";
		
		
		//llamar al servicio para acortar el link
		AsyncTaskGR.runParallelAsyncTask( new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... params) {
				String linkBitly = null;
				try{
					HttpPostBitLy hPostBitlY = new HttpPostBitLy(ligalibre, mContext);
					linkBitly = hPostBitlY.executeHttpPost();					
				}catch(Exception e){
					Log.e(TAG ,"Ha ocurrido un error  en el servicio.\nIntente más tarde...");
				}
				
				if( linkBitly != null && linkBitly.startsWith("http://bit") ){
					ligalibre = linkBitly;
				}
				
				return null;
			}
			
		});
		
		Button btnSend = ( Button ) findViewById( R.id.BtnSendEmail );
		btnSend.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent msg= new Intent(android.content.Intent.ACTION_SEND);
				
				// The address and copy fields carry one empty entry each, leaving them for the
				// user to fill in the mail app.
				String[] recipients= {""};
	            String[] carbonCopies= {""};
	            
	            // Website, subject prefix and short site name are read from the app configuration
	            // on every click; the subject becomes the prefix, a space, then the title.
	            String webSite = Prefs.getConfigItem(R.string.config_urlWebsite, R.string.preferences_app_id, mContext);
	            String inicioSubject = Prefs.getConfigItem(R.string.config_nombreapp_subject_mail_share, R.string.preferences_app_id, mContext);
	            String urlAbreviado = Prefs.getConfigItem(R.string.config_url_website_abreviado, R.string.preferences_app_id, mContext);

				msg.putExtra(android.content.Intent.EXTRA_EMAIL, recipients);
				msg.putExtra(Intent.EXTRA_CC, carbonCopies);
				msg.putExtra(Intent.EXTRA_SUBJECT, inicioSubject + " " + titulo);
				
				// Descarga la imagen de la noticia ("mainimage"), la guarda en la carpeta pública
				// de imágenes y la adjunta al correo.
				// The download runs on its own task (network access on the UI thread throws
				// NetworkOnMainThreadException), and the mail opens when it ends.
				AsyncTaskGR.runParallelAsyncTask( new AsyncTask<Object, Object, Object>() {
				@Override
				protected Object doInBackground(Object... params) {
					if(!(Utilities.isNullorEmpty(mainimage))){
					        
						    String attachmentFileName = mainimage.substring(mainimage.trim().lastIndexOf("/")+1);					
						    Uri mediaStoreImageUri;
							try {
								// Without mounted external storage the download is skipped and the
								// mail goes without an attachment; a bad URL or an I/O error is
								// logged, with the same result.
								if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
										// This download runs in doInBackground, off the UI thread.
										URL iconUrl = new URL(mainimage);
										HttpURLConnection connection;
										connection = (HttpURLConnection) iconUrl.openConnection();
										connection.setDoInput(true);
										connection.connect();
										InputStream input = connection.getInputStream();
									    // decodeStream returns null if the data is not a decodable
									    // image; the mail then goes without it.
									    Bitmap immutableBpm = BitmapFactory.decodeStream(input);
									    input.close();
									    connection.disconnect();
									    if (immutableBpm == null) throw new IOException("La imagen no se pudo leer: " + mainimage);
									    File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
									    // The image is written to the shared Pictures folder,
									    // replacing any earlier file with the same name, and
									    // attached by its file URI.
									    directory.mkdirs();											    
									    File outFile = new File(directory, attachmentFileName);
									    FileOutputStream out = new FileOutputStream (outFile);
									    // A .jpg or .jpeg name gets JPEG data at quality 90; any other
									    // name gets PNG, which is lossless and ignores the quality.
									    try {
									    	immutableBpm.compress(attachmentFileName.toLowerCase().matches(".*\\.jpe?g") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 90, out);
									    	out.flush();
									    } finally {
									    	out.close();
									    }
									    mediaStoreImageUri = Uri.fromFile(outFile);
									    
									   msg.putExtra(android.content.Intent.EXTRA_STREAM, mediaStoreImageUri);
									    								    
								}
							} catch (MalformedURLException e) {
								Log.e(TAG, e.getMessage());
							} catch (IOException e) {
								Log.e(TAG, e.getMessage());
							}							
				    }//if  mainimage
					return null;
				}
				
				@Override
				protected void onPostExecute(Object result) {
				
				// With no link left, the description takes the link's place in the body;
				// Html.fromHtml turns the <br> and <b> tags into line breaks and bold text.
				if(Utilities.isNullorEmpty(ligalibre))
					ligalibre = descripcion;
				
				//cuerpo del correo
				msg.putExtra(android.content.Intent.EXTRA_TEXT,Html.fromHtml(
						"<br><b>" + titulo + "</b> <br><br>"
						+ descripcion + "<br><br>"
						+ "Leer el artículo completo en " + urlAbreviado + ": " 
						+ ligalibre + "<br><br>" 
						+ getResources().getString(R.string.descarga_app) + ":<br>"
						+ Prefs.getConfigItem(R.string.config_url_playstore, R.string.preferences_app_id, mContext) + "<br>"
						+ "<br>visita " + getResources().getString(R.string.app_name) + " en : <br>"
						+ webSite));
				//Abrir la ventana para que el usuario envie el correo
				msg.setType("message/rfc822");
				// The message/rfc822 type set above limits the chooser to mail apps; the share
				// screen closes right after the chooser starts.
				startActivity(Intent.createChooser(msg, "Email:"));
				
				//cerrar la ventana de compartir
				finish();
				}
				});
			}
		});
		
		Button btnPostFBK = ( Button ) findViewById( R.id.BtnPostFBK );
		btnPostFBK.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Bundle bundle = new Bundle();
				bundle.putString("ligalibre", ligalibre);
				bundle.putString("titulo", titulo);
				bundle.putString("descripcion", descripcion);
				bundle.putString("community", "facebook");
				bundle.putString("mainimage", mainimage);
				
				// Facebook also receives the image path, which the feed dialog uses as the post
				// picture.
				Intent newIntent = new Intent(ComunidadesActivity.this, GR_Facebook.class);
				newIntent.putExtras(bundle);
				startActivity(newIntent);
				
				finish();
					
			}
		});
		
		Button btnPostTwitter = ( Button ) findViewById( R.id.BtnPostTwitter );
		btnPostTwitter.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Bundle bundle = new Bundle();
				bundle.putString("ligalibre", ligalibre);
				bundle.putString("titulo", titulo);
				bundle.putString("descripcion", descripcion);
				bundle.putString("community", "twitter");
				
				// Unlike Facebook, the Twitter screen gets no image, only the link, title and
				// description.
				Intent newIntent = new Intent(mContext, GR_Twitter.class);
				newIntent.putExtras(bundle);
				startActivity(newIntent);
	
				finish();
				
			}
		});
		
		Button btnPostWhatsApp = ( Button ) findViewById(R.id.BtnPostWhatsApp);
		btnPostWhatsApp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					Intent waIntent = new Intent(Intent.ACTION_SEND);
					waIntent.setType("text/plain");
					// The text is the title with a period, then the description and the link on
					// separate lines, then the store link for the app.
					String text = titulo + "." + "\n" + descripcion + "\n" + ligalibre 
							+ "\n\nDescarga " + getResources().getString(R.string.app_name) 
							+ " Android:\n"
							+ Prefs.getConfigItem(R.string.config_url_playstore, R.string.preferences_app_id, mContext);
					
					// The package limits the share to one messaging app; any exception while
					// building or launching the share ends in the toast below.
					waIntent.setPackage("com.whatsapp");
					
					if (waIntent != null) {
					    waIntent.putExtra(Intent.EXTRA_TEXT, text);
					    startActivity(Intent.createChooser(waIntent, "WhatsApp no se encuentra instalado."));
					} 
				} catch (Exception e) {
					NotificationsManager.sendToast(getApplicationContext(), "WhatsApp no se encuentra instalado.", Toast.LENGTH_LONG);
				}
				
				
			}
		});
		
		Button btnCancelar = ( Button ) findViewById(R.id.BtnCancel);
		btnCancelar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		Log.i(TAG, ""+Build.VERSION.SDK_INT);
		
		//Se oculta el botón para compartir en Twitter en versiones de Android con SDK 8 o inferior
		if(Build.VERSION.SDK_INT <= 8) {
			btnPostTwitter.setVisibility(android.view.View.GONE);
		}
	};


	

	
}//end
