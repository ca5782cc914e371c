package com.lorrezo.lorrezo.activities;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.tallevel.grdroid.GRDroid;
import com.tallevel.grdroid.cierre.CierreApp;
import com.tallevel.grdroid.cierre.CierreDialog;
import com.tallevel.grdroid.interfaces.VerificarAccesoListener;

/**
 * Actividad base que registra el contexto de la aplicación en GRDroid
 * */
public class FragmentActivityPadre extends SherlockFragmentActivity implements VerificarAccesoListener {
	
	/** Diálogo del cierre mostrado sobre esta actividad. */
	private CierreDialog dialogoCierre;
	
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
	
	/**
	 * CierreApp entrega el diálogo de cierre que mostró sobre esta actividad.
	 */
	@Override
	public void setDialogoCierre(CierreDialog dialogo) {
		dialogoCierre = dialogo;
	}
	
	/**
	 * CierreApp la llama desde su hilo de verificación cuando el acceso no se valida:
	 * repite en el hilo de UI la validación de la suscripción, que muestra el
	 * cierre si no hay suscripción válida.
	 */
	@Override
	public void verificaAcceso() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CierreApp.validaSubscripcion(false, FragmentActivityPadre.this);
			}
		});
	}
	
}
