package com.tallevel.grdroid.utilerias;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.tallevel.grdroid.Variables;
import com.tallevel.grdroid.log.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Datos de red del dispositivo.
 */
public final class App {

	private static final String TAG = "App";

	private App() {
	}

	/**
	 * Primera direcci&oacute;n IPv4 que no es de loopback; "" si no hay ninguna.
	 */
	public static String getIP() {
		try {
			// Interfaces are walked in the order the system reports them, and the first match
			// wins. IPv6 addresses are skipped.
			for (NetworkInterface red : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress direccion : Collections.list(red.getInetAddresses())) {
					if (!direccion.isLoopbackAddress() && direccion instanceof Inet4Address)
						return direccion.getHostAddress();
				}
			}
		} catch (Exception e) {
			// Any failure, including a SocketException from the listing, gives "".
			Log.e(TAG, "getIP() Exception: " + e.getMessage());
		}
		return "";
	}

	/**
	 * MAC de la interfaz WiFi, le&iacute;da con el contexto de la librer&iacute;a.
	 */
	public static String getMacAddress() {
		WifiManager wifi = (WifiManager) Variables.getContext().getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		// From Android 6.0 the platform returns a fixed placeholder MAC here, the same on every
		// device.
		return wifi.getConnectionInfo().getMacAddress();
	}
}
