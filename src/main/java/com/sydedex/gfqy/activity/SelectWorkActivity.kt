/*
 * Lets the user pick one work area from the user's list on the server and returns it to the
 * caller. getWork loads the list, filters it by name and clears the selection. A row tap records
 * the chosen index both in mPosition and in the adapter, which draws the mark. Confirm returns the
 * chosen WorkListData with result code 22 and refuses while nothing is picked.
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
import com.sydedex.gfqy.adapter.WorkListAdapter
import com.sydedex.gfqy.bean.WorkListData
import com.sydedex.gfqy.http.AddressApi
import com.sydedex.gfqy.http.RetrofitUtils
import com.sydedex.gfqy.http.RxExceptionUtil
import com.sydedex.gfqy.utils.toast
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// 选择作业区: returns "bundle" → "dataBack" (WorkListData); back returns no Intent.
class SelectWorkActivity : AppCompatActivity() {
    val workListAdapter: WorkListAdapter by lazy { WorkListAdapter(this) }
    val service: AddressApi by lazy { RetrofitUtils.getInstance().getApiServier(AddressApi::class.java) }
    val dataList = ArrayList<WorkListData>()
    /**
     * Index into dataList of the chosen row, or -1 for none; it is reset on each reload because
     * the old index could point at a different area.
     */
    var mPosition = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        setContentView(R.layout.act_select_sd)
        findViewById<TextView>(R.id.txt_cfqy).text = "选择作业区"
        initView()
        findViewById<SmartRefreshLayout>(R.id.yyy_refreshLayout).autoRefresh()
    }

    fun initView() {
        findViewById<SmartRefreshLayout>(R.id.yyy_refreshLayout).setOnRefreshListener {
            // Pull-to-refresh always reloads without a filter and ignores the search text.
            getWork("")
            // The spinner stops after a fixed 1000 ms, not when the request ends.
            findViewById<SmartRefreshLayout>(R.id.yyy_refreshLayout).finishRefresh(1000)
        }
        findViewById<View>(R.id.view_ssd_back).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.ssd_search_click).setOnClickListener {
            getWork(findViewById<EditText>(R.id.hbsc_edt).text.toString())
        }
        workListAdapter.setData(dataList)
        val manager = LinearLayoutManager(this)
        manager.orientation = RecyclerView.VERTICAL
        findViewById<RecyclerView>(R.id.rcy_ssd).layoutManager = manager
        findViewById<RecyclerView>(R.id.rcy_ssd).adapter = workListAdapter
        workListAdapter.setOnClickListener {
            // setPosition only stores the index, so notifyDataSetChanged is what redraws the old
            // and new marks.
            workListAdapter.setPosition(it)
            workListAdapter.notifyDataSetChanged()
            mPosition = it
        }
        findViewById<TextView>(R.id.qr_select).setOnClickListener {
            if (mPosition == -1) {
                toast(this, "请选择作业区")
                return@setOnClickListener
            }
            val bundle = Bundle()
            // The WorkListData goes into a Bundle under "dataBack", and that Bundle goes into the
            // Intent under "bundle", so the caller has to unwrap it twice.
            bundle.putSerializable("dataBack", dataList[mPosition])
            setResult(22, Intent().putExtra("bundle", bundle))
            finish()
        }
    }

    // getWszczZyq takes no keyword, so the typed text filters the returned areas by name.
    fun getWork(key: String) {
        val userId = getSharedPreferences("user", MODE_PRIVATE).getString("userId", "").toString()
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val bean = service.getWszczZyq(userId)
                if (bean.code == 0) {
                    dataList.clear()
                    // An empty key keeps every area, since every string contains the empty string;
                    // a key of "东" keeps only names that contain it.
                    dataList.addAll(bean.data.filter { it.zyqmc.contains(key) })
                    mPosition = -1
                    workListAdapter.setPosition(-1)
                    workListAdapter.notifyDataSetChanged()
                } else {
                    toast(this@SelectWorkActivity, bean.msg)
                }
            } catch (e: Throwable) {
                // On failure, the previous list and selection stay as they were.
                toast(this@SelectWorkActivity, RxExceptionUtil.exceptionHandler(e.fillInStackTrace()))
            }
        }
    }
}
