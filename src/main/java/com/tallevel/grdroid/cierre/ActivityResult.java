/*
 * Finishes at once, returning its launching Intent as the result, with the code read from that
 * intent's resultCode extra.
 */
package com.tallevel.grdroid.cierre;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

public class ActivityResult extends FragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setResult(getIntent().getExtras().getInt("resultCode"), getIntent());
		finish();
	}
}
