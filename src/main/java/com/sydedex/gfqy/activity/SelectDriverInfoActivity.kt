/*
 * Lets the user pick one driver record for a transport company and hands it back to the calling
 * screen with result code 22. When the screen opens, the refresh layout refreshes on its own,
 * which runs getSj with empty keys. The search button runs getSj again, with the typed text as the
 * driver key. Tapping a row stores its index in mPosition and in the adapter so the row redraws as
 * selected. Confirm returns dataList[mPosition] under "bundle".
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
import com.sydedex.gfqy.adapter.SearchDriverListAdapter
import com.sydedex.gfqy.bean.SearchDriverInfo
import com.sydedex.gfqy.bean.SearchInfoBean
import com.sydedex.gfqy.http.AddressApi
import com.sydedex.gfqy.http.RetrofitUtils
import com.sydedex.gfqy.http.RxExceptionUtil
import com.sydedex.gfqy.utils.toast
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// 选择司机
class SelectDriverInfoActivity : AppCompatActivity() {
    val searchDriverListAdapter by lazy { SearchDriverListAdapter(this@SelectDriverInfoActivity) }
    val service: AddressApi by lazy { RetrofitUtils.getInstance().getApiServier(AddressApi::class.java) }
    var yscorpid: String = "" // 运输公司id
    /**
     * The adapter is handed this same list object, and getSj clears and refills it in place, so
     * the adapter and the confirm handler read the same rows.
     */
    var dataList: ArrayList<SearchDriverInfo> = ArrayList()
    /**
     * -1 means no row is chosen, and the confirm handler will not finish while it holds this
     * value.
     */
    var mPosition: Int = -1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        setContentView(R.layout.act_select_sd)
        // A missing extra comes back as null, and toString turns that into the text "null", which
        // is then sent as the company id.
        yscorpid = intent.getStringExtra("yscorpid").toString()
        findViewById<TextView>(R.id.txt_cfqy).text = "选择司机"
        initView()
        // initView runs first so the refresh listener is already set when autoRefresh triggers it.
        findViewById<SmartRefreshLayout>(R.id.yyy_refreshLayout).autoRefresh()
    }

    fun initView() {
        findViewById<SmartRefreshLayout>(R.id.yyy_refreshLayout).setOnRefreshListener {
            getSj("", "", "")
            // The refresh spinner is closed after a fixed 1000 ms, whether or not the request
            // started by getSj has returned.
            findViewById<SmartRefreshLayout>(R.id.yyy_refreshLayout).finishRefresh(1000)
        }
        findViewById<View>(R.id.view_ssd_back).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.ssd_search_click).setOnClickListener {
            // Only the driver key comes from the search box, and the other two keys stay empty.
            getSj(
                findViewById<EditText>(R.id.hbsc_edt).text.toString(), "", ""
            )
        }
        searchDriverListAdapter.setData(dataList)
        val manager = LinearLayoutManager(this)
        manager.orientation = RecyclerView.VERTICAL
        findViewById<RecyclerView>(R.id.rcy_ssd).layoutManager = manager
        findViewById<RecyclerView>(R.id.rcy_ssd).adapter = searchDriverListAdapter
        // The callback gives the tapped row's index.
        searchDriverListAdapter.setOnClickListener {
            searchDriverListAdapter.position = it
            searchDriverListAdapter.notifyDataSetChanged()
            mPosition = it
        }
        findViewById<TextView>(R.id.qr_select).setOnClickListener {
            if (mPosition==-1){
                toast(this,"选择车辆司机")
                return@setOnClickListener
            }
            val intent = Intent()
            // A reloaded list resets mPosition, so it always points at a row of the list shown.
            intent.putExtra("bundle", dataList[mPosition])
            // Confirm and back both return result code 22, so the caller tells them apart by the
            // "bundle" extra: a SearchDriverInfo here, an empty string on back.
            setResult(22, intent)
            finish()
        }
    }

    fun getSj(sjkey: String, clkey: String, yyykey: String) {
        // The code after the service call runs on the main dispatcher, so the list and adapter are
        // updated on the UI thread.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                var bean: SearchInfoBean =
                    service.yssjjd(yscorpid, sjkey, clkey, yyykey)
                if (bean.code == 0) {
                    // The reply replaces the list, and a row chosen in the old list is let go.
                    mPosition = -1
                    searchDriverListAdapter.setPosition(-1)
                    dataList.clear()
                    dataList.addAll(bean.driverInfoList)
                    searchDriverListAdapter.setData(dataList)
                    searchDriverListAdapter.notifyDataSetChanged()
                } else {
                    // A non-zero code keeps the current list and selection and only shows the
                    // server message.
                    toast(this@SelectDriverInfoActivity,bean.msg)
                }
            } catch (e: Throwable) {
                // Any thrown error is turned into text by RxExceptionUtil and shown as a toast,
                // and the list is left unchanged.
                var error = RxExceptionUtil.exceptionHandler(e.fillInStackTrace())
                toast(this@SelectDriverInfoActivity,error)
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        val intent = Intent()
        intent.putExtra("bundle",  "")
        setResult(22, intent)
        finish()
    }
}
