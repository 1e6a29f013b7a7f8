// Stand-in for AMap SDK com.amap.api.location.AMapLocationClient: startLocation() reports one fix, on the main
// looper, from the platform LocationManager's last known GPS (else network) location; 0,0 when there is none.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Context context;
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (fix == null) fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        // Coordinates pass through unconverted here; AMap's client reports GCJ-02 within China.
        AMapLocation location = new AMapLocation(fix != null ? fix : new Location("lbs"));
        new Handler(Looper.getMainLooper()).post(() -> listener.onLocationChanged(location));
    }
}
