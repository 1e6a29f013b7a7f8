/*
 * Shows a paged, filterable list of Ld records, loaded through AddressApi.getWsldList into a
 * RecyclerView inside a refresh layout, and lets the user finish one record through two dialogs.
 * Refresh, load-more, the search button, the spinner and onNewIntent all lead to getData. getData
 * reads the shared pageNum, type, isRefresh and isLoadMore fields to decide whether to replace or
 * append results. Tapping a row copies its id, zyl and received quantity into fields. The first
 * dialog then collects a receiver name, a phone and, when needed, a quantity. The second dialog
 * asks for confirmation, after which endYs posts an EndYs body and refreshes the list.
 */
package com.sydedex.gfqy.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.gyf.immersionbar.ImmersionBar
import com.sydedex.gfqy.R
import com.sydedex.gfqy.adapter.ZCZLDGLAdapter
import com.sydedex.gfqy.bean.EndYs
import com.sydedex.gfqy.bean.Ld
import com.sydedex.gfqy.http.AddressApi
import com.sydedex.gfqy.http.RetrofitUtils
import com.sydedex.gfqy.http.RxExceptionUtil
import com.sydedex.gfqy.utils.toast
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

import kotlinx.android.synthetic.main.gf_act_company_ldgl.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CFZCZLDGLActivity : AppCompatActivity() {

    /**
     * Both pickers are rebuilt on each use: editOptions by editOptionPicker on every row tap, and
     * pvCustomOptions by initCustomOptionPicker after the first dialog passes validation; reading
     * either before its first build throws.
     */
    lateinit var pvCustomOptions: OptionsPickerView<Any>
    lateinit var editOptions: OptionsPickerView<Any>

    /**
     * Both flags are set together before each getData call and read only when the response
     * arrives: isRefresh clears the list and ends the refresh indicator, while isLoadMore ends the
     * load-more indicator and lets loadFailed roll back pageNum.
     */
    var isLoadMore = false
    var isRefresh = false
    val zczLDGLAdapter by lazy { ZCZLDGLAdapter(this) }
    val service: AddressApi by lazy { RetrofitUtils.getInstance().getApiServier(AddressApi::class.java) }
    val dataList = arrayListOf<Ld>()
    /**
     * Values of the row last tapped, read later by both dialogs and by endYs; jsl may be replaced
     * by the quantity typed in the first dialog.
     */
    var id = ""
    var zyl = "0"
    var jsl = "0"
    /**
     * Status filter passed to getData; it stays an empty string until the spinner selects a
     * position other than 0.
     */
    var type = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        setContentView(R.layout.gf_act_company_ldgl)
        initView()
        setSpinner()
    }

    fun initView() {

        // autoRefresh triggers onRefresh below, which makes the first request for page 1.
        two_refreshLayout.autoRefresh()
        two_refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                isRefresh = false
                isLoadMore = true
                // pageNum is increased before the request; loadFailed lowers it again if the
                // request fails.
                pageNum += 1
                getData(type)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                isRefresh = true
                isLoadMore = false
                // A refresh goes back to page 1.
                pageNum = 1
                getData(type)
            }
        })

        view_fqldgl_back.setOnClickListener {
            finish()
        }

        // The adapter is given the same dataList instance that getData later clears and fills.
        zczLDGLAdapter.setData(dataList)
        val manager = LinearLayoutManager(this)
        manager.orientation = RecyclerView.VERTICAL
        rcy_ldgl.layoutManager = manager
        rcy_ldgl.adapter = zczLDGLAdapter

        add_zcz_ldgl.setOnClickListener {
            startActivity(
                Intent(
                    this@CFZCZLDGLActivity, ZCZAddRKTZActivity::class.java
                )
            )
        }
        zczLDGLAdapter.setOnClickListener(object : ZCZLDGLAdapter.OnClickListener {
            override fun onclick(position: Int) {
                // The row's values are copied into fields because the dialogs and endYs read the
                // fields, not the row. A null xssl becomes "0", which makes the first dialog
                // require a typed quantity.
                id = dataList[position].id
                zyl = dataList[position].zyl
                jsl = dataList[position].xssl ?: "0"
                // editOptionPicker must run before show, since the lateinit editOptions is only
                // set there.
                editOptionPicker()
                editOptions.show()
            }
        })

        // Search reruns page 1 with the text currently in view_tz_bg, which getData reads on every
        // request.
        search_txt.setOnClickListener {
            isRefresh = true
            isLoadMore = false
            pageNum = 1
            getData(type)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Coming back to this activity through a new intent refreshes from page 1 with the
        // filter currently chosen in the spinner.
        two_refreshLayout.autoRefresh()
    }

    var pageNum = 1
    /**
     * Requests page pageNum with a page size of 20, the given status and the search text, and
     * passes the fixed "1" as it stands. The coroutine runs on the main dispatcher, so the result
     * updates views directly.
     */
    fun getData(status: String) {
        val userId =
            getSharedPreferences("user", Context.MODE_PRIVATE).getString("userId", "").toString()
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val bean = service.getWsldList(
                    userId, "1", status, pageNum.toString(), "20", view_tz_bg.text.toString()
                )
                // Only a code of 0 counts as success; any other code shows the server's message
                // and leaves the list untouched.
                if (bean.code == 0) {
                    if (isRefresh) {
                        dataList.clear()
                        two_refreshLayout.finishRefresh()
                    }
                    if (isLoadMore) {
                        two_refreshLayout.finishLoadMore()
                    }
                    dataList.addAll(bean.ldList)
                    zczLDGLAdapter.setData(dataList)
                    zczLDGLAdapter.notifyDataSetChanged()
                    // A page shorter than the requested size of 20 is taken as the last one; a
                    // full page turns load-more back on.
                    two_refreshLayout.setEnableLoadMore(bean.ldList.size >= 20)
                } else {
                    toast(this@CFZCZLDGLActivity, bean.msg)
                    loadFailed()
                }
            } catch (e: Throwable) {
                // Any exception is turned into a message by RxExceptionUtil, shown, and then
                // handled the same way as a non-zero code.
                val exceptionToast = RxExceptionUtil.exceptionHandler(e.fillInStackTrace())
                toast(this@CFZCZLDGLActivity, exceptionToast)
                loadFailed()
            }
        }
    }

    // A failed request ends the refresh or load-more indicator and gives back the page that
    // load-more asked for, so the next load-more asks for it again.
    fun loadFailed() {
        two_refreshLayout.finishRefresh(false)
        two_refreshLayout.finishLoadMore(false)
        // Example: on page 3, load-more sets pageNum to 4, and a failure sets it back to 3. A
        // failed refresh leaves pageNum at 1.
        if (isLoadMore) pageNum -= 1
    }

    fun setSpinner() {
        val items = resources.getStringArray(R.array.zcz_ldzt)
        val adapter = ArrayAdapter(this, R.layout.item_white_spinner_txt, items)
        adapter.setDropDownViewResource(R.layout.my_drop_down_item)
        sz_dbl_spinner.adapter = adapter
        sz_dbl_spinner.setSelection(0, true)
        sz_dbl_spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

            // Worked mapping: position 0 gives "" (no filter), 1 gives "0", 2 gives "1", 3 gives
            // "2", 4 gives "5", 5 gives "3" and 6 gives "4"; any later position falls through to
            // position minus 1.
            override fun onItemSelected(
                parent: AdapterView<*>?, view: View?, position: Int, id: Long
            ) {

                // spinner position to status code used by the list query
                type = if (position == 0) {
                    ""
                } else if (position == 4) {
                    "5"
                } else if (position == 5) {
                    "3"
                } else if (position == 6) {
                    "4"
                } else {
                    (position - 1).toString()
                }

                // A new filter replaces the list from page 1.
                isRefresh = true
                isLoadMore = false
                pageNum = 1
                // Clearing and notifying here empties the visible list before the new page
                // arrives; getData clears the list again on success because isRefresh is true.
                dataList.clear()
                zczLDGLAdapter.notifyDataSetChanged()
                getData(type)
            }

        }
    }

    val cardItem = ArrayList<String>()

    /**
     * Builds the first dialog from the item_edit_info layout. The options listener does nothing,
     * because confirmation is handled by the qd_zy button inside the custom layout.
     */
    fun editOptionPicker() {
        cardItem.add("")
        editOptions = OptionsPickerBuilder(this, OnOptionsSelectListener { _, _, _, _ ->
        }).setLayoutRes(R.layout.item_edit_info, CustomListener {
            val qd_zy = it.findViewById<TextView>(R.id.qd_zy)
            val jsr_et = it.findViewById<EditText>(R.id.jsr_et)
            val jsr_dh_et = it.findViewById<EditText>(R.id.jsr_dh_et)
            val sp_et = it.findViewById<EditText>(R.id.sp_et)

            qd_zy.setOnClickListener {
                // Name and phone are stored in fields because endYs sends them later. Each failed
                // check shows a toast and returns without closing the dialog.
                this.jsr = jsr_et.text.toString()
                this.jsrDh = jsr_dh_et.text.toString()
                if (this.jsr.isEmpty()) {
                    toast(this, "请输入接收负责人")
                    return@setOnClickListener
                }
                if (this.jsrDh.isEmpty()) {
                    toast(this, "请输入负责人电话")
                    return@setOnClickListener
                }
                // The typed quantity is required and used only when the tapped row had none (jsl
                // "0"). For example, xssl "8" keeps jsl at "8" and ignores the field, while a null
                // xssl plus an input of "12" makes jsl "12".
                if (this.jsl == "0") {
                    if (sp_et.text.toString().isEmpty()) {
                        toast(this, "请输入接收量")
                        return@setOnClickListener
                    }
                    jsl = sp_et.text.toString()
                }
                editOptions.dismiss()
                // The second dialog is built only after validation, so its text shows the final
                // jsl.
                initCustomOptionPicker()
                pvCustomOptions.show()
            }
        }).setOutSideCancelable(true).isDialog(true).build()
        editOptions.setPicker(cardItem)
    }

    var jsr = ""
    var jsrDh = ""


    fun initCustomOptionPicker() {
        cardItem.add("")
        pvCustomOptions =
            OptionsPickerBuilder(this, OnOptionsSelectListener { _, _, _, _ ->
            }).setLayoutRes(R.layout.item_finish_ys, CustomListener {
                val zy_content = it.findViewById<TextView>(R.id.zy_content)
                val qx_zy = it.findViewById<TextView>(R.id.qx_zy)
                val qd_zy = it.findViewById<TextView>(R.id.qd_zy)
                // zyl and jsl are read when the layout is inflated during build, so the text shows
                // their values at that moment.
                zy_content.text = "本次联单转移数量为$zyl,本次联单的接收量为$jsl 确定无误吗？"
                qx_zy.setOnClickListener {
                    pvCustomOptions.dismiss()
                }

                // Confirm does not dismiss the dialog here; endYs dismisses it only on success, so
                // a failure leaves it open for another try.
                qd_zy.setOnClickListener {
                    endYs()
                }
            }).setOutSideCancelable(true).isDialog(true).build()
        pvCustomOptions.setPicker(cardItem)
    }

    /**
     * Posts an EndYs built from the fixed "3" and the fields set by the row tap and the first
     * dialog. Any non-zero code or exception only shows a toast.
     */
    fun endYs() {
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val bean = EndYs("3", jsr, jsrDh, jsl, id)
                val baseBean = service.getWsldStartEndQ(bean)
                if (baseBean.code == 0) {
                    pvCustomOptions.dismiss()
                    // After a successful update the list refreshes from page 1 with the filter
                    // and search currently chosen.
                    two_refreshLayout.autoRefresh()
                } else {
                    toast(this@CFZCZLDGLActivity, baseBean.msg)
                }
            } catch (e: Throwable) {
                val exceptionToast = RxExceptionUtil.exceptionHandler(e.fillInStackTrace())
                toast(this@CFZCZLDGLActivity, exceptionToast)
            }
        }
    }

}
