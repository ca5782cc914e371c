/*
 * Shows an ad's HTML in a frameless dialog that fills the screen width. The ad is scaled so that
 * its size fits the screen's shorter side. The dialog grows in from the bottom when shown and
 * shrinks when its view is destroyed. It closes when the cross is tapped, when the user touches
 * outside it or when the fragment pauses.
 */
package com.lorrezo.lorrezo.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;

import com.lorrezo.gr_tabascohoy.R;
import com.lorrezo.lorrezo.anuncios.CargaAnuncios;
import com.tallevel.grdroid.utilerias.Screen;

public class AdDialogFragment extends DialogFragment {
	
	private Context mContext;
	private int anchoAnuncio;
	private View vistaDialog;
	private String anuncioCargado;
	private WebView mWebView;
	private AdDialogFragment dialogoActivo;
	
	public AdDialogFragment(String adWV, String dimAd){
        this.anuncioCargado = adWV;
        // Takes the number after the "x" in the size string, for example "300x250" gives 250; a
        // string with no "x" or no number after it throws here.
        this.anchoAnuncio = Integer.parseInt(dimAd.split("x")[1]);
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        setStyle(DialogFragment.STYLE_NO_FRAME, 0);
        // Kept so the click listener and the lifecycle methods can dismiss this same dialog.
        dialogoActivo = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mContext = getActivity().getApplicationContext();
        View view = inflater.inflate(R.layout.ad_web_dialog, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().setGravity(Gravity.FILL_HORIZONTAL);
        getDialog().getWindow().getAttributes().height = WindowManager.LayoutParams.MATCH_PARENT;

        //Inicializar webview.
        mWebView = (WebView) view.findViewById(R.id.AnuncioWebView_dialogo);
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        int screenW = Screen.getWidth(mContext);
        // Picks the shorter screen side, and a factor of 0.85 in landscape or 0.9 otherwise, so
        // the ad keeps a margin.
        int ladoMenor = Screen.getHeight(mContext) < Screen.getWidth(mContext) ? Screen.getHeight(mContext) : screenW; 
        double factor = Screen.getHeight(mContext) < Screen.getWidth(mContext) ? .85 : .9; 
        
        // Percent scale for the WebView, for example a shorter side of 720, ad size 360 and factor
        // 0.9 give (720 / 360) * 100 * 0.9 = 180.
        int scaling = (int) (((double) ladoMenor / anchoAnuncio) * 100 * factor);
        mWebView.setInitialScale(scaling);
        mWebView.setFocusable(false);
        CargaAnuncios.adContenido(anuncioCargado, mWebView, false);   

        ImageView mCrossImage = (ImageView) view.findViewById(R.id.tacha_anuncio);
        mCrossImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogoActivo.dismiss();
			}
        });
        
        Animation animshow = AnimationUtils.loadAnimation(mContext, R.anim.grow_from_bottom);
        animshow.setDuration(800);
        view.startAnimation(animshow);
        vistaDialog = view;
        
        return view;
    }
    
    @Override
    public void onPause() {
    	// Dismissing on pause keeps a retained ad dialog from showing again when the activity
    	// comes back.
    	dialogoActivo.dismiss();
        super.onPause();
    }
    
    @Override
    public void onDestroyView() {
    	dialogoActivo.dismiss();
        Animation animshow = AnimationUtils.loadAnimation(mContext, R.anim.shrink_from_top);
        animshow.setDuration(800);
        // The shrink animation plays on the view saved in onCreateView, since the view is being
        // removed.
        vistaDialog.startAnimation(animshow);
        super.onDestroyView();
    }

}
