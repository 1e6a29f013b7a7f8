/*
 * Lists drivers fetched from the server for the stored user and returns the one the user picks to
 * the calling activity. onCreate builds the views and starts an automatic refresh, whose listener
 * calls getSj with empty keys; the search button calls getSj with the typed text as the first key.
 * Each successful reply refills dataList and clears the choice. Tapping a row stores its index in
 * mPosition, and the confirm button sends that row back under "bundle" with result code 22. Back
 * sends an empty string under the same key and code.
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
import com.sydedex.gfqy.adapter.SearchZczDriverAdapter
import com.sydedex.gfqy.bean.ZczDriverInfo
import com.sydedex.gfqy.http.AddressApi
import com.sydedex.gfqy.http.RetrofitUtils
import com.sydedex.gfqy.http.RxExceptionUtil
import com.sydedex.gfqy.utils.toast
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SelectZczDriverActivity : AppCompatActivity() {
    val searchZczDriverAdapter: SearchZczDriverAdapter by lazy { SearchZczDriverAdapter(this) }
    val service: AddressApi by lazy { RetrofitUtils.getInstance().getApiServier(AddressApi::class.java) }
    var dataList = arrayListOf<ZczDriverInfo>()
    /**
     * Index of the chosen row in dataList, or -1 while no row is chosen; the confirm button does
     * nothing but toast at -1.
     */
    var mPosition = -1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        setContentView(R.layout.act_select_sd)
        val title = findViewById<TextView>(R.id.txt_cfqy)
        title.text = "选择司机"
        initView()
        // autoRefresh fires the refresh listener set in initView, so the first load is getSj with
        // both keys empty.
        findViewById<SmartRefreshLayout>(R.id.yyy_refreshLayout).autoRefresh()
    }

    fun initView() {
        findViewById<SmartRefreshLayout>(R.id.yyy_refreshLayout).setOnRefreshListener {
            getSj("", "")
            // The spinner closes after 1000 ms whether or not the reply has come, because getSj
            // returns as soon as it launches its coroutine.
            findViewById<SmartRefreshLayout>(R.id.yyy_refreshLayout).finishRefresh(1000)
        }
        findViewById<View>(R.id.view_ssd_back).setOnClickListener {
            onBackPressed()
        }
        findViewById<TextView>(R.id.ssd_search_click).setOnClickListener {
            val edt = findViewById<EditText>(R.id.hbsc_edt)
            // Only the first key comes from the search box; the second key is always sent empty.
            getSj(edt.text.toString(), "")
        }
        searchZczDriverAdapter.setData(dataList)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.VERTICAL
        findViewById<RecyclerView>(R.id.rcy_ssd).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rcy_ssd).adapter = searchZczDriverAdapter

        searchZczDriverAdapter.setOnClickListener(object : SearchZczDriverAdapter.OnClickListener {
            override fun onclick(position: Int) {
                // The adapter gets the new position, and every row is redrawn so that it can be
                // applied.
                searchZczDriverAdapter.setPosition(position)
                searchZczDriverAdapter.notifyDataSetChanged()
                mPosition = position
            }

        })
        findViewById<TextView>(R.id.qr_select).setOnClickListener {
            if (mPosition == -1) {
                toast("选择车辆")
                return@setOnClickListener
            }
            val intent = Intent()
            // A reloaded list resets mPosition, so it always points at a row of the list shown.
            intent.putExtra("bundle", dataList[mPosition])
            // Code 22 and key "bundle" are the same ones onBackPressed uses, so the caller gets a
            // ZczDriverInfo here and an empty string there.
            setResult(22, intent)
            finish()

        }
    }

    /**
     * Passes sjkey and clkey through to getSjAndCl with the stored userId; the call runs in a
     * coroutine on the main dispatcher, so the list and toasts are touched on the UI thread.
     */
    fun getSj(sjkey: String, clkey: String) {
        val sharedPreferences = getSharedPreferences("user", MODE_PRIVATE)// 私有数据
        // A missing userId becomes an empty string and is still sent.
        val userId = sharedPreferences.getString("userId", "").toString()
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val result = service.getSjAndCl(userId, sjkey, clkey)
                // Code 0 means success; any other code shows the server's msg and leaves the
                // current list untouched.
                if (result.code == 0) {
                    // The reply replaces the list, and a row chosen in the old list is let go.
                    mPosition = -1
                    searchZczDriverAdapter.setPosition(-1)
                    dataList.clear()
                    dataList.addAll(result.driverInfoList)
                    searchZczDriverAdapter.setData(dataList)
                    searchZczDriverAdapter.notifyDataSetChanged()
                } else {
                    toast(result.msg)
                }
            } catch (e: Throwable) {
                // Any thrown error is turned into a message by RxExceptionUtil and toasted; the
                // list keeps its old rows.
                toast(RxExceptionUtil.exceptionHandler(e.fillInStackTrace()))
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        val intent = Intent()
        intent.putExtra("bundle", "")
        setResult(22, intent)
        finish()
    }


}
