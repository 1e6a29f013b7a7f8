package com.sydedex.gfqy.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class OpenMapUtils {

    // No Context is passed: the running application's PackageManager is asked for the AMap app.
    public static boolean isGdMapInstalled() {
        try {
            // A null application, like any other failure in this block, lands in the catch and
            // reads as not installed.
            Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            // Throws NameNotFoundException when AMap is absent, so only reaching the next line
            // means it is installed.
            app.getPackageManager().getPackageInfo(MapUtils.Companion.getPN_GAODE_MAP(), 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // Opens the AMap app's route plan (driving); a start or end at 0,0 is left to AMap (current place / the name).
    public static void openGaoDeNavi(Context context, double sLat, double sLon, String sName, double dLat, double dLon, String dName) {
        StringBuilder builder = new StringBuilder("amapuri://route/plan/?sourceApplication=")
                .append(Uri.encode(context.getPackageName()));
        // Only the exact pair 0,0 is dropped; a point with just one zero coordinate is still sent.
        if (sLat != 0 || sLon != 0) {
            builder.append("&slat=").append(sLat).append("&slon=").append(sLon);
        }
        if (sName != null) {
            builder.append("&sname=").append(Uri.encode(sName));
        }
        if (dLat != 0 || dLon != 0) {
            builder.append("&dlat=").append(dLat).append("&dlon=").append(dLon);
        }
        builder.append("&dname=").append(Uri.encode(dName)).append("&dev=0&t=0");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(builder.toString()));
        // Bound to AMap alone: without it startActivity throws ActivityNotFoundException, so check
        // isGdMapInstalled first.
        intent.setPackage(MapUtils.Companion.getPN_GAODE_MAP());
        context.startActivity(intent);
    }
}
