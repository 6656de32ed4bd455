/*
 * Checks a runtime permission and requests it from an activity, dialog fragment or fragment when
 * it is missing, returning true only if it is already granted or the platform is below API 23. A
 * false result means a request was started and the answer arrives in the caller's permission
 * result callback, where isPermissionGranted checks it.
 */
package com.welvilio.signl4.utils

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

object PermissionUtils {

@JvmStatic
fun requestPermission(activity: Activity, permission: String, requestCode: Int): Boolean {
    // Below API 23 permissions are granted at install, so no runtime check is made.
    if (Build.VERSION.SDK_INT < 23) {
        return true;
    }
    if (activity.applicationContext.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
        activity.requestPermissions(arrayOf(permission), requestCode);
        return false;
    }
    return true;
}

@JvmStatic
fun requestPermissionFromDialog(dialogFragment: DialogFragment, permission: String, requestCode: Int): Boolean {
    if (Build.VERSION.SDK_INT < 23) {
        return true;
    }
    // A null context makes the comparison unequal to granted, so the request path runs.
    if (dialogFragment.context?.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
        dialogFragment.requestPermissions(arrayOf(permission), requestCode);
        return false;
    }
    return true;
}

@JvmStatic
fun requestPermissionFromFragment(fragment: Fragment, permission: String, requestCode: Int): Boolean {
    if (Build.VERSION.SDK_INT < 23) {
        return true;
    }
    if (fragment.context?.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
        fragment.requestPermissions(arrayOf(permission), requestCode);
        return false;
    }
    return true;
}

@JvmStatic
fun isPermissionGranted(requestedPermission: String, permissions: Array<String>, grantResults: IntArray) : Boolean {
    // Accepts only a result for exactly one matching permission; two permissions requested
    // together always yield false.
    if (permissions.size != 1 || requestedPermission != permissions[0]) {
        return false;
    }
    if (grantResults.size != 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
        return false;
    }
    return true;
}
}
