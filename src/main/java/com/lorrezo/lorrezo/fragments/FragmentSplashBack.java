/*
 * Shows an ad in a WebView scaled to fit the screen's shorter side. newInstance stores the ad code
 * and a dimension string as arguments. onCreateView reads the number after the first "x" in that
 * string, computes an initial zoom from it, and hands the code and WebView to
 * CargaAnuncios.adContenido.
 */
package com.lorrezo.lorrezo.fragments;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lorrezo.gr_tabascohoy.R;
import com.lorrezo.lorrezo.anuncios.CargaAnuncios;
import com.tallevel.grdroid.utilerias.Screen;

@SuppressLint("NewApi")
public class FragmentSplashBack extends Fragment  {
	
	private int mDimensiones;
	private String mCodigo;
	private WebView mWebView;
	private Context mContext;
	
	@SuppressLint("NewApi")
    public static FragmentSplashBack newInstance(String codigoAd, String dimensionesAd){
		FragmentSplashBack fragBack = new FragmentSplashBack();
		
		Bundle args = new Bundle();
        args.putString("CodigoAnuncio",codigoAd );
        args.putString("DimensionesAnuncio",dimensionesAd );
		fragBack.setArguments(args);
		
		return fragBack;
	}

	@SuppressLint("NewApi")
	@Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		mContext = getActivity().getApplicationContext();
		
		View view =inflater.inflate(R.layout.fragment_card_back, container, false);
		mWebView = (WebView)view.findViewById(R.id.AnuncioWebView_dialogo_card);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);		
		
		mCodigo = getArguments().getString("CodigoAnuncio");
		// "300x250" gives 250. A string without "x" throws ArrayIndexOutOfBoundsException, and a
		// non-numeric part throws NumberFormatException.
		mDimensiones = Integer.parseInt(getArguments().getString("DimensionesAnuncio").split("x")[1]);		
		
		int ladoMenor;
		double bordes;
		// Landscape uses the height with an 85 percent factor; portrait or square uses the width
		// with 90 percent.
		if(Screen.getHeight(mContext)<Screen.getWidth(mContext)){
	    	ladoMenor = Screen.getHeight(mContext);
			bordes = 0.85;
	    }else{
	    	ladoMenor = Screen.getWidth(mContext);
			bordes = .90;
	    }	
		
		// setInitialScale takes a percent. With ladoMenor 720, dimension 250 and factor 0.90:
		// 720/250 = 2.88, times 100 is 288, times 0.9 is 259.2, cast to 259.
		int scaling = (int) (100 * ((double) (ladoMenor) /  mDimensiones) *bordes);
		
		mWebView.setInitialScale(scaling);
		mWebView.setFocusable(false);
		
		CargaAnuncios.adContenido(mCodigo, mWebView, false);		
		
		return view;
	}
}
