/*
 * Supplies the popup menu's rows as new, centered TextViews, one per string. Each row that is
 * built is stored by position and returned by getItem, and setIndice marks one position for the
 * highlight color.
 */
package com.tallevel.grdroid.customwebview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tallevel.grdroid.R;
import com.tallevel.grdroid.log.Log;

public class ListaSimpleAdapter extends BaseAdapter {
	
	private static final String TAG = "ListaSimpleAdapter";
	private static final int TEXT_SIZE = 20;
	
	private String[] 		arrString;
	private Context 		mContext;
	private TextView[] 		seccionesText;
	/**
	 * -1 means no row is highlighted until setIndice is called.
	 */
	private int indice		= -1;	
	
	public ListaSimpleAdapter(Context context, String[] stringArg) {
		
		mContext 		= context;
		LayoutInflater.from(context);
		arrString 		= stringArg;			
		seccionesText 	= new TextView[arrString.length];
		
	}
	
	public int getCount() {
		// An empty array still reports one row; getView then throws at index 0, catches it and
		// returns an empty TextView.
		return arrString.length == 0 ? 1 : arrString.length;
	}

	public Object getItem(int position) {
		// Null until getView has built the row at that position.
		return seccionesText[position];
	}

	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is made on every call; convertView is never reused.
		TextView secciones = new TextView(mContext);		
		try{
			secciones.setText(arrString[position]);
			secciones.setTextSize(TEXT_SIZE);
			secciones.setGravity(Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL);
			if(position == indice)
				secciones.setTextColor(mContext.getResources().getColor(R.color.selectorActivado));
			else
				secciones.setTextColor(Color.WHITE);
			
			// When the fourth entry is "Browser", every row turns black, overriding the highlight.
			// With fewer than four entries this check throws, and the row is returned without
			// being stored.
			if("Browser".equals(arrString[3]))
				secciones.setTextColor(Color.BLACK);
				
			seccionesText[position] = secciones;
		}catch (ArrayIndexOutOfBoundsException aioe) {
			Log.e(TAG, "ArrayIndexOutOfBoundsException : "+aioe.getMessage());
		}
		return secciones;
	}
	
	public void setIndice(int indice){
		this.indice = indice;
	}

}
