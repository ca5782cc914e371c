/*
 * Shows a fixed logo layout; the fragment holds no arguments or state, and onStart adds nothing
 * beyond the superclass.
 */
package com.lorrezo.lorrezo.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrezo.gr_tabascohoy.R;

public class FragmentLogo extends Fragment {

    public static FragmentLogo newInstance() {
        FragmentLogo fragLogo = new FragmentLogo();
        return fragLogo;
    }


    /**
     * Inflated without attaching to the container, because the fragment manager attaches the
     * returned view.
     */
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        return inflater.inflate(R.layout.fragment_logo_layout, container, false);
    }

    public void onStart (){
        super.onStart();
    }

}
