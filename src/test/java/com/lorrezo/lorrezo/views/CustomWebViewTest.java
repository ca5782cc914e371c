/*
 * Checks the in-app browser screen CustomWebView from three ways in: the intent a gallery row of
 * type 7 starts, an intent with cerrarApp set, and a link opened through the "android" JavaScript
 * interface of an article page. Each test builds the activity with Robolectric and drives it
 * through its buttons, keys, menu and dialogs. It reads the outcome from the ShadowWebView (last
 * loaded URL, reload, back and forward counts) and from the activity shadow (next started intent,
 * result code). parametros is the shared check that a page URL carries the app and device query
 * parameters.
 */
package com.lorrezo.lorrezo.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorrezo.gr_tabascohoy.R;
import com.lorrezo.lorrezo.AppRunner;
import com.lorrezo.lorrezo.activities.GalleryActivityTest;
import com.lorrezo.lorrezo.activities.MainActivity;
import com.lorrezo.lorrezo.interfaces.JavaScriptInterface;
import com.tallevel.grdroid.grid.GRIDPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class CustomWebViewTest {

	@Test
	public void webRowOpensTheInAppBrowserWithTheAppAndDeviceParametersAndItsControlsWork() {
		// filaDeTipo(7) gives the intent a type 7 gallery row would start, and the next line
		// requires it to target CustomWebView.
		Intent intent = GalleryActivityTest.filaDeTipo(7);
		assertEquals(CustomWebView.class.getName(), intent.getComponent().getClassName());
		String url = intent.getStringExtra("url");
		// The url extra already carries the query parameters before the screen opens, so the page
		// is loaded with them.
		parametros("http://localhost:8765/info/web.html", url);

		CustomWebView navegador = Robolectric.buildActivity(CustomWebView.class, intent).setup().get();
		WebView web = (WebView) navegador.findViewById(R.id.webViewCustom);
		ShadowWebView sombra = shadowOf(web);
		assertEquals(url, sombra.getLastLoadedUrl());
		assertEquals(View.VISIBLE, navegador.findViewById(R.id.topBarWebView).getVisibility());
		assertEquals(View.GONE, navegador.findViewById(R.id.topBarWebViewGreen).getVisibility());
		// The web view stays INVISIBLE until the page finishes. Calling onPageFinished by hand
		// through the shadow's client stands in for a finished load, after which the view shows,
		// the spinner hides and the bar takes the page title.
		assertEquals(View.INVISIBLE, web.getVisibility());
		sombra.getWebViewClient().onPageFinished(web, url);
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals(View.INVISIBLE, navegador.findViewById(R.id.spinnerWebView).getVisibility());
		assertEquals(web.getTitle(), ((TextView) navegador.findViewById(R.id.tituloWebView)).getText().toString());

		navegador.findViewById(R.id.refreshWebView2).performClick();
		assertEquals(1, sombra.getReloadInvocations());
		// Two history entries are pushed so back and forward have somewhere to go; the shadow only
		// counts the calls.
		sombra.pushEntryToHistory(url);
		sombra.pushEntryToHistory("http://localhost:8765/info/contacto.html");
		navegador.findViewById(R.id.navBackWebView).performClick();
		assertEquals(1, sombra.getGoBackInvocations());
		navegador.findViewById(R.id.navNextWebView).performClick();
		assertEquals(1, sombra.getGoForwardInvocations());

		// The external ACTION_VIEW intent carries contacto.html, the entry pushed last, not the
		// url the screen opened with.
		navegador.findViewById(R.id.browserWebView).performClick();
		Intent fuera = shadowOf(navegador).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, fuera.getAction());
		assertEquals("http://localhost:8765/info/contacto.html", fuera.getDataString());

		navegador.findViewById(R.id.backWebView).performClick();
		assertTrue(navegador.isFinishing());
		// Leaving through the bar's back button finishes the screen with result code 3.
		assertEquals(3, shadowOf(navegador).getResultCode());
	}

	@Test
	public void backKeyWalksTheWebHistoryBeforeClosingAndTheMenuDrivesTheSamePage() {
		Intent intent = GalleryActivityTest.filaDeTipo(7);
		CustomWebView navegador = Robolectric.buildActivity(CustomWebView.class, intent).setup().get();
		ShadowWebView sombra = shadowOf((WebView) navegador.findViewById(R.id.webViewCustom));
		// Menu item id 2 triggers the same reload as the refresh button.
		assertTrue(shadowOf(navegador).clickMenuItem(2));
		assertEquals(1, sombra.getReloadInvocations());

		// canGoBack decides what the back key does: with history it goes back and the screen stays
		// open; without history the activity finishes.
		sombra.setCanGoBack(true);
		navegador.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, sombra.getGoBackInvocations());
		assertFalse(navegador.isFinishing());
		sombra.setCanGoBack(false);
		navegador.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(navegador.isFinishing());
	}

	@Test
	public void comoRaizAtrasPreguntaYSoloCierraConSi() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomWebView.class)
				.putExtra("url", "http://localhost:8765/info/web.html").putExtra("cerrarApp", true);
		CustomWebView navegador = Robolectric.buildActivity(CustomWebView.class, intent).setup().get();
		// With cerrarApp true the bar's back button is GONE, and the back key asks a question
		// instead of closing.
		assertEquals(View.GONE, navegador.findViewById(R.id.backWebView).getVisibility());
		atras(navegador);
		AlertDialog pregunta = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(pregunta.isShowing());
		assertFalse(navegador.isFinishing());
		// The negative button only dismisses the dialog; idling the main looper runs any posted
		// work before checking that the screen is still open.
		pregunta.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(pregunta.isShowing());
		assertFalse(navegador.isFinishing());

		atras(navegador);
		// Only the positive button ends the activity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(navegador.isFinishing());
	}

	/** The back key pressed and let go, as the window hands it to the screen. */
	private static void atras(CustomWebView navegador) {
		navegador.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		navegador.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void linkInsideAnArticleOpensTheInAppBrowserWithTheSameParameters() {
		// portada opens the main screen and tocarFila taps row 1. The pager builds the article
		// page asynchronously, so the test waits up to 5000 ms for the child whose id equals the
		// current item.
		MainActivity main = GalleryActivityTest.portada();
		GalleryActivityTest.tocarFila(main, 1);
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		AppRunner.esperar(() -> pager.findViewById(pager.getCurrentItem()) != null, 5000);
		WebView pagina = (WebView) pager.findViewById(pager.getCurrentItem());
		((JavaScriptInterface) shadowOf(pagina).getJavascriptInterface("android")).openUrl("http://localhost:8765/info/contacto.html");
		// openUrl on the page's JavaScript interface must start CustomWebView from the main
		// activity; siguiente waits up to 2000 ms for that intent.
		Intent intent = AppRunner.siguiente(main, 2000);
		assertEquals(CustomWebView.class.getName(), intent.getComponent().getClassName());
		parametros("http://localhost:8765/info/contacto.html", intent.getStringExtra("url"));
	}

	private static void parametros(String pagina, String url) {
		Uri uri = Uri.parse(url);
		assertTrue(url, url.startsWith(pagina + "?idApp="));
		assertEquals("101", uri.getQueryParameter("idApp"));
		assertFalse(uri.getQueryParameter("idDisp").isEmpty());
		assertFalse(uri.getQueryParameter("idDisp2").isEmpty());
		assertEquals(GRIDPreferences.getGRID(0), uri.getQueryParameter("idDisp3"));
		assertEquals("1.0", uri.getQueryParameter("version"));
		assertEquals(Build.MODEL, uri.getQueryParameter("fname"));
	}
}
