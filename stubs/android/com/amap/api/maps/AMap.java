// Stand-in for AMap SDK com.amap.api.maps.AMap: keeps the camera and the markers. Scale: 256 dp per 360 degrees of
// longitude at zoom 0, doubling per zoom level; latitude scaled by cos(latitude) (Mercator near the target).
// A tap within 24 dp of a marker goes to OnMarkerClickListener, otherwise its LatLng goes to OnMapClickListener.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CustomMapStyleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import java.util.ArrayList;
import java.util.List;

public class AMap {
    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * This does nothing here, while AMap applies the given style to the map.
     */
    public void setCustomMapStyle(CustomMapStyleOptions options) {
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.apply(camera);
    }

    /**
     * The camera moves at once in this stub and the duration and callback are ignored, while AMap
     * animates the move and then notifies the callback.
     */
    public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options.getPosition());
        markers.add(marker);
        return marker;
    }

    public void clear() {
        markers.clear();
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    void tap(float x, float y) {
        float density = view.getResources().getDisplayMetrics().density;
        double lngPerPx = 360 / (256 * density * Math.pow(2, camera.zoom));
        double latPerPx = lngPerPx * Math.cos(Math.toRadians(camera.target.latitude));
        for (int i = markers.size() - 1; i >= 0; i--) {
            LatLng p = markers.get(i).getPosition();
            double mx = (p.longitude - camera.target.longitude) / lngPerPx;
            double my = (camera.target.latitude - p.latitude) / latPerPx;
            if (Math.hypot(mx - x, my - y) <= 24 * density) {
                if (markerClickListener != null) markerClickListener.onMarkerClick(markers.get(i));
                return;
            }
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(new LatLng(camera.target.latitude - y * latPerPx,
                    camera.target.longitude + x * lngPerPx));
        }
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface CancelableCallback {
    }
}
