package com.lorrezo.lorrezo.activities;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.tallevel.grdroid.GRDroid;

/**
 * Actividad base que registra el contexto de la aplicación en GRDroid
 * */
public class FragmentActivityPadre extends SherlockFragmentActivity {
	/**
	 * The context is registered again in onCreate, onStart and onResume, before the superclass
	 * runs. This keeps GRDroid pointing at a live context every time the activity comes back.
	 */
	@Override
	protected void onCreate(Bundle arg0) {
		GRDroid.setContext(getApplicationContext());
		super.onCreate(arg0);
	}

	@Override
	protected void onResume() {
		GRDroid.setContext(getApplicationContext());
		super.onResume();
	}

	@Override
	protected void onStart() {
		GRDroid.setContext(getApplicationContext());
		super.onStart();
	}
	
	/**
	 * Empty hooks that subclasses override to handle retry and cancel actions.
	 */
	public void reintentarClick(int tipoDescarga, boolean hayConexion) {

	}
	
	public void cancelarClick(){
		
	}
	
}
