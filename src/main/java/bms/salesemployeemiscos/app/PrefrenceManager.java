/*
 * Saves and reads one image path in a private SharedPreferences file, using a single editor made
 * in the constructor. Each write commits at once. The two public static fields hold shared mutable
 * values outside preferences.
 */
package bms.salesemployeemiscos.app;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefrenceManager {

    public static int PRIVATE_MODE = 0;
    private static final String PREF_NAME = "MISCOS_DQM";
    public static final String KEY_BOARD_IMAGE = "board_image";

    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    private Context _context;
    public static String strUser_city = "";
    public static int indexCount = 0;


    public PrefrenceManager(Context context)
    {
        _context=context;
        pref = _context.getSharedPreferences(PREF_NAME,PRIVATE_MODE);
        editor=pref.edit();
        editor.commit();
    }


    public String getImagePath()
    {
        // Returns an empty string rather than null when no path was ever saved.
        return pref.getString(KEY_BOARD_IMAGE, "");
    }

    public void setImagePath(String strImagePath)
    {
        editor.putString(KEY_BOARD_IMAGE, strImagePath);
        editor.commit();
    }
}
