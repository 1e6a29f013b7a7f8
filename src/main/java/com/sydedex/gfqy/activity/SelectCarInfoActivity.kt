/*
 * Shows a list of cars fetched for the company id passed in the intent, lets the user highlight
 * one, and returns it to the caller with result code 22. onCreate reads the id and calls initView
 * to wire the refresh, search, row-click and confirm handlers, then starts a refresh. Every load
 * goes through getCl, which fills dataList, the list object the adapter also holds. A row tap
 * stores its index in mPosition, and confirm sends dataList[mPosition] back under the "bundle"
 * key.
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
import com.sydedex.gfqy.adapter.SearchCarListAdapter
import com.sydedex.gfqy.bean.SearchCarInfo
import com.sydedex.gfqy.http.AddressApi
import com.sydedex.gfqy.http.RetrofitUtils
import com.sydedex.gfqy.http.RxExceptionUtil
import com.sydedex.gfqy.utils.toast
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SelectCarInfoActivity : AppCompatActivity() {
    val searchCarListAdapter: SearchCarListAdapter by lazy { SearchCarListAdapter(this) }
    val service by lazy { RetrofitUtils.getInstance().getApiServier(AddressApi::class.java) }
    var yscorpid: String = ""
    var dataList = arrayListOf<SearchCarInfo>()
    var mPosition: Int = -1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        setContentView(R.layout.act_select_sd)
        // A missing extra gives null, and Kotlin's toString() on null makes it the text "null".
        yscorpid = intent.getStringExtra("yscorpid").toString()
        val title = findViewById<TextView>(R.id.txt_cfqy)
        title.text = "选择车辆"
        initView()
        // This fires the refresh listener set in initView, which does the first load with all
        // three keys empty.
        findViewById<SmartRefreshLayout>(R.id.yyy_refreshLayout).autoRefresh()
    }

    fun initView() {
        findViewById<SmartRefreshLayout>(R.id.yyy_refreshLayout).setOnRefreshListener {
            getCl("", "", "")
            // The spinner closes after one second, whether or not the request has returned.
            findViewById<SmartRefreshLayout>(R.id.yyy_refreshLayout).finishRefresh(1000)
        }
        findViewById<View>(R.id.view_ssd_back).setOnClickListener {
            this.onBackPressed()
        }
        findViewById<TextView>(R.id.ssd_search_click).setOnClickListener {
            val edt = findViewById<EditText>(R.id.hbsc_edt)
            // Only the second key, the car key, ever carries user text; the other two are always
            // empty.
            getCl("", edt.text.toString(), "")
        }
        // The adapter gets the same list object that getCl clears and refills, so a refill only
        // needs a notify call.
        searchCarListAdapter.setData(dataList)
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        val rcy = findViewById<RecyclerView>(R.id.rcy_ssd)
        rcy.layoutManager = linearLayoutManager
        rcy.adapter = searchCarListAdapter
        searchCarListAdapter.setOnClickListener(object : SearchCarListAdapter.OnClickListener {
            override fun onclick(position: Int) {
                // The adapter keeps its own copy of the index for highlighting, and the full
                // redraw updates both the old and the new row.
                searchCarListAdapter.setPosition(position)
                searchCarListAdapter.notifyDataSetChanged()
                mPosition = position
            }
        })
        findViewById<TextView>(R.id.qr_select).setOnClickListener {
            // -1 means no row is chosen, both at start and after every successful reload.
            if (mPosition == -1) {
                toast(this, "选择运输车辆")
                return@setOnClickListener
            }
            val returnIntent = Intent()
            // A reloaded list resets mPosition, so it always points at a row of the list shown.
            returnIntent.putExtra("bundle", dataList[mPosition])
            setResult(22, returnIntent)
            finish()
        }
    }

    fun getCl(sjkey: String, clkey: String, yyykey: String) {
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val bean = service.yssjjd(yscorpid, sjkey, clkey, yyykey)
                if (bean.code == 0) {
                    // The reply replaces the list, and a row chosen in the old list is let go.
                    mPosition = -1
                    searchCarListAdapter.setPosition(-1)
                    dataList.clear()
                    dataList.addAll(bean.carInfoList)
                    searchCarListAdapter.setData(dataList)
                    searchCarListAdapter.notifyDataSetChanged()

                } else {
                    toast(this@SelectCarInfoActivity, bean.msg)
                }
            } catch (e: Throwable) {
                // The thrown error is turned into a message and shown as a toast, and the list
                // stays as it was.
                val msg = RxExceptionUtil.exceptionHandler(e.fillInStackTrace())
                toast(this@SelectCarInfoActivity, msg)
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The back arrow and system back both end here, returning an empty string under "bundle"
        // with the same code 22 instead of a car.
        val returnIntent = Intent()
        returnIntent.putExtra("bundle", "")
        setResult(22, returnIntent)
        finish()
    }

}
