// Stand-in for AMap SDK com.amap.api.maps.model.Marker: a marker added to the stand-in AMap.
package com.amap.api.maps.model;

public final class Marker {
    private final LatLng position;

    public Marker(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }
}
