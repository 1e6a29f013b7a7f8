// Stand-in for AMap SDK com.amap.api.maps.CameraUpdate: a whole new camera position, or a new target keeping the rest.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class CameraUpdate {
    private final CameraPosition position;
    private final LatLng target;

    CameraUpdate(CameraPosition position, LatLng target) {
        this.position = position;
        this.target = target;
    }

    CameraPosition apply(CameraPosition current) {
        return position != null ? position : new CameraPosition(target, current.zoom, current.tilt, current.bearing);
    }
}
