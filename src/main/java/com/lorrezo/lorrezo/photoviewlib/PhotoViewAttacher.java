package com.lorrezo.lorrezo.photoviewlib;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Gestos de un ImageView con ScaleType.MATRIX. La matriz base ajusta la imagen al centro de la
 * vista (fit center) y la matriz de soporte guarda el zoom y el desplazamiento del usuario.
 */
public class PhotoViewAttacher implements View.OnTouchListener {

	/** Toque simple sobre la imagen; x, y van de 0 a 1 dentro del drawable. */
	public interface OnPhotoTapListener {
		void onPhotoTap(View view, float x, float y);
	}

	/** Avisa cuando la imagen pasa de estar sin zoom a tener zoom, o al revés. */
	public interface OnTrigerEventListener {
		void onTrigerEvent(View view, boolean isZoomed, float scale);
	}

	/**
	 * Scales are relative to the fitted image: 1 fits, 2 is the double-tap step, and 3 is the
	 * pinch limit.
	 */
	private static final float MIN_SCALE = 1f;
	private static final float MID_SCALE = 2f;
	private static final float MAX_SCALE = 3f;

	private final ImageView mImageView;
	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	/**
	 * These objects are reused on every touch event, so whatever getDrawMatrix and getDisplayRect
	 * return is overwritten by the next call.
	 */
	private final Matrix mDrawMatrix = new Matrix();
	private final RectF mDisplayRect = new RectF();
	private final float[] mValues = new float[9];
	private final ScaleGestureDetector mScaleDetector;
	private final GestureDetector mGestureDetector;
	private OnPhotoTapListener mPhotoTapListener;
	private OnTrigerEventListener mTrigerEventListener;
	private boolean mZoomed;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		mScaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The factor multiplies the current scale. For example, 1.5 at scale 2 asks for 3;
				// zoomTo then clamps it.
				zoomTo(getScale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// GestureDetector delivers the scroll, tap and double tap that follow only if the
				// down returns true.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// During a pinch the movement belongs to the scale detector; panning at the same
				// time would shift the image twice.
				if (mScaleDetector.isInProgress()) {
					return false;
				}
				// distanceX and distanceY are the old position minus the new, so negating them
				// moves the image with the finger. muestraMatriz then pulls it back inside the
				// view.
				mSuppMatrix.postTranslate(-distanceX, -distanceY);
				muestraMatriz();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				RectF rect = getDisplayRect();
				// The display rect is in padded content coordinates, so the tap is moved into the
				// same space.
				float x = e.getX() - mImageView.getPaddingLeft();
				float y = e.getY() - mImageView.getPaddingTop();
				if (mPhotoTapListener != null && rect != null && rect.contains(x, y)) {
					// Gives fractions of the drawable. For example, 150 px right of rect.left on a
					// 600 px wide rect gives x = 0.25.
					mPhotoTapListener.onPhotoTap(mImageView, (x - rect.left) / rect.width(), (y - rect.top) / rect.height());
				}
				// Runs for every confirmed single tap, on the image or outside it, so the view's
				// click listener still gets plain taps.
				mImageView.performClick();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Toggles around the tapped point: back to 1 if zoomed, otherwise to 2.
				zoomTo(mZoomed ? MIN_SCALE : MID_SCALE, e.getX(), e.getY());
				return true;
			}
		});
		imageView.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		// While zoomed, dragging pans the image instead of letting a pager take the gesture.
		if (mZoomed && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// Asked on each down while zoomed. At scale 1 the parent may still take the gesture.
			v.getParent().requestDisallowInterceptTouchEvent(true);
		}
		// The scale detector goes first so that isInProgress is already current when onScroll
		// checks it.
		mScaleDetector.onTouchEvent(ev);
		mGestureDetector.onTouchEvent(ev);
		// Consuming every event keeps the rest of the gesture coming to this view.
		return true;
	}

	public float getMinScale() {
		return MIN_SCALE;
	}

	/** Escala actual relativa a la imagen ajustada (1 = sin zoom). */
	public float getScale() {
		mSuppMatrix.getValues(mValues);
		// Only the x scale is read. Both axes are always scaled by the same factor, and
		// translations leave MSCALE_X alone.
		return mValues[Matrix.MSCALE_X];
	}

	/** Lleva el zoom a scale (entre el mínimo y el máximo) sin mover el punto focal. */
	public void zoomTo(float scale, float focalX, float focalY) {
		// The scale is clamped to 1..3 and then turned into a factor from the current scale. For
		// example, asking for 4 at scale 2 gives a factor of 1.5.
		float factor = Math.max(MIN_SCALE, Math.min(scale, MAX_SCALE)) / getScale();
		mSuppMatrix.postScale(factor, factor, focalX, focalY);
		muestraMatriz();
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		mPhotoTapListener = listener;
	}

	public void setOnTrigerEventListener(OnTrigerEventListener listener) {
		mTrigerEventListener = listener;
	}

	/**
	 * Recalcula la matriz base (fit center) para el drawable y el tamaño actuales. El zoom del
	 * usuario se conserva.
	 */
	public void update() {
		Drawable d = mImageView.getDrawable();
		// Reset first, so that with no drawable or no size yet the base is identity instead of an
		// old fit.
		mBaseMatrix.reset();
		// Before layout the width and height are 0, and a drawable without an intrinsic size
		// reports -1, so no fit can be computed.
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && ancho() > 0 && alto() > 0) {
			mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, ancho(), alto()), Matrix.ScaleToFit.CENTER);
		}
		muestraMatriz();
	}

	/**
	 * Keeps the image inside the view (centred on an axis where it is smaller), shows the matrix
	 * and tells the listener when the zoom state flips.
	 */
	private void muestraMatriz() {
		RectF rect = getDisplayRect();
		if (rect != null) {
			// Runs after every change, so a pan or zoom never leaves a gap at an edge while the
			// image is larger than the view.
			mSuppMatrix.postTranslate(ajuste(rect.left, rect.right, ancho()), ajuste(rect.top, rect.bottom, alto()));
		}
		mImageView.setImageMatrix(getDrawMatrix());

		// The 0.01 margin absorbs float rounding after returning to 1, so the image reads as not
		// zoomed again.
		boolean zoomed = getScale() > MIN_SCALE + 0.01f;
		if (zoomed != mZoomed) {
			mZoomed = zoomed;
			if (mTrigerEventListener != null) {
				// Called only when the state flips, not on every scale step.
				mTrigerEventListener.onTrigerEvent(mImageView, mZoomed, getScale());
			}
		}
	}

	/** Desplazamiento que centra la imagen en un eje o quita el hueco en uno de sus bordes. */
	private static float ajuste(float inicio, float fin, int tamano) {
		// Smaller than the view: centre it. For example, 200 wide at left 50 in a 400 view gives
		// (400 - 200) / 2 - 50 = 50.
		if (fin - inicio <= tamano) {
			return (tamano - (fin - inicio)) / 2 - inicio;
		}
		// Larger than the view: close a gap at the start edge, otherwise at the end edge. With no
		// gap, there is no shift.
		if (inicio > 0) {
			return -inicio;
		}
		if (fin < tamano) {
			return tamano - fin;
		}
		return 0;
	}

	private Matrix getDrawMatrix() {
		// The base applies first and the user's zoom and pan after it, so the support translations
		// are in view pixels.
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		return mDrawMatrix;
	}

	/** Rectángulo que ocupa el drawable dentro de la vista, o null sin drawable con tamaño propio. */
	private RectF getDisplayRect() {
		Drawable d = mImageView.getDrawable();
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return null;
		}
		mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		// Maps the drawable bounds into content coordinates; the same RectF is filled on each
		// call.
		getDrawMatrix().mapRect(mDisplayRect);
		return mDisplayRect;
	}

	private int ancho() {
		// Content width without padding; 0 or less before layout.
		return mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
	}

	private int alto() {
		return mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
	}
}
