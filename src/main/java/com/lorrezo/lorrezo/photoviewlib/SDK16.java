/*
 * Runs the given Runnable on the view's next animation frame (API 16).
 */
package com.lorrezo.lorrezo.photoviewlib;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {

	public static void postOnAnimation(View view, Runnable r) {
		view.postOnAnimation(r);
	}
	
}
