/*
 * Collects the fields of a new record and submits it. On create it loads the type list into a
 * spinner, and loads the unit details plus the candidate list for the xsd picker. The user then
 * fills two text fields and picks a transport unit, a work area, ssd entries and xsd entries in
 * separate activities. Each picker returns through onActivityResult, which stores the chosen names
 * and ids in fields; saveData reads those fields together with the text inputs to build an
 * AddWszyld. Requests run as coroutines on the main dispatcher, so their results update views
 * directly, and the ssd picker needs a work area first because it is sent zydId.
 */
package com.sydedex.gfqy.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.gyf.immersionbar.ImmersionBar
import com.sydedex.gfqy.R
import com.sydedex.gfqy.bean.AddWszyld
import com.sydedex.gfqy.bean.SsdData
import com.sydedex.gfqy.bean.WXListData
import com.sydedex.gfqy.bean.WorkListData
import com.sydedex.gfqy.bean.XsdData
import com.sydedex.gfqy.http.AddressApi
import com.sydedex.gfqy.http.RetrofitUtils
import com.sydedex.gfqy.http.RxExceptionUtil
import com.sydedex.gfqy.utils.toast
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class ZCZAddRKTZActivity : AppCompatActivity() {
    // Requests run in this scope, which is cancelled when the screen is destroyed.
    private val scope = CoroutineScope(Dispatchers.Main)

    /**
     * Candidate list handed to the xsd picker; getXsd is the only code that adds to it.
     */
    val mXsdList = ArrayList<XsdData>()
    /**
     * Selections returned by the ssd and xsd pickers; each new result replaces the list that was
     * held before.
     */
    var ssdBack:ArrayList<SsdData> = ArrayList()
    var xsdBack:ArrayList<XsdData> = ArrayList()
    /**
     * Ids set by the pickers and the spinner. saveData sends them as they stand, so any id never
     * chosen goes out as an empty string.
     */
    var ysId: String = ""
    var wslxId: String = ""
    /**
     * Comma-joined names shown in the picker views; ssdId and xsdId hold the matching ids in the
     * same order.
     */
    var ssd: String = ""
    var xsd: String = ""
    var ssdId: String = ""
    var xsdId: String = ""
    /**
     * Created on first use, which is the first request launched from onCreate.
     */
    val service by lazy {
        RetrofitUtils.getInstance().getApiServier(AddressApi::class.java)
    }
    lateinit var mDwSpinnerAdapter: ArrayAdapter<String>
    lateinit var mWslxSpinnerAdapter: ArrayAdapter<String>
    lateinit var mData: WXListData
    /**
     * Set from the work area picker's result and sent both to the ssd picker and in the saved
     * record; it stays empty until a work area is chosen.
     */
    var zydId = ""
    /**
     * Filled in parallel by getSsd; entries are only ever added to these two lists.
     */
    val wslxNameList = ArrayList<String>()
    val wslxIdList = ArrayList<String>()

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .init()
        setContentView(R.layout.gf_act_add_wszyld)

        // Both requests are launched without waiting, so they run at the same time and may finish
        // in either order.
        getSsd()
        getXsd()
        clickListen()
    }

    fun clickListen() {

        //返回键
        findViewById<View>(R.id.view_add_ws_zyld_back).setOnClickListener {
            // Closes the screen without saving.
            finish()
        }

        //提交
        findViewById<TextView>(R.id.tj_wszyld).setOnClickListener {
            // The checks run in this order, and the first empty field shows a message and stops
            // the submit before any request is made.
            if (findViewById<EditText>(R.id.cssj_content).text.toString().isEmpty()) {
                this.toast("请输入废物名称")
                return@setOnClickListener
            }
            if (findViewById<EditText>(R.id.zyl_content).text.toString().isEmpty()) {
                this.toast("请输入转移量")
                return@setOnClickListener
            }
            // This view only gets text from a picker result, so non-empty text stands for a chosen
            // unit.
            if (findViewById<TextView>(R.id.txt_ysdw).text.toString().isEmpty()) {
                this.toast("请选择运输单位")
                return@setOnClickListener
            }
            saveData()
        }

        //运输单位
        findViewById<TextView>(R.id.txt_ysdw).setOnClickListener {
            val intent = Intent(this, SelectYsdwActivity::class.java)
            // Each picker is opened with its own request code, and onActivityResult uses that code
            // to pick the matching branch.
            startActivityForResult(intent, 110)
        }

        //作业区
        findViewById<TextView>(R.id.select_zyq).setOnClickListener {
            val intent = Intent(this, SelectWorkActivity::class.java)
            startActivityForResult(intent, 440)
        }

        //收水点
        findViewById<TextView>(R.id.select_ssd).setOnClickListener {

            // zydId is set together with the work area text, so an empty work area view means
            // there is no id to send to the ssd picker.
            if (findViewById<TextView>(R.id.select_zyq).text.toString().isEmpty()) {
                this.toast("请先选择作业区")
                return@setOnClickListener
            }
            val intent = Intent(this, SelectSdActivity::class.java)
            intent.putExtra("zydId",zydId)
            startActivityForResult(intent, 220)
        }

        //卸水点
        findViewById<TextView>(R.id.select_xsd).setOnClickListener {
            val bundle = Bundle()
            // mXsdList is filled by getXsd when its request returns; opening this earlier
            // passes an empty list.
            bundle.putSerializable("data", mXsdList)
            val intent = Intent(this, SelectXSdActivity::class.java)
            intent.putExtra("bundle", bundle)
            startActivityForResult(intent, 330)
        }

    }


    //获取类型列表并设置下拉框
    fun getSsd() {
        // getString falls back to an empty string when no id was stored, and the request is still
        // sent with that value.
        val userId =
            getSharedPreferences("user", Context.MODE_PRIVATE).getString("userId", "").toString()
        scope.launch {
            try {
                val bean = service.getWszczDw(userId,"1","","")
                if (bean.code == 0) {
                    bean.wslx.forEach {
                        wslxNameList.add(it.name)
                        wslxIdList.add(it.id)
                    }
                    setWslxSpinner(wslxNameList)
                } else {
                    this@ZCZAddRKTZActivity.toast(bean.msg)
                }
            } catch (e: Throwable) {
                // Cancellation from onDestroy is rethrown so the coroutine ends instead of showing
                // an error message.
                if (e is CancellationException) throw e
                // Any other failure is turned into message text by RxExceptionUtil and shown as a
                // toast.
                val error = RxExceptionUtil.exceptionHandler(e.fillInStackTrace())
                this@ZCZAddRKTZActivity.toast(error)
            }
        }
    }

    //获取单位信息和卸水点
    fun getXsd() {
        val userId =
            getSharedPreferences("user", Context.MODE_PRIVATE).getString("userId", "").toString()
        scope.launch {
            try {
                val bean = service.getXszczDw(userId, "2", "")
                if (bean.code == 0) {
                    // Fills the unit details on the form from bean.corp.
                    findViewById<TextView>(R.id.fwmc_content).text = bean.corp.dwmc
                    findViewById<TextView>(R.id.fwdm_content).text = bean.corp.dwdz
                    findViewById<TextView>(R.id.fwlx_content).text = bean.corp.lxr
                    findViewById<TextView>(R.id.lxdh_content).text = bean.corp.lxdh
                    // Appends the returned entries; the xsd picker receives this list when it is
                    // opened.
                    mXsdList.addAll(bean.data)

                } else {
                    this@ZCZAddRKTZActivity.toast(bean.msg)
                }
            } catch (e: Throwable) {
                if (e is CancellationException) throw e
                val error = RxExceptionUtil.exceptionHandler(e.fillInStackTrace())
                this@ZCZAddRKTZActivity.toast(error)
            }
        }
    }


    //提交
    fun saveData() {
        val userId =
            getSharedPreferences("user", Context.MODE_PRIVATE).getString("userId", "").toString()
        scope.launch {
            try {
                // Combines the picker ids, the two text inputs, the user id, a fixed unit string,
                // the spinner's type id and the work area id. The checks in clickListen have
                // already run by this point.
                val wAddData = AddWszyld(
                    ssdId, xsdId, findViewById<EditText>(R.id.cssj_content).text.toString(),
                    findViewById<EditText>(R.id.zyl_content).text.toString(), userId, ysId,
                    "吨",wslxId,zydId
                )
                val bean = service.addWszczLd(wAddData)
                // On success it opens the list screen with startActivity without finishing this
                // one, so this screen stays on the back stack.
                if (bean.code == 0) {
                    val intent = Intent(this@ZCZAddRKTZActivity, CFZCZLDGLActivity::class.java)
                    startActivity(intent)
                } else {
                    this@ZCZAddRKTZActivity.toast(bean.msg)
                }
            } catch (e: Throwable) {
                if (e is CancellationException) throw e
                val error = RxExceptionUtil.exceptionHandler(e.fillInStackTrace())
                this@ZCZAddRKTZActivity.toast(error)
            }
        }
    }


    /**
     * Binds the given names to the type spinner and records the matching id each time an item is
     * selected.
     */
    fun setWslxSpinner(wslxList: ArrayList<String>) {
        // The adapter holds wslxList itself, so it is built only after getSsd has added all
        // entries.
        mWslxSpinnerAdapter = ArrayAdapter(this, R.layout.yj_item_select, wslxList)
        // Drop-down rows use a different layout from the row shown in the closed spinner.
        mWslxSpinnerAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item)
        val spinner = findViewById<Spinner>(R.id.wslx_content)
        spinner.adapter = mWslxSpinnerAdapter
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // wslxIdList is filled in step with wslxNameList, so the spinner position indexes
                // both lists to the same entry.
                wslxId = wslxIdList[position]
            }

            // With no selection, wslxId keeps its last value.
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

        }
    }


    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 110) {
            // getStringExtra yields null when there is no result or no such extra, and toString
            // turns that null into the text "null", which the check below compares against.
            val name = data?.getStringExtra("name").toString()
            // The id is taken with the name, so a cancelled pick keeps the earlier unit.
            if (name != "null") {
                findViewById<TextView>(R.id.txt_ysdw).text = name
                ysId = data?.getStringExtra("id").toString()
            }
        }else if (requestCode == 220) {
            // A cancelled or empty result only resets the hint, leaving any earlier selection and
            // ids as they were.
            if (data == null) {
                findViewById<TextView>(R.id.select_ssd).hint = "请选择收水点"
            } else {
                // The old names and ids are cleared first, because the loop below appends to them.
                ssdBack.clear()
                ssd = ""
                ssdId = ""
                val bundle = data.getBundleExtra("bundle")
                ssdBack = bundle!!.getSerializable("dataList") as ArrayList<SsdData>
                // Commas go between entries but not after the last. For example, entries A (id 1)
                // and B (id 2) give ssd "A,B" and ssdId "1,2"; a single entry gives no comma, and
                // an empty list leaves both empty.
                ssdBack.forEachIndexed { index, data ->
                    ssd += data.name
                    ssdId += data.id
                    if (index != ssdBack.size - 1) {
                        ssd = "$ssd,"
                        ssdId = "$ssdId,"
                    }
                }
                findViewById<TextView>(R.id.select_ssd).text = ssd
            }


        } else if (requestCode == 330) {
            if (data == null) {
                findViewById<TextView>(R.id.select_xsd).hint = "请选择卸水点"
            } else {
                // Handled the same way as the ssd result, but for the xsd picker's list and
                // fields.
                xsdBack.clear()
                xsd = ""
                xsdId = ""
                val bundle = data.getBundleExtra("bundle")
                xsdBack = bundle!!.getSerializable("dataList") as ArrayList<XsdData>
                xsdBack.forEachIndexed { index, data ->
                    xsd += data.name
                    xsdId += data.id
                    if (index != xsdBack.size - 1) {
                        xsd = "$xsd,"
                        xsdId = "$xsdId,"
                    }
                }
                findViewById<TextView>(R.id.select_xsd).text = xsd
            }
        } else if (requestCode == 440) {
            if (data == null) {
                findViewById<TextView>(R.id.select_zyq).hint = "请选择作业区"
            } else {
                val bundle = data.getBundleExtra("bundle")
                // A single WorkListData comes back. Its name is shown, and its id becomes zydId
                // for the ssd picker and for the save.
                val data = bundle!!.getSerializable("dataBack") as WorkListData
                findViewById<TextView>(R.id.select_zyq).text = data.zyqmc
                zydId = data.zyqid
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pending coroutines end here with CancellationException, which the catch blocks rethrow
        // rather than show as an error.
        scope.cancel()
    }
}
