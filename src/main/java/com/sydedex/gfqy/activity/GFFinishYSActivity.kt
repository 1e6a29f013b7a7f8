/*
 * Shows a paged list of records fetched from a remote list endpoint, and keeps only rows whose
 * status is "2" in the list the adapter displays. A pull-to-refresh layout drives paging. Refresh
 * resets to page 1 and clears both lists once the response succeeds, while load-more moves to the
 * next page and appends. The spinner and the search text both restart from page 1 with the current
 * type filter, and the search text is read from the EditText when each request is built. The
 * isRefresh and isLoadMore flags, set before every getData call, tell the response handler what to
 * clear and which indicator to finish, and tell loadFailed whether to roll the page back.
 */
package com.sydedex.gfqy.activity

import android.content.Intent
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
import com.sydedex.gfqy.adapter.GFFinishYSAdapter
import com.sydedex.gfqy.bean.LDGLData
import com.sydedex.gfqy.http.AddressApi
import com.sydedex.gfqy.http.RetrofitUtils
import com.sydedex.gfqy.http.RxExceptionUtil
import com.sydedex.gfqy.utils.toast
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GFFinishYSActivity : AppCompatActivity() {
    /**
     * Each trigger sets exactly one of these two flags, and getData reads them when the response
     * arrives, not when the request starts.
     */
    var isRefresh: Boolean = false
    var isLoadMore: Boolean = false
    val finishYSAdapter: GFFinishYSAdapter by lazy { GFFinishYSAdapter(this) }
    val service: AddressApi by lazy { RetrofitUtils.getInstance().getApiServier(AddressApi::class.java) }
    val dataList = arrayListOf<LDGLData>()//全部数据
    val glList = arrayListOf<LDGLData>()//状态为2的数据，用于列表显示

    /**
     * Position 0 of the spinner maps to "2", and any other position is sent as its own index, so
     * position 3 sends "3".
     */
    var type = "2"//顶部筛选状态
    /**
     * Pages are 1-based, and each request asks for 20 rows.
     */
    var pageNum = 1//页码

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.gf_act_finish_ys)
        initView()
        setSpinner()
    }

    fun initView() {
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        findViewById<View>(R.id.view_jsys_back).setOnClickListener {
            finish()
        }
        // Starts the first load, which goes through onRefresh and requests page 1.
        findViewById<SmartRefreshLayout>(R.id.three_refreshLayout).autoRefresh()
        findViewById<SmartRefreshLayout>(R.id.three_refreshLayout).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            //加载更多
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                isRefresh = false
                isLoadMore = true
                // The page is raised before the request, and loadFailed lowers it again if the
                // request fails.
                pageNum++
                getData(type)
            }

            //刷新
            override fun onRefresh(refreshLayout: RefreshLayout) {
                isRefresh = true
                isLoadMore = false
                pageNum = 1
                getData(type)
            }
        })
        // The adapter is given glList, the filtered list, not dataList.
        finishYSAdapter.setData(glList)
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.rcy_jsys).layoutManager = manager
        findViewById<RecyclerView>(R.id.rcy_jsys).adapter = finishYSAdapter
        finishYSAdapter.setOnClickListener(object : GFFinishYSAdapter.OnClickListener {
            override fun onclick(i: Int) {
                val bundle = Bundle()
                // The click position is used as an index into glList, and that row is passed on as
                // a Serializable under "data" inside the "bundle" extra.
                bundle.putSerializable("data", glList[i])
                val intent = Intent(this@GFFinishYSActivity, GFYSEWMActivity::class.java)
                intent.putExtra("bundle", bundle)
                startActivity(intent)
            }
        })
        findViewById<AppCompatTextView>(R.id.search_txt).setOnClickListener {
            isRefresh = true
            isLoadMore = false
            pageNum = 1
            getData(type)
        }

    }

    //获取接口
    fun getData(status: String) {
        // Falls back to an empty user id when none has been stored under "user".
        val userId = getSharedPreferences("user", MODE_PRIVATE).getString("userId", "").toString()
        CoroutineScope(Dispatchers.Main).launch {
            try {
                // Arguments are the user id, the fixed value "4", the status filter, the page, the
                // page size "20" and the current search text.
                val bean = service.getLdList(
                    userId,
                    "4",
                    status,
                    pageNum.toString(),
                    "20",
                    findViewById<EditText>(R.id.view_tz_bg).text.toString()
                )
                if (bean.code == 0) {
                    // Both lists are cleared only after a successful response, so a failed refresh
                    // leaves the old rows on screen.
                    if (isRefresh) {
                        dataList.clear()
                        glList.clear()
                        findViewById<SmartRefreshLayout>(R.id.three_refreshLayout).finishRefresh()
                    }
                    if (isLoadMore) {
                        findViewById<SmartRefreshLayout>(R.id.three_refreshLayout).finishLoadMore()
                    }
                    // dataList keeps every returned row, while the loop below copies only status
                    // "2" rows into glList, which is what the list shows.
                    dataList.addAll(bean.rows)
                    for (row in bean.rows) {
                        //如果是已验收
                        if (row.status == "2") {
                            glList.add(row)
                        }
                    }
                    finishYSAdapter.setData(glList)
                    finishYSAdapter.notifyDataSetChanged()
                    // Load-more stays on only when a full page came back: 20 rows keep it on,
                    // while 13 rows turn it off. The count is taken before filtering, so fewer
                    // than 20 rows may be displayed.
                    findViewById<SmartRefreshLayout>(R.id.three_refreshLayout).setEnableLoadMore(
                        bean.rows.size >= 20
                    )
                } else {
                    toast(this@GFFinishYSActivity, bean.msg)
                    loadFailed()
                }
            } catch (e: Throwable) {
                // Turns the exception into a message for the toast.
                val error = RxExceptionUtil.exceptionHandler(e.fillInStackTrace())
                toast(this@GFFinishYSActivity, error)
                loadFailed()
            }
        }

    }

    // A failed request ends the refresh or load-more indicator and gives back the page that
    // load-more asked for, so the next load-more asks for it again.
    fun loadFailed() {
        findViewById<SmartRefreshLayout>(R.id.three_refreshLayout).finishRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.three_refreshLayout).finishLoadMore(false)
        // For example, a load-more that moved the page from 2 to 3 and then failed puts it back to
        // 2.
        if (isLoadMore) pageNum -= 1
    }

    fun setSpinner() {
        val array: Array<String> = resources.getStringArray(R.array.ldzt)

        val adapter = ArrayAdapter<String>(
            this,
            R.layout.item_white_spinner_txt,
            array
        )
        adapter.setDropDownViewResource(R.layout.my_drop_down_item)
        findViewById<Spinner>(R.id.three_spinner).adapter = adapter
        findViewById<Spinner>(R.id.three_spinner).setSelection(0, true)
        findViewById<Spinner>(R.id.three_spinner).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {
                }

                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Changing the filter restarts paging from page 1 with the new type.
                    type = if (position == 0) {
                        "2"
                    } else {
                        position.toString()
                    }
                    isRefresh = true
                    isLoadMore = false
                    pageNum = 1
                    // Clears the rows at once, so the list is empty while the new request runs.
                    dataList.clear()
                    glList.clear()
                    finishYSAdapter.notifyDataSetChanged()
                    getData(type)

                }
            }
    }

}
