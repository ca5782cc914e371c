/*
 * Callbacks reporting touch coordinates, a scale value and a position pair.
 */
package com.lorrezo.lorrezo.gallery;

public interface GestureImageViewListener
{
	public void onTouch(float x, float y);

	public void onScale(float scale);

	public void onPosition(float x, float y);
}
