/*
 * Shows a paged, filterable list of LDGLData records fetched through AddressApi.getLdList.
 * Pull-to-refresh, load-more, the search button and the status spinner each reset or advance
 * pageNum and the isRefresh/isLoadMore flags, then call getData. getData appends each successful
 * page to dataList, which the adapter also shows. Tapping a row opens GFZYCKActivity with that
 * record in a bundle. onCreate calls setSpinner before initView, so the spinner is wired before
 * the list and refresh layout.
 */
package com.sydedex.gfqy.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar
import com.sydedex.gfqy.R
import com.sydedex.gfqy.adapter.GFDriveJDAdapter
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

class GFCompanyLDGLActivity : AppCompatActivity() {
    /**
     * Created lazily on first use and bound to dataList in initView; getData hands it the same
     * list again after every successful page.
     */
    val driveJDAdapter: GFDriveJDAdapter by lazy {
        GFDriveJDAdapter(
            this@GFCompanyLDGLActivity
        )
    }
    val service: AddressApi by lazy {
        RetrofitUtils.getInstance().getApiServier(AddressApi::class.java)
    }

    /**
     * The single backing list for the adapter: cleared on refresh or a status change, and appended
     * to on every successful response.
     */
    val dataList = ArrayList<LDGLData>()

    /**
     * The status filter sent to getLdList: an empty string for the first spinner entry, otherwise
     * the spinner position as text.
     */
    var type = ""

    /**
     * The page number, starting at 1. Load-more increments it before the request, and loadFailed
     * takes it back off if that request fails.
     */
    var pageNum = 1

    var isRefresh = false // 是否刷新
    var isLoadMore = false // 是否加载更多

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        setContentView(R.layout.gf_act_company_ldgl)
        setSpinner()
        initView()
    }

    fun initView() {
        findViewById<SmartRefreshLayout>(R.id.two_refreshLayout).autoRefresh()
        findViewById<SmartRefreshLayout>(R.id.two_refreshLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {

            // The page is advanced before the request is made, so getData sends the new number.
            // For example, after page 1 it asks for page 2.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                isRefresh = false
                isLoadMore = true
                pageNum++
                getData(type)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                isRefresh = true
                isLoadMore = false
                pageNum = 1
                getData(type)
            }
        })

        findViewById<ImageView>(R.id.add_zcz_ldgl).visibility = View.GONE
        findViewById<TextView>(R.id.txt_cfqy).text = "联单管理"

        findViewById<View>(R.id.view_fqldgl_back).setOnClickListener { finish() }

        driveJDAdapter.setData(dataList)
        val manager = LinearLayoutManager(this@GFCompanyLDGLActivity)
        manager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.rcy_ldgl).layoutManager = manager
        findViewById<RecyclerView>(R.id.rcy_ldgl).adapter = driveJDAdapter
        driveJDAdapter.setOnClickListener(object : GFDriveJDAdapter.OnClickListener {
            // position indexes dataList directly, because the adapter shows that same list.
            override fun onclick(position: Int) {
                val bundle = Bundle()
                bundle.putSerializable("data", dataList[position])
                val intent = Intent(this@GFCompanyLDGLActivity, GFZYCKActivity::class.java)
                intent.putExtra("bundle", bundle)
                startActivity(intent)
            }

        })

        // The search restarts from page 1 under the current status. getData reads the search text
        // from view_tz_bg when it builds the request.
        findViewById<AppCompatTextView>(R.id.search_txt).setOnClickListener {
            isRefresh = true
            isLoadMore = false
            pageNum = 1
            getData(type)
        }
    }

    /**
     * The user id comes from the "user" preferences and is an empty string if it was never stored.
     * The request carries the user id, "1", the status, the page number, a page size of "20" and
     * the search text.
     */
    fun getData(status: String) {
        val sp = getSharedPreferences("user", MODE_PRIVATE)
        val userId = sp.getString("userId", "").toString()

        // The launch runs on the main dispatcher, so the result handling and view updates below
        // run on the UI thread.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val bean = service.getLdList(
                    userId,
                    "1",
                    status,
                    pageNum.toString(),
                    "20",
                    findViewById<EditText>(R.id.view_tz_bg).text.toString(),
                )

                if (bean.code == 0) {
                    // A refresh clears the old rows before appending, so the new first page
                    // replaces them. A load-more keeps the old rows and adds the new page after
                    // them.
                    if (isRefresh) {
                        dataList.clear()
                        findViewById<SmartRefreshLayout>(R.id.two_refreshLayout).finishRefresh()
                    }
                    if (isLoadMore) {
                        findViewById<SmartRefreshLayout>(R.id.two_refreshLayout).finishLoadMore()
                    }

                    dataList.addAll(bean.rows)
                    driveJDAdapter.setData(dataList)
                    driveJDAdapter.notifyDataSetChanged()

                    // A page shorter than the page size of 20 is treated as the last one, so
                    // load-more is switched off; a full page switches it back on.
                    findViewById<SmartRefreshLayout>(R.id.two_refreshLayout).setEnableLoadMore(
                        bean.rows.size >= 20
                    )
                } else {
                    // A non-zero code shows the server's message and then resets the indicators
                    // through loadFailed.
                    toast(
                        this@GFCompanyLDGLActivity,
                        bean.msg
                    )
                    loadFailed()
                }

            } catch (t: Throwable) {
                // Any failure, including network and parsing errors, ends in a toast.
                val tip = RxExceptionUtil.exceptionHandler(t.fillInStackTrace())
                toast(this@GFCompanyLDGLActivity, tip)
                loadFailed()
            }
        }
    }

    // A failed request ends the refresh or load-more indicator and gives back the page that
    // load-more asked for, so the next load-more asks for it again.
    fun loadFailed() {
        // Both indicators are finished as failed whichever one was running. Only a load-more
        // changed pageNum, so only a load-more rolls it back.
        findViewById<SmartRefreshLayout>(R.id.two_refreshLayout).finishRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.two_refreshLayout).finishLoadMore(false)
        if (isLoadMore) pageNum -= 1
    }


    fun setSpinner() {
        // The entries come from R.array.ldzt. The first entry means no status filter, and entry n
        // maps to the status "n". For example, choosing the third entry gives position 2, so type
        // becomes "2".
        val list = resources.getStringArray(R.array.ldzt)
        val adapter = ArrayAdapter(this, R.layout.item_white_spinner_txt, list)
        adapter.setDropDownViewResource(R.layout.my_drop_down_item)
        findViewById<Spinner>(R.id.sz_dbl_spinner).adapter = adapter

        //默认选中的下拉选项
        findViewById<Spinner>(R.id.sz_dbl_spinner).setSelection(0, true)

        findViewById<Spinner>(R.id.sz_dbl_spinner).onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                type = if (position == 0) {
                    ""
                } else {
                    "$position"
                }
                // This resets paging the same way a pull-to-refresh does. It also clears the list
                // and notifies the adapter at once, so rows from the old status disappear before
                // the new response arrives.
                isRefresh = true
                isLoadMore = false
                pageNum = 1
                dataList.clear()
                driveJDAdapter.notifyDataSetChanged()
                getData(type)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

}
