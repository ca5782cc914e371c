/*
 * Single callback that receives one x/y displacement pair per move step.
 */
package com.lorrezo.lorrezo.gallery;

public interface MoveAnimationListener
{
	public abstract void onMove(float x, float y);
}
