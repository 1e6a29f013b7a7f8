// Stand-in for AMap SDK com.amap.api.location.AMapLocation: like the real one, an android.location.Location.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    AMapLocation(Location location) {
        super(location);
    }
}
