/*
 * Returns the ANDROID_ID value from Settings.Secure, read through the context's content resolver;
 * it is null when the setting is absent.
 */
package com.garlero.utils;

import android.content.Context;
import android.provider.Settings;

import com.garlero.utils.logging.Logger;

public class AndroidIdHelper {

    private static final String tag = AndroidIdHelper.class.getSimpleName();

    static {
        Logger.tagLevels.put(tag, Logger.warnLevel);
    }

    /**
     * This function gets the {@link Settings.Secure}'s ANDROID_ID setting
     *
     * @return ANDROID_ID
     */
    public static String getAndroidId(Context context) {
        Logger.debug(tag, "getSecureAndroidIdHexString");
        Logger.debug(tag, "context = [ " + context + " ] \n");

        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        // This is only written at debug level, which the warn level registered for this tag
        // suppresses.
        Logger.debug(tag, "Device id = " + deviceId);

        return deviceId;
    }
}
