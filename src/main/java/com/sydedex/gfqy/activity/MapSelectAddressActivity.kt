/*
 * Lets the user pick an address on an AMap map and returns it to the caller as the "dw" extra with
 * result code 1. Tapping the map drops a marker and starts an asynchronous reverse geocode;
 * tapping a marker does the same for that marker's position. Typing in the search box requests
 * input tips, which fill addressList and the list below the box; picking one moves the camera
 * there and adds a marker. A successful reverse geocode shows the address in a dialog, and its
 * button sends the address back. Backing out sends an empty "dw" with the same code 1.
 */
package com.sydedex.gfqy.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.help.Inputtips
import com.amap.api.services.help.InputtipsQuery
import com.amap.api.services.help.Tip
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.gyf.immersionbar.ImmersionBar
import com.sydedex.gfqy.R
import com.sydedex.gfqy.adapter.SearchAddressAdapter
import com.sydedex.gfqy.bean.AddressBean
import com.sydedex.gfqy.utils.MapUtils
import kotlinx.android.synthetic.main.act_map_select_address.*

/***
 * 获取地址信息
 *
 *
 */
class MapSelectAddressActivity : AppCompatActivity(), GeocodeSearch.OnGeocodeSearchListener,
    AMap.OnMarkerClickListener {

    // Created on first use in initMap, where it adds the custom map style.
    val mMapUtils by lazy {
        MapUtils()
    }

    // Set in initMap from cg_map; setClick and every listener use it, so nothing may touch it
    // before initMap runs.
    lateinit var mAMap: AMap

    var latitude = 0.0
    var longitude = 0.0

    // A single instance serves every reverse geocode; each result arrives in onRegeocodeSearched
    // because this activity is its listener.
    lateinit var geocodeSearch: GeocodeSearch

    // Shared by the input-tip callback, which refills it, and the adapter click handler, whose
    // position indexes into it.
    val addressList = ArrayList<AddressBean>()
    val searchAddressAdapter by lazy {
        SearchAddressAdapter(this)
    }

    // The map view must get onCreate with the saved bundle before initMap reads cg_map.map.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        setContentView(R.layout.act_map_select_address)
        cg_map.onCreate(savedInstanceState)
        initMap()
    }

    /**
     * 初始化地图
     *
     *
     */
    fun initMap() {
//        获取地图对象
        mAMap = cg_map.map
        // Hides the zoom buttons; pinch and double-tap zoom are not changed here.
        mAMap.uiSettings.isZoomControlsEnabled = false;

//        添加一张订制地图
        mMapUtils.addCustomMap(this@MapSelectAddressActivity, mAMap)

//        地图移动到指定的位置
        mAMap.animateCamera(
            CameraUpdateFactory.newCameraPosition(
                CameraPosition(
                    LatLng(36.596537, 109.490810),
                    11F,
                    0F,
                    0F
                )
            ), 200, null
        )

        // The listener is set before setClick can fire any reverse geocode, so no result is lost.
        geocodeSearch = GeocodeSearch(this)
        this.geocodeSearch.setOnGeocodeSearchListener(this)

        // Must come after mAMap is assigned, because it registers map listeners on it.
        setClick()

        initRcy()
    }

    fun initRcy() {
        // The adapter gets the same list instance that onGetInputtips later clears and refills
        // before calling notifyDataSetChanged.
        searchAddressAdapter.setData(addressList)
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rcy_search.layoutManager = linearLayoutManager
        rcy_search.adapter = searchAddressAdapter
        searchAddressAdapter.setOnClickListener(object : SearchAddressAdapter.OnClickListener {
            // Hides the list, animates to zoom 13 over 300 ms at the point built from the bean's
            // jd and wd, and adds a flat, centred marker. Earlier markers stay, and no reverse
            // geocode starts until that marker is tapped.
            override fun onclick(position: Int) {
                rcy_search.visibility = View.GONE
                mAMap.animateCamera(
                    CameraUpdateFactory.newCameraPosition(
                        CameraPosition(
                            LatLng(addressList[position].jd, addressList.get(position).wd),
                            13F,
                            0F,
                            0F
                        )
                    ), 300, null
                )
//                显示marker
                val markerOptions = MarkerOptions()
//                设置Marker的锚点
                markerOptions.anchor(0.5f, 0.5f)
//                Marker可设置的地理位置
                markerOptions.position(LatLng(addressList[position].jd, addressList.get(position).wd))
//                是否可拖动
                markerOptions.draggable(false)
//                MarkerOptions当中可以自定义一些图表，不自定义就是系统默认的图标效果
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.cg_s))
//                Marker是否平贴在地图上
                markerOptions.setFlat(true)
//                添加订制的MarkerOptions
                mAMap.addMarker(markerOptions)
            }
        })
    }

    fun setClick() {

        // Routed through onBackPressed so this button returns the same empty "dw" result.
        choose_address_back.setOnClickListener {
            onBackPressed()
        }

//        地图实现marker点击响应接口
        mAMap.setOnMarkerClickListener(this)
//        地图点击监听
        mAMap.setOnMapClickListener(object : AMap.OnMapClickListener {
            // Clearing first leaves only one marker on the map. The reverse geocode is
            // asynchronous, so adding the marker and moving the camera afterwards does not delay
            // or change its result.
            override fun onMapClick(latLng: LatLng) {
//                显示marker之前先移除之前的marker
                mAMap.clear()
                latitude = latLng.latitude
                longitude = latLng.longitude
//                    MarkerOptions当中可以自定义一些图表，不自定义就是系统默认的图标效果
                val markerOptions = MarkerOptions()
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.cg_s))
//                Marker可设置的地理位置
                markerOptions.position(latLng)

                getAddressByLatlng(latLng)
//                添加订制的MarkerOptions
                mAMap.addMarker(markerOptions)
//                实现移动到指定位置
                mAMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng))
            }
        })

//        搜索事件监听
        edt_search_address.addTextChangedListener(object : TextWatcher, Inputtips.InputtipsListener {

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                // Removes spaces and control characters (anything up to ' ') from both ends before
                // querying.
                val newText = s.toString().trim { it <= ' ' }

                // Tips are limited to this province because cityLimit is true. Every text change
                // sends its own asynchronous request, and each reply comes back to onGetInputtips
                // on this same object.
                val inputquery = InputtipsQuery(newText, "陕西省")
//                是否限制城市内
                inputquery.cityLimit = true
                val inputTips = Inputtips(this@MapSelectAddressActivity, inputquery)
                inputTips.setInputtipsListener(this)
                inputTips.requestInputtipsAsyn()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {
            }

            // 1000 is the success code; any other code leaves the list and its visibility
            // unchanged. Visibility follows the raw tip count, so the list can show even when
            // every tip lacks a point and addressList stays empty.
            override fun onGetInputtips(tipList: MutableList<Tip>?, rCode: Int) {
                if (rCode == 1000) {
                    addressList.clear()
                    if (tipList != null) {
                        val size = tipList.size
                        if (tipList.size > 0) {
                            rcy_search.visibility = View.VISIBLE
                        } else {
                            rcy_search.visibility = View.GONE
                        }
                        (0 until size).forEach {
                            // Null tips and tips without a location are skipped, so a list
                            // position can differ from the tip's index.
                            if (tipList.get(it) != null && tipList.get(it).point != null) {
                                val addressBean = AddressBean(
                                    tipList.get(it).name,
                                    tipList.get(it).district,
                                    tipList.get(it).point.latitude,
                                    tipList.get(it).point.longitude
                                )
                                addressList.add(addressBean)
                            }
                        }
                        searchAddressAdapter.setData(addressList)
                        searchAddressAdapter.notifyDataSetChanged()
                    }
                }
            }
        })
    }


    override fun onGeocodeSearched(result: GeocodeResult?, rCode: Int) {

    }

    /**
     * marker点击响应事件
     *
     *
     */
    override fun onMarkerClick(marker: Marker?): Boolean {
        // Returning true marks the click as handled, so the SDK's default marker handling does not
        // run; the address dialog comes from the geocode result instead.
        getAddressByLatlng(marker!!.position)
        return true
    }

    /**
     * 地理逆编码搜索
     *
     *
     */
    fun getAddressByLatlng(latLng: LatLng) {
//        解析result 获取地址描述信息，逆地址编码
        val query = RegeocodeQuery(LatLonPoint(latLng.latitude, latLng.longitude), 500f, "autonavi")
//        异步解析地址
        geocodeSearch.getFromLocationAsyn(query)
    }

    override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
        // A failed search (no address, or a code other than 1000) offers nothing to choose.
        val formatAddress = result?.regeocodeAddress?.formatAddress
        if (rCode != 1000 || formatAddress == null) return
//        去掉地址开头的9个字符
        val currentAddress = if (formatAddress.length > 9) formatAddress.substring(9) else formatAddress
        // Drops the first 9 characters only when the address is longer than 9. A 15-character
        // address keeps its last 6, and one of 9 or fewer is kept whole. showDialog must run first
        // because it assigns exitCustomOptions.
        showDialog(currentAddress)
        exitCustomOptions.show()
    }

    val exitList = ArrayList<String>()
    lateinit var exitCustomOptions: OptionsPickerView<Any>
    // Builds a new picker dialog on every call, using a custom layout; its selection callback does
    // nothing. The layout's title is set to a fixed label and its content view shows tsContent.
    fun showDialog(tsContent: String) {
        exitList.add("")
        exitCustomOptions =
            OptionsPickerBuilder(this) { options1, option2, options3, v ->
            }.setLayoutRes(R.layout.yj_item_exit_ts, CustomListener { v ->
                val cancel = v.findViewById<TextView>(R.id.iv_cancel)
                val content = v.findViewById<TextView>(R.id.qrtv)
                v.findViewById<TextView>(R.id.ts).text = "地址信息"
                content.text = tsContent
                // The iv_cancel view is what returns the address: it dismisses the dialog, puts
                // tsContent as "dw", sets result code 1 and finishes.
                cancel.setOnClickListener {
                    exitCustomOptions.dismiss()
                    val returnIntent = Intent()
                    returnIntent.putExtra(
                        "dw", tsContent
                    )
                    setResult(1, returnIntent)
                    finish()
                }
            }).isDialog(true)
                .setOutSideCancelable(true)
                .build<Any>()
        exitCustomOptions.setPicker(exitList)
    }

    // These overrides pass each lifecycle step on to the map view, which needs them to resume,
    // pause, release and save its state.
    override fun onResume() {
        super.onResume()
        cg_map.onResume()
    }

    override fun onPause() {
        super.onPause()
        cg_map.onPause()

    }

    override fun onDestroy() {
        super.onDestroy()
        cg_map.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        cg_map.onSaveInstanceState(outState)
    }

    override fun onBackPressed() {
        // The result is set before super.onBackPressed, because that call finishes the activity
        // and a result set later would not reach the caller.
        val returnIntent = Intent()
        returnIntent.putExtra(
            "dw", ""
        )
        setResult(1, returnIntent)
        super.onBackPressed()
        finish()
    }

}
