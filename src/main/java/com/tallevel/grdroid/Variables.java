/*
 * Keeps one application Context in a static field and uses it to read and write app-wide settings
 * as key-value pairs in Android SharedPreferences. setContext must run before any other method,
 * since every getter and setter except getContext dereferences that context. Most values live in
 * the private preference file named by NAME_PREFERENCE. The storage and install directories
 * instead live in a file whose name is the current id_grupo value, so setIdGrupo decides which
 * file those two read and write. Each setter commits synchronously and returns whether the write
 * reached storage, and each string getter returns "" for a key never written.
 */
package com.tallevel.grdroid;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import com.tallevel.grdroid.utilerias.Screen;

public class Variables {
    /**
     * Name of the shared preference file used by nearly every accessor; renaming it leaves values
     * already stored under the old name unread.
     */
    public static final String NAME_PREFERENCE = "GR_PREF_AUTH";

    /**
     * A static Context outlives any single screen, so only the application context of the one
     * given is held here, never an activity.
     */
    private static Context mContext;

    public static Context getContext() {
        return mContext;
    }

    /**
     * Must be called once before any other member; a null argument throws NullPointerException,
     * and until it runs every accessor but getContext fails the same way on the null field.
     */
    public static void setContext(Context contexto) {
        mContext = contexto.getApplicationContext();
    }



    /**
     * Fallbacks returned only when the configuration orientation is neither landscape nor
     * portrait, for example undefined.
     */
    private static int screenWidth;
    private static int screenHeight;

    /**
     * Picks the value by current orientation: landscape returns what Screen.getHeight gives and
     * portrait what Screen.getWidth gives, so the two Screen values trade places when the device
     * turns; the stored screen_width preference is not read here.
     */
    public static int getScreenWidth() {
        Configuration newConfig = mContext.getResources().getConfiguration();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return Screen.getHeight(mContext);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            return Screen.getWidth(mContext);
        }
        return screenWidth;
    }

    /**
     * Mode 0 is MODE_PRIVATE; commit blocks until the value is written and returns false if the
     * write fails.
     */
    public static boolean setScreenWidth(int screenWidth) {
        SharedPreferences settings = mContext.getSharedPreferences(NAME_PREFERENCE, 0);
        SharedPreferences.Editor editor = settings.edit();

        editor.putInt("screen_width", screenWidth);

        return editor.commit();
    }

    /**
     * Mirror of getScreenWidth: landscape returns Screen.getWidth, portrait Screen.getHeight.
     */
    public static int getScreenHeight() {
        Configuration newConfig = mContext.getResources().getConfiguration();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return Screen.getWidth(mContext);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            return Screen.getHeight(mContext);
        }
        return screenHeight;
    }

    public static boolean setScreenHeight(int screenHeight) {
        SharedPreferences settings = mContext.getSharedPreferences(NAME_PREFERENCE, 0);
        SharedPreferences.Editor editor = settings.edit();

        editor.putInt("screen_height", screenHeight);

        return editor.commit();
    }

    /**
     * Returns "" when id_grupo was never stored; the same value also names the preference file
     * used by the directory accessors below.
     */
    public static String getIdGrupo() {
        final SharedPreferences settings = mContext.getSharedPreferences(NAME_PREFERENCE, 0);
        return settings.getString("id_grupo", "");
    }

    public static boolean setIdGrupo(String idGrupo) {
        SharedPreferences settings = mContext.getSharedPreferences(NAME_PREFERENCE, 0);
        SharedPreferences.Editor editor = settings.edit();

        // String.valueOf turns a null argument into the text "null", so a later getIdGrupo returns
        // "null" rather than ""; the other setters that wrap their argument this way behave the
        // same.
        editor.putString("id_grupo", String.valueOf(idGrupo));

        return editor.commit();
    }


    public static String getAppVersion() {
        final SharedPreferences settings = mContext.getSharedPreferences(NAME_PREFERENCE, 0);
        return settings.getString("app_version", "");
    }

    public static boolean setAppVersion(String appVersion) {
        SharedPreferences settings = mContext.getSharedPreferences(NAME_PREFERENCE, 0);
        SharedPreferences.Editor editor = settings.edit();

        editor.putString("app_version", String.valueOf(appVersion));

        return editor.commit();
    }


    public static String getAppName() {
        final SharedPreferences settings = mContext.getSharedPreferences(NAME_PREFERENCE, 0);
        return settings.getString("app_name", "");
    }

    public static boolean setAppName(String appName) {
        SharedPreferences settings = mContext.getSharedPreferences(NAME_PREFERENCE, 0);
        SharedPreferences.Editor editor = settings.edit();

        editor.putString("app_name", String.valueOf(appName));

        return editor.commit();
    }




    public static String getPlazaId() {
        final SharedPreferences settings = mContext.getSharedPreferences(NAME_PREFERENCE, 0);
        return settings.getString("plaza_id", "");
    }

    public static boolean setPlazaId(String plazaId) {
        SharedPreferences settings = mContext.getSharedPreferences(NAME_PREFERENCE, 0);
        SharedPreferences.Editor editor = settings.edit();

        editor.putString("plaza_id", String.valueOf(plazaId));

        return editor.commit();
    }

    /**
     * Each plaza keeps its own scheme id under a key built by appending the plaza id, e.g. plaza
     * "12" reads key "idsqueme12"; a plaza with nothing stored yields "".
     */
    public static String getEsquemaId(String plazaid) {
        final SharedPreferences settings = mContext.getSharedPreferences(NAME_PREFERENCE, 0);
        return settings.getString("idsqueme" + plazaid, "");
    }

    public static boolean setEsquemaId(String plazaId, String SquemeId) {
        SharedPreferences settings = mContext.getSharedPreferences(NAME_PREFERENCE, 0);
        SharedPreferences.Editor editor = settings.edit();

        // Stored without String.valueOf, so a null SquemeId reaches putString as null, which
        // SharedPreferences treats as removing the key; the getter then returns "".
        editor.putString("idsqueme" + plazaId, SquemeId);

        return editor.commit();
    }

    public static String getAndroidDeviceId() {
        final SharedPreferences settings = mContext.getSharedPreferences(NAME_PREFERENCE, 0);
        return settings.getString("android_device_id", "");
    }

    public static boolean setAndroidDeviceId(String androidDeviceId) {
        SharedPreferences settings = mContext.getSharedPreferences(NAME_PREFERENCE, 0);
        SharedPreferences.Editor editor = settings.edit();

        editor.putString("android_device_id", String.valueOf(androidDeviceId));

        return editor.commit();
    }

    public static String getAndroidDeviceId2() {
        final SharedPreferences settings = mContext.getSharedPreferences(NAME_PREFERENCE, 0);
        return settings.getString("android_device_id2", "");
    }

    public static boolean setAndroidDeviceId2(String androidDeviceId2) {
        SharedPreferences settings = mContext.getSharedPreferences(NAME_PREFERENCE, 0);
        SharedPreferences.Editor editor = settings.edit();

        editor.putString("android_device_id2", String.valueOf(androidDeviceId2));

        return editor.commit();
    }

    public static String getAppPackageDesc() {
        final SharedPreferences settings = mContext.getSharedPreferences(NAME_PREFERENCE, 0);
        return settings.getString("plaza_desc", "");
    }

    public static boolean setAppPackageDesc(String plazaDesc) {
        SharedPreferences settings = mContext.getSharedPreferences(NAME_PREFERENCE, 0);
        SharedPreferences.Editor editor = settings.edit();

        editor.putString("plaza_desc", String.valueOf(plazaDesc));

        return editor.commit();
    }



   public static String getGrcIdCom() {
        final SharedPreferences settings = mContext.getSharedPreferences(NAME_PREFERENCE, 0);
        return settings.getString("grc_id_com", "");
    }

    public static boolean setGrcIdCom(String grcIdCom) {
        SharedPreferences settings = mContext.getSharedPreferences(NAME_PREFERENCE, 0);
        SharedPreferences.Editor editor = settings.edit();

        editor.putString("grc_id_com", String.valueOf(grcIdCom));

        return editor.commit();
    }


    public static String getGrcIdElem() {
        final SharedPreferences settings = mContext.getSharedPreferences(NAME_PREFERENCE, 0);
        return settings.getString("grc_id_elem", "");
    }

    public static boolean setGrcIdElem(String grcIdElem) {
        SharedPreferences settings = mContext.getSharedPreferences(NAME_PREFERENCE, 0);
        SharedPreferences.Editor editor = settings.edit();

        editor.putString("grc_id_elem", String.valueOf(grcIdElem));

        return editor.commit();
    }


    public static String getUid1() {
        final SharedPreferences settings = mContext.getSharedPreferences(NAME_PREFERENCE, 0);
        return settings.getString("uid1", "");
    }

    public static boolean setUid1(String uid1) {
        SharedPreferences settings = mContext.getSharedPreferences(NAME_PREFERENCE, 0);
        SharedPreferences.Editor editor = settings.edit();

        editor.putString("uid1", String.valueOf(uid1));

        return editor.commit();
    }


    public static String getUid2() {
        final SharedPreferences settings = mContext.getSharedPreferences(NAME_PREFERENCE, 0);
        return settings.getString("uid2", "");
    }

    public static boolean setUid2(String uid2) {
        SharedPreferences settings = mContext.getSharedPreferences(NAME_PREFERENCE, 0);
        SharedPreferences.Editor editor = settings.edit();

        editor.putString("uid2", String.valueOf(uid2));

        return editor.commit();
    }


    public static String getUid3() {
        final SharedPreferences settings = mContext.getSharedPreferences(NAME_PREFERENCE, 0);
        return settings.getString("uid3", "");
    }

    public static boolean setUid3(String uid3) {
        SharedPreferences settings = mContext.getSharedPreferences(NAME_PREFERENCE, 0);
        SharedPreferences.Editor editor = settings.edit();

        editor.putString("uid3", String.valueOf(uid3));

        return editor.commit();
    }

    /**
     * Reads from the preference file named by the current id_grupo, not NAME_PREFERENCE, so each
     * group keeps its own directory setting and changing id_grupo changes which value is seen.
     */
    public static String getStorageDirectory() {
        final SharedPreferences settings = mContext.getSharedPreferences(getIdGrupo(), 0);
        return settings.getString("storage_directory", "");
    }

    public static boolean setStorageDirectory(String path) {
        SharedPreferences settings = mContext.getSharedPreferences(getIdGrupo(), 0);
        SharedPreferences.Editor editor = settings.edit();

        // The path is stored as given; a null path removes the key instead of storing text.
        editor.putString("storage_directory", path);

        return editor.commit();
    }

    /**
     * Same per-group file as getStorageDirectory; returns "" when nothing is set for the current
     * group.
     */
    public static String getInstallDirectory() {
        final SharedPreferences settings = mContext.getSharedPreferences(getIdGrupo(), 0);
        return settings.getString("install_directory", "");
    }

    public static boolean setInstallDirectory(String path) {
        SharedPreferences settings = mContext.getSharedPreferences(getIdGrupo(), 0);
        SharedPreferences.Editor editor = settings.edit();

        editor.putString("install_directory", path);

        return editor.commit();
    }

}
