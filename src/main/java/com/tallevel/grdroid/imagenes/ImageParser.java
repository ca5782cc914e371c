package com.tallevel.grdroid.imagenes;

import android.content.SharedPreferences;
import android.sax.EndTextElementListener;
import android.sax.RootElement;

import com.tallevel.grdroid.Variables;

public class ImageParser {
	private RootElement config;
	
	public ImageParser(RootElement config){
		this.config = config;
		agregarlistener();
	}
	
	/**
	 * Agrega un listener al EndTextElement para ir obteniendo los datos de acuerdo al
	 * tag que se va leyendo...
	 */
	public void agregarlistener () {
		// Each time a path_imgTransformer element ends, its text replaces the stored value;
		// ImageUtilities reads the same preference name and key.
		config.getChild("path_imgTransformer").setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				SharedPreferences settings = Variables.getContext().getSharedPreferences("GR_PREF_AUTH",0);
				SharedPreferences.Editor editor = settings.edit();
				
				editor.putString("path_imgTransformer", body);
				// commit writes synchronously on the parsing thread and returns only after the
				// value is persisted.
				editor.commit();	
			}
		});
	}
	
}
