/*
 * Builds an alert for a failed download, with its title and message passed as fragment arguments
 * and its download type kept in a static field. Any type other than SIN_CONEXION gets Reintentar
 * and Cancelar buttons. SIN_CONEXION gets a single Aceptar button. Each button calls
 * reintentarClick or cancelarClick on the host activity, but only when that host is a
 * FragmentActivityPadre or a SlidingFragmentActivity; any other host gets no callback.
 */
package com.lorrezo.lorrezo.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.lorrezo.gr_tabascohoy.R;
import com.lorrezo.lorrezo.activities.FragmentActivityPadre;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

public class DownloadFailureDialogFragment extends DialogFragment {

	public static final int SIN_CONEXION = 3;
	/**
	 * Kept static because the fragment is built through the no-argument constructor; a later
	 * newInstance call overwrites it for any dialog still showing.
	 */
	private static int tipoDescargaLocal;
	private boolean hayConexion = false;
	/**
	 * The activity showing the dialog, taken in onCreateDialog, so after a rotation the buttons
	 * answer the new activity and the old one is not kept.
	 */
	private FragmentActivity mActivity;
	
	public static DownloadFailureDialogFragment newInstance(String titulo, String descripcion, FragmentActivity actividad, int tipoDescarga) {
		// Set before the fragment is built, so onCreateDialog reads the type of the most recent
		// newInstance call.
		tipoDescargaLocal = tipoDescarga;
		DownloadFailureDialogFragment dialogo = new DownloadFailureDialogFragment();

		Bundle args = new Bundle();
		args.putString("Titulo", titulo);
		args.putString("Descripcion", descripcion);
		dialogo.setArguments(args);            
		return dialogo;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		String titulo = getArguments().getString("Titulo");
		String descripcion = getArguments().getString("Descripcion");
		mActivity = getActivity();

		AlertDialog alertDialog;

		// hayConexion is set here and then passed to reintentarClick, so the host can tell a retry
		// from an acknowledgement of no connection.
		if(tipoDescargaLocal != SIN_CONEXION) {
			hayConexion = true;
			alertDialog = new AlertDialog.Builder(getActivity())
			.setIcon(R.drawable.ic_launcher)
			.setTitle(titulo)
			.setMessage(descripcion)
			.setPositiveButton("Reintentar",
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					// Retry passes the download type together with hayConexion = true.
					if(mActivity instanceof FragmentActivityPadre) {
						((FragmentActivityPadre) mActivity).reintentarClick(tipoDescargaLocal, hayConexion);
					}
					else if(mActivity instanceof SlidingFragmentActivity) {
						((SlidingFragmentActivity) mActivity).reintentarClick(tipoDescargaLocal, hayConexion);
					}
				}
			}
					)
					.setNegativeButton("Cancelar",
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							// Cancel passes nothing, so the host can't tell which download was
							// cancelled.
							if(mActivity instanceof FragmentActivityPadre) {
								((FragmentActivityPadre) mActivity).cancelarClick();
							}
							else if(mActivity instanceof SlidingFragmentActivity) {
								((SlidingFragmentActivity) mActivity).cancelarClick();
							}
						}
					}
							)
							.create();
		}
		else {
			// Aceptar also goes through reintentarClick, but with hayConexion = false.
			hayConexion = false;
			alertDialog = new AlertDialog.Builder(getActivity())
			.setIcon(R.drawable.ic_launcher)
			.setTitle(titulo)
			.setMessage(descripcion)
			.setPositiveButton("Aceptar",
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					if(mActivity instanceof FragmentActivityPadre) {
						((FragmentActivityPadre) mActivity).reintentarClick(tipoDescargaLocal, hayConexion);
					}
					else if(mActivity instanceof SlidingFragmentActivity) {
						((SlidingFragmentActivity) mActivity).reintentarClick(tipoDescargaLocal, hayConexion);
					}
				}
			}
					)
					.create();
		}		
		return alertDialog;
	}	
}
