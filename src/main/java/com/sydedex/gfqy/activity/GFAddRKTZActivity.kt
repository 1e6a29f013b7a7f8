/*
 * Shows a form for recording one stock-in entry against a record passed in through the Intent, and
 * submits it to the server. Startup runs in a fixed order: it reads the passed record, starts
 * loading the storage-facility list, fills the read-only header fields, builds the two option
 * pickers, and only then wires up the click handlers. The facility picker and the save request
 * share state with the rest of the class: picker selections write the fields sfcz, zcssId and the
 * visible labels. saveData later reads those same labels and fields back into a SaveRKBean. Typing
 * in the stock-in amount field is mirrored into the produced-amount field through the TextWatcher
 * callbacks.
 */
package com.sydedex.gfqy.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.gyf.immersionbar.ImmersionBar
import com.sydedex.gfqy.R
import com.sydedex.gfqy.bean.SaveRKBean
import com.sydedex.gfqy.bean.WXListData
import com.sydedex.gfqy.bean.ZCSSData
import com.sydedex.gfqy.http.AddressApi
import com.sydedex.gfqy.http.RetrofitUtils
import com.sydedex.gfqy.http.RxExceptionUtil
import com.sydedex.gfqy.utils.WeiboDialogUtils
import com.sydedex.gfqy.utils.toast

import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GFAddRKTZActivity : AppCompatActivity(),TextWatcher{

    /**
     * Facility records from the server, kept index-aligned with zcssName because getDataList
     * appends to both in the same loop; the picker's options1 index is used on both lists.
     */
    val cardItem = arrayListOf<ZCSSData>()
    /**
     * Built in initCustomOptionPicker; the select_zcss click handler calls show() on it, which is
     * why it must be built before that handler is registered.
     */
    lateinit var pvCustomOptions: OptionsPickerView<Any>
    val bzItem = arrayListOf<String>()
    lateinit var bzCustomOptions: OptionsPickerView<Any>
    /**
     * Sent as a string flag in SaveRKBean: "0" for the rd_f radio button, "1" for rd_s. It stays
     * "0" until the radio group reports a change.
     */
    var sfcz = "0"
    /**
     * Created on first access, so the first network call builds the API instance.
     */
    val service: AddressApi by lazy { RetrofitUtils.getInstance().getApiServier(AddressApi::class.java) }
    val zcssName = arrayListOf<String>()
    /**
     * Facility id sent with the save request; it remains an empty string until a facility is
     * picked from pvCustomOptions.
     */
    var zcssId = ""

    /**
     * Set once in onCreate from the Intent and read by initView and saveData, so it must be
     * assigned before clickListen runs.
     */
    lateinit var mData : WXListData

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        setContentView(R.layout.gf_act_add_rktz)
        val args = this.intent.getBundleExtra("bundle")
        // The caller must put a Bundle under "bundle" holding a WXListData under "data". A missing
        // bundle makes the cast of null fail here.
        mData = args?.getSerializable("data") as WXListData
        clickListen()
    }

    fun clickListen(){
        // Only launches a coroutine and returns at once, so the facility list fills in some time
        // after the pickers below are built.
        getDataList()
        initView()
        // Both pickers are assigned before any listener that calls show() is attached, so the
        // lateinit fields are initialised by the time a click can arrive.
        initCustomOptionPicker()
        initBzCustomOptionPicker()
        findViewById<View>(R.id.view_rktz_back).setOnClickListener(View.OnClickListener {
            finish()
        })
        findViewById<RadioGroup>(R.id.rg_sfzd).setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener { group, checkedId ->
            when(checkedId){
                R.id.rd_f -> {
                    sfcz = "0"
                }
                R.id.rd_s -> {
                    sfcz = "1"
                }
            }
        })
        findViewById<TextView>(R.id.select_zcss).setOnClickListener(View.OnClickListener {
            pvCustomOptions.show()
        })
        findViewById<TextView>(R.id.bzlx_content).setOnClickListener(View.OnClickListener {
            bzCustomOptions.show()
        })
        findViewById<TextView>(R.id.rksj_content).setOnClickListener(View.OnClickListener {
            selectStartTime()
        })
        findViewById<TextView>(R.id.cssj_content).setOnClickListener(View.OnClickListener {
            selectEndTime()
        })
        findViewById<TextView>(R.id.tjrk_bc).setOnClickListener(View.OnClickListener {
            saveData()
        })
        findViewById<EditText>(R.id.rkl_content).addTextChangedListener(this)
    }

    /**
     * Copies three fields of the passed record into labels; these labels are not part of the saved
     * bean.
     */
    fun initView(){
        findViewById<TextView>(R.id.fwmc_content).text = mData.fwname
        findViewById<TextView>(R.id.fwdm_content).text = mData.fwdm
        findViewById<TextView>(R.id.fwlx_content).text = mData.wxfw
    }

    /**
     * Loads the current user's facility list and appends each item's name and record to the two
     * parallel lists. A non-zero result code shows the server message, and any thrown error is
     * turned into a toast text by RxExceptionUtil. Because of this, an error leaves both lists
     * empty rather than crashing.
     */
    fun getDataList() {
        val sp = getSharedPreferences("user", Context.MODE_PRIVATE)
        // A user who has not stored "userId" in the "user" preferences is sent as an empty string.
        val userId = sp.getString("userId", "").toString()
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val result = service.getZcssList(userId)
                if (result.code == 0){
                    for (i in 0 until result.data.size){
                        zcssName.add(result.data[i].ssname)
                        cardItem.add(result.data[i])
                    }
                }else{
                    toast(this@GFAddRKTZActivity,result.msg)
                }
            }catch (e:Throwable){
                toast(this@GFAddRKTZActivity, RxExceptionUtil.exceptionHandler(e.fillInStackTrace()))
            }
        }
    }

    //保存
    fun saveData() {
        // Fields are checked top to bottom, and the first empty one shows its own prompt and stops
        // the save. So with both time fields empty, only the stock-in time prompt appears. Only
        // emptiness is checked, not number format.
        val rksj = findViewById<TextView>(R.id.rksj_content).text.toString()
        if (rksj.isEmpty()){
            toast(this,"请选择入库时间")
            return
        }
        val rkl = findViewById<EditText>(R.id.rkl_content).text.toString()
        if (rkl.isEmpty()){
            toast(this,"请填写入库量")
            return
        }
        val cssj = findViewById<TextView>(R.id.cssj_content).text.toString()
        if (cssj.isEmpty()){
            toast(this,"请选择产生时间")
            return
        }
        val csl = findViewById<TextView>(R.id.csl_content).text.toString()
        if (csl.isEmpty()){
            toast(this,"请填写产生量")
            return
        }
        val jsr = findViewById<EditText>(R.id.jsr_content).text.toString()
        if (jsr.isEmpty()){
            toast(this,"请填写接收人")
            return
        }
        val zckw = findViewById<EditText>(R.id.zckw_content).text.toString()
        if (zckw.isEmpty()){
            toast(this,"请填写贮存库位")
            return
        }
        val zcss = findViewById<TextView>(R.id.select_zcss).text.toString()
        if (zcss.isEmpty()){
            toast(this,"请填写贮存设施")
            return
        }
        val lycj = findViewById<EditText>(R.id.lycj_content).text.toString()
        if (lycj.isEmpty()){
            toast(this,"请填写来源车间")
            return
        }
        val cjfzr = findViewById<EditText>(R.id.cjfzr_content).text.toString()
        if (cjfzr.isEmpty()){
            toast(this,"请填写车间负责人")
            return
        }
        val bzlx = findViewById<TextView>(R.id.bzlx_content).text.toString()
        if (bzlx.isEmpty()){
            toast(this,"请选择包装类型")
            return
        }
        val bzgs = findViewById<EditText>(R.id.bzgs_content).text.toString()
        if (bzgs.isEmpty()){
            toast(this,"请填写包装个数")
            return
        }
        val sp = getSharedPreferences("user", Context.MODE_PRIVATE)
        val userId = sp.getString("userId", "").toString()
        CoroutineScope(Dispatchers.Main).launch {
            // The dialog is created before the request and closed on each of the three exit paths
            // below (success, server error, thrown error).
            val dialog = WeiboDialogUtils.createLoadingDialog(this@GFAddRKTZActivity, "")
            try {
                val wfcsgkbh = mData.wfcsgkbh
                // Values are read from the views again here instead of reusing the validated
                // locals. They map as follows: rkl becomes dlr, csl becomes drzz, zckw becomes
                // rkkw, bzgs becomes qhl, and bzlx becomes htlx.
                val dlr = findViewById<EditText>(R.id.rkl_content).text.toString()
                val drzz = findViewById<TextView>(R.id.csl_content).text.toString()
                val rkkw = findViewById<EditText>(R.id.zckw_content).text.toString()
                val rksj = findViewById<TextView>(R.id.rksj_content).text.toString()
                val cjsj = findViewById<TextView>(R.id.cssj_content).text.toString()
                val qhl = findViewById<EditText>(R.id.bzgs_content).text.toString()
                val htlx = findViewById<TextView>(R.id.bzlx_content).text.toString()
                val jsr = findViewById<EditText>(R.id.jsr_content).text.toString()
                val lycj = findViewById<EditText>(R.id.lycj_content).text.toString()
                val cjfzr = findViewById<EditText>(R.id.cjfzr_content).text.toString()
                // Argument order must match SaveRKBean's constructor; sfcz and zcssId come from
                // the fields, not from views.
                val bean = SaveRKBean(
                    userId,wfcsgkbh,dlr,drzz,sfcz,zcssId,rkkw,
                    rksj,cjsj,qhl,htlx,jsr,lycj,cjfzr
                )
                val result = service.zcrktzSave(bean)
                if (result.code == 0){
                    WeiboDialogUtils.closeDialog(dialog)
                    // On success this opens GFSelectWXFWActivity, but this screen is not finished,
                    // so it stays on the back stack.
                    startActivity(Intent(this@GFAddRKTZActivity, GFSelectWXFWActivity::class.java))
                }else{
                    WeiboDialogUtils.closeDialog(dialog)
                    toast(this@GFAddRKTZActivity,result.msg)
                }
            }catch (e:Throwable){
                WeiboDialogUtils.closeDialog(dialog)
                toast(this@GFAddRKTZActivity, RxExceptionUtil.exceptionHandler(e.fillInStackTrace()))
            }
        }
    }


    /**
     * The confirm button calls returnData, whose selection callback fills the facility label and
     * type label and stores the chosen facility's id in zcssId.
     */
    fun initCustomOptionPicker() {
        pvCustomOptions = OptionsPickerBuilder(
            this,
            OnOptionsSelectListener { options1, option2, options3, v ->
                findViewById<TextView>(R.id.select_zcss).text = zcssName[options1]
                // Uses the same options1 index as zcssName; this is valid only because both lists
                // were filled together.
                findViewById<TextView>(R.id.sslx_content).text = cardItem[options1].type
                zcssId = cardItem[options1].zcssxzbh
            }
        )
            .setLayoutRes(R.layout.pickerview_custom_options, CustomListener { v ->
                val tvFinish =
                    v.findViewById<TextView>(R.id.tv_finish)
                val tvCancel =
                    v.findViewById<TextView>(R.id.tx_qx)
                tvFinish.setOnClickListener {
                    // returnData fires the OnOptionsSelectListener with the current wheel
                    // position; dismiss alone would discard the choice.
                    // An empty list (not loaded yet, or none) has nothing to choose.
                    if (zcssName.isNotEmpty()) pvCustomOptions.returnData()
                    pvCustomOptions.dismiss()
                }
                tvCancel.setOnClickListener { pvCustomOptions.dismiss() }
            })
            .setOutSideCancelable(false)
            .setLineSpacingMultiplier(5f)
            .build()
        // The picker is given the zcssName list object itself, which getDataList fills after the
        // request returns.
        pvCustomOptions.setPicker(zcssName)
    }

    fun initBzCustomOptionPicker() {
        // Four fixed package types are appended each time this runs. It is called once per
        // onCreate, so the list holds four entries.
        bzItem.add("圆桶")
        bzItem.add("槽罐")
        bzItem.add("编织袋")
        bzItem.add("其他")
        bzCustomOptions = OptionsPickerBuilder(
            this,
            OnOptionsSelectListener { options1, option2, options3, v ->
                findViewById<TextView>(R.id.bzlx_content).text = bzItem[options1]
            }
        )
            .setLayoutRes(R.layout.pickerview_custom_options, CustomListener { v ->
                val tvFinish =
                    v.findViewById<TextView>(R.id.tv_finish)
                val tvCancel =
                    v.findViewById<TextView>(R.id.tx_qx)
                tvFinish.setOnClickListener {
                    // The package-type list is never empty, so returnData always has an item to
                    // report before the dialog closes.
                    bzCustomOptions.returnData()
                    bzCustomOptions.dismiss()
                }
                tvCancel.setOnClickListener { bzCustomOptions.dismiss() }
            })
            .setOutSideCancelable(false)
            .setLineSpacingMultiplier(5f)
            .build()
        bzCustomOptions.setPicker(bzItem)
    }

    /**
     * Builds a new picker on every click showing year through seconds; the choice is written to
     * the stock-in time label in getTime's format.
     */
    fun selectStartTime() {
        //时间选择器
        TimePickerBuilder(this,
            OnTimeSelectListener { date, v ->
                //选中事件回调
                findViewById<TextView>(R.id.rksj_content).text = getTime(date!!)
            })
            .setType(booleanArrayOf(true, true, true, true, true, true)) // 默认全部显示
            .build()
            .show()
    }

    /**
     * Same as selectStartTime but writes the produced time label that saveData sends as cjsj.
     */
    fun selectEndTime() {
        //时间选择器
        TimePickerBuilder(this,
            OnTimeSelectListener { date, v ->
                //选中事件回调
                findViewById<TextView>(R.id.cssj_content).text = getTime(date!!)
            })
            .setType(booleanArrayOf(true, true, true, true, true, true)) // 默认全部显示
            .build()
            .show()
    }

    /**
     * Month, day, hour, minute and second are zero-padded to two digits with a 24-hour clock, so
     * nine seconds past the minute prints as 09. The default locale and time zone apply.
     */
    fun getTime(date: Date): String { //可根据需要自行截取数据显示
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date)
    }

    // 入库量输入同步到产生量
    override fun afterTextChanged(s: Editable?) {
        // Each edit to rkl_content replaces the whole csl_content text. Typing 12.5 leaves
        // csl_content at 12.5, so it passes validation and is sent as drzz unless changed after.
        findViewById<TextView>(R.id.csl_content).text = s.toString()
    }

    /**
     * Required by TextWatcher; only afterTextChanged does any work, and this one and onTextChanged
     * are empty.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

}
