/*
 * Stores login, location and image details as strings in a private SharedPreferences file. One
 * editor, made in the constructor, is shared by every setter, and each setter commits at once.
 * Getters return null for unset keys, except getImagePath, which returns an empty string.
 */
package bms.salesemployeemiscos.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class PrefManager {

    public static int PRIVATE_MODE = 0;
    public static final String PREF_NAME = "MISCOS_HMS_Lite";
    public static final String KEY_BOARD_IMAGE = "board_image";

    private String KEY_LOGIN_TIME = "key_login_time";
    private String KEY_LOC_PASSWORD = "key_location_password";
    private String KEY_GPS_LONG = "key_gps_long";
    private String KEY_GPS_LAT = "key_gps_lat";
    private String KEY_USERNAME = "key_username";
    private String KEY_LOGIN_PASSWORD = "key_password";

    SharedPreferences pref;
    Context _context;
    SharedPreferences.Editor editor;

    /**
     * The suppression covers creating the editor here without committing; the setters commit
     * later.
     */
    @SuppressLint("CommitPrefEdits")
    public PrefManager(Context context)
    {
        _context=context;
        pref = _context.getSharedPreferences(PREF_NAME,PRIVATE_MODE);
        editor=pref.edit();
    }

    public String getLoginTime()
    {
        return pref.getString(KEY_LOGIN_TIME, null);
    }

    public void setLoginTime(String s)
    {
        editor.putString(KEY_LOGIN_TIME, s);
        editor.commit();
    }

    public String getLocationPassword()
    {
        return pref.getString(KEY_LOC_PASSWORD, null);
    }

    public void setLocationPassword(String location_password)
    {
        editor.putString(KEY_LOC_PASSWORD, location_password);
        editor.commit();
    }

    public String getGPSLat()
    {
        return pref.getString(KEY_GPS_LAT, null);
    }

    public void setGPSLat(String strLat)
    {
        editor.putString(KEY_GPS_LAT, strLat);
        editor.commit();
    }

    public String getGPSLong()
    {
        return pref.getString(KEY_GPS_LONG, null);

    }

    public void setGPSLong(String strLong)
    {
        editor.putString(KEY_GPS_LONG, strLong);
        editor.commit();
    }

    public String getUserName()
    {
        return pref.getString(KEY_USERNAME, null);

    }

    public void setUserName(String s)
    {
        editor.putString(KEY_USERNAME, s);
        editor.commit();
    }

    /**
     * Returns the salt:hash text written by setPassword, or null if none was saved, so checking a
     * login means re-deriving the hash with the stored salt.
     */
    public String getPassword()
    {
        return pref.getString(KEY_LOGIN_PASSWORD, null);
    }

    // Keeps only a salted PBKDF2 hash of the password, as "salt:hash" in Base64, never the password
    public void setPassword(String pw)
    {
        // A fresh 16-byte salt on each call makes the same password store different text each
        // time.
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        try {
            // 10000 iterations and a 256-bit key give a 32-byte hash; a null pw throws
            // NullPointerException here.
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(pw.toCharArray(), salt, 10000, 256)).getEncoded();
            // NO_WRAP keeps the value on one line. 16 salt bytes encode to 24 characters and 32
            // hash bytes to 44, so the stored text is 69 characters. ':' never occurs in Base64,
            // so it splits the two parts cleanly.
            editor.putString(KEY_LOGIN_PASSWORD, Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP));
        } catch (GeneralSecurityException e) {
            // Rethrown unchecked, so the commit below is skipped and any previous value stays
            // stored.
            throw new IllegalStateException(e);
        }
        editor.commit();
    }

    public String getImagePath()
    {
        return pref.getString(KEY_BOARD_IMAGE, "");

    }

    public void setImagePath(String strImagePath)
    {
        editor.putString(KEY_BOARD_IMAGE, strImagePath);
        editor.commit();
    }
}
