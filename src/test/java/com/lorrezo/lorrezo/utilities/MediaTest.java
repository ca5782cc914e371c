/*
 * Tests the Media player activity and how media links are routed. The intents come from
 * GalleryActivityTest helpers: filaDeTipo gives the intent of the first row of a type, portada
 * launches the front page, and tocarFila taps a row and returns the intent it starts. Playback
 * events are simulated by calling the listeners Media registered on the shadow VideoView, one
 * after another.
 */
package com.lorrezo.lorrezo.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.VideoView;

import com.lorrezo.gr_tabascohoy.R;
import com.lorrezo.lorrezo.AppRunner;
import com.lorrezo.lorrezo.activities.GalleryActivityTest;
import com.lorrezo.lorrezo.activities.MainActivity;
import com.lorrezo.lorrezo.interfaces.JavaScriptInterface;
import com.lorrezo.lorrezo.objects.ArticuloMultimedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class MediaTest {

	private static final String VIDEO = "http://localhost:8765/media/video.mp4";
	private static final String YOUTUBE = "https://www.youtube.com/watch?v=abc123";

	@Test
	public void videoRowPlaysItsUrlAndAFailedPlaybackClosesAfterTheErrorDialog() {
		// A type-2 row must start Media and pass its URL as urlMedia.
		Intent intent = GalleryActivityTest.filaDeTipo(2);
		assertEquals(Media.class.getName(), intent.getComponent().getClassName());
		assertEquals(VIDEO, intent.getStringExtra("urlMedia"));
		Media media = Robolectric.buildActivity(Media.class, intent).setup().get();
		ShadowVideoView video = shadowOf((VideoView) media.findViewById(R.id.MainVideo));
		assertEquals(VIDEO, video.getVideoURIString());
		// START means Media already called start() during setup. The loading dialog stays up until
		// the player reports that it is prepared.
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		ProgressDialog carga = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(carga.isShowing());
		assertEquals("Cargando Video...", shadowOf(carga).getMessage().toString());

		// Prepared closes the loading dialog. A completion without an error before it must leave
		// the activity running.
		video.getOnPreparedListener().onPrepared(new MediaPlayer());
		assertFalse(carga.isShowing());
		video.getOnCompletionListener().onCompletion(new MediaPlayer());
		assertFalse(media.isFinishing());

		// onError returns false. The completion that follows an error must then finish the
		// activity, after the error dialog.
		assertFalse(video.getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0));
		video.getOnCompletionListener().onCompletion(new MediaPlayer());
		assertTrue(media.isFinishing());
	}

	@Test
	public void audioRowPlaysInMediaAndAYoutubeRowGoesOutThroughActionView() {
		MainActivity main = GalleryActivityTest.portada();
		Intent audio = GalleryActivityTest.tocarFila(main, 4);
		assertEquals("http://localhost:8765/media/audio.mp3", audio.getStringExtra("urlMedia"));
		Media media = Robolectric.buildActivity(Media.class, audio).setup().get();
		assertEquals("http://localhost:8765/media/audio.mp3", shadowOf((VideoView) media.findViewById(R.id.MainVideo)).getVideoURIString());
		// An audio row uses the same player, with its own loading message.
		assertEquals("Cargando Audio...", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

		// Every type-2 article in the shared list gets the YOUTUBE link. Tapping that row must
		// then start an ACTION_VIEW intent with the link instead of Media.
		for (Object articulo : GlobalInfo.getArticulos())
			if (articulo instanceof ArticuloMultimedia && ((ArticuloMultimedia) articulo).getTipo() == 2)
				((ArticuloMultimedia) articulo).setUrlMedia(YOUTUBE);
		Intent fuera = GalleryActivityTest.tocarFila(main, 2);
		assertEquals(Intent.ACTION_VIEW, fuera.getAction());
		assertEquals(YOUTUBE, fuera.getDataString());
	}

	@Test
	public void videoPageInTheReaderPlaysInMediaWhileYoutubeAndRtspLinksGoOut() {
		MainActivity main = GalleryActivityTest.portada();
		GalleryActivityTest.tocarFila(main, 1);
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		AppRunner.esperar(() -> pager != null && pager.getAdapter() != null, 5000);
		// Finds the first type-2 article in the list the pager adapter builds with limpiaLista.
		// That index is also the article's pager position and its web view's id.
		int video = 0;
		while (((com.lorrezo.lorrezo.adapters.ViewPagerAdapter) pager.getAdapter()).limpiaLista(GlobalInfo.getArticulos()).get(video).getTipo() != 2)
			video++;
		// Jumps to the page without smooth scrolling. The wait below never succeeds, so it only
		// lets 300 ms pass while the page is built.
		pager.setCurrentItem(video, false);
		AppRunner.esperar(() -> false, 300);
		JavaScriptInterface pagina = (JavaScriptInterface) shadowOf((WebView) pager.findViewById(video)).getJavascriptInterface("android");

		// A media-file link opens Media. A YOUTUBE link and an rtsp link both leave the app
		// through ACTION_VIEW with the link as data.
		pagina.openVideo(VIDEO);
		Intent intent = AppRunner.siguiente(main, 2000);
		assertEquals(Media.class.getName(), intent.getComponent().getClassName());
		assertEquals(VIDEO, intent.getStringExtra("urlMedia"));
		pagina.openVideo(YOUTUBE);
		intent = AppRunner.siguiente(main, 2000);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(YOUTUBE, intent.getDataString());
		pagina.openUrl("rtsp://localhost:8765/media/en-vivo");
		intent = AppRunner.siguiente(main, 2000);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("rtsp://localhost:8765/media/en-vivo", intent.getDataString());
	}
}
