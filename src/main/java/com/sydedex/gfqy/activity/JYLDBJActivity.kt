/*
 * Lists a user's records page by page, 20 rows at a time, filtered by a status spinner and by the
 * text in view_tz_bg. Pull-to-refresh, load-more, a spinner change and the search button all set
 * the shared fields type, isRefresh, isLoadMore and pageNum before calling getData. getData keeps
 * that state in step with the server reply: it replaces or extends dataList and closes the
 * matching indicator. If the request fails, loadFailed rolls pageNum back. Tapping a row writes a
 * preference flag and opens GFLDBJActivity with that row's record.
 */
package com.sydedex.gfqy.activity

import android.content.Intent
import android.content.SharedPreferences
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
import com.sydedex.gfqy.adapter.GFCompanyLDAdapter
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

class JYLDBJActivity : AppCompatActivity() {
    /**
     * initView hands the adapter dataList, and every later change to the list is followed by
     * notifyDataSetChanged.
     */
    val companyLDAdapter by lazy {  GFCompanyLDAdapter(this) }
    val service: AddressApi by lazy { RetrofitUtils.getInstance().getApiServier(AddressApi::class.java) }
    val dataList = ArrayList<LDGLData>()
    /**
     * Status filter sent to the server: "" (spinner position 0) means no status, and any other
     * position is sent as its index in text.
     */
    var type = ""
    /**
     * isRefresh and isLoadMore are always set together before a getData call. They tell getData
     * whether to clear the list first and which indicator to close.
     */
    var isRefresh = false
    var isLoadMore = false
    /**
     * Page number sent to the server, starting at 1 for every refresh, filter change or search.
     */
    var pageNum = 1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
            .statusBarDarkFont(true) //状态栏字体是深色，不写默认为亮色
            .init();
        setContentView(R.layout.act_company_ldbj)
        initView()
        setSpinner()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Coming back through a new intent refreshes from page 1 with the current filter.
        findViewById<SmartRefreshLayout>(R.id.one_refreshLayout).autoRefresh()
    }

    fun setSpinner(){
        var mSpinnerItems = resources.getStringArray(R.array.ldzt)
        var spinnerAdapter = ArrayAdapter<String>(this, R.layout.item_white_spinner_txt,
            mSpinnerItems
        )
        spinnerAdapter.setDropDownViewResource(R.layout.my_drop_down_item);
        findViewById<Spinner>(R.id.two_spinner).adapter = spinnerAdapter
        findViewById<Spinner>(R.id.two_spinner).setSelection(0, true)
        findViewById<Spinner>(R.id.two_spinner).onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // For example, position 0 sends "" and position 2 sends "2".
                if (position == 0 ){
                    type = ""
                }else{
                    type = position.toString()
                }
                // A new filter replaces the list from page 1.
                isRefresh = true
                isLoadMore = false
                pageNum = 1
                dataList.clear()
                companyLDAdapter.notifyDataSetChanged()
                getData(type)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }

    fun initView(){
        findViewById<SmartRefreshLayout>(R.id.one_refreshLayout).autoRefresh()
        findViewById<SmartRefreshLayout>(R.id.one_refreshLayout).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                isRefresh = false
                isLoadMore = true
                // The page number is raised before the request; loadFailed lowers it again if
                // that request fails.
                pageNum += 1
                getData(type)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                isRefresh = true
                isLoadMore = false
                pageNum  = 1
                getData(type)
            }

        })
        findViewById<View>(R.id.company_fqldgl_back).setOnClickListener {
            finish()
        }
        companyLDAdapter.setData(dataList)
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.company_rcy_ldgl).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.company_rcy_ldgl).adapter = companyLDAdapter
        companyLDAdapter.setOnClickListener(object : GFCompanyLDAdapter.OnClickListener{
            override fun onclick(i: Int) {
                // Stores the "jydw" flag in the "jydw" preferences file, then passes the tapped
                // record under "data" inside a "bundle" extra, the same shape GFYSEWMActivity
                // reads.
                var sharedPreferences: SharedPreferences =getSharedPreferences("jydw", MODE_PRIVATE)
                var editor: SharedPreferences.Editor = sharedPreferences.edit()
                editor.putString("jydw","jydw")
                editor.apply()
                editor.apply()

                val bundle = Bundle()
                bundle.putSerializable("data",dataList[i])
                val intent = Intent(this@JYLDBJActivity, GFLDBJActivity::class.java)
                intent.putExtra("bundle", bundle)
                startActivity(intent)

            }

        })
        // Search reloads from page 1 using the current spinner status, with the text in view_tz_bg
        // sent as the ldbm filter.
        findViewById<AppCompatTextView>(R.id.search_txt).setOnClickListener {
            isRefresh = true
            isLoadMore = false
            pageNum = 1
            getData(type)
        }
    }
    fun getData(status : String) {
        // If no userId has been stored, the request is sent with an empty userId.
        var sharedPreferences: SharedPreferences = getSharedPreferences("user", MODE_PRIVATE)
        var userId =  sharedPreferences.getString(
            "userId",
            ""
        ).toString()
        // Runs on the main thread so it can update views directly. runCatching sends any thrown
        // exception to onFailure instead of out of the coroutine.
        CoroutineScope(Dispatchers.Main).launch {
            runCatching {
                val view_tz_bg = findViewById<EditText>(R.id.view_tz_bg)
                var ldbm = view_tz_bg.text.toString()
                // Arguments in order: user, the fixed value "2", status, page number, page size
                // "20", and the ldbm search text. For example, the second load-more after a
                // refresh asks for page 3 with size 20.
                val table = service.getLdList(userId,"2",status,pageNum.toString(),"20",ldbm)
                if (table.code == 0) {
                    // A refresh clears the list only once a successful reply arrives, so the old
                    // rows stay on screen if the request fails.
                    if (isRefresh){
                        dataList.clear()
                        findViewById<SmartRefreshLayout>(R.id.one_refreshLayout).finishRefresh()
                    }
                    if (isLoadMore){
                        findViewById<SmartRefreshLayout>(R.id.one_refreshLayout).finishLoadMore()
                    }
                    // On a load-more the new rows are appended after the earlier pages instead of
                    // replacing them.
                    dataList.addAll(table.rows)
                    companyLDAdapter.setData(dataList)
                    companyLDAdapter.notifyDataSetChanged()
                    // A full page, from a refresh or a new filter too, switches load-more back on.
                    findViewById<SmartRefreshLayout>(R.id.one_refreshLayout).setEnableLoadMore(table.rows.size >= 20)
                }else{
                    // A reply whose code is not 0 is treated as a failure: its message is shown
                    // and the indicators are closed.
                    this@JYLDBJActivity.toast(table.msg)
                    loadFailed()
                }
            }.onFailure {

                // RxExceptionUtil turns the exception into the message shown to the user.
                this@JYLDBJActivity.toast(RxExceptionUtil.exceptionHandler(it.fillInStackTrace()))
                loadFailed()
            }
        }
    }

    // A failed request ends the refresh or load-more indicator and gives back the page that
    // load-more asked for, so the next load-more asks for it again.
    fun loadFailed() {
        findViewById<SmartRefreshLayout>(R.id.one_refreshLayout).finishRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.one_refreshLayout).finishLoadMore(false)
        // For example, if load-more raised pageNum from 2 to 3 and the request failed, it drops
        // back to 2. A refresh failure leaves it at 1.
        if (isLoadMore) pageNum -= 1
    }
}
