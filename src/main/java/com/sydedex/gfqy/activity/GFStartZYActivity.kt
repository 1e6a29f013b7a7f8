/*
 * Shows a paged list of records from AddressApi's getLdList and lets the user filter it, search
 * it, open AMap navigation to a record's ckdz address, or tap a record to send sjKszy for it. The
 * spinner, the search button and the pull gestures each set isRefresh, isLoadMore and pageNum
 * before calling getData. getData reads those fields only when the response arrives, to decide
 * whether to clear the list and which indicator to stop. dataList is the same list the adapter
 * displays, so every clear or addAll changes what is on screen. A single location fix taken at
 * start fills lon and lat for navigation.
 */
package com.sydedex.gfqy.activity

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.gyf.immersionbar.ImmersionBar
import com.sydedex.gfqy.R
import com.sydedex.gfqy.adapter.GFDriverLDAdapter
import com.sydedex.gfqy.bean.LDGLData
import com.sydedex.gfqy.http.AddressApi
import com.sydedex.gfqy.http.RetrofitUtils
import com.sydedex.gfqy.http.RxExceptionUtil
import com.sydedex.gfqy.utils.OpenMapUtils
import com.sydedex.gfqy.utils.WeiboDialogUtils
import com.sydedex.gfqy.utils.toast
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GFStartZYActivity : AppCompatActivity() {
    /**
     * Each trigger sets exactly one of these two flags to true before calling getData. The flags
     * stay as set until the next trigger, so a late response is handled by whatever mode is
     * current when it lands.
     */
    var isLoadMore = false
    var isRefresh = false
    /**
     * The adapter is built on first access. initRcyView gives it dataList, and getData passes the
     * same list again after each page arrives.
     */
    val driverLDAdapter: GFDriverLDAdapter by lazy { GFDriverLDAdapter(this) }
    val service: AddressApi by lazy {
        RetrofitUtils.getInstance().getApiServier(AddressApi::class.java)
    }
    /**
     * This list is shared by reference with the adapter. Position i in an adapter click callback
     * indexes straight into it.
     */
    val dataList = ArrayList<LDGLData>()
    var lon = ""
    var lat = ""
    /**
     * Holds the status filter sent to getLdList: an empty string for the first spinner entry,
     * otherwise the spinner position as text.
     */
    var type = ""
    /**
     * Page numbers start at 1, and every request asks for 20 rows. Load-more raises the number
     * before the request, and loadFailed lowers it again if the request fails.
     */
    var pageNum = 1

    /**
     * Coordinates stay empty strings until the one-shot fix arrives; navigation reads them as
     * numbers, an empty one as 0.
     */
    var locationSingleListener: AMapLocationListener =
        AMapLocationListener { location ->
            lon = location.longitude.toString()
            lat = location.latitude.toString()
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.gf_act_start_zy)
        // The location request starts before the list is set up. The first page can therefore be
        // requested before lon and lat are filled.
        startSingleLocation()
        initView()
        setSpinner()
    }

    fun initView() {
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        findViewById<View>(R.id.view_yssj_back).setOnClickListener {
            finish()
        }


        initRcyView()

        findViewById<SmartRefreshLayout>(R.id.four_refreshLayout).autoRefresh()
        findViewById<SmartRefreshLayout>(R.id.four_refreshLayout).setOnRefreshLoadMoreListener(
            object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    isRefresh = false
                    isLoadMore = true
                    // For example, if pages 1 and 2 are shown, load-more asks for page 3. A
                    // successful response appends its rows to the existing list.
                    pageNum += 1
                    getData(type)
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    isRefresh = true
                    isLoadMore = false
                    pageNum = 1
                    getData(type)
                }
            }
        )

        // Search restarts at page 1 without clearing the list at once. The old rows stay until the
        // response arrives and isRefresh makes getData replace them.
        findViewById<AppCompatTextView>(R.id.search_txt).setOnClickListener {
            isRefresh = true
            isLoadMore = false
            pageNum = 1
            getData(type)
        }
    }

    fun startSingleLocation() {
        val mLocationClient = AMapLocationClient(applicationContext)
        //初始化定位参数
        val mLocationOption = AMapLocationClientOption()
        //设置为true表示只定位一次
        mLocationOption.isOnceLocation = true
        mLocationOption.isNeedAddress = true
        //关闭缓存机制
        mLocationOption.isLocationCacheEnable = false

        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption)
        // The listener only records the coordinates. With isOnceLocation set, it is expected to be
        // called once.
        mLocationClient.setLocationListener(locationSingleListener)
        mLocationClient.startLocation()
    }

    fun setSpinner(){
        val items = resources.getStringArray(R.array.ldzt)
        val spinadapter = ArrayAdapter(this,R.layout.item_white_spinner_txt, items)
        spinadapter.setDropDownViewResource(R.layout.my_drop_down_item)
        findViewById<Spinner>(R.id.four_spinner).adapter = spinadapter
        findViewById<Spinner>(R.id.four_spinner).setSelection(0,true)
        findViewById<Spinner>(R.id.four_spinner).onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // For example, spinner position 2 sends status "2", while position 0 sends an
                // empty status.
                if(position == 0){
                    type = ""
                }else{
                    type = position.toString()
                }
                // Changing the filter empties the list and starts again at page 1.
                isRefresh = true
                isLoadMore = false
                pageNum = 1
                dataList.clear()
                driverLDAdapter.notifyDataSetChanged()
                getData(type)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }
    }

    fun initRcyView() {
        driverLDAdapter.setData(dataList)
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.rcy_ldgl_driver).layoutManager = manager
        findViewById<RecyclerView>(R.id.rcy_ldgl_driver).adapter = driverLDAdapter
        driverLDAdapter.setOnClickListener(object : GFDriverLDAdapter.OnClickListener {
            override fun onclick(i: Int) {
                // A tap on row i sends sjKszy for that row's ldid through vlidLocus.
                vlidLocus(dataList[i].cphm, i)
            }

        })

        driverLDAdapter.setOnDzClickListener(object : GFDriverLDAdapter.OnDzClickListener {
            override fun onclickDz(i: Int) {
                if (OpenMapUtils.isGdMapInstalled()){
                    // Before the first location fix the start (0,0) is left to AMap.
                    OpenMapUtils.openGaoDeNavi(
                        this@GFStartZYActivity, lat.toDoubleOrNull() ?: 0.0, lon.toDoubleOrNull() ?: 0.0,null,0.0,0.0, dataList[i].ckdz
                    )
                }else{
                    toast(this@GFStartZYActivity, "尚未安装高德地图")
                }
            }
        })
    }

    /**
     * The userId comes from the "user" preferences and is an empty string if none is stored. The
     * search text is read inside the coroutine, so the request uses whatever is in the field when
     * it runs. The call runs inside runCatching. Exceptions are turned into a message by
     * RxExceptionUtil, and a non-zero code shows bean.msg; both paths then call loadFailed.
     */
    fun getData(status:String) {
        val preferences = getSharedPreferences("user", MODE_PRIVATE)
        val userId = preferences.getString("userId", "").toString()
        CoroutineScope(Dispatchers.Main).launch {
            runCatching {
                val sousu = findViewById<EditText>(R.id.view_tz_bg).text
                // The arguments go in this order: user, the fixed value "4", status, page, the
                // fixed page size "20", and the search text.
                val bean = service.getLdList(userId, "4",status, pageNum.toString(),"20",sousu.toString())
                if (bean.code == 0) {
                    // Clearing happens only after a successful response. A refresh that fails
                    // leaves the old rows on screen.
                    if (isRefresh) {
                        dataList.clear()
                        findViewById<SmartRefreshLayout>(R.id.four_refreshLayout).finishRefresh()
                    }
                    if (isLoadMore) {
                        findViewById<SmartRefreshLayout>(R.id.four_refreshLayout).finishLoadMore()
                    }

                    dataList.addAll(bean.rows)
                    // setData is handed the same dataList it already holds. notifyDataSetChanged
                    // then redraws every row.
                    driverLDAdapter.setData(dataList)
                    driverLDAdapter.notifyDataSetChanged()
                    // A page shorter than the requested size of 20 is taken as the last one, so
                    // load-more is switched off; a full page switches it back on.
                    findViewById<SmartRefreshLayout>(R.id.four_refreshLayout).setEnableLoadMore(
                        bean.rows.size >= 20
                    )
                } else {
                    toast(this@GFStartZYActivity, bean.msg)
                    loadFailed()
                }
            }.onFailure {
                val error = RxExceptionUtil.exceptionHandler(it.fillInStackTrace())
                toast(this@GFStartZYActivity, error)
                loadFailed()
            }
        }
    }

    // A failed request ends the refresh or load-more indicator and gives back the page that
    // load-more asked for, so the next load-more asks for it again.
    fun loadFailed() {
        findViewById<SmartRefreshLayout>(R.id.four_refreshLayout).finishRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.four_refreshLayout).finishLoadMore(false)
        // For example, a load-more from page 2 raises pageNum to 3. If that request fails, pageNum
        // goes back to 2. A failed refresh leaves pageNum at 1.
        if (isLoadMore) pageNum -= 1
    }

    /**
     * This forwards the ldid of the row at position; cphm is not read here.
     */
    fun vlidLocus(cphm:String,position: Int) {
        sjKszy(dataList[position].ldid)
    }

    /**
     * A loading dialog is shown for the length of the request. Every path closes it, including the
     * failure path. A code of 0 closes this screen; any other code keeps the screen open and shows
     * bean.msg.
     */
    fun sjKszy(id:String) {
        CoroutineScope(Dispatchers.Main).launch {
            // The dialog is created inside the coroutine on the main dispatcher, before the
            // request is sent.
            val loadingDialog = WeiboDialogUtils.createLoadingDialog(this@GFStartZYActivity, "")
            runCatching {
                val bean = service.sjKszy(id)
                if (bean.code == 0) {
                    WeiboDialogUtils.closeDialog(loadingDialog)
                    // On success the screen closes without refreshing the list.
                    finish()
                } else {
                    WeiboDialogUtils.closeDialog(loadingDialog)
                    toast(this@GFStartZYActivity, bean.msg)
                }
            }.onFailure {
                WeiboDialogUtils.closeDialog(loadingDialog)
                val error = RxExceptionUtil.exceptionHandler(it.fillInStackTrace())
                toast(this@GFStartZYActivity, error)
            }
        }
    }
}
