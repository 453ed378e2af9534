/*
 * Keeps the measure unit as an int in the private "wegzeit" preferences file. Through the public
 * putInt, any other int key can be written there too.
 */
package de.pritania.betrieb;

import android.content.Context;
import android.content.SharedPreferences;

public class AppSettings
{
    private final static String PREF_NAME = "wegzeit";
    private final static String UNIT_STRING = "MeasureUnit";

    public static int getMeasureUnit(Context context)
    {
        return getInt(context, UNIT_STRING);
    }

    public static void setMeasureUnit(Context context, int unit)
    {
        putInt(context, UNIT_STRING, unit);
    }

    private static int getInt(Context context, String key)
    {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // A missing key reads as 0, which equals Constants.INDEX_KM.
        return pref.getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value)
    {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = pref.edit();
        e.putInt(key, value);
        // commit writes synchronously, so a read right after this call sees the new value.
        e.commit();
    }
}
