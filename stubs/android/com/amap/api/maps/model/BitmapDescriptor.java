// Stand-in for AMap SDK com.amap.api.maps.model.BitmapDescriptor: a marker icon (markers are not drawn).
package com.amap.api.maps.model;

public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
