/*
 * Gets each frame's fling displacement through onMove, then one onComplete call.
 */
package com.lorrezo.lorrezo.gallery;

public interface FlingAnimationListener
{
	public abstract void onMove(float x, float y);

	public abstract void onComplete();
}
