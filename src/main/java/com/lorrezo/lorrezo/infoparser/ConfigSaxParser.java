/*
 * Downloads a "config" XML document, copies most of its child elements as strings into the app's
 * SharedPreferences file, and gathers update-alert data into the AlertaApp that parse returns.
 * parse hands the root element to GRDroid, then attaches one end-text listener per known tag, all
 * writing to the shared editor field. The play-store and enable-update tags also feed alertaApp,
 * and each versiones/version element whose num matches the installed version supplies the alert's
 * version, type and message. Writes are committed through guardarEditor only after Xml.parse
 * returns normally. A parse exception makes parse return null, and a missing stream returns the
 * AlertaApp without committing anything.
 */
package com.lorrezo.lorrezo.infoparser;

import android.content.Context;
import android.content.SharedPreferences;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import com.lorrezo.gr_tabascohoy.R;
import com.lorrezo.lorrezo.objects.AlertaApp;
import com.lorrezo.lorrezo.utilities.HttpGetResponse;
import com.lorrezo.lorrezo.utilities.Utils;
import com.tallevel.grdroid.GRDroid;
import com.tallevel.grdroid.log.Log;

import java.io.InputStream;

import org.xml.sax.Attributes;

public class ConfigSaxParser 
{
	/**
	 * Each tag name below is also its preferences key, except HABILITAR_UPDATE, which only goes to
	 * alertaApp and is never stored.
	 */
	private final static String APP_VERSION = "app_version";
	private final static String HABILITAR_UPDATE = "habilitar_update";
	
	private final static String GRID_UPDATE_TIME = "grid_update_time";
	
	private final static String NOMBREAPP_SUBJECT_MAIL_SHARE = "nombreapp_subject_mail_share";
	
	private final static String PATH_ADS_CONFIG = "path_ads_config";
	private final static String PATH_SECCIONES = "path_secciones";
	private final static String PATH_HEADER = "path_header";
	private final static String PATH_BODY = "path_body";
	private final static String PATH_INFOSTATS = "path_infoStats";
	private final static String URL_INFOWEBVIEW = "url_infoWebView";
	
	/**
	 * Each menu title and URL is stored under its own key; a tag missing from the document gets no
	 * put, so its previously stored value remains.
	 */
	private final static String MENU_ESPECIALES = "menu_especiales";
	private final static String MENU_E1 = "menu_e1";
	private final static String URL_E1 = "url_e1";
	private final static String MENU_E2 = "menu_e2";
	private final static String URL_E2 = "url_e2";
	private final static String MENU_E3 = "menu_e3";
	private final static String URL_E3 = "url_e3";
	private final static String MENU_E4 = "menu_e4";
	private final static String URL_E4 = "url_e4";
	private final static String MENU_E5 = "menu_e5";
	private final static String URL_E5 = "url_e5";
	
	/**
	 * The constant name differs from its tag text: the value is read from and stored under
	 * "menu_infop".
	 */
	private final static String INFO_PERIODICO = "menu_infop";
	private final static String MENU_I1 = "menu_i1";
	private final static String URL_I1 = "url_i1";
	private final static String MENU_I2 = "menu_i2";
	private final static String URL_I2 = "url_i2";
	private final static String MENU_I3 = "menu_i3";
	private final static String URL_I3 = "url_i3";
	private final static String MENU_I4 = "menu_i4";
	private final static String URL_I4 = "url_i4";
	private final static String MENU_I5 = "menu_i5";
	private final static String URL_I5 = "url_i5";
	
	/**
	 * Read from and stored under the tag "url_android_market".
	 */
	private final static String URL_PLAYSTORE = "url_android_market";
	private final static String URL_WEBSITE = "url_webSite";
	private final static String URL_WEBSITE_ABREVIADO = "url_webSite_abreviado";
	
	private final static String URL_ADPORTADASECCION = "url_AdPortadaSeccion";
	private final static String URL_ADFULLSCREEN = "url_AdFullScreen";
	private final static String URL_ADSPLASH = "url_AdSplash";
	
	/**
	 * Dimension values are stored as raw strings, with no numeric check before storing.
	 */
	private final static String AD_DIM_CUADROS = "ad_dim_cuadros";
	private final static String AD_DIM_CUADROS_PROMO = "ad_dim_cuadros_promo";
	private final static String AD_DIM_ROW_LIST = "ad_dim_row_list";
	private final static String AD_DIM_ROW_LIST_PROMO = "ad_dim_row_list_promo";
	private final static String AD_DIM_CINTILLO = "ad_dim_cintillo";
	private final static String AD_DIM_DIALOG = "ad_dim_dialog";
	
	private Context mContext;
	private String mUrl;
	
	// CONTROL DEL MENSAJE DE ALERTA
	private SharedPreferences.Editor editor; 
	/**
	 * Created with the instance, so repeated parse calls on one parser keep filling the same
	 * AlertaApp.
	 */
	private AlertaApp alertaApp = new AlertaApp();
	/**
	 * Set by the version start listener on a match and cleared by that element's end-text
	 * listener, so only the matching element's body becomes the message.
	 */
	private boolean alertaStore;
	
	/**
	 * Argument order is url then context, the reverse of AdsConfigSaxParser's constructor.
	 */
	public ConfigSaxParser(String url, Context ctx) 
	{
		mContext = ctx;
		mUrl = url;
	}

	public AlertaApp parse() 
	{
		RootElement root = new RootElement("config");

		// Called before any local listener is attached; android.sax allows one listener of each
		// kind per element, so if GRDroid claims one of the tags used below, setting it again here
		// throws IllegalStateException.
		GRDroid.setConfigElement(root);
		
		// Obtenemos los sharedPreferences
		SharedPreferences appFileStorage = mContext.getSharedPreferences(mContext.getResources().getString(R.string.preferences_app_id), 0);
		// Stored in the field so the listeners and guardarEditor all write to the same pending
		// edit.
		editor = appFileStorage.edit();
		
		root.setStartElementListener(new StartElementListener() {

			@Override
			public void start(Attributes attributes) 
			{
			}
		});
		
		root.getChild(APP_VERSION).setEndTextElementListener(new EndTextElementListener() 
		{
			@Override
			public void end(String body) 
			{
				// The body is stored verbatim, so an empty element stores an empty string; the
				// same holds for each plain string tag below.
				editor.putString(APP_VERSION, body);
			}
		});
		
		root.getChild(PATH_ADS_CONFIG).setEndTextElementListener(new EndTextElementListener() 
		{
			@Override
			public void end(String body) 
			{
				editor.putString(PATH_ADS_CONFIG, body);
			}
		});
		
		root.getChild(PATH_SECCIONES).setEndTextElementListener(new EndTextElementListener() 
		{
			@Override
			public void end(String body) 
			{
				editor.putString(PATH_SECCIONES, body);
			}
		});
		
		root.getChild(PATH_HEADER).setEndTextElementListener(new EndTextElementListener() 
		{
			@Override
			public void end(String body) 
			{
				editor.putString(PATH_HEADER, body);
			}
		});
		
		root.getChild(PATH_BODY).setEndTextElementListener(new EndTextElementListener() 
		{
			@Override
			public void end(String body) 
			{
				editor.putString(PATH_BODY, body);
			}
		});
		
		root.getChild(PATH_INFOSTATS).setEndTextElementListener(new EndTextElementListener() 
		{
			@Override
			public void end(String body) 
			{
				editor.putString(PATH_INFOSTATS, body);
			}
		});
		
		root.getChild(URL_INFOWEBVIEW).setEndTextElementListener(new EndTextElementListener() 
		{
			@Override
			public void end(String body) 
			{
				editor.putString(URL_INFOWEBVIEW, body);
			}
		});
		
		root.getChild(MENU_ESPECIALES).setEndTextElementListener(new EndTextElementListener() 
		{
			@Override
			public void end(String body) 
			{
				editor.putString(MENU_ESPECIALES, body);
			}
		});
		
		
		root.getChild(MENU_E1).setEndTextElementListener(new EndTextElementListener() 
		{
			@Override
			public void end(String body) 
			{
				editor.putString(MENU_E1, body);
			}
		});
		
		root.getChild(URL_E1).setEndTextElementListener(new EndTextElementListener() 
		{
			@Override
			public void end(String body) 
			{
				editor.putString(URL_E1, body);
			}
		});
		
		root.getChild(MENU_E2).setEndTextElementListener(new EndTextElementListener() 
		{
			@Override
			public void end(String body) 
			{
				editor.putString(MENU_E2, body);
			}
		});
		
		root.getChild(URL_E2).setEndTextElementListener(new EndTextElementListener() 
		{
			@Override
			public void end(String body) 
			{
				editor.putString(URL_E2, body);
			}
		});
		
		root.getChild(MENU_E3).setEndTextElementListener(new EndTextElementListener() 
		{
			@Override
			public void end(String body) 
			{
				editor.putString(MENU_E3, body);
			}
		});
		
		root.getChild(URL_E3).setEndTextElementListener(new EndTextElementListener() 
		{
			@Override
			public void end(String body) 
			{
				editor.putString(URL_E3, body);
			}
		});
		
		root.getChild(MENU_E4).setEndTextElementListener(new EndTextElementListener() 
		{
			@Override
			public void end(String body) 
			{
				editor.putString(MENU_E4, body);
			}
		});
		
		root.getChild(URL_E4).setEndTextElementListener(new EndTextElementListener() 
		{
			@Override
			public void end(String body) 
			{
				editor.putString(URL_E4, body);
			}
		});
		
		root.getChild(MENU_E5).setEndTextElementListener(new EndTextElementListener() 
		{
			@Override
			public void end(String body) 
			{
				editor.putString(MENU_E5, body);
			}
		});
		
		root.getChild(URL_E5).setEndTextElementListener(new EndTextElementListener() 
		{
			@Override
			public void end(String body) 
			{
				editor.putString(URL_E5, body);
			}
		});
		
		
		root.getChild(INFO_PERIODICO).setEndTextElementListener(new EndTextElementListener() 
		{
			@Override
			public void end(String body) 
			{
				editor.putString(INFO_PERIODICO, body);
			}
		});
		
		root.getChild(MENU_I1).setEndTextElementListener(new EndTextElementListener() 
		{
			@Override
			public void end(String body) 
			{
				editor.putString(MENU_I1, body);
			}
		});
		
		root.getChild(URL_I1).setEndTextElementListener(new EndTextElementListener() 
		{
			@Override
			public void end(String body) 
			{
				editor.putString(URL_I1, body);
			}
		});
		
		root.getChild(MENU_I2).setEndTextElementListener(new EndTextElementListener() 
		{
			@Override
			public void end(String body) 
			{
				editor.putString(MENU_I2, body);
			}
		});
		
		root.getChild(URL_I2).setEndTextElementListener(new EndTextElementListener() 
		{
			@Override
			public void end(String body) 
			{
				editor.putString(URL_I2, body);
			}
		});
		
		root.getChild(MENU_I3).setEndTextElementListener(new EndTextElementListener() 
		{
			@Override
			public void end(String body) 
			{
				editor.putString(MENU_I3, body);
			}
		});
		
		root.getChild(URL_I3).setEndTextElementListener(new EndTextElementListener() 
		{
			@Override
			public void end(String body) 
			{
				editor.putString(URL_I3, body);
			}
		});
		
		root.getChild(MENU_I4).setEndTextElementListener(new EndTextElementListener() 
		{
			@Override
			public void end(String body) 
			{
				editor.putString(MENU_I4, body);
			}
		});
		
		root.getChild(URL_I4).setEndTextElementListener(new EndTextElementListener() 
		{
			@Override
			public void end(String body) 
			{
				editor.putString(URL_I4, body);
			}
		});
		
		root.getChild(MENU_I5).setEndTextElementListener(new EndTextElementListener() 
		{
			@Override
			public void end(String body) 
			{
				editor.putString(MENU_I5, body);
			}
		});
		
		root.getChild(URL_I5).setEndTextElementListener(new EndTextElementListener() 
		{
			@Override
			public void end(String body) 
			{
				editor.putString(URL_I5, body);
			}
		});
		
		
		// One tag feeds two places: the preferences key and the URL the update alert uses.
		root.getChild(URL_PLAYSTORE).setEndTextElementListener(new EndTextElementListener() 
		{
			@Override
			public void end(String body) 
			{
				// Guardamos en url del store para el editor de los sharedpreferences
				editor.putString(URL_PLAYSTORE, body);
				//Guardamos para alerta de version stora en un objeto alertaApp
				alertaApp.setPlayStoreUrl(body);
			}
		});
		
		// Passed to alertaApp as the raw string, with no conversion.
		root.getChild(HABILITAR_UPDATE).setEndTextElementListener(new EndTextElementListener() 
		{
			@Override
			public void end(String body) 
			{
				// Indicador de alerta mediante un objeto alertaApp
				alertaApp.setPlayStoreHabilitado(body);
			}
		});
		
		
		root.getChild(GRID_UPDATE_TIME).setEndTextElementListener(new EndTextElementListener() 
		{
			@Override
			public void end(String body) 
			{
				editor.putString(GRID_UPDATE_TIME, body);
			}
		});
		
		
		root.getChild(NOMBREAPP_SUBJECT_MAIL_SHARE).setEndTextElementListener(new EndTextElementListener() 
		{
			@Override
			public void end(String body) 
			{
				editor.putString(NOMBREAPP_SUBJECT_MAIL_SHARE, body);
			}
		});
		
		root.getChild(URL_WEBSITE_ABREVIADO).setEndTextElementListener(new EndTextElementListener() 
		{
			@Override
			public void end(String body) 
			{
				editor.putString(URL_WEBSITE_ABREVIADO, body);
			}
		});
		
		root.getChild(URL_WEBSITE).setEndTextElementListener(new EndTextElementListener() 
		{
			@Override
			public void end(String body) 
			{
				editor.putString(URL_WEBSITE, body);
			}
		});
		
		root.getChild(URL_ADPORTADASECCION).setEndTextElementListener(new EndTextElementListener() 
		{
			@Override
			public void end(String body) 
			{
				editor.putString(URL_ADPORTADASECCION, body);
			}
		});
		
		root.getChild(URL_ADFULLSCREEN).setEndTextElementListener(new EndTextElementListener() 
		{
			@Override
			public void end(String body) 
			{
				editor.putString(URL_ADFULLSCREEN, body);
			}
		});
		
		root.getChild(URL_ADSPLASH).setEndTextElementListener(new EndTextElementListener() 
		{
			@Override
			public void end(String body) 
			{
				editor.putString(URL_ADSPLASH, body);
			}
		});
		
		root.getChild(AD_DIM_CUADROS).setEndTextElementListener(new EndTextElementListener() 
		{
			@Override
			public void end(String body) 
			{
				editor.putString(AD_DIM_CUADROS, body);
			}
		});
		
		root.getChild(AD_DIM_CUADROS_PROMO).setEndTextElementListener(new EndTextElementListener() 
		{
			@Override
			public void end(String body) 
			{
				editor.putString(AD_DIM_CUADROS_PROMO, body);
			}
		});
		
		root.getChild(AD_DIM_ROW_LIST).setEndTextElementListener(new EndTextElementListener() 
		{
			@Override
			public void end(String body) 
			{
				editor.putString(AD_DIM_ROW_LIST, body);
			}
		});
		
		root.getChild(AD_DIM_ROW_LIST_PROMO).setEndTextElementListener(new EndTextElementListener() 
		{
			@Override
			public void end(String body) 
			{
				editor.putString(AD_DIM_ROW_LIST_PROMO, body);
			}
		});
		
		root.getChild(AD_DIM_CINTILLO).setEndTextElementListener(new EndTextElementListener() 
		{
			@Override
			public void end(String body) 
			{
				editor.putString(AD_DIM_CINTILLO, body);
			}
		});
		
		root.getChild(AD_DIM_DIALOG).setEndTextElementListener(new EndTextElementListener() 
		{
			@Override
			public void end(String body) 
			{
				editor.putString(AD_DIM_DIALOG, body);
			}
		});
		
		// Example: with Utils.getAppVersion returning "2.1", <version num="2.1" tipo="t"> sets the
		// alert's version and type and raises alertaStore, while num="2.0" is ignored. A missing
		// num gives null, which never equals the app version. If several elements match, the last
		// one wins.
		root.getChild("versiones").getChild("version").setStartElementListener(new StartElementListener() {
            public void start(Attributes attributes) {
                String version = attributes.getValue("num");
                String tipo = attributes.getValue("tipo");
            	if(Utils.getAppVersion(mContext).equals(version))
                {
                	Log.i(" *** Versiones: tipo alerta  ", tipo);
                	Log.i(" *** Versiones:  ", "EXISTE UNA ALERTA PARA ESTA VERSION");
                	alertaApp.setVersion(version);
                	alertaApp.setTipo(tipo);
                	alertaStore = true;
                }
            }
        });

		// Logs every version message but stores it only for the element whose start listener
		// raised alertaStore, then lowers the flag so the next element starts clean.
		root.getChild("versiones").getChild("version").setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) 
			{
				Log.i(" *** Versiones: mensaje  ", body);
            	if(alertaStore)
            	{
            		alertaApp.setMensaje(body);
            		alertaStore = false;
            	}
            }
        });		
		
		
		try 
		{
			InputStream entrada = getInputStream();
			// With no stream, nothing is parsed or committed, and the caller still gets a non-null
			// but unfilled AlertaApp.
			if (entrada != null)
			{
				// Listener puts made during this call become durable only through the commit that
				// follows.
				Xml.parse(entrada, Xml.Encoding.UTF_8, root.getContentHandler());
				//Guardamos en el editor de sharedPreferences
				guardarEditor();
			}
		} 
		catch (Exception e) 
		{
			Log.e(" *** ConfigSaxParser Exception Xml.parse() ", e.getMessage());
			// Null signals a parse failure to the caller; the partial puts stay pending in the
			// editor field, and a later guardarEditor call would commit them.
			return null;
		}

		return alertaApp;
	}
	
	// Guarda los recursos elementos obtenidos del archivo de configuracion
	public void guardarEditor()
	{
		editor.commit();
	}

	/**
	 * Fetches the document from mUrl; an AssertionError yields null, while other exceptions
	 * propagate to the try block in parse, which returns null.
	 */
	protected InputStream getInputStream() 
	{
		InputStream respuesta = null;

		try 
		{
			// executeHttpGetInputStream returns the result
			HttpGetResponse respuestaHttp = new HttpGetResponse();
			respuesta = respuestaHttp.executeHttpGetInputStream(mUrl);
		} 
		catch (AssertionError e) 
		{
			Log.e("Error de descarga (ConfigSaxParser)", "ERROR CONFIGSAXPARSER");
		}
		return respuesta;
	}

}
