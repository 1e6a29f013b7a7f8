// Stand-in for AMap SDK com.amap.api.services.geocoder.GeocodeSearch: reverse geocoding answers, on the main
// looper with code 1000, the nearest place of Place.ALL (formatAddress = province + city + district + place name).
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.amap.api.services.core.Place;

public class GeocodeSearch {
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike AMap, which asks its servers, this always answers 1000 with the nearest fixed Place,
     * whatever the distance or query radius.
     */
    public void getFromLocationAsyn(RegeocodeQuery query) {
        double lat = query.point.getLatitude(), lng = query.point.getLongitude(), cos = Math.cos(Math.toRadians(lat));
        Place nearest = null;
        double best = Double.MAX_VALUE;
        for (Place p : Place.ALL) {
            double d = Math.hypot(p.latitude - lat, (p.longitude - lng) * cos);
            if (d < best) {
                best = d;
                nearest = p;
            }
        }
        RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(nearest.region() + nearest.name));
        new Handler(Looper.getMainLooper()).post(() -> listener.onRegeocodeSearched(result, 1000));
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
