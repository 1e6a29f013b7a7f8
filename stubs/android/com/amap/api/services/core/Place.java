// Stand-in data, not an AMap class: the places that the GeocodeSearch and Inputtips stand-ins answer from (AMap's own
// servers are out of reach): real places in 延安市, 陕西省, with approximate coordinates.
package com.amap.api.services.core;

public final class Place {
    public static final Place[] ALL = {
            new Place("宝塔山景区", "宝塔区", 36.5897, 109.4982),
            new Place("清凉山景区", "宝塔区", 36.5979, 109.4948),
            new Place("凤凰山革命旧址", "宝塔区", 36.5942, 109.4868),
            new Place("王家坪革命旧址", "宝塔区", 36.6079, 109.4761),
            new Place("延安革命纪念馆", "宝塔区", 36.6103, 109.4736),
            new Place("杨家岭革命旧址", "宝塔区", 36.6275, 109.4564),
            new Place("枣园革命旧址", "宝塔区", 36.6398, 109.4267),
            new Place("延安火车站", "宝塔区", 36.5652, 109.4786),
            new Place("南泥湾景区", "宝塔区", 36.3562, 109.6788),
            new Place("安塞区人民政府", "安塞区", 36.8640, 109.3287),
            new Place("延长县人民政府", "延长县", 36.5790, 110.0126),
            new Place("延川县人民政府", "延川县", 36.8782, 110.1936),
            new Place("瓦窑堡革命旧址", "子长市", 37.1420, 109.6755),
            new Place("保安革命旧址", "志丹县", 36.8218, 108.7666),
            new Place("吴起县人民政府", "吴起县", 36.9275, 108.1758),
            new Place("甘泉县人民政府", "甘泉县", 36.2766, 109.3515),
            new Place("洛川县人民政府", "洛川县", 35.7620, 109.4325),
            new Place("壶口瀑布", "宜川县", 36.1443, 110.4452),
            new Place("黄帝陵", "黄陵县", 35.5847, 109.2553),
            new Place("黄龙县人民政府", "黄龙县", 35.5840, 109.8403),
    };

    public final String name;
    public final String province = "陕西省";
    public final String city = "延安市";
    public final String district;
    public final double latitude;
    public final double longitude;

    private Place(String name, String district, double latitude, double longitude) {
        this.name = name;
        this.district = district;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /** province + city + district, as AMap writes a region */
    public String region() {
        return province + city + district;
    }
}
