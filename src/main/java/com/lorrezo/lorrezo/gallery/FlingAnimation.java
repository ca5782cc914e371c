package com.lorrezo.lorrezo.gallery;

/**
 * Fling that moves by velocity times elapsed time and decays the velocity geometrically each step.
 */
public class FlingAnimation implements Animation
{
	private float factor = 0.85f;
	private float threshold = 10;
	
	private FlingAnimationListener listener;
	
	private float velocityX;
	private float velocityY;
	
	@Override
	public boolean update(GestureImageView view, long deltaTime)
	{
		// Velocity is per second, so 1200 px/s over 16 ms gives a move of 19.2 px.
		float movementX = velocityX * (deltaTime / 1000f);
		float movementY = velocityY * (deltaTime / 1000f);
		
		// Decay is per call, not per unit of time, so the slowdown depends on how often update
		// runs.
		velocityX *= factor;
		velocityY *= factor;
		
		// Stops once both axes have dropped to the threshold or below, so a purely horizontal
		// fling runs until its horizontal velocity has decayed.
		boolean stillRunning = Math.abs(velocityX) > threshold || Math.abs(velocityY) > threshold; 
		
		// Without a listener the fling still decays and ends, but nothing moves.
		if(listener != null)
		{
			listener.onMove(movementX, movementY);
			
			if(!stillRunning)
				listener.onComplete();
		}
		
		return stillRunning;
	}
	
	public void setVelocityX(float velocityX)
	{
		this.velocityX = velocityX;
	}
	
	public void setVelocityY(float velocityY)
	{
		this.velocityY = velocityY;
	}
	
	public void setFactor(float factor)
	{
		this.factor = factor;
	}
	
	public void setListener(FlingAnimationListener listener)
	{
		this.listener = listener;
	}
}
