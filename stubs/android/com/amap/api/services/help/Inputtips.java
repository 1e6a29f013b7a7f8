// Stand-in for AMap SDK com.amap.api.services.help.Inputtips: the places of Place.ALL whose name contains the
// (non-empty) keyword, and with cityLimit whose province + city + district contains the query's city; answered on
// the main looper with code 1000.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Place;
import java.util.ArrayList;
import java.util.List;

public class Inputtips {
    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        List<Tip> tips = new ArrayList<>();
        for (Place p : Place.ALL) {
            if (!query.keyword.isEmpty() && p.name.contains(query.keyword)
                    && (!query.getCityLimit() || p.region().contains(query.city))) {
                tips.add(new Tip(p.name, p.region(), new LatLonPoint(p.latitude, p.longitude)));
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onGetInputtips(tips, 1000));
    }

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }
}
