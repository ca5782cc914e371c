/*
 * Shows one zoomable gallery image whose URL comes from the fragment arguments. newInstance stores
 * the URL under "url_imagen". onCreateView keeps the inflated root, and onActivityCreated loads
 * the URL with Picasso into the PhotoView and routes photo taps to the host, which must be a
 * GalleryActivity. onImageLoaded(View) hides image views left without a drawable, and the other
 * two callbacks do nothing.
 */
package com.lorrezo.lorrezo.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.lorrezo.gr_tabascohoy.R;
import com.lorrezo.lorrezo.activities.GalleryActivity;
import com.lorrezo.lorrezo.photoviewlib.PhotoView;
import com.tallevel.grdroid.interfaces.OnImageLoadedListener;
import com.squareup.picasso.Picasso;

public class FragmentPicassoGallery extends SherlockFragment implements OnImageLoadedListener {

    /**
     * Root kept from onCreateView so onActivityCreated can find the image view. It is valid only
     * after onCreateView.
     */
    private View view;

    @Override
    public void onImageLoaded(int pos, Bitmap bit, String url) {
    }

    @Override
    public void onImageLoaded(View view, int height, int width) {
    }

    @Override
    public void onImageLoaded(View view) {
        // Tries imageView first, then imagenGaleria_1. Any of these ids may be absent from the
        // given view, hence the null checks.
        PhotoView imaViewIzquierda = (PhotoView) view.findViewById(R.id.imageView);
        if (imaViewIzquierda == null) {
            imaViewIzquierda = (PhotoView) view.findViewById(R.id.imagenGaleria_1);
        }
        PhotoView imaViewDerecha = (PhotoView) view.findViewById(R.id.imagenGaleria_2);

        if (imaViewIzquierda != null) {
            Drawable bitIsquierda = imaViewIzquierda.getDrawable();
            if (bitIsquierda == null) {
                // INVISIBLE keeps the empty image's space in the layout.
                imaViewIzquierda.setVisibility(View.INVISIBLE);
            }
        }

        if (imaViewDerecha != null) {
            Drawable bitDerecha = imaViewDerecha.getDrawable();
            if (bitDerecha == null) {
                imaViewDerecha.setVisibility(View.INVISIBLE);
            }
        }
    }

    public static FragmentPicassoGallery newInstance(String imagenUrl){
        FragmentPicassoGallery fragGallery = new FragmentPicassoGallery();
        Bundle args = new Bundle();
        args.putString("url_imagen",imagenUrl );
        fragGallery.setArguments(args);
        return fragGallery;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_fragment_picasso_gallery, container, false);
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Context mContext = getActivity().getApplicationContext();
        PhotoView mImagen = (PhotoView) view.findViewById(R.id.imagen_picasso_gallery_fragment);

        // Must match the key written in newInstance.
        String urlImagen = getArguments().getString("url_imagen");

        Picasso.with(mContext).load(urlImagen).into(mImagen);
        // Throws ClassCastException if the host activity is not a GalleryActivity.
        mImagen.setOnPhotoTapListener((GalleryActivity) getActivity());

    }
}
