package com.lorrezo.lorrezo.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lorrezo.lorrezo.photoviewlib.PhotoView;
import com.lorrezo.lorrezo.photoviewlib.PhotoViewAttacher;

/**
 * ImageView de la galería con zoom por doble toque o pellizco (el de PhotoView). Un toque simple
 * llega como click y cada cambio de estado de zoom se avisa al OnZoomStateChanged.
 */
public class GestureImageView extends PhotoView {

	/** Receives the zoom state changes of the view. */
	public interface OnZoomStateChanged {
		void onZoomStateChanged(boolean isZoomed);

		void onZoomStateChanged(View v, boolean aumentar, boolean b);

		void permiteElGone(boolean b, View v);
	}

	public GestureImageView(Context context) {
		super(context);
	}

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * When the zoom state flips, both onZoomStateChanged forms get it: true when the image is now
	 * zoomed in, false when it is back to the fitted image.
	 */
	public void setOnZoomStateChanged(final OnZoomStateChanged listener) {
		// The attacher holds a single listener, so this replaces any listener set earlier with
		// setOnTrigerEventListener.
		setOnTrigerEventListener(new PhotoViewAttacher.OnTrigerEventListener() {
			@Override
			public void onTrigerEvent(View view, boolean isZoomed, float scale) {
				listener.onZoomStateChanged(isZoomed);
				// Both boolean arguments carry the same isZoomed value. The scale from the
				// attacher is not passed on.
				listener.onZoomStateChanged(view, isZoomed, isZoomed);
			}
		});
	}
}
