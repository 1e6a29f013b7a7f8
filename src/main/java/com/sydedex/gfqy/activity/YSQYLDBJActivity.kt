/*
 * Shows a paged list of LDGLData records loaded with getLdList and filtered by a status spinner
 * and a search box inside a pull-to-refresh layout. Pull-to-refresh, search and a spinner change
 * reset pageNum to 1 and set isRefresh, while load-more advances pageNum and sets isLoadMore; each
 * then calls getData with the current type. getData reads userId from the "user" preferences, asks
 * for page pageNum with 20 rows on the main dispatcher and, on code 0, replaces or extends
 * dataList and redraws the adapter. Failures go through loadFailed. Tapping a row opens
 * YSQYDriveJDDetails with that record.
 */
package com.sydedex.gfqy.activity

import android.content.Context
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
import com.sydedex.gfqy.adapter.YSGJYLDAdapter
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

class YSQYLDBJActivity : AppCompatActivity() {

    val ysgjyLDAdapter: YSGJYLDAdapter by lazy {
        YSGJYLDAdapter(this@YSQYLDBJActivity)
    }
    val service: AddressApi by lazy {
        RetrofitUtils.getInstance().getApiServier(AddressApi::class.java)
    }
    /**
     * These two flags tell getData and loadFailed which kind of request is pending; every trigger
     * sets one of them true and the other false before calling getData.
     */
    var isRefresh: Boolean = false
    var isLoadMore: Boolean = false
    val dataList = ArrayList<LDGLData>()
    /**
     * Status filter sent to getLdList: empty for the first spinner entry, otherwise the spinner
     * position as text, so position 2 sends "2".
     */
    var type = ""
    /**
     * One-based page number sent with the next request.
     */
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
        // Refreshes from page 1 with the current filter.
        findViewById<SmartRefreshLayout>(R.id.one_refreshLayout).autoRefresh()
    }

    fun initView() {

        // Starts the first load through the refresh path, so the list opens on page 1.
        findViewById<SmartRefreshLayout>(R.id.one_refreshLayout).autoRefresh()
        findViewById<SmartRefreshLayout>(R.id.one_refreshLayout).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                isRefresh=false
                isLoadMore=true
                // The page is advanced before the request, and loadFailed steps it back, so a
                // failed load of page 3 leaves pageNum at 2.
                pageNum++
                getData(type)

            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                isRefresh=true
                isLoadMore=false
                pageNum = 1
                getData(type)
            }

        })
        findViewById<View>(R.id.company_fqldgl_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })
        // The adapter is given dataList here, and getData passes it again after each change.
        ysgjyLDAdapter.setData(dataList)
        val manager =
            LinearLayoutManager(this@YSQYLDBJActivity)
        manager.orientation = RecyclerView.VERTICAL
        findViewById<RecyclerView>(R.id.company_rcy_ldgl).layoutManager = manager
        findViewById<RecyclerView>(R.id.company_rcy_ldgl).adapter = ysgjyLDAdapter
        ysgjyLDAdapter.setOnClickListener(object : YSGJYLDAdapter.OnClickListener {
            override fun onclick(position: Int) {

                val bundle = Bundle()
                // The position indexes dataList, the same list given to the adapter, and
                // putSerializable needs LDGLData to be Serializable.
                bundle.putSerializable("data", dataList[position])
                startActivity(
                    Intent(this@YSQYLDBJActivity, YSQYDriveJDDetails::class.java).putExtra(
                        "bundle",
                        bundle
                    )
                )
            }

        })
        findViewById<AppCompatTextView>(R.id.search_txt).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Search runs the refresh path, and getData reads the text of view_tz_bg when it
                // builds the request, so the query typed at that moment is used.
                isRefresh = true
                isLoadMore = false
                pageNum = 1
                getData(type)
            }

        })
    }

    fun getData(status: String) {
        //获取SP数据
        val spf = getSharedPreferences("user", Context.MODE_PRIVATE)

        // If no userId is stored, the empty default is used.
        val userId = spf.getString("userId", "")
        CoroutineScope(Dispatchers.Main).launch {
            try {
                // The arguments are userId, the fixed "3", the status filter, the page, the page
                // size of 20 and the search text.
                var bean =
                    service.getLdList(
                        userId.toString(),
                        "3",
                        status,
                        pageNum.toString()
                        ,
                        "20",
                        findViewById<EditText>(R.id.view_tz_bg).text.toString()
                    )
                if (bean.code == 0) {
                     // A refresh clears the old rows before adding, so page 1 replaces the list,
                     // while load-more only appends.
                     if (isRefresh==true){
                         dataList.clear()
                         findViewById<SmartRefreshLayout>(R.id.one_refreshLayout).finishRefresh()
                     }
                    // Both flags are checked independently; on a non-zero code or an exception
                    // loadFailed finishes the refresh or load-more spinner.
                    if (isLoadMore==true){
                        findViewById<SmartRefreshLayout>(R.id.one_refreshLayout).finishLoadMore()
                    }
                    dataList.addAll(bean.rows)
                    ysgjyLDAdapter.setData(dataList)
                    ysgjyLDAdapter.notifyDataSetChanged()
                    // A page shorter than the requested size of 20 is taken as the last one, so
                    // load-more is switched off, and a full page switches it on; the size passed to
                    // getLdList and this threshold must change together.
                    findViewById<SmartRefreshLayout>(R.id.one_refreshLayout).setEnableLoadMore(
                        bean.rows.size >= 20
                    )
                }  else{
                    // A non-zero code shows the server's msg before the indicators are stopped.
                    toast(this@YSQYLDBJActivity, bean.msg)
                    loadFailed()
                }

            } catch (e: Throwable) {
                // Any failure, including network errors, is turned into a message by the shared
                // handler and shown as a toast.
                var msg = RxExceptionUtil.exceptionHandler(e.fillInStackTrace())
                toast(this@YSQYLDBJActivity, msg)
                loadFailed()
            }
        }
    }

    // A failed request ends the refresh or load-more indicator and gives back the page that
    // load-more asked for, so the next load-more asks for it again.
    fun loadFailed() {
        findViewById<SmartRefreshLayout>(R.id.one_refreshLayout).finishRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.one_refreshLayout).finishLoadMore(false)
        if (isLoadMore) pageNum -= 1
    }


    fun setSpinner() {
        // The order of R.array.ldzt matters: entry 0 means no filter and every other entry is sent
        // as its index.
        val items = resources.getStringArray(R.array.ldzt)
        val adapter = ArrayAdapter(this, R.layout.item_white_spinner_txt, items)
        adapter.setDropDownViewResource(R.layout.my_drop_down_item)
        findViewById<Spinner>(R.id.two_spinner).adapter = adapter
        findViewById<Spinner>(R.id.two_spinner).setSelection(0, true) //设置默认选中项
        findViewById<Spinner>(R.id.two_spinner).onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // For example, selecting the entry at position 0 sends an empty status and so
                // lists records of every status.
                if (position == 0) {
                    type = ""
                } else {
                    type = position.toString()
                }
                isRefresh = true
                isLoadMore = false
                pageNum = 1
                // The list is cleared and redrawn at once, so rows from the previous filter
                // disappear before the new response arrives.
                dataList.clear()
                ysgjyLDAdapter.notifyDataSetChanged()
                getData(type)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

        }
    }
}
