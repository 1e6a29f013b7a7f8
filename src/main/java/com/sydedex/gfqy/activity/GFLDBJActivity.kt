/*
 * Shows one record passed in by the caller, lets the user fill in a completion form and submits it
 * through service.jyqyLdBj. onCreate fills the read-only fields from dataInfo, builds the
 * confirmation picker and starts loading the facility list for dataInfo.jscorpid into four
 * parallel lists, which the facility picker later reads by a shared index. The "jydw" preference
 * picks one of two modes: in one, jy_finish must succeed through jyqyJsys before bj_sa allows
 * submitting; in the other, the scan button is shown and a scan result opens the confirmation
 * picker. Spinner listeners and the facility picker write the selection fields that saveData
 * checks and copies into a CompanyBJBean.
 */
package com.sydedex.gfqy.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.gyf.immersionbar.ImmersionBar
import com.sydedex.gfqy.R
import com.sydedex.gfqy.bean.CompanyBJBean
import com.sydedex.gfqy.bean.LDGLData
import com.sydedex.gfqy.http.AddressApi
import com.sydedex.gfqy.http.RetrofitUtils
import com.sydedex.gfqy.http.RxExceptionUtil
import com.sydedex.gfqy.utils.WeiboDialogUtils.closeDialog
import com.sydedex.gfqy.utils.WeiboDialogUtils.createLoadingDialog
import com.sydedex.gfqy.utils.toast
import com.yzq.zxinglibrary.android.CaptureActivity
import kotlinx.android.synthetic.main.gf_act_ldbj.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GFLDBJActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate from the intent bundle and read by every request method, so none of
     * them may run before that assignment.
     */
    lateinit var dataInfo: LDGLData;

    /**
     * Built by initCustomOptionPicker during onCreate, before onActivityResult can show it.
     */
    lateinit var pvCustomOptions: OptionsPickerView<Any>;

    /**
     * Assigned only when czss_content is tapped; a new picker is built from mCzList on every tap.
     */
    lateinit var pvczCustomOptions: OptionsPickerView<Any>

    /**
     * Created on first use, which is the getJyqyGlssList call made from onCreate.
     */
    val service: AddressApi by lazy {
        RetrofitUtils.getInstance().getApiServier(AddressApi::class.java);
    }

    /**
     * Each holds one spinner choice; "" means nothing chosen, and saveData stops with a prompt on
     * any of them.
     */
    var jsyj = "";
    var jsmd = "";
    var czcy = "";
    var bzType = "";

    /**
     * Holds the single empty entry that initCustomOptionPicker adds for the confirmation picker.
     */
    val cardItem: ArrayList<String> = ArrayList()

    //存储列表
    val mCzList: ArrayList<String> = ArrayList()

    //存储id列表
    val mCzIDList: ArrayList<String> = ArrayList()

    //存储设施类型列表
    val mCzSSTypeList: ArrayList<String> = ArrayList()

    //存储处置方法列表
    val mCzCzFfList: ArrayList<String> = ArrayList()

    //存储选中设施id
    var id = "";

    //存储选中设施类型
    var ssType = "";

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .init()
        setContentView(R.layout.gf_act_ldbj)
        // The caller must put an LDGLData under "data" inside the "bundle" extra.
        val bundle = intent.getBundleExtra("bundle")
        dataInfo = bundle?.getSerializable("data") as LDGLData;
        val sharedPreferences = getSharedPreferences("jydw", Context.MODE_PRIVATE) // 私有数据
        val jydw = sharedPreferences.getString("jydw", "")
        // Example: in "jydw" mode with status "2", jy_finish is shown and bj_sa refuses until
        // jyqyJsys hides it; with status "5", or outside this mode, jy_finish is hidden and bj_sa
        // goes straight to saveData.
        if (jydw == "jydw") {
            if (dataInfo.status == "5") {
                jy_finish.visibility = View.GONE
            } else {
                jy_finish.visibility = View.VISIBLE
            }
            smeal.visibility = View.GONE
        } else {
            jy_finish.visibility = View.GONE
            smeal.visibility = View.VISIBLE
        }

        // Prefilled with zyl; saveData sends this field's current text and rejects it if empty.
        jsl_num.setText(dataInfo.zyl)
        txt_ysdwm.text = dataInfo.ysdwmc
        txt_cpjm.text = dataInfo.cphm
        txt_title.text = dataInfo.fwmc
        jhbh_num.text = dataInfo.ldbm
        ld_fwdm.text = dataInfo.fwdm
        // Shows the same zyl with a unit appended, so "3.5" is displayed as "3.5 吨".
        ld_fwzy_num.text = "${dataInfo.zyl} 吨"
        // The picker is built before any scan can return; the facility request runs asynchronously
        // and may finish after the user starts tapping.
        initCustomOptionPicker()
        getJyqyGlssList()
        view_ldgl_back.setOnClickListener {
            finish()
        }
        //扫描二维码
        smeal.setOnClickListener {
            // The request code 1111 is matched in onActivityResult.
            startActivityForResult(Intent(this, CaptureActivity::class.java), 1111)
        }
        initView()
    }

    fun initView() {
        jy_finish.setOnClickListener {
            jyqyJsys()
        }

        //接收意见选择
        sp_js_yj.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                l: Long
            ) {
                // Position 0 is the unselected prompt and maps to "". saveData treats "" as "not
                // chosen" and stops with a prompt, so the labels for the other positions must stay
                // non-empty.
                when (position) {
                    1 -> {
                        jsyj = "其它"
                    }
                    0 -> {
                        jsyj = ""
                    }
                    2 -> {
                        jsyj = "拒收"
                    }
                    3 -> {
                        jsyj = "接收"
                    }
                }
            }
        }
        sp_jsmd.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                l: Long
            ) {
                // Same convention as above: position 0 gives "", which saveData rejects.
                when (position) {
                    1 -> {
                        jsmd = "中转贮存"
                    }
                    0 -> {
                        jsmd = ""
                    }
                    2 -> {
                        jsmd = "利用"
                    }
                    3 -> {
                        jsmd = "处理"
                    }
                    4 -> {
                        jsmd = "处置"
                    }
                }
            }
        }
        sp_czcy.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                l: Long
            ) {
                // Position 0 gives "", which saveData rejects as no difference chosen.
                when (position) {
                    1 -> {
                        czcy = "其它"
                    }
                    0 -> {
                        czcy = ""
                    }
                    2 -> {
                        czcy = "形态"
                    }
                    3 -> {
                        czcy = "性质"
                    }
                    4 -> {
                        czcy = "数量"
                    }
                    5 -> {
                        czcy = "无"
                    }
                }
            }
        }
        sp_bz_type.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                l: Long
            ) {
                // Position 0 gives "", which saveData rejects as no package type.
                when (position) {
                    1 -> {
                        bzType = "圆桶"
                    }
                    0 -> {
                        bzType = ""
                    }
                    2 -> {
                        bzType = "槽罐"
                    }
                    3 -> {
                        bzType = "编织袋"
                    }
                    4 -> {
                        bzType = "其它"
                    }
                }
            }
        }


        //办结按钮
        bj_sa.setOnClickListener {
            // While jy_finish is visible the form cannot be submitted; it becomes possible only
            // after jyqyJsys returns code 0, or when the mode hides the button from the start.
            if (jy_finish.visibility == View.VISIBLE) {
                this.toast("请先结束运输,然后进行办结操作")
                return@setOnClickListener
            }
            saveData()
        }

        // Because the picker is rebuilt here, it shows whatever getJyqyGlssList has appended so
        // far; before that request completes mCzList is empty.
        czss_content.setOnClickListener {
            initCZCustomOptionPicker();
            pvczCustomOptions.show()
        }
    }

    /**
     * Ends the transport for dataInfo.ldid; on any non-zero code the server message is shown and
     * jy_finish stays visible.
     */
    fun jyqyJsys() {
        // Launched on Dispatchers.Main so the view change after the response runs on the UI
        // thread.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                // On code 0 the button is hidden, which lets bj_sa proceed to saveData.
                val res = service.jyqyJsys(dataInfo.ldid)
                if (res.code == 0) {
                    jy_finish.visibility = View.GONE

                    this@GFLDBJActivity.toast("结束运输成功")
                } else {
                    this@GFLDBJActivity.toast(res.msg)
                }
            } catch (e: Throwable) {
                // Any thrown error is turned into a message by RxExceptionUtil and shown as a
                // toast.
                this@GFLDBJActivity.toast(RxExceptionUtil.exceptionHandler(e.fillInStackTrace()))
            }
        }
    }


    /**
     * Its select listener is empty and the qdxxx button only dismisses it, so showing this picker
     * changes no state in the activity.
     */
    fun initCustomOptionPicker() {
        // Each call appends another entry; it is called only from onCreate, so the list holds one
        // item.
        cardItem.add("");

        pvCustomOptions = OptionsPickerBuilder(this,
            OnOptionsSelectListener { options1: Int, options2: Int, options3: Int, v: View? ->

            })
            .setLayoutRes(R.layout.gf_item_jsys,
                CustomListener { v ->
                    val qdxxx = v.findViewById<TextView>(R.id.qdxxx)
                    qdxxx.setOnClickListener {
                        pvCustomOptions.dismiss()
                    }

                })
            .isDialog(true)
            .setOutSideCancelable(true)
            .build()
        pvCustomOptions.setPicker(cardItem)
    }


    //返回结果
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request 1111 reacts, and only when a result Intent came back; with null data
        // nothing is shown.
        super.onActivityResult(requestCode, resultCode, data)
        //处理扫描结果
        if (requestCode == 1111) {
            if (data != null) {
                pvCustomOptions.show()
            }
        }
    }

    /**
     * Appends ssmc, id, sslx and lyfsname of each item to the four lists in the same order; the
     * lists are not cleared first, and on a non-zero code they stay as they were and res.msg is
     * shown.
     */
    fun getJyqyGlssList() {
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val res = service.getJyqyGlssList(dataInfo.jscorpid)
                if (res.code == 0) {
                    for (i in 0 until res.data.size) {
                        mCzList.add(res.data[i].ssmc);
                        mCzIDList.add(res.data[i].id);
                        mCzSSTypeList.add(res.data[i].sslx);
                        mCzCzFfList.add(res.data[i].lyfsname)
                    }
                } else {
                    this@GFLDBJActivity.toast(res.msg)
                }
            } catch (e: Throwable) {
                this@GFLDBJActivity.toast(RxExceptionUtil.exceptionHandler(e.fillInStackTrace()))
            }
        }
    }

    /**
     * Checks run in order and the first failure shows its prompt and returns. Example: jsyj "接收"
     * with jsmd "" gives only the second prompt, and no request is sent.
     */
    fun saveData() {
        if (jsyj == "") {
            this@GFLDBJActivity.toast("请选择接收意见")
            return
        }
        if (jsmd == "") {
            this@GFLDBJActivity.toast("请选择接收目的")
            return
        }
        if (czcy == "") {
            this@GFLDBJActivity.toast("请选择是否存在重大差异")
            return
        }
        if (jsl_num.text.isNullOrEmpty()) {
            this@GFLDBJActivity.toast("接收量不能为空")
            return
        }
        // txt_lyczfs and czss_content are filled only by the facility picker, so these two checks
        // require a facility to have been chosen.
        if (txt_lyczfs.text.isNullOrEmpty()) {
            this@GFLDBJActivity.toast("利用处置方法不能为空")
            return
        }
        if (czss_content.text.isNullOrEmpty()) {
            this@GFLDBJActivity.toast("利用处置设施不能为空")
            return
        }
        if (bzType == "") {
            this@GFLDBJActivity.toast("请选择包装类型")
            return
        }
        // edt_cyms and edt_zdymc are not checked and may be sent empty.
        if (edt_bz_num.text.toString().isEmpty()) {
            this@GFLDBJActivity.toast("请填写包装数量")
            return
        }
        CoroutineScope(Dispatchers.Main).launch {
            // Created before try so that success, an error code and an exception all reach a
            // closeDialog call.
            val dialog = createLoadingDialog(this@GFLDBJActivity, "")
            try {
                // Arguments are positional Strings, so their order must match the CompanyBJBean
                // constructor; swapping two still compiles.
                val body = CompanyBJBean(
                    dataInfo.ldid,
                    jsyj,
                    jsmd,
                    jsl_num.text.toString(),
                    czcy,
                    edt_cyms.text.toString(),
                    id,
                    ssType,
                    bzType,
                    edt_bz_num.text.toString(),
                    edt_zdymc.text.toString()
                )
                val res = service.jyqyLdBj(body)
                if (res.code == 0) {
                    closeDialog(dialog);
                    // On success the next screen opens and this one finishes, so Back does not
                    // return to the submitted form.
                    startActivity(Intent(this@GFLDBJActivity, JYLDBJActivity::class.java))
                    finish();
                } else {
                    closeDialog(dialog);
                    this@GFLDBJActivity.toast(res.msg)
                }
            } catch (e: Throwable) {
                closeDialog(dialog)
                this@GFLDBJActivity.toast(RxExceptionUtil.exceptionHandler(e.fillInStackTrace()))
            }
        }
    }

    /**
     * Builds the facility picker over mCzList; confirming a row copies that facility's name, id,
     * type and method into the form fields.
     */
    fun initCZCustomOptionPicker() {
        //条件选择器
        pvczCustomOptions = OptionsPickerBuilder(
            this,
            OnOptionsSelectListener { options1: Int, options2: Int, options3: Int, v: View? ->
                czss_content.text = mCzList[options1]

                // options1 indexes all four lists; they line up because getJyqyGlssList appends to
                // them together.
                id = mCzIDList[options1]
                ssType = mCzSSTypeList[options1]
                txt_lyczfs.text = mCzCzFfList[options1]
            })
            .setLayoutRes(
                R.layout.pickerview_custom_options,
                CustomListener { v ->

                    val tvFinish = v.findViewById<TextView>(R.id.tv_finish)
                    // Cancel dismisses without returnData, so any earlier selection stays in
                    // place.
                    val txQx = v.findViewById<TextView>(R.id.tx_qx)
                    tvFinish.setOnClickListener {
                        // returnData runs the OnOptionsSelectListener above. That listener fills
                        // czss_content, id, ssType and txt_lyczfs together, so the checks in
                        // saveData on those texts also imply id and ssType were set.
                        // An empty list (not loaded yet, or none) has nothing to choose.
                        if (mCzList.isNotEmpty()) pvczCustomOptions.returnData()
                        pvczCustomOptions.dismiss()
                    }
                    txQx.setOnClickListener { pvczCustomOptions.dismiss() }
                })
            .setOutSideCancelable(false)
            .setLineSpacingMultiplier(5f)
            .build()
        // setOutSideCancelable(false) above means only the confirm and cancel buttons close this
        // picker.
        pvczCustomOptions.setPicker(mCzList)
    }
}
