/*
 * Shows in a WebView the page whose address comes in the fragment argument "url".
 */
package com.lorrezo.lorrezo.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lorrezo.gr_tabascohoy.R;

public class FragmentInformacion extends Fragment{

	public static FragmentInformacion newInstance() {
		FragmentInformacion fragInformacion = new FragmentInformacion();
		return fragInformacion;
	}		
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// newInstance sets no arguments, so the caller must set a Bundle with "url" before the
		// view is created, or getArguments returns null here.
		String urlInfo = getArguments().getString("url");
		View vista = inflater.inflate(R.layout.fragment_info, container, false);

		WebView web = (WebView) vista.findViewById(R.id.infoWebview);
		web.loadUrl(urlInfo);
		
        return vista;		
	}
}
