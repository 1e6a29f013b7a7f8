/*
 * Collects the fields for one ldtlSave request, checks them and posts them through AddressApi.
 * onCreate reads two Serializable objects from the launching intent, fills the header texts, wires
 * the listeners in initView and starts getListData. That request fills ysdwList and cardItem and
 * then builds the picker for ysdw_content. Spinner listeners, the picker and the two child
 * activities (request codes 11 and 333) write plain String fields, where an empty string means not
 * yet chosen. saveData validates those fields in a fixed order and, on code 0, opens
 * GFCompanyMainActivity.
 */
package com.sydedex.gfqy.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.gyf.immersionbar.ImmersionBar
import com.sydedex.gfqy.R
import com.sydedex.gfqy.bean.CFLDTLData
import com.sydedex.gfqy.bean.ChooseYSData
import com.sydedex.gfqy.bean.LDData
import com.sydedex.gfqy.bean.ZCListData
import com.sydedex.gfqy.http.AddressApi
import com.sydedex.gfqy.http.RetrofitUtils
import com.sydedex.gfqy.http.RxExceptionUtil
import com.sydedex.gfqy.utils.WeiboDialogUtils
import com.sydedex.gfqy.utils.toast

import kotlinx.android.synthetic.main.gf_act_edt_fw_info.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GFEditFWinfoActivity : AppCompatActivity() {

    /**
     * Holds the full rows behind the picker; ysdwList holds their dwmc names, added from the same
     * result in the same order, so index i refers to the same row in both lists.
     */
    val cardItem = ArrayList<ChooseYSData>()
    val ysdwList = ArrayList<String>()
    /**
     * Assigned only in initCustomOptionPicker, after getListData's request succeeds.
     */
    lateinit var pvCustomOptions:OptionsPickerView<Any>

    /**
     * Both set in onCreate; the launching intent must carry a "bundle" extra with "data" and
     * "listData" entries, or the non-null casts throw.
     */
    lateinit var mLDData:LDData
    lateinit var mCfLDTLData:CFLDTLData

    /**
     * Each of these strings starts empty, and saveData treats an empty value as not chosen.
     */
    var xt = ""
    var bzlx = ""
    var ckl = ""
    var zcrktzid = ""
    var fwid = ""
    var ckdz = ""
    var syxz = ""
    /**
     * Set from the picked row's yscorpid in onOptionsSelect and sent as the fifth ldtlSave
     * argument.
     */
    var ysqyId = ""

    /**
     * Built on first access, which is the getListData call at the end of onCreate.
     */
    val service : AddressApi  by lazy {
        RetrofitUtils.getInstance().getApiServier(AddressApi::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses dark status bar icons and text.
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        setContentView(R.layout.gf_act_edt_fw_info)
        mLDData = intent.getBundleExtra("bundle")?.getSerializable("data") as LDData
        mCfLDTLData = intent.getBundleExtra("bundle")?.getSerializable("listData") as CFLDTLData
        // Filled here rather than in initView because it is the one header value taken from
        // mCfLDTLData.
        jydw_name.text = mCfLDTLData.jydwmc
        initView()
        getListData()
    }

    fun initView(){
        txt_title.text = mLDData.fwname
        jhbh_num.text = mLDData.jhbh
        fwdm_num.text = mLDData.fwdm
        jhl_num.text = mLDData.jhlyczl.toString()
        yzcl_num.text = mLDData.yzcl
        // 剩余计划量
        var jhl = mLDData.jhlyczl - mLDData.yzcl.toDouble()

        view_fwxx_back.setOnClickListener {
            finish()
        }
        tjld.setOnClickListener {
            saveData()
        }
        add_ycl.setOnClickListener {
            // Request code 11 is what onActivityResult matches to read the chosen row and amount.
            var intent = Intent(this,GFChooseCCRKActivity::class.java)
            intent.putExtra("fwbh",mLDData.fwbh)
            intent.putExtra("jhl",jhl)
            startActivityForResult(intent,11)

        }
        ysdw_content.setOnClickListener {
            // pvCustomOptions is only assigned once getListData's request succeeds, so before
            // then, or after a failed load, there is no picker to show.
            if (::pvCustomOptions.isInitialized) pvCustomOptions.show()
        }
        var spinner: Spinner = findViewById(R.id.sp_xz);
        spinner.setOnItemSelectedListener(object :AdapterView.OnItemSelectedListener{
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Position 0 is the blank entry and maps to "", which saveData rejects as not
                // chosen; the order of the other strings must match the spinner's entries.
                when(position){
                    0 ->{syxz = ""}
                    1 ->{syxz = "反应性"}
                    2 ->{syxz = "感染性"}
                    3 ->{syxz = "易燃性"}
                    4 ->{syxz = "毒性"}
                    5 ->{syxz = "腐蚀性"}
                }
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

        })

        var spinnerbzlx: Spinner = findViewById(R.id.fw_bzlx);
        spinnerbzlx.setOnItemSelectedListener(object :AdapterView.OnItemSelectedListener{
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Same pattern as the spinner above: position 0 clears bzlx, and the strings must
                // follow the order of the fw_bzlx entries.
                when(position){
                    0 ->{bzlx = ""}
                    1 ->{bzlx = "圆桶"}
                    2 ->{bzlx = "槽罐"}
                    3 ->{bzlx = "编织袋"}
                    4 ->{bzlx = "其它"}
                }
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

        })

        var spinnerxt: Spinner = findViewById(R.id.sp_xt);
        spinnerxt.setOnItemSelectedListener(object :AdapterView.OnItemSelectedListener{
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Position 0 clears xt; the other strings must follow the order of the sp_xt
                // entries.
                when(position){
                    0 ->{xt = ""}
                    1 ->{xt = "G气态"}
                    2 ->{xt = "L液态"}
                    3 ->{xt = "SS半固态"}
                    4 ->{xt = "S固态"}
                }
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

        })

        img_map.setOnClickListener {
            // Request code 333 routes the returned "dw" string into ckdz_num.
            var intent = Intent(this,MapSelectAddressActivity::class.java)
            startActivityForResult(intent,333)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not checked here; only a null data intent is skipped.
        if (requestCode == 11){
            if (data != null) {
                // The amount shown here is sent twice in ldtlSave; saveData checks only that this
                // text is not empty.
                add_yclaq.text = data.getStringExtra("sl")
                // The result must carry a "bundle" extra holding a ZCListData under "bean", or
                // this cast throws.
                val mGFSelectData:ZCListData = data.getBundleExtra("bundle")?.getSerializable("bean") as ZCListData
                zcrktzid = mGFSelectData.id
                fwid = mGFSelectData.fwid
                // Leaves zcrktzid and fwid as empty strings when the bean gave none, so the
                // request receives "" for them.
                if(zcrktzid.isNullOrEmpty()){zcrktzid = ""}
                if (fwid.isNullOrEmpty()){fwid = ""}
                ckl = mGFSelectData.csl.toString()
            }
        }else if (requestCode == 333){
            // Calling toString on a null extra, or on a null intent after a cancel, yields the
            // text "null". That is why the check below clears the address field in that case.
            ckdz = data?.getStringExtra("dw").toString()
            if (ckdz =="null"){
                ckdz_num.setText("")
            }else{
                ckdz_num.setText(ckdz)

            }

        }
    }

    /**
     * Stops at the first missing field in this order: amount, transport unit, nature, form,
     * package type, package count, address. Each failure shows its own toast and nothing is sent.
     */
    fun saveData() {
        if (add_yclaq.text.toString().isEmpty()){
            toast(this,"请添加移出量")
            return
        }
        if (ysdw_content.text.toString().isEmpty()){
            toast(this,"请选择运输单位")
            return
        }
        if (syxz ==""){
            toast(this,"请选择使用性质")
            return
        }
        if (xt ==""){
            toast(this,"请选择形态")
            return
        }
        if (bzlx ==""){
            toast(this,"请选择包装类型")
            return
        }
        if (bzsl_num.text.toString().isEmpty()){
            toast(this,"请输入包装个数")
            return
        }
        if (ckdz_num.text.toString().isEmpty()){
            toast(this,"请选择出库地址")
            return
        }

        // The loading dialog is closed on the success and error-code branches, and by the catch
        // when ldtlSave throws.
        CoroutineScope(Dispatchers.Main).launch {
            // Created on the main dispatcher before the suspend call, so it stays visible while
            // the request runs.
            val dialog = WeiboDialogUtils.createLoadingDialog(this@GFEditFWinfoActivity, "")
            try {
                // The arguments are positional and must match ldtlSave's parameter order. The
                // amount text is passed in both the ninth and the eleventh slots.
                val result =
                    service.ldtlSave(
                        mLDData.zyjhbh,
                        mLDData.jhbh,
                        mLDData.xkzbh,
                        mCfLDTLData.cfcorpid,
                        ysqyId,
                        mCfLDTLData.jydwcorpid,
                        bzsl_num.text.toString(),
                        bzlx,
                        add_yclaq.text.toString(),
                        mLDData.zyfwid,
                        add_yclaq.text.toString(),
                        fwid,
                        zcrktzid,
                        syxz,
                        xt,
                        ckdz_num.text.toString()
                    )
                // Code 0 is success. Any other code shows the server's msg and leaves the form as
                // it is.
                if (result.code == 0) {
                    WeiboDialogUtils.closeDialog(dialog)
                    startActivity(Intent(this@GFEditFWinfoActivity,GFCompanyMainActivity::class.java))
                } else {
                    WeiboDialogUtils.closeDialog(dialog)
                    toast(this@GFEditFWinfoActivity,result.msg)
                }
            } catch (e: Throwable) {
                WeiboDialogUtils.closeDialog(dialog)
                // Turns the throwable into the message shown in the toast.
                val error = RxExceptionUtil.exceptionHandler(e.fillInStackTrace())
                toast(this@GFEditFWinfoActivity,error)
            }
        }
    }

    /**
     * Runs once from onCreate. The list calls add and addAll without clearing first, so calling
     * this again would duplicate the entries.
     */
    fun getListData() {
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val result = service.getJyqyYsdwList(mLDData.zyjhbh)
                if (result.code == 0) {
                        // Copies each row's dwmc into ysdwList in result order, so a picker index
                        // maps straight back to cardItem.
                        for (i in 0 until result.data.size) {
                            ysdwList.add(result.data.get(i).dwmc)
                        }
                    cardItem.addAll(result.data)
                    // The picker is built only on success. After a failure, ysdw_content's click
                    // handler finds it uninitialized and does nothing.
                    initCustomOptionPicker()
                } else {
                    toast(this@GFEditFWinfoActivity,result.msg)
                }
            } catch (e: Throwable) {
                val error = RxExceptionUtil.exceptionHandler(e.fillInStackTrace())
                toast(this@GFEditFWinfoActivity,error)

            }
        }
    }

    /**
     * 通过自定义布局的方式来创建条件选择器
     */
    fun  initCustomOptionPicker(){//条件选择器初始化，自定义布局
        // options1 is the selected index in ysdwList. The same index reads yscorpid from cardItem,
        // which relies on the two lists being parallel.
        pvCustomOptions =OptionsPickerBuilder(this, object : OnOptionsSelectListener{
            override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, v: View?) {
                ysdw_content.text = ysdwList.get(options1)
                ysqyId = cardItem.get(options1).yscorpid
            }
        })
            .setLayoutRes(R.layout.pickerview_custom_options, object : CustomListener{
                    override fun customLayout(v:View ) {
                        val tvSubmit: TextView = v.findViewById(R.id.tv_finish)
                        val tvCancel: TextView = v.findViewById(R.id.tx_qx)
                        tvSubmit.setOnClickListener(View.OnClickListener {
                            // With a custom layout the picker's own confirm button is gone;
                            // returnData() is what fires onOptionsSelect, so it must run before
                            // dismiss() or the selection is lost.
                            // An empty list (not loaded yet, or none) has nothing to choose.
                            if (ysdwList.isNotEmpty()) pvCustomOptions.returnData()
                            pvCustomOptions.dismiss()
                        })
                        tvCancel.setOnClickListener(View.OnClickListener {
                            pvCustomOptions.dismiss()
                        })
                    }
                })
            .setOutSideCancelable(false)
            .setLineSpacingMultiplier(5.0f)
            .build()
        // Sets a single-level list; options2 and options3 in the select callback are not used.
        pvCustomOptions.setPicker(ysdwList)
    }
}
