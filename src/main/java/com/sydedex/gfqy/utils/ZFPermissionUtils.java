/*
 * Sorts runtime permissions into three outcomes for a callback: all granted, some refused with a
 * rationale available, or some refused with none. checkMorePermissions runs before asking,
 * requestMorePermissions asks, and onRequestMorePermissionsResult classifies the answer
 * afterwards. toAppSetting opens the app's system details page, where a permission the system no
 * longer prompts for can still be granted.
 */
package com.sydedex.gfqy.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class ZFPermissionUtils {

    public interface PermissionCheckCallBack {
        void onHasPermission();

        // Refused before; a reason may be shown before asking again.
        void onUserHasAlreadyTurnedDown(String... permission);

        // Never asked, or refused with "don't ask again".
        void onUserHasAlreadyTurnedDownAndDontAsk(String... permission);
    }

    /**
     * Keeps input order and returns only the permissions not yet granted; a duplicated name stays
     * duplicated.
     */
    private static List<String> notGranted(Context context, String[] permissions) {
        List<String> list = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                list.add(permission);
            }
        }
        return list;
    }

    /**
     * Returns true as soon as any one permission has a rationale to show.
     */
    private static boolean showsRationale(Activity activity, List<String> permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each refusal callback receives only the still-missing permissions. A single missing
     * permission with a rationale is enough to choose onUserHasAlreadyTurnedDown for the whole
     * list.
     */
    public static void checkMorePermissions(Activity activity, String[] permissions, PermissionCheckCallBack callBack) {
        List<String> list = notGranted(activity, permissions);
        if (list.isEmpty()) {
            callBack.onHasPermission();
        } else if (showsRationale(activity, list)) {
            callBack.onUserHasAlreadyTurnedDown(list.toArray(new String[0]));
        } else {
            callBack.onUserHasAlreadyTurnedDownAndDontAsk(list.toArray(new String[0]));
        }
    }

    public static void requestMorePermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    // After a request: a refusal with no rationale left means "don't ask again" was chosen.
    public static void onRequestMorePermissionsResult(Activity activity, String[] permissions, PermissionCheckCallBack callBack) {
        List<String> list = notGranted(activity, permissions);
        if (list.isEmpty()) {
            callBack.onHasPermission();
        } else {
            // This is the opposite test from checkMorePermissions: one missing permission without
            // a rationale is enough to report the don't-ask case, even if others could still be
            // asked.
            boolean banned = false;
            for (String permission : list) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    banned = true;
                    break;
                }
            }
            if (banned) {
                callBack.onUserHasAlreadyTurnedDownAndDontAsk(list.toArray(new String[0]));
            } else {
                callBack.onUserHasAlreadyTurnedDown(list.toArray(new String[0]));
            }
        }
    }

    public static void toAppSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        // NEW_TASK lets a context that is not an activity, such as the application, start the
        // settings screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
