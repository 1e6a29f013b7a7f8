/*
 * Lets the user tick any number of collection points for the given zydId and returns them to the
 * caller with result code 22. getSsd loads the rows for the stored userId and the search text. The
 * adapter keeps a map from row index to a checked flag, and a tap only redraws that row. Confirm
 * copies the ticked rows into dataListBack and sends that list as a Serializable inside a Bundle
 * under "bundle". Back sends dataListBack as it stands.
 */
package com.sydedex.gfqy.activity

import android.content.Context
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
import com.sydedex.gfqy.adapter.SdListAdapter
import com.sydedex.gfqy.bean.SSDListBean
import com.sydedex.gfqy.bean.SsdData
import com.sydedex.gfqy.http.AddressApi
import com.sydedex.gfqy.http.RetrofitUtils
import com.sydedex.gfqy.http.RxExceptionUtil
import com.sydedex.gfqy.utils.toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// 选择收水点
class SelectSdActivity : AppCompatActivity() {
    val sdListAdapter by lazy { SdListAdapter(this@SelectSdActivity) }
    val service: AddressApi by lazy { RetrofitUtils.getInstance().getApiServier(AddressApi::class.java) }
    var zydId: String = ""
    /**
     * Only the confirm handler adds to this list, and that handler then finishes, so back returns
     * it empty.
     */
    var dataListBack: ArrayList<SsdData> = ArrayList()
    var dataList: ArrayList<SsdData> = ArrayList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        setContentView(R.layout.act_select_sd)
        zydId = intent.getStringExtra("zydId").toString()
        // The first load starts before initView, but its reply is handled later on the main
        // thread, by which time the adapter has been attached.
        getSsd("")
        findViewById<TextView>(R.id.txt_cfqy).text = "选择收水点"
        initView()
    }

    fun initView() {
        findViewById<View>(R.id.view_ssd_back).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.ssd_search_click).setOnClickListener {
            getSsd(
                findViewById<EditText>(R.id.hbsc_edt).text.toString()
            )
        }
        sdListAdapter.setData(dataList)
        val manager = LinearLayoutManager(this)
        manager.orientation = RecyclerView.VERTICAL
        findViewById<RecyclerView>(R.id.rcy_ssd).layoutManager = manager
        findViewById<RecyclerView>(R.id.rcy_ssd).adapter = sdListAdapter
        sdListAdapter.setOnClickListener {
            sdListAdapter.notifyItemChanged(it)
        }
        findViewById<TextView>(R.id.qr_select).setOnClickListener {
            // 遍历hashmap,判断选择值
            var map = sdListAdapter.getMap()
            // Indexes are checked in row order. For example, with three rows and map {0=true,
            // 1=false, 2=true}, rows 0 and 2 are added, in that order.
            for (key in 0..dataList.size-1) {
                if (map[key]!!){
                    dataListBack.add(dataList[key])
                }
            }
            var bundle :Bundle = Bundle()
            bundle.putSerializable("dataList",dataListBack)
            val intent = Intent()
            intent.putExtra("bundle", bundle)
            setResult(22, intent)
            finish()
        }
    }

    fun getSsd(name: String) {
        // The old rows are dropped before the request is sent, so they are gone even if the
        // request fails.
        dataList.clear()
        val sharedPreferences = this.getSharedPreferences("user", Context.MODE_PRIVATE)
        val userId = sharedPreferences.getString("userId", "").toString() // 用户id
        CoroutineScope(Dispatchers.Main).launch {
            try {
                var basicRsp: SSDListBean =
                    service.getWszczDw(userId, "1", name,zydId)
                if (basicRsp.code == 0) {
                    dataList.addAll(basicRsp.data)
                    sdListAdapter.setData(dataList)
                    sdListAdapter.notifyDataSetChanged()
                } else {
                    toast(this@SelectSdActivity,basicRsp.msg)
                }

            } catch (e: Throwable) {
                // Errors are shown as a toast, and the list stays empty because it was cleared
                // before the call.
                var error = RxExceptionUtil.exceptionHandler(e.fillInStackTrace())
                toast(this@SelectSdActivity,error)
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        val bundle = Bundle()
        bundle.putSerializable("dataList",dataListBack)
        val intent = Intent()
        intent.putExtra("bundle",  bundle)
        setResult(22, intent)
        finish()
    }
}
