/*
 * onZoom gets a factor, a focus point and relative/uniform flags; onComplete ends it.
 */
package com.lorrezo.lorrezo.gallery;

public interface ZoomAnimationListener
{
	public abstract void onZoom(float factor, float x, float y, boolean relative, boolean uniform);

	public abstract void onComplete();
}
