/*
 * Copies configuration entries, each a ContentValues holding a name and a value, into static
 * settings kept by CierreVariables and InfoStatsVariables. The list is handed to the constructor
 * and kept by reference, then walked by setConfigValues. That method can be called directly, or
 * through AsyncTask execution, where doInBackground runs it on a worker thread. Each entry's name
 * is compared with the key constants below. A match sends the value, as a string or parsed into an
 * int, to one setter, and names that match nothing are skipped.
 */
package com.tallevel.grdroid.cierre;

import android.content.ContentValues;
import android.os.AsyncTask;

import com.tallevel.grdroid.infostats.InfoStatsVariables;
import com.tallevel.grdroid.log.Log;

import java.util.List;

public class CierreConfigValues extends AsyncTask<Object, Object, Object> {

    private static final String TAG = "CierreConfigValues";

    /**
     * Key constants are compared with each entry's name field, so their text must match what the
     * configuration source sends exactly, case included.
     */
    static final String URL_WSCOMENTARIOS = "url_wscomentarios";

    static final String URL_WSCOMENTARIOS_REGISTRO = "url_wsregistro_comentarios";

    static final String URL_ACCESO = "url_acceso";

    static final String URL_EACCESO = "url_eacceso";

    static final String URL_WSCHECK = "url_checkws";

    static final String URL_VACCESO_GRID = "url_vacceso_grid";

    static final String URL_VACCESO_GPS = "url_vacceso_gps";

    static final String URL_ACCESO_OPCIONES = "url_acceso_opciones";
    static final String URL_ESQUEMA = "url_esquema";

    static final String URL_SUSCRIPTOR = "url_suscriptor";

    static final String CONTENT_TYPE = "content_type";

    static final String GRAFICOS = "graficos";

    static final String ESPECIAL = "url_xmlespecial";

    static final String RETRY_ATTEMPTS = "retry_attempts";

    static final String WS_TIMEOUT = "ws_timeout";


    static final String WS_SLEEPTIME = "ws_sleeptime";

    static final String TIME_SHOWTRIAL = "time_showtrial";

    static final String AD_RANDOM = "ad_random";

    static final String RETRY_SESSION = "retry_session";

    static final String URL_INFOSTATS = "url_is2";
    static final String URL_INFOSTATS3 = "url_is3";


    static final String LIB = "lib";

    public static final String IS3_MISAS = "is3_visas";

    public static final String IS3_GOSSIP = "is3_gossip";

    public static final String IS3_NOTA = "is3_nota";

    public static final String IS3_MICARPETA = "is3_micarpeta";

    public static final String IS3_PORTADA_PRINCIPAL = "is3_portada_principal";

    public static final String IS3_PORTADA_SECCION = "is3_portada_seccion";

    public static final String IS3_COMPARTIR_FB = "is3_compartir_fb";

    public static final String IS3_COMPARTIR_WA = "is3_compartir_wa";

    public static final String IS3_COMPARTIR_EMAIL = "is3_compartir_email";

    public static final String IS3_COMPARTIR_TW = "is3_compartir_tw";

    public static final String IS3_LOMASVISTO = "is3_lomasvisto";

    public static final String IS3_FOTOGALERIA = "is3_fotogaleria";

    public static final String IS3_FOTOTIENDA = "is3_fototienda";

    public static final String IS3_INVITANOS = "is3_invitanos";

    public static final String IS3_VIDEO_PLAYER = "is3_video_player";

    /**
     * Entries are read by index on every access, so the list must not shrink while setConfigValues
     * runs.
     */
    List<ContentValues> mConfigContainer;

    /**
     * Takes the list without copying; changes the caller makes before the copy runs are what
     * setConfigValues sees.
     */
    public CierreConfigValues(List<ContentValues> configContainer) {
        mConfigContainer = configContainer;
    }

    /**
     * Walks entries in list order, and each entry triggers at most one setter; when a name occurs
     * twice its setter runs twice, with the later value last. Name checks call equals on the
     * constant, so an entry without a name matches nothing and is skipped. A matched entry without
     * a value throws NullPointerException at toString, which stops the loop and leaves earlier
     * entries applied.
     */
    public void setConfigValues() {
        for (int i = 0; i < mConfigContainer.size(); i++) {
            if (URL_WSCOMENTARIOS.equals(mConfigContainer.get(i).get("name"))) {
                CierreVariables.setPathWSComentarios(mConfigContainer.get(i)
                        .get("value").toString());
            } else if (URL_WSCOMENTARIOS_REGISTRO.equals(mConfigContainer.get(i)
                    .get("name"))) {
                CierreVariables
                        .setPathWSRegistroComentarios(mConfigContainer.get(i)
                                .get("value").toString());
            } else if (URL_VACCESO_GRID.equals(mConfigContainer.get(i).get(
                    "name"))) {
                // url_vacceso_grid, not url_acceso, feeds setUrlWSAcceso; url_acceso goes to
                // setPathAcceso further down.
                CierreVariables.setUrlWSAcceso(mConfigContainer.get(i)
                        .get("value").toString());
            } else if (URL_VACCESO_GPS.equals(mConfigContainer.get(i).get(
                    "name"))) {
                CierreVariables.setUrlWSAccesoGPS(mConfigContainer.get(i)
                        .get("value").toString());
            } else if (URL_EACCESO.equals(mConfigContainer.get(i).get("name"))) {
                CierreVariables.setUrlWSElimina(mConfigContainer.get(i)
                        .get("value").toString());
            } else if (URL_WSCHECK.equals(mConfigContainer.get(i).get("name"))) {
                CierreVariables.setUrlCheckWSAcceso(mConfigContainer.get(i)
                        .get("value").toString());
            } else if (CONTENT_TYPE.equals(mConfigContainer.get(i).get("name"))) {
                // Here key text and setter names differ: content_type sets the connection header,
                // url_xmlespecial feeds setPathXMLEscape and graficos feeds setWsKey.
                CierreVariables.setHeaderConexion(mConfigContainer.get(i)
                        .get("value").toString());
            } else if (URL_ESQUEMA.equals(mConfigContainer.get(i).get("name"))) {
                CierreVariables.setPathEsquema(mConfigContainer.get(i)
                        .get("value").toString());
            } else if (ESPECIAL.equals(mConfigContainer.get(i).get("name"))) {
                CierreVariables.setPathXMLEscape(mConfigContainer.get(i)
                        .get("value").toString());
            } else if (URL_ACCESO_OPCIONES.equals(mConfigContainer.get(i).get(
                    "name"))) {
                CierreVariables.setPathAccesoOpciones(mConfigContainer.get(i)
                        .get("value").toString());
            } else if (URL_ACCESO.equals(mConfigContainer.get(i).get("name"))) {
                CierreVariables.setPathAcceso(mConfigContainer.get(i)
                        .get("value").toString());
            } else if (URL_SUSCRIPTOR.equals(mConfigContainer.get(i).get("name"))) {
                CierreVariables.setPathServiciosSubscriptor(mConfigContainer
                        .get(i).get("value").toString());
            } else if (GRAFICOS.equals(mConfigContainer.get(i).get("name"))) {
                CierreVariables.setWsKey(mConfigContainer.get(i).get("value")
                        .toString());
            } else if (RETRY_ATTEMPTS.equals(mConfigContainer.get(i).get("name"))) {
                // Numeric settings go through Integer.parseInt, so "3" becomes 3, while "3.5" or "
                // 3" throws NumberFormatException, ending the loop with only the preceding entries
                // applied.
                CierreVariables.setReintentos(Integer
                        .parseInt(mConfigContainer.get(i).get("value")
                                .toString()));
            } else if (WS_TIMEOUT.equals(mConfigContainer.get(i).get("name"))) {
                CierreVariables.setTimeout(Integer
                        .parseInt(mConfigContainer.get(i).get("value")
                                .toString()));
            } else if (WS_SLEEPTIME.equals(mConfigContainer.get(i).get("name"))) {
                CierreVariables.setSleepTime(Integer
                        .parseInt(mConfigContainer.get(i).get("value")
                                .toString()));
            } else if (TIME_SHOWTRIAL.equals(mConfigContainer.get(i).get("name"))) {
                CierreVariables.setTiempoAlertaTrial(Integer
                        .parseInt(mConfigContainer.get(i).get("value")
                                .toString()));
            } else if (AD_RANDOM.equals(mConfigContainer.get(i).get("name"))) {
                CierreVariables.setLengRandom(Integer
                        .parseInt(mConfigContainer.get(i).get("value")
                                .toString()));
            } else if (RETRY_SESSION.equals(mConfigContainer.get(i).get("name"))) {
                CierreVariables.setMaxReintentosRestantes(Integer
                        .parseInt(mConfigContainer.get(i).get("value")
                                .toString()));
            } else if (URL_INFOSTATS.equals(mConfigContainer.get(i).get("name"))) {
                // The two info-stats URLs go to InfoStatsVariables rather than CierreVariables.
                InfoStatsVariables.setUrlInfoStats(mConfigContainer.get(i)
                        .get("value").toString());
            } else if (URL_INFOSTATS3.equals(mConfigContainer.get(i).get("name"))) {
                InfoStatsVariables.setUrlInfoStats3(mConfigContainer.get(i)
                        .get("value").toString());
            }
        }
    }

    /**
     * Runs the whole copy off the main thread; the params are ignored and the result is always
     * null.
     */
    @Override
    protected Object doInBackground(Object... params) {
        Log.i(TAG, "setConfigValues()");
        setConfigValues();
        return null;
    }

    protected void onPostExecute(Boolean result) {
        Log.i(TAG, "CierreConfigValues Done!");
    }
}
