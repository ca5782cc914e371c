/*
 * Front face of the splash card: inflates fragment_card_front and has no logic of its own.
 */
package com.lorrezo.lorrezo.fragments;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrezo.gr_tabascohoy.R;

/**
 * Frente de la tarjeta del splash: la imagen de splash.
 */
@SuppressLint("NewApi")
public class FragmentSplashFront extends Fragment {

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		return inflater.inflate(R.layout.fragment_card_front, container, false);
	}
}
