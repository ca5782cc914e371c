/*
 * Robolectric test that builds the print-edition activity and checks what it shows: its web view
 * has the fixed edition page loaded with JavaScript on, and the main icon bar is hidden.
 */
package com.lorrezo.lorrezo.edicionimpresa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.lorrezo.gr_tabascohoy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EdicionImpresaActivityTest {

	@Test
	public void printEditionOpensItsPageInTheWebViewWithoutTheIconBar() {
		// setup() runs create, start and resume, so the page request is already recorded on the
		// web view's shadow when the asserts read it.
		EdicionImpresaActivity edicion = Robolectric.buildActivity(EdicionImpresaActivity.class).setup().get();
		WebView web = (WebView) edicion.findViewById(R.id.eiWebview);
		assertEquals("http://revista.example/i/101951", shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		assertEquals(View.GONE, edicion.findViewById(R.id.iconos_principal).getVisibility());
	}
}
