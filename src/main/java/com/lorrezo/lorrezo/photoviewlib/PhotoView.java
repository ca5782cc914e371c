package com.lorrezo.lorrezo.photoviewlib;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView con zoom (pellizco y doble toque) y desplazamiento con zoom. Los gestos y la matriz
 * los lleva un PhotoViewAttacher.
 */
public class PhotoView extends ImageView {

	private final PhotoViewAttacher mAttacher;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// MATRIX must be set before the attacher exists, since the attacher shows every zoom and
		// pan only through setImageMatrix.
		setScaleType(ScaleType.MATRIX);
		mAttacher = new PhotoViewAttacher(this);
	}

	/**
	 * A new drawable (Picasso, setImageBitmap) gets a new fit-center base matrix. The attacher is
	 * still null while the ImageView constructor sets the drawable from XML.
	 */
	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		if (mAttacher != null) {
			mAttacher.update();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The fit-center base depends on the view size, so it is rebuilt here; the first layout
		// arrives here with real sizes.
		mAttacher.update();
	}

	/** Escala sin zoom: la imagen completa ajustada a la vista. */
	public float getMinScale() {
		// Always 1, which is the fitted image.
		return mAttacher.getMinScale();
	}

	/** Sets the zoom to scale (relative to the fitted image), keeping the focal point in place. */
	public void zoomTo(float scale, float focalX, float focalY) {
		mAttacher.zoomTo(scale, focalX, focalY);
	}

	public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
		mAttacher.setOnPhotoTapListener(listener);
	}

	public void setOnTrigerEventListener(PhotoViewAttacher.OnTrigerEventListener listener) {
		mAttacher.setOnTrigerEventListener(listener);
	}
}
