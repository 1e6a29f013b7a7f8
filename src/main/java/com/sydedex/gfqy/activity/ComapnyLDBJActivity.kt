/*
 * Shows a paged list of LDGLData rows fetched through AddressApi.getLdList, filtered by the
 * spinner position and the search text, and opens GFLDBJActivity with the tapped row.
 * Pull-to-refresh, the spinner and the search button reset to page 1, while load-more moves to the
 * next page. Each trigger sets isRefresh, isLoadMore and pageNum before calling getData, which
 * reads them when the response arrives. Those flags decide whether rows replace or extend
 * dataList, the one list the adapter displays.
 */
package com.sydedex.gfqy.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.gyf.immersionbar.ImmersionBar
import com.sydedex.gfqy.R
import com.sydedex.gfqy.adapter.GFCompanyLDAdapter
import com.sydedex.gfqy.bean.LDGLData
import com.sydedex.gfqy.http.AddressApi
import com.sydedex.gfqy.http.RetrofitUtils
import com.sydedex.gfqy.http.RxExceptionUtil
import com.sydedex.gfqy.utils.toast
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

import kotlinx.android.synthetic.main.act_company_ldbj.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ComapnyLDBJActivity : AppCompatActivity() {
    /**
     * Each trigger sets exactly one of these flags to true; getData and loadFailed read them
     * later, when the request finishes.
     */
    var isRefresh = false
    var isLoadMore = false
    val companyLDAdapter by lazy { GFCompanyLDAdapter(this) }
    val service by lazy { RetrofitUtils.getInstance().getApiServier(AddressApi::class.java) }
    val dataList = ArrayList<LDGLData>()
    /**
     * Sent to the server as the status filter; it stays empty, and is sent empty, until a spinner
     * item is selected.
     */
    var type = ""
    var pageNum = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        setContentView(R.layout.act_company_ldbj)

        initView()
        setSpinner()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // When the activity is brought back with a new intent, its list reloads through the
        // onRefresh path.
        one_refreshLayout.autoRefresh()
    }
    fun setSpinner() {
        val mItems = resources.getStringArray(R.array.ldzt)
        val adapter = ArrayAdapter(this, R.layout.item_white_spinner_txt, mItems)
        adapter.setDropDownViewResource(R.layout.my_drop_down_item)
        two_spinner.adapter = adapter
        two_spinner.setSelection(0, true)
        two_spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?, view: View?, position: Int, id: Long
            ) {
                // The filter value is the item's index in R.array.ldzt, so the first item sends
                // "0".
                type = position.toString()
                // A new filter replaces the list from page 1.
                isRefresh = true
                isLoadMore = false
                pageNum = 1
                // Clearing at once keeps rows from the previous filter from showing while the new
                // request runs.
                dataList.clear()
                companyLDAdapter.notifyDataSetChanged()
                getData(type)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

    }

    fun initView() {

        one_refreshLayout.autoRefresh()
        one_refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                isRefresh = false
                isLoadMore = true
                // The page number rises before the request; loadFailed lowers it again if the
                // request fails.
                pageNum += 1
                getData(type)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                isRefresh = true
                isLoadMore = false
                pageNum = 1
                //加载数据
                getData(type)
            }

        })

        company_fqldgl_back.setOnClickListener { finish() }

        // The adapter is given dataList itself, so the click position below indexes the same rows
        // it displays.
        companyLDAdapter.setData(dataList)
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        company_rcy_ldgl.layoutManager = linearLayoutManager
        company_rcy_ldgl.adapter = companyLDAdapter

        companyLDAdapter.setOnClickListener(object : GFCompanyLDAdapter.OnClickListener {
            override fun onclick(position: Int) {
                var bd = Bundle()
                bd.putSerializable("data", dataList[position])
                val intent = Intent(this@ComapnyLDBJActivity, GFLDBJActivity::class.java)
                intent.putExtra("bundle", bd)
                startActivity(intent)
            }

        })

        // Search replaces the list with page 1 of the results.
        search_txt.setOnClickListener {
            isRefresh = true
            isLoadMore = false
            pageNum = 1
            getData(type)
        }
    }

    fun getData(status: String) {
        val sharedPreferences = getSharedPreferences("user", MODE_PRIVATE)
        // With no stored userId, an empty string is sent.
        val userId = sharedPreferences.getString("userId", "").toString()

        CoroutineScope(Dispatchers.Main).launch {
            kotlin.runCatching {
                // The search text is read when the request is sent, so every trigger applies
                // whatever is typed at that moment.
                var searchStr = view_tz_bg.text.toString()
                var bean = service.getLdList(
                    userId, "2", status, pageNum.toString(), "20", searchStr
                )
                if (bean.code == 0) {
                    // The old rows are cleared only once a refresh succeeds, so a failed refresh
                    // leaves the previous list on screen.
                    if (isRefresh) {
                        dataList.clear()
                        one_refreshLayout.finishRefresh()
                    }
                    if (isLoadMore) {
                        one_refreshLayout.finishLoadMore()
                    }
                    // On load-more the new page is appended. For example, 20 rows on page 1 plus 7
                    // on page 2 give 27 rows, and load-more is then turned off.
                    dataList.addAll(bean.rows)
                    companyLDAdapter.setData(dataList)
                    companyLDAdapter.notifyDataSetChanged()

                    // fewer rows than the page size means the last page was reached
                    // and a full page turns load-more back on
                    one_refreshLayout.setEnableLoadMore(bean.rows.size >= 20)
                } else {
                    toast(this@ComapnyLDBJActivity, bean.msg)
                    loadFailed()
                }
            }.onFailure { e ->
                val errorMsg = RxExceptionUtil.exceptionHandler(e.fillInStackTrace())
                toast(this@ComapnyLDBJActivity, errorMsg)
                loadFailed()
            }
        }

    }

    // A failed request ends the refresh or load-more indicator and gives back the page that
    // load-more asked for, so the next load-more asks for it again.
    fun loadFailed() {
        // Both indicators are closed as failed, because this method does not check which one is
        // active.
        one_refreshLayout.finishRefresh(false)
        one_refreshLayout.finishLoadMore(false)
        // For example, a load-more for page 3 that fails resets pageNum to 2.
        if (isLoadMore) pageNum -= 1
    }
}
