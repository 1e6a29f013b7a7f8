/*
 * Loads two custom map style blobs from the app's assets and applies them to an AMap, and tests
 * whether a coordinate lies inside a polygon using ray casting. addCustomMap calls both asset
 * readers and passes their bytes straight into the style options. Each reader returns null when
 * its asset cannot be opened.
 */
package com.sydedex.gfqy.utils

import android.content.Context
import com.amap.api.maps.AMap
import com.amap.api.maps.model.CustomMapStyleOptions
import com.amap.api.maps.model.LatLng
import java.io.IOException
import java.io.InputStream

class MapUtils {

    companion object {
        val PN_GAODE_MAP = "com.autonavi.minimap"
        val PN_TENCENT_MAP = "com.tencent.map"
        val PN_BAIDU_MAP = "com.baidu.BaiduMap"
    }

    /**
     * 查看需自定义的地图样式数据，获取byte[]类型数据
     * 设置自定义地图样式
     */
    fun addCustomMap(context: Context, aMap: AMap) {
        val customMapStyleOptions = CustomMapStyleOptions()
        customMapStyleOptions.setEnable(true)
        //设置自定义样式
        customMapStyleOptions.setStyleData(getAssetsStyle(context))     //样式
        customMapStyleOptions.setStyleExtraData(getAssetsStyleExtra(context))  //样式扩展
        aMap.setCustomMapStyle(customMapStyleOptions)
    }

    /**
     * 获取assets中的自定义样式数据
     */
    fun getAssetsStyle(context: Context): ByteArray? {
        var inputStream: InputStream? = null
        var byts: ByteArray? = null
        try {
            inputStream = context.resources.assets.open("style.data")
            // The buffer is sized from the stream's available() count, and a single read fills it.
            byts = ByteArray(inputStream.available())
            inputStream.read(byts)
        } catch (e: IOException) {
            // If open fails, byts is still null, so null is returned and the error is only
            // printed.
            e.printStackTrace()
        } finally {
            // The stream is closed whether or not reading succeeded. A close failure is printed
            // and leaves the result unchanged.
            try {
                if (inputStream != null) {
                    inputStream.close()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return byts
    }

    /**
     * 获取assets中的自定义样式扩展数据
     */
    fun getAssetsStyleExtra(context: Context): ByteArray? {
        var inputStream: InputStream? = null
        var byts: ByteArray? = null
        try {
            inputStream = context.resources.assets.open("style_extra.data")
            byts = ByteArray(inputStream.available())
            inputStream.read(byts)
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        return byts
    }

    /**
     * 判断坐标点是否在范围内
     */
    fun ptInPolygon(point: LatLng, APoints: ArrayList<LatLng>): Boolean {
        // Counts the edges that a ray from the point toward higher latitude crosses. An odd count
        // means the point is inside. An empty list gives false.
        var intersectCount = 0
        var i = 0
        val j: Int = APoints.size
        while (i < j) {
            val first: LatLng = APoints[i]
            // The modulo joins the last vertex back to the first, which closes the polygon.
            val next: LatLng = APoints[(i + 1) % APoints.size]
            i++
            if (first.longitude == next.longitude)
                continue
            if (point.longitude < Math.min(first.longitude, next.longitude))
                continue
            // The longitude range is half-open, so a vertex shared by two edges is counted once.
            if (point.longitude >= Math.max(first.longitude, next.longitude)) {
                continue
            }
            // Interpolates the edge's latitude at the point's longitude. For example, with first
            // at (0,0), next at (10,10) and point longitude 4, the result is 4. A point at
            // latitude 2 then counts this crossing.
            val intersectLatitude = (point.longitude - first.longitude) * (next.latitude - first.latitude) / (next.longitude - first.longitude) + first.latitude
            if (intersectLatitude > point.latitude) {
                intersectCount++
            }
        }

        return intersectCount % 2 == 1
    }


}
