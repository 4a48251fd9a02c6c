package com.pribelix.android.sdk.internal.settings;

import android.content.Context;
import android.os.Build;

import com.pribelix.android.sdk.internal.log.Logger;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * @hide
 * Service responsible for generating a device uuid
 */
public class DeviceUuidService {
    /**
     * Generate a device uuid for the current device
     * @param appKey the app key
     * @param context Context
     * @return device uuid
     */
    public static String generateHashDeviceUUID(final String appKey, Context context) {

        // Use secure Android ID first
        String ids = generateDeviceUUIDUsingSecureAndroidId(appKey, context);

        // If that fails for some reason fall back to Android Build Device Id
        if (ids.length() < 32) {
            // When the Android ID path fails it returns an empty string, so any result shorter
            // than 32 characters falls back to the Build-derived id.
            ids = generateDeviceUUIDUsingBuildClass();
        }

        // The Build fallback returns null if hashing throws, so this method can return null as
        // well as a 32-character id.
        return ids;
    }

    /**
     * Fall back id using Build class data
     * @return the upper case hex device id, or null on failure
     */
    private static String generateDeviceUUIDUsingBuildClass()
    {
        Logger.d("PribeLix: Generating Device Id Using Build Class");

        String result = null;
        try {
            // Thirteen Build field lengths, each taken mod 10, are appended one digit per field
            // after the fixed "35" prefix, giving a 15-digit string. Devices whose field lengths
            // match yield the same id.
            String m_szDevIDShort = "35" + (Build.BOARD.length() % 10)+ (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) + (Build.USER.length() % 10);
            String serial = m_szDevIDShort;

            try {
                MessageDigest m = MessageDigest.getInstance("MD5");
                // Passing serial.length() as the byte count holds only because the string is all
                // ASCII digits, so each character encodes to one byte.
                m.update(serial.getBytes(), 0, serial.length());
                byte p_md5Data[] = m.digest();

                String m_szUniqueID = new String();
                for (int i=0; i<p_md5Data.length;i++) {
                    int b =  (0xFF & p_md5Data[i]);
                    // Values 0x0 to 0xF would print as a single hex digit. Padding keeps each byte
                    // at two characters, so 0x0A becomes "0a" and the id is always 32 characters.
                    if (b <= 0xF)
                        m_szUniqueID+="0";
                    m_szUniqueID+=Integer.toHexString(b);
                }

                // Upper-casing makes this id's format differ from the Android ID path, which
                // returns lower-case hex.
                m_szUniqueID = m_szUniqueID.toUpperCase();
                Logger.d("PribeLix: Device Id Generated: " + m_szUniqueID);
                result = m_szUniqueID;
            }
            catch (NoSuchAlgorithmException e) {
                Logger.e("PribeLix: ###ERROR### - Exception Hashing Device Id", e);
            }
        }
        catch (Exception ie) {
            Logger.e("PribeLix: ###ERROR### - Exception Generating Device Id: ", ie);
        }

        return result;
    }

    /**
     * Generate a device uuid for this device by md5 hashing the secure android id and app key
     * @param applicationId the app key for which we want the id
     * @param context application context
     * @return a md5 hashed device uuid, or an empty string on failure
     */
    private static String generateDeviceUUIDUsingSecureAndroidId(final String applicationId, Context context) {
        String result = "";
        try {
            Logger.d("PribeLix: Using Secure Android Id Method to Generate Device Id");
            String secureAndroidId = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

            Logger.d("PribeLix: Secure Android Id:" + secureAndroidId);

            // An ANDROID_ID that is empty skips hashing and returns "". If getString returns null,
            // the length call throws and the catch below also returns "".
            if (secureAndroidId.length() > 0) {
                // Combine the app key and ANDROID_ID
                String appData = applicationId + "-" + secureAndroidId.toLowerCase();
                result = returnMD5Hash(appData);
            }
            else {
                Logger.d("PribeLix: ###ERROR### - Problem Generating Device Id Using Secure Android Id");
            }
        }
        catch (Exception ex) {
            Logger.e("PribeLix: ###ERROR### - Exception Generating Device Id Using Secure Android Id", ex);
        }

        return result;
    }

    /**
     * Returns 32 lower-case hex characters for the MD5 of the string's bytes in the default
     * charset. An MD5 lookup failure is rethrown unchecked, where the caller's catch handles it.
     */
    private static String returnMD5Hash(String appData) {
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }

        byte[] thedigest = messageDigest.digest(appData.getBytes());
        // Signum 1 treats the digest as a positive number, so a high first bit does not produce a
        // minus sign.
        BigInteger bigInt = new BigInteger(1, thedigest);
        String hashedId = bigInt.toString(16);
        // BigInteger drops leading zero nibbles. For example, a digest starting 0x0A prints 31
        // characters, and left-padding restores it to 32.
        while (hashedId.length() < 32) {
            hashedId = "0" + hashedId;
        }
        return hashedId;
    }
}
