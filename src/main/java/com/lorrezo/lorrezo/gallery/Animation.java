/*
 * Per-frame animation step on a GestureImageView; returns whether to keep running.
 */
package com.lorrezo.lorrezo.gallery;

public interface Animation
{
	public abstract boolean update(GestureImageView image, long deltaTime);
}
