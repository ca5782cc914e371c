/*
 * Downloads an XML document from the URL given at construction and stores seven integer ad
 * settings in a SharedPreferences file named by a string resource. parse() builds an android.sax
 * element tree with one end-text listener per known child tag, and each listener writes that tag's
 * body as an int into one shared editor. The editor is committed only when the root element
 * closes, so values land together or not at all. getInputStream supplies the stream, and parse
 * reports true only if a stream was obtained and Xml.parse returned without throwing.
 */
package com.lorrezo.lorrezo.infoparser;

import android.content.Context;
import android.content.SharedPreferences;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import com.lorrezo.gr_tabascohoy.R;
import com.lorrezo.lorrezo.utilities.HttpGetResponse;
import com.lorrezo.lorrezo.utilities.Utils;
import com.tallevel.grdroid.log.Log;

import java.io.InputStream;

import org.xml.sax.Attributes;

public class AdsConfigSaxParser 
{
	/**
	 * Each tag name is also the preferences key for its value; ADS_CONFIG names both the root
	 * element and a child of that root.
	 */
	private final static String ADS_CONFIG = "ads_config";
	private final static String AD_FULLSCREEN = "ad_fullscreen";
	private final static String AD_SPLASH_FONDO = "ad_splash_fondo";
	private final static String AD_ARTICULO_FONDO = "ad_articulo_fondo";
	private final static String AD_TILESVIEW_PORTADA_CINTILLO = "ad_tilesview_portada_portrait_cintillo";
	private final static String AD_TILESVIEW_PORTADA_CUADRO = "ad_tilesview_portada_portrait_cuadro";
	private final static String AD_LISTVIEW_PORTADA = "ad_listview_portada";
	
	private Context mContext;
	private String mUrl;

	public AdsConfigSaxParser(Context ctx, String url) 
	{
		mContext = ctx;
		mUrl = url;
	}

	public boolean parse() 
	{
		boolean respuesta = false;
		
		// Children registered below match only elements placed directly under this root.
		RootElement root = new RootElement(ADS_CONFIG);

		// Obtenemos los sharedPreferences
		SharedPreferences adsFileStorage = mContext.getSharedPreferences(mContext.getResources().getString(R.string.preferences_ads_app_id), 0);
		// One editor is shared by every listener; puts stay pending until the root end listener
		// commits, so a parse that throws midway leaves stored values unchanged.
		final SharedPreferences.Editor editor = adsFileStorage.edit();
		
		root.setStartElementListener(new StartElementListener() 
		{
			@Override
			public void start(Attributes attributes) 
			{
				
			}
		});
		
		root.setEndElementListener(new EndElementListener() 
		{
			@Override
			public void end() 
			{
				// Fires only when the closing root tag is reached, after all child listeners have
				// run.
				editor.commit();
			}
		});
		
		root.getChild(ADS_CONFIG).setEndTextElementListener(new EndTextElementListener() 
		{
			@Override
			public void end(String body) 
			{
				// A body that Utils.isNumeric rejects stores 0, e.g. "3" stores 3 and "abc" stores
				// 0; the same rule applies to every tag below.
				if(Utils.isNumeric(body))
				{
					editor.putInt(ADS_CONFIG, Integer.parseInt(body));
				}
				else
					editor.putInt(ADS_CONFIG, 0);
			}
		});
		
		root.getChild(AD_FULLSCREEN).setEndTextElementListener(new EndTextElementListener() 
		{
			@Override
			public void end(String body) 
			{
				if(Utils.isNumeric(body))
				{
					editor.putInt(AD_FULLSCREEN, Integer.parseInt(body));
				}	
				else
					editor.putInt(AD_FULLSCREEN, 0);
			}
		});
		
		root.getChild(AD_SPLASH_FONDO).setEndTextElementListener(new EndTextElementListener() 
		{
			@Override
			public void end(String body) 
			{
				if(Utils.isNumeric(body))
				{
					editor.putInt(AD_SPLASH_FONDO, Integer.parseInt(body));
				}	
				else
					editor.putInt(AD_SPLASH_FONDO, 0);
			}
		});
		
		root.getChild(AD_ARTICULO_FONDO).setEndTextElementListener(new EndTextElementListener() 
		{
			@Override
			public void end(String body) 
			{
				if(Utils.isNumeric(body))
				{
					editor.putInt(AD_ARTICULO_FONDO, Integer.parseInt(body));
				}	
				else
					editor.putInt(AD_ARTICULO_FONDO, 0);
			}
		});
		
		root.getChild(AD_TILESVIEW_PORTADA_CINTILLO).setEndTextElementListener(new EndTextElementListener() 
		{
			@Override
			public void end(String body) 
			{
				if(Utils.isNumeric(body))
				{
					editor.putInt(AD_TILESVIEW_PORTADA_CINTILLO, Integer.parseInt(body));
				}	
				else
					editor.putInt(AD_TILESVIEW_PORTADA_CINTILLO, 0);
			}
		});
		
		root.getChild(AD_TILESVIEW_PORTADA_CUADRO).setEndTextElementListener(new EndTextElementListener() 
		{
			@Override
			public void end(String body) 
			{
				if(Utils.isNumeric(body))
				{
					editor.putInt(AD_TILESVIEW_PORTADA_CUADRO, Integer.parseInt(body));
				}	
				else
					editor.putInt(AD_TILESVIEW_PORTADA_CUADRO, 0);
			}
		});
		
		root.getChild(AD_LISTVIEW_PORTADA).setEndTextElementListener(new EndTextElementListener() 
		{
			@Override
			public void end(String body) 
			{
				if(Utils.isNumeric(body))
				{
					editor.putInt(AD_LISTVIEW_PORTADA, Integer.parseInt(body));
				}	
				else
					editor.putInt(AD_LISTVIEW_PORTADA, 0);
			}
		});
	
		try 
		{
			InputStream entrada = getInputStream();
			// A null stream skips parsing, returns false and writes nothing to preferences.
			if (entrada != null)
			{
				Xml.parse(entrada, Xml.Encoding.UTF_8, root.getContentHandler());
				respuesta = true;
			}
		} 
		catch (Exception e) 
		{
			// Catches parse errors and exceptions thrown inside the listeners; the result stays
			// false and nothing is committed.
			Log.e(" *** AdsConfigSaxParser Exception Xml.parse() ", e.getMessage());
		}

		return respuesta;
	}

	/**
	 * Fetches the document from mUrl; an AssertionError yields null, while other exceptions
	 * propagate to the try block in parse.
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
			Log.e("Error de descarga (AdsConfigSaxParser)", "ERROR ADSCONFIGSAXPARSER");
		}
		return respuesta;
	}
}
