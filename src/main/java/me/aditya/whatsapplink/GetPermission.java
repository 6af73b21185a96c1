/*
 * Wraps the support library's runtime-permission calls: asking the user for a set of permissions,
 * and checking whether one permission is already granted.
 */
package me.aditya.whatsapplink;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class GetPermission {
    private SharedPreferences permissionStatus;
    private boolean sentToSettings = false;
    final private static int STORAGE_PERMISSION_CONSTANT = 100;



    public static void getPermission(Context context,String permissions[]) {
        // The context must be an Activity, because the answer is delivered to that Activity's
        // permission callback, tagged with request code 100.
        ActivityCompat.requestPermissions((Activity) context, permissions, STORAGE_PERMISSION_CONSTANT);
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
