/*
 * Shows a paged list of records from getWsldList, filtered by a status picked in a spinner and by
 * the text in a search box, with pull-to-refresh and load-more. Every trigger (refresh, load-more,
 * search, status change) first sets isRefresh, isLoadMore and pageNum, and getData reads those
 * fields to decide whether to clear the list and which indicator to finish. A dialog built in
 * editOptionPicker fetches driver and car lists into two spinners, and its confirm button sends id
 * with the chosen driver and car ids through wsldpq and then reloads. Tapping a row opens
 * SelectSjInfoActivity with that row's id.
 */
package com.sydedex.gfqy.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.gyf.immersionbar.ImmersionBar
import com.sydedex.gfqy.R
import com.sydedex.gfqy.adapter.YSQYLDGLAdapter
import com.sydedex.gfqy.bean.Ld
import com.sydedex.gfqy.bean.WSLDPQ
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

class YSQYListActivity : AppCompatActivity() {
    /**
     * Created on first use; initView hands it dataList, and getData passes the list again and
     * notifies after every change.
     */
    val ysqyLDGLAdapter: YSQYLDGLAdapter by lazy { YSQYLDGLAdapter(this) }
    val service by lazy {
        RetrofitUtils.getInstance().getApiServier(
            AddressApi::class.java
        )
    }

    /**
     * Holds the rows of every page loaded so far, in order. A refresh clears it and load-more
     * appends, and a row click reads it by adapter position.
     */
    val dataList = java.util.ArrayList<Ld>()
    /**
     * A single empty entry, so the picker has an option list to pass to setPicker.
     */
    val cardItem = java.util.ArrayList<String>()

    /**
     * isRefresh and isLoadMore are always set as a pair before getData. Refresh makes getData drop
     * old rows, and load-more makes loadFailed step pageNum back.
     */
    var isRefresh = false
    var isLoadMore = false
    /**
     * Assigned in editOptionPicker, which onCreate calls before anything that could reach
     * startPq's dismiss.
     */
    lateinit var editOptions: OptionsPickerView<Any>
    var zyl = "0"
    /**
     * Sent as the first field of the WSLDPQ request in startPq.
     */
    var id = ""

    /**
     * Status code sent to getWsldList; empty when the first spinner entry is chosen.
     */
    var type = ""

    /**
     * One-based page number, sent as a string with a page size of 20.
     */
    var pageNum = 1
    /**
     * mSjNameList and mSjIdList are parallel: the name at index i belongs to the id at index i, so
     * a spinner position maps straight to an id.
     */
    val mSjNameList: java.util.ArrayList<String> = java.util.ArrayList()
    val mSjIdList: java.util.ArrayList<String> = java.util.ArrayList()
    lateinit var sp_sj: Spinner
    /**
     * Stays empty until the driver spinner reports a selection, and is sent as is in that case.
     */
    var sjId: String = ""

    lateinit var sp_cl: Spinner
    val mClNameList: java.util.ArrayList<String> = java.util.ArrayList()
    var clId: String = ""
    val mClIdList: java.util.ArrayList<String> = java.util.ArrayList()

    lateinit var mClSpinnerAdapter: ArrayAdapter<String>
    lateinit var mSpinnerAdapter: ArrayAdapter<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        setContentView(R.layout.gf_act_driver_jd)

        editOptionPicker()

        initView()
        setSpinner()

    }

    /**
     * When a running instance receives a new intent, the list reloads through the refresh
     * listener, starting again at page 1.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        findViewById<SmartRefreshLayout>(R.id.server_refreshLayout).autoRefresh()
    }

    fun initView() {
        findViewById<SmartRefreshLayout>(R.id.server_refreshLayout).autoRefresh()
        findViewById<SmartRefreshLayout>(R.id.server_refreshLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                isRefresh = false
                isLoadMore = true
                // The page number moves forward before the request; if it fails, loadFailed moves
                // it back.
                pageNum += 1
                getData(type)
            }
            override fun onRefresh(refreshLayout: RefreshLayout) {
                isRefresh = true
                isLoadMore = false
                pageNum = 1
                getData(type)
            }
        })
        ysqyLDGLAdapter.setData(dataList)
        val manager = LinearLayoutManager(this)
        manager.orientation = RecyclerView.VERTICAL

        findViewById<RecyclerView>(R.id.rcy_ldgl).layoutManager = manager
        findViewById<RecyclerView>(R.id.rcy_ldgl).adapter = ysqyLDGLAdapter

        // The listener receives the row position, which is used as an index into dataList to pick
        // the id passed on.
        ysqyLDGLAdapter.setOnClickListener {
            startActivity(
                Intent(
                    this@YSQYListActivity,
                    SelectSjInfoActivity::class.java
                ).putExtra("id", dataList[it].id)
            )
        }

        findViewById<View>(R.id.view_ldgl_back).setOnClickListener {
            finish()
        }

        // Searching reloads with the current status filter and the text in the search box, from
        // page 1.
        findViewById<AppCompatTextView>(R.id.search_txt).setOnClickListener {
            isRefresh = true
            isLoadMore = false
            pageNum = 1
            getData(type)
        }
    }


    /**
     * The status argument is passed through unchanged, while the page, flags and search text come
     * from fields and views read at call time. The user id is read from the "user" preferences on
     * each call, and an absent key gives an empty string.
     */
    fun getData(status: String) {
        val userId = "${
            getSharedPreferences(
                "user",
                MODE_PRIVATE
            ).getString("userId", "")
        }"
        CoroutineScope(Dispatchers.Main).launch {
            try {
                // Suspends on the main dispatcher, so the views touched below are updated on the
                // UI thread once the response arrives.
                val bean = service.getWsldList(
                    userId, "3", status, pageNum.toString(), "20",
                    findViewById<EditText>(R.id.view_tz_bg).text.toString()
                )
                if (bean.code == 0) {
                    // Old rows are dropped only after a successful response, so a failed refresh
                    // leaves the previous rows on screen.
                    if (isRefresh) {
                        dataList.clear()
                        findViewById<SmartRefreshLayout>(R.id.server_refreshLayout).finishRefresh()
                    }
                    if (isLoadMore) {
                        findViewById<SmartRefreshLayout>(R.id.server_refreshLayout).finishLoadMore()
                    }
                    // Both refresh and load-more append here; after a refresh the list was just
                    // cleared, so it ends up holding page 1 only.
                    dataList.addAll(bean.ldList)
                    ysqyLDGLAdapter.setData(dataList)
                    ysqyLDGLAdapter.notifyDataSetChanged()
                    // The page size sent is "20", so a shorter page means the server has no
                    // further rows and load-more is turned off; a full page turns it back on.
                    findViewById<SmartRefreshLayout>(R.id.server_refreshLayout).setEnableLoadMore(
                        bean.ldList.size >= 20
                    )
                } else {
                    // A non-zero code shows the server's message and is handled like any other
                    // failure.
                    toast(this@YSQYListActivity, bean.msg)
                    loadFailed()
                }
            } catch (e: Throwable) {
                // The throwable is turned into a message by RxExceptionUtil, shown, and then
                // treated the same as a server error.
                val message = RxExceptionUtil.exceptionHandler(e.fillInStackTrace())
                toast(this@YSQYListActivity, message)
                loadFailed()
            }
        }
    }

    // A failed request ends the refresh or load-more indicator and gives back the page that
    // load-more asked for, so the next load-more asks for it again.
    fun loadFailed() {
        findViewById<SmartRefreshLayout>(R.id.server_refreshLayout).finishRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.server_refreshLayout).finishLoadMore(false)
        if (isLoadMore) pageNum -= 1
    }


    fun setSpinner() {
        val items = resources.getStringArray(R.array.zcz_ldzt)
        val adapter: ArrayAdapter<CharSequence> =
            ArrayAdapter<CharSequence>(this, R.layout.item_white_spinner_txt, items)
        adapter.setDropDownViewResource(R.layout.my_drop_down_item)
        findViewById<Spinner>(R.id.driver_spinner).adapter = adapter
        // The first entry is selected before the listener is attached below.
        findViewById<Spinner>(R.id.driver_spinner).setSelection(0, true)
        findViewById<Spinner>(R.id.driver_spinner).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {
                }

                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Positions map to status codes as follows: 0 gives empty (no filter), 1 to 3
                    // give "0" to "2", 4 gives "5", 5 gives "3" and 6 gives "4". Any later
                    // position uses position minus one, so position 7 sends "6".
                    if (0== position) {
                        type = ""
                    }else if(4 == position){
                        type = "5"
                    }else if(5 == position){
                        type = "3"
                    }else if(6 == position){
                        type = "4"
                    }  else {
                        type = (position-1).toString()
                    }
                    isRefresh = true
                    isLoadMore = false
                    pageNum = 1
                    // The list is cleared and redrawn at once, so old rows vanish while the new
                    // request runs; getData clears it again on success.
                    dataList.clear()
                    ysqyLDGLAdapter.notifyDataSetChanged()
                    getData(type)
                }
            }
    }

    /**
     * The option-select callback does nothing. The confirm button in the custom layout is what
     * acts, through startPq.
     */
    fun editOptionPicker() {
        cardItem.add("")
        //条件选择器初始化
        editOptions = OptionsPickerBuilder(
            this,
            OnOptionsSelectListener { options1: Int, option2: Int, options3: Int, v: View? -> null })
            .setLayoutRes(R.layout.item_ysqy_edit_info) { customView: View ->
                sp_sj = customView.findViewById(R.id.sp_sj)
                sp_cl = customView.findViewById(R.id.sp_cl)
                val confirm: TextView = customView.findViewById(R.id.qd_zy)

                // sp_sj and sp_cl are assigned just above, so they are ready for setSjSpinner and
                // setClSpinner when this request completes.
                getSjAndCl()

                confirm.setOnClickListener {
                    startPq()
                }


            }.setOutSideCancelable(true)
            .isDialog(true)
            .build()
        editOptions.setPicker(cardItem)
    }

    /**
     * Sends id with the current sjId and clId. On success it closes the dialog and reloads the
     * list; on failure it shows a message and leaves the dialog open. The reload passes an empty
     * status and does not reset pageNum or the refresh flags, so it uses whatever the last list
     * request left in them.
     */
    fun startPq() {
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val bean = service.wsldpq(WSLDPQ(id, sjId, clId))
                if (bean.code == 0) {
                    editOptions.dismiss()
                    getData("")
                } else {
                    toast(this@YSQYListActivity, bean.msg)
                }
            } catch (e: Throwable) {
                val message = RxExceptionUtil.exceptionHandler(e.fillInStackTrace())
                toast(this@YSQYListActivity, message)
            }
        }
    }


    /**
     * Fills both parallel list pairs inside the same loops, so each name and its id share an
     * index. The spinners are built only after all entries are added.
     */
    fun getSjAndCl() {
        val userId = "${
            getSharedPreferences(
                "user",
                MODE_PRIVATE
            ).getString("userId", "")
        }"
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val bean = service.getSjAndCl(userId)
                if (bean.code == 0) {
                    for (driver in bean.driverInfoList) {
                        mSjNameList.add(driver.name)
                        mSjIdList.add(driver.id)
                    }
                    for (car in bean.carInfoList){
                        mClNameList.add(car.carNum)
                        mClIdList.add(car.carId)
                    }
                    setSjSpinner()
                    setClSpinner()
                } else {
                    toast(this@YSQYListActivity, bean.msg)
                }
            } catch (e: Throwable) {
                val message = RxExceptionUtil.exceptionHandler(e.fillInStackTrace())
                toast(this@YSQYListActivity, message)
            }
        }
    }

    /**
     * Requires sp_sj, which is assigned in the picker's layout callback. The selection listener
     * keeps sjId in step with the chosen name by index.
     */
    fun setSjSpinner() {
        mSpinnerAdapter = ArrayAdapter<String>(this, R.layout.yj_item_select, mSjNameList)
        mSpinnerAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item)
        sp_sj.adapter = mSpinnerAdapter
        sp_sj.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                sjId = mSjIdList[position]
            }
        }
    }
    /**
     * Same as the driver spinner, but for cars: carNum is what is displayed, and the carId at the
     * same index is what goes into clId.
     */
    fun setClSpinner() {
        mClSpinnerAdapter = ArrayAdapter<String>(this, R.layout.yj_item_select, mClNameList)
        mClSpinnerAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item)
        sp_cl.adapter = mClSpinnerAdapter
        sp_cl.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                clId = mClIdList[position]
            }
        }
    }
}
