/*
 * Lets the user pick one vehicle from a server list and hands it back to the calling screen. The
 * pull-to-refresh and the search button both call getCl, which fetches cars for the stored userId
 * and refills dataList, the list the adapter also draws. Tapping a row records its index in
 * mPosition and in the adapter's highlight. Confirming returns dataList[mPosition] under the extra
 * "bundle" with result code 22, and back also answers with code 22 but with an empty string.
 */
package com.sydedex.gfqy.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar
import com.sydedex.gfqy.R
import com.sydedex.gfqy.adapter.SearchZczCarListAdapter
import com.sydedex.gfqy.bean.ZczCarInfo
import com.sydedex.gfqy.http.AddressApi
import com.sydedex.gfqy.http.RetrofitUtils
import com.sydedex.gfqy.http.RxExceptionUtil
import com.sydedex.gfqy.utils.toast
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SelectZczCarInfoActivity : AppCompatActivity() {

    val searchZczCarListAdapter: SearchZczCarListAdapter by lazy { SearchZczCarListAdapter(this) }
    val service: AddressApi by lazy { RetrofitUtils.getInstance().getApiServier(AddressApi::class.java) }

    var dataList = ArrayList<ZczCarInfo>()
    /**
     * Index of the chosen row in dataList; -1 means no row is chosen, and then the confirm button
     * only shows a toast.
     */
    var mPosition = -1


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        setContentView(R.layout.act_select_sd)

        findViewById<TextView>(R.id.txt_cfqy).text = "选择车辆"
        initView()
        // This fires the refresh listener set in initView, so the first load is the unfiltered
        // list from getCl("", "").
        findViewById<SmartRefreshLayout>(R.id.yyy_refreshLayout).autoRefresh()
    }

    fun initView() {
        findViewById<SmartRefreshLayout>(R.id.yyy_refreshLayout)
            .setOnRefreshListener {
                getCl("", "")
                // getCl only launches its request and returns, so the spinner closes after this
                // fixed one second rather than when the reply arrives.
                findViewById<SmartRefreshLayout>(R.id.yyy_refreshLayout).finishRefresh(1000)
            }
        findViewById<View>(R.id.view_ssd_back).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.ssd_search_click).setOnClickListener {
            // The typed text goes in as the car keyword, while the driver keyword stays empty.
            getCl("", findViewById<EditText>(R.id.hbsc_edt).text.toString())
        }

        //车辆列表展示
        searchZczCarListAdapter.setData(dataList)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.rcy_ssd).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rcy_ssd).adapter = searchZczCarListAdapter
        searchZczCarListAdapter.setOnClickListener(object : SearchZczCarListAdapter.OnClickListener {
            override fun onclick(position: Int) {
                // The adapter keeps its own selected position for drawing, so both it and
                // mPosition are set; the full notify redraws both the old and the new highlighted
                // row.
                searchZczCarListAdapter.setPosition(position)
                searchZczCarListAdapter.notifyDataSetChanged()
                mPosition = position
            }
        })

        findViewById<TextView>(R.id.qr_select).setOnClickListener {
            if (mPosition != -1) {
                val intent = Intent()
                // dataList[mPosition] is the row the user tapped: a reloaded list resets mPosition.
                intent.putExtra("bundle", dataList[mPosition])
                setResult(22, intent)
                finish()
            } else {
                toast(this, "选择车辆")
            }
        }
    }


    //按司机和车辆关键字查询车辆列表
    fun getCl(sjkey: String, clkey: String) {
        // A missing userId becomes an empty string, which is still sent to the server.
        val userId = getSharedPreferences("user", MODE_PRIVATE).getString("userId", "").toString()
        CoroutineScope(Dispatchers.Main).launch {
            runCatching {
                val bean = service.getSjAndCl(userId, sjkey, clkey)
                if (bean.code == 0) {
                    // A code of 0 is taken to mean carInfoList is present; a null list throws here
                    // and ends in the onFailure toast.
                    // The reply replaces the list, and a row chosen in the old list is let go.
                    mPosition = -1
                    searchZczCarListAdapter.setPosition(-1)
                    dataList.clear()
                    dataList.addAll(bean.carInfoList!!)
                    searchZczCarListAdapter.setData(dataList)
                    searchZczCarListAdapter.notifyDataSetChanged()
                } else {
                    toast(this@SelectZczCarInfoActivity, bean.msg)
                }
            }.onFailure {
                // Network errors and the null list from a code-0 reply both end here, turned into
                // a message by RxExceptionUtil.
                toast(this@SelectZczCarInfoActivity, RxExceptionUtil.exceptionHandler(it.fillInStackTrace()))
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        val intent = Intent()
        // Same result code as a confirmed choice, but an empty string under "bundle" instead of a
        // ZczCarInfo.
        intent.putExtra("bundle", "")
        setResult(22, intent)
        finish()
    }

}
