package com.tallevel.grdroid.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.tallevel.grdroid.utilerias.Utilities;

/**
 * Notificaciones de la barra de estado y toasts de la librer&iacute;a.
 */
public final class NotificationsManager {

	/**
	 * Fixed channel id. Creating an existing channel again is harmless, so it is done on every
	 * call.
	 */
	private static final String CANAL_ID = "grdroid_avisos";
	private static final String CANAL_NOMBRE = "Avisos";

	private NotificationsManager() {
	}

	/**
	 * Muestra una notificaci&oacute;n con el &iacute;cono de la app. Si url no est&aacute;
	 * vac&iacute;a, al tocarla se abre con ACTION_VIEW (p. ej. la liga de la tienda). En API 26+
	 * se crea antes el canal de la librer&iacute;a.
	 */
	public static void createNotification(long when, String titulo, String texto, String url, Context ctx) {
		NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CANAL_ID, CANAL_NOMBRE,
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(ctx, CANAL_ID);
		} else {
			builder = new Notification.Builder(ctx);
		}
		// setAutoCancel removes the notification when it is tapped.
		builder.setSmallIcon(ctx.getApplicationInfo().icon)
				.setWhen(when)
				.setContentTitle(titulo)
				.setContentText(texto)
				.setAutoCancel(true);

		// Without a URL the notification has no content intent; tapping it only dismisses it.
		if (!Utilities.isNullorEmpty(url)) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// NEW_TASK because the activity is started from outside any task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// FLAG_IMMUTABLE is required from API 31. With request code 0, notifications whose
			// intents are equal (same URL) share one PendingIntent, updated to the latest.
			builder.setContentIntent(PendingIntent.getActivity(ctx, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}

		// The id is when cut to an int, so two notifications with the same when replace each
		// other.
		manager.notify((int) when, builder.build());
	}

	public static void sendToast(Context ctx, String mensaje, int duracion) {
		Toast.makeText(ctx, mensaje, duracion).show();
	}
}
