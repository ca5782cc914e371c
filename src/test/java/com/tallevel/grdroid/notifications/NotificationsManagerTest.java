/*
 * Posts two notifications and a toast through NotificationsManager under Robolectric, then reads
 * them back from the shadow NotificationManager and ShadowToast. It checks the text and title,
 * what a tap launches, and that an empty link leaves the notification with no tap action.
 */
package com.tallevel.grdroid.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NotificationsManagerTest {

	@Test
	public void updateNoticeOpensTheStoreAndAlertsShowWithoutALink() {
		Application app = RuntimeEnvironment.getApplication();
		NotificationManager gestor = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		// The first argument acts as the notification id: 1000 and 2000 are the ids looked up
		// below.
		NotificationsManager.createNotification(1000L, "Tabasco Hoy", "Hay una nueva versión",
				"market://details?id=com.lorrezo.gr_tabascohoy", app);
		NotificationsManager.createNotification(2000L, "Tabasco Hoy", "Te restan 3 dias de Trial", "", app);

		List<Notification> avisos = shadowOf(gestor).getAllNotifications();
		// The two ids differ, so the second notification does not replace the first.
		assertEquals(2, avisos.size());
		Notification tienda = shadowOf(gestor).getNotification(1000);
		assertEquals("Hay una nueva versión", tienda.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("Tabasco Hoy", tienda.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// The saved Intent inside the content PendingIntent shows what a tap opens: a VIEW action
		// on the link passed as the fourth argument.
		Intent abre = shadowOf(tienda.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, abre.getAction());
		assertEquals("market://details?id=com.lorrezo.gr_tabascohoy", abre.getDataString());
		// An empty link yields no content intent, so tapping the trial alert opens nothing.
		assertNull(shadowOf(gestor).getNotification(2000).contentIntent);

		NotificationsManager.sendToast(app, "Sin conexión", Toast.LENGTH_LONG);
		assertEquals("Sin conexión", ShadowToast.getTextOfLatestToast());
	}
}
