/*
 * Drives the article-sharing screen channel by channel. compartirCacao launches the app, opens
 * front-page row 7 and taps its share item, and that one intent is replayed into a fresh
 * ComunidadesActivity for each channel. The test then checks what each channel starts: mail and
 * WhatsApp go through choosers, and Facebook and Twitter load dialog URLs in a WebView. The second
 * test calls AppRunner.servir(null) first and expects the full link, no attachment and a toast;
 * the @After hook makes the same call after every test.
 */
package com.lorrezo.lorrezo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lorrezo.gr_tabascohoy.R;
import com.lorrezo.lorrezo.AppRunner;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ComunidadesActivityTest {

	/**
	 * The article's full link as the share intent carries it in ligalibre. Without the server it
	 * reaches mail and Twitter unchanged; the long-tweet case appends &seccion=2 to it.
	 */
	private static final String LIGA = "http://localhost:8765/info/web.html?nota=107";

	@After
	public void restaurarServidor() {
		AppRunner.servir(null);
	}

	@Test
	public void sharedArticleGoesOutByMailFacebookTwitterAndWhatsAppWithShortLink() {
		// One share intent feeds every channel below. Each channel gets its own newly built
		// screen, because a used one finishes.
		Intent compartir = compartirCacao();
		assertEquals(ComunidadesActivity.class.getName(), compartir.getComponent().getClassName());
		assertEquals("Sube la producción de cacao", compartir.getStringExtra("titulo"));
		assertEquals(LIGA, compartir.getStringExtra("ligalibre"));

		// Storage is reported mounted before the mail click. The mail is then expected to attach
		// the photo as a file path ending in /mini3.png with non-zero length.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ComunidadesActivity correo = comunidades(compartir);
		correo.findViewById(R.id.BtnSendEmail).performClick();
		// The photo is fetched off the UI thread: the click returns before the mail opens.
		assertNull(shadowOf(correo).peekNextStartedActivity());
		Intent mail = enviado(correo);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("Tabasco Hoy: Sube la producción de cacao", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		String cuerpo = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
		assertTrue(cuerpo, cuerpo.contains("Sube la producción de cacao") && cuerpo.contains("localhost:8765: http://bit.localhost:8765/"));
		Uri imagen = mail.getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(imagen.toString(), imagen.getPath().endsWith("/mini3.png") && new File(imagen.getPath()).length() > 0);
		assertTrue(correo.isFinishing());

		ComunidadesActivity fb = comunidades(compartir);
		fb.findViewById(R.id.BtnPostFBK).performClick();
		// The Facebook screen is built from the intent the click started. Its WebView is the first
		// child of the R.id.facebook layout, and getLastLoadedUrl gives the dialog it opened.
		GR_Facebook facebook = Robolectric.buildActivity(GR_Facebook.class, AppRunner.siguiente(fb, 2000)).setup().get();
		WebView vistaFb = (WebView) ((LinearLayout) facebook.findViewById(R.id.facebook)).getChildAt(0);
		String urlFb = shadowOf(vistaFb).getLastLoadedUrl();
		// Link, picture, name and description are URL-encoded, with ó as %C3%B3 and spaces as +.
		// redirect_uri, display=touch and the app id are written raw.
		assertTrue(urlFb, urlFb.startsWith("http://m.facebook.com/dialog/feed?app_id=123456789012345&link=http%3A%2F%2Fbit.localhost%3A8765%2F"));
		assertTrue(urlFb, urlFb.endsWith("&picture=http%3A%2F%2Flocalhost%3A8765%2Fimg%2Fmini3.png&name=Sube+la+producci%C3%B3n+de+cacao"
				+ "&description=Campo&redirect_uri=http://localhost:8765/fb/done&display=touch"));
		// Loading the redirect_uri with a post_id is intercepted (returns true), and that closes
		// the Facebook screen.
		assertTrue(shadowOf(vistaFb).getWebViewClient().shouldOverrideUrlLoading(vistaFb, "http://localhost:8765/fb/done?post_id=1"));
		assertTrue(facebook.isFinishing());

		ComunidadesActivity tw = comunidades(compartir);
		tw.findViewById(R.id.BtnPostTwitter).performClick();
		Intent aTwitter = AppRunner.siguiente(tw, 2000);
		GR_Twitter twitter = Robolectric.buildActivity(GR_Twitter.class, aTwitter).setup().get();
		WebView vistaTw = (WebView) ((LinearLayout) twitter.findViewById(R.id.twitter)).getChildAt(0);
		String urlTw = shadowOf(vistaTw).getLastLoadedUrl();
		assertTrue(urlTw, urlTw.startsWith("https://twitter.com/intent/tweet?url=http%3A%2F%2Fbit.localhost%3A8765%2F"));
		assertTrue(urlTw, urlTw.endsWith("&text=%23Tabasco+Hoy+-+Sube+la+producci%C3%B3n+de+cacao:+Campo...&lang=es"));
		// Starting the tweet/complete page is what finishes the Twitter screen.
		shadowOf(vistaTw).getWebViewClient().onPageStarted(vistaTw, "https://twitter.com/intent/tweet/complete?id=1", null);
		assertTrue(twitter.isFinishing());

		// A long accented balazo is cut to 105 characters of plain text, then encoded; a link with
		// its own query stays whole.
		String balazo = "Los productores de cacao en Tabasco tuvieron su mejor año y ahora piden más apoyo técnico para la exportación del grano";
		GR_Twitter largo = Robolectric.buildActivity(GR_Twitter.class, new Intent(aTwitter).putExtra("descripcion", balazo)
				.putExtra("ligalibre", LIGA + "&seccion=2")).setup().get();
		String urlLargo = shadowOf((WebView) ((LinearLayout) largo.findViewById(R.id.twitter)).getChildAt(0)).getLastLoadedUrl();
		// getQueryParameter decodes the url parameter, so equality shows the whole link,
		// &seccion=2 included, went out as one parameter.
		assertEquals(LIGA + "&seccion=2", Uri.parse(urlLargo).getQueryParameter("url"));
		// Takes the text between "&text=" (6 characters) and "&lang=es" and decodes it as UTF-8.
		String tuit = URLDecoder.decode(urlLargo.substring(urlLargo.indexOf("&text=") + 6, urlLargo.indexOf("&lang=es")), StandardCharsets.UTF_8);
		String nombre = "#Tabasco Hoy - Sube la producción de cacao";
		// The 105 budget covers nombre plus the balazo, but not ": " or "...". nombre is 42
		// characters, so 63 characters of the balazo are kept.
		assertEquals(nombre + ": " + balazo.substring(0, 105 - nombre.length()) + "...", tuit);

		ComunidadesActivity wa = comunidades(compartir);
		wa.findViewById(R.id.BtnPostWhatsApp).performClick();
		Intent selector = AppRunner.siguiente(wa, 2000);
		// With WhatsApp absent here, the click still starts a chooser titled with the
		// not-installed message. It wraps an intent pinned to the com.whatsapp package.
		assertEquals("WhatsApp no se encuentra instalado.", selector.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		Intent whatsapp = selector.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.whatsapp", whatsapp.getPackage());
		String texto = whatsapp.getStringExtra(Intent.EXTRA_TEXT);
		// The text is the title plus ".", then the description, then the short link, one per line.
		assertTrue(texto, texto.startsWith("Sube la producción de cacao.\nCampo\nhttp://bit.localhost:8765/"));

		ComunidadesActivity cancelar = comunidades(compartir);
		cancelar.findViewById(R.id.BtnCancel).performClick();
		assertTrue(cancelar.isFinishing());
		// Cancel finishes the screen without starting anything.
		assertNull(shadowOf(cancelar).getNextStartedActivity());
	}

	@Test
	public void withoutTheServerTheLinkStaysFullTheMailHasNoImageAndMissingWhatsAppIsToasted() {
		Intent compartir = compartirCacao();
		// With servir(null) set before the share screens are built, the mail carries LIGA itself
		// and no EXTRA_STREAM.
		AppRunner.servir(null);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		ComunidadesActivity correo = comunidades(compartir);
		correo.findViewById(R.id.BtnSendEmail).performClick();
		Intent mail = enviado(correo);
		assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("localhost:8765: " + LIGA));
		assertNull(mail.getParcelableExtra(Intent.EXTRA_STREAM));

		ComunidadesActivity tw = comunidades(compartir);
		tw.findViewById(R.id.BtnPostTwitter).performClick();
		assertTrue(AppRunner.siguiente(tw, 2000).getStringExtra("ligalibre").equals(LIGA));

		// checkActivities(true) makes Robolectric throw when no activity resolves an intent. The
		// WhatsApp start therefore fails, and the screen shows the message as a toast instead of a
		// chooser.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ComunidadesActivity wa = comunidades(compartir);
		wa.findViewById(R.id.BtnPostWhatsApp).performClick();
		assertEquals("WhatsApp no se encuentra instalado.", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * The front page must have more than seven rows within 30 s so that row 7 exists. The article
	 * pager must appear before the share menu item is picked.
	 */
	private static Intent compartirCacao() {
		MainActivity main = AppRunner.lanzar();
		ListView lista = (ListView) main.findViewById(R.id.listaPrincipal);
		assertTrue(AppRunner.esperar(() -> lista.getAdapter() != null && lista.getAdapter().getCount() > 7, 30000));
		lista.performItemClick(lista.getAdapter().getView(7, null, lista), 7, 7);
		assertTrue(AppRunner.esperar(() -> main.findViewById(R.id.viewpager) != null, 5000));
		shadowOf(main).clickMenuItem(R.id.compartir_nota);
		Intent intent = AppRunner.siguiente(main, 2000);
		assertNotNull("compartir_nota started nothing", intent);
		return intent;
	}

	private static ComunidadesActivity comunidades(Intent intent) {
		ComunidadesActivity actividad = Robolectric.buildActivity(ComunidadesActivity.class, intent).setup().get();
		// The test fails here if AppRunner.tareas(25000) returns false, before any button is
		// clicked.
		assertTrue(AppRunner.tareas(25000));
		return actividad;
	}

	private static Intent enviado(Activity actividad) {
		// Every mail goes through ACTION_CHOOSER; the actual send intent is its EXTRA_INTENT.
		Intent selector = AppRunner.siguiente(actividad, 2000);
		assertEquals(Intent.ACTION_CHOOSER, selector.getAction());
		return selector.getParcelableExtra(Intent.EXTRA_INTENT);
	}
}
