/*
 * Lists the logged-in driver's type "4" manifests page by page in a pull-to-refresh list, filtered
 * by the spinner's status and the typed search text, and lets a row's button move a manifest to
 * its next status. Refresh and load-more both go through getData, which uses pageNum and type as
 * shared state and either replaces or extends dataList, the same list the adapter holds. The
 * spinner and the search button only change the filter and call autoRefresh, so each filter change
 * reloads from page 1. startEnd posts the new status and, when it succeeds, reloads the same way.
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
import com.gyf.immersionbar.ImmersionBar
import com.sydedex.gfqy.R
import com.sydedex.gfqy.adapter.DriverLDGLAdapter
import com.sydedex.gfqy.bean.Ld
import com.sydedex.gfqy.bean.StartYs
import com.sydedex.gfqy.http.AddressApi
import com.sydedex.gfqy.http.RetrofitUtils
import com.sydedex.gfqy.http.RxExceptionUtil
import com.sydedex.gfqy.utils.WeiboDialogUtils
import com.sydedex.gfqy.utils.toast
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// 司机接单: the driver's wastewater manifests (type "4"); 开始运输 sends status "2", 结束运输 "5".
class GFDriverJDActivity : AppCompatActivity() {
    val driverLDGLAdapter: DriverLDGLAdapter by lazy { DriverLDGLAdapter(this) }
    val service: AddressApi by lazy { RetrofitUtils.getInstance().getApiServier(AddressApi::class.java) }
    /**
     * Owned by the activity and handed to the adapter once in initView; getData changes it in
     * place, so notifyDataSetChanged only shows changes made to this same instance.
     */
    val dataList = ArrayList<Ld>()
    // Spinner position → status, as R.array.zcz_ldzt is mapped in YSQYListActivity.
    val statusCodes = arrayOf("", "0", "1", "2", "5", "3", "4")
    /**
     * Status filter sent to the server; it stays empty until the spinner selects a position other
     * than 0.
     */
    var type = ""
    /**
     * 1-based page number; onLoadMore increases it before the request, and a failed request lowers
     * it again so the next load-more asks for the same page.
     */
    var pageNum = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        setContentView(R.layout.gf_act_driver_jd)
        initView()
        setSpinner()
    }

    fun initView() {
        val refresh = findViewById<SmartRefreshLayout>(R.id.server_refreshLayout)
        refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                pageNum += 1
                getData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageNum = 1
                getData()
            }
        })
        driverLDGLAdapter.setData(dataList)
        val manager = LinearLayoutManager(this)
        manager.orientation = RecyclerView.VERTICAL
        findViewById<RecyclerView>(R.id.rcy_ldgl).layoutManager = manager
        findViewById<RecyclerView>(R.id.rcy_ldgl).adapter = driverLDGLAdapter
        // The adapter reports the tapped row's index, which is looked up in dataList when the tap
        // happens.
        driverLDGLAdapter.setOnClickListener { startEnd(dataList[it]) }
        findViewById<View>(R.id.view_ldgl_back).setOnClickListener { finish() }
        findViewById<AppCompatTextView>(R.id.search_txt).setOnClickListener { refresh.autoRefresh() }
        // Initial load; autoRefresh runs onRefresh, which resets pageNum to 1.
        refresh.autoRefresh()
    }

    fun getData() {
        // Read again for each request; a missing userId is sent as an empty string.
        val userId = getSharedPreferences("user", MODE_PRIVATE).getString("userId", "").toString()
        val refresh = findViewById<SmartRefreshLayout>(R.id.server_refreshLayout)
        CoroutineScope(Dispatchers.Main).launch {
            try {
                // The page size is fixed at 20, and the search text is read from the field when
                // the request starts.
                val bean = service.getWsldList(
                    userId, "4", type, pageNum.toString(), "20",
                    findViewById<EditText>(R.id.view_tz_bg).text.toString()
                )
                if (bean.code == 0) {
                    // Page 1 replaces the list, and later pages are appended to it.
                    if (pageNum == 1) {
                        dataList.clear()
                    }
                    dataList.addAll(bean.ldList)
                    driverLDGLAdapter.notifyDataSetChanged()
                    // A full page means more rows may follow: a page of 20 rows keeps load-more
                    // on, and a page of 7 turns it off until a later page 1 turns it back on.
                    refresh.setEnableLoadMore(bean.ldList.size >= 20)
                } else {
                    toast(this@GFDriverJDActivity, bean.msg)
                    // Undoes the increment from onLoadMore so the failed page is requested again;
                    // page 1 is never lowered.
                    if (pageNum > 1) pageNum -= 1
                }
            } catch (e: Throwable) {
                toast(this@GFDriverJDActivity, RxExceptionUtil.exceptionHandler(e.fillInStackTrace()))
                if (pageNum > 1) pageNum -= 1
            }
            // Both calls run after success and after failure, whichever gesture started the
            // request, so neither the header nor the footer is left spinning.
            refresh.finishRefresh()
            refresh.finishLoadMore()
        }
    }

    fun setSpinner() {
        val adapter = ArrayAdapter<CharSequence>(this, R.layout.item_white_spinner_txt, resources.getStringArray(R.array.zcz_ldzt))
        adapter.setDropDownViewResource(R.layout.my_drop_down_item)
        val spinner = findViewById<Spinner>(R.id.driver_spinner)
        spinner.adapter = adapter
        spinner.setSelection(0, true)
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The position indexes statusCodes directly, so the array needs one entry per item
                // of R.array.zcz_ldzt; for example, position 3 sends "2" and position 0 sends an
                // empty status.
                type = statusCodes[position]
                findViewById<SmartRefreshLayout>(R.id.server_refreshLayout).autoRefresh()
            }
        }
    }

    // The row button shows only for 待运输 ("1": 开始运输) and 运输中 ("2": 结束运输).
    fun startEnd(ld: Ld) {
        // Status "1" becomes "2"; any other status becomes "5".
        val status = if (ld.status == "1") "2" else "5"
        CoroutineScope(Dispatchers.Main).launch {
            val dialog = WeiboDialogUtils.createLoadingDialog(this@GFDriverJDActivity, "")
            try {
                val bean = service.getWsldStartEnd(StartYs(status, ld.id))
                WeiboDialogUtils.closeDialog(dialog)
                if (bean.code == 0) {
                    // Reloads from page 1 so the row's new status and button come from the server.
                    findViewById<SmartRefreshLayout>(R.id.server_refreshLayout).autoRefresh()
                } else {
                    toast(this@GFDriverJDActivity, bean.msg)
                }
            } catch (e: Throwable) {
                WeiboDialogUtils.closeDialog(dialog)
                toast(this@GFDriverJDActivity, RxExceptionUtil.exceptionHandler(e.fillInStackTrace()))
            }
        }
    }
}
