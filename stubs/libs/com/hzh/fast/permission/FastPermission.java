// Stand-in for FastPermission (com.hzh.fast.permission, not served by any registry here): asks the system whether a permission is granted.
package com.hzh.fast.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class FastPermission {
    public static boolean isAccept(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
