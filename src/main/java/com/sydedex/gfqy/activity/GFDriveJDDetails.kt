/*
 * Shows the details of one LDGLData record passed in the launching intent, loads from the server
 * the lists of escorts, vehicles and drivers for that record's transport company, and lets the
 * user choose one of each with wheel pickers before saving. getData fills three pairs of parallel
 * name and id lists. Each picker's select callback copies a chosen name into its label and the
 * matching id into yyyId, cphId or driveId. saveJD checks the three labels and then posts those
 * ids. The pickers read the lists only when tapped, so they stay empty until the asynchronous load
 * has finished.
 */
package com.sydedex.gfqy.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.view.OptionsPickerView
import com.gyf.immersionbar.ImmersionBar
import com.sydedex.gfqy.R
import com.sydedex.gfqy.bean.LDGLData
import com.sydedex.gfqy.http.AddressApi
import com.sydedex.gfqy.http.RetrofitUtils
import com.sydedex.gfqy.http.RxExceptionUtil
import com.sydedex.gfqy.utils.WeiboDialogUtils
import com.sydedex.gfqy.utils.toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 司机--运输节点
 */
class GFDriveJDDetails : AppCompatActivity() {

    /**
     * Built only when its label is tapped; reading one before then throws because the property is
     * lateinit.
     */
    lateinit var pvCustomOptions: OptionsPickerView<String>
    lateinit var clPvCustomOptions: OptionsPickerView<String>
    lateinit var driveCustomOptions: OptionsPickerView<String>

    /**
     * Assigned in initView before anything else reads it; getData and saveJD both take their keys
     * from it.
     */
    lateinit var data: LDGLData
    /**
     * Created on first access, which is the request in getData.
     */
    val service: AddressApi by lazy {
        RetrofitUtils.getInstance().getApiServier(AddressApi::class.java)
    }

    /**
     * Parallel to cardIDItem: the name at index i belongs to the id at index i. yyyId stays empty
     * until a pick is confirmed.
     */
    val cardItem: ArrayList<String> = ArrayList()
    val cardIDItem: ArrayList<String> = ArrayList()
    var yyyId = ""

    /**
     * Plate numbers (cphm) paired with car ids, filled the same way as the escort lists.
     */
    val cardCphItem: ArrayList<String> = ArrayList()
    val cardCphIDItem: ArrayList<String> = ArrayList()
    var cphId = ""

    /**
     * Driver names paired with driver ids.
     */
    val cardDriveItem: ArrayList<String> = ArrayList()
    val cardDriveIDItem: ArrayList<String> = ArrayList()
    var driveId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.gf_act_drive_jd_details)
        initView()
    }

    fun initView() {
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        findViewById<View>(R.id.view_sjjd_back).setOnClickListener { finish() }

        // The intent must carry a bundle under "bundle" holding a Serializable LDGLData under
        // "data". A missing bundle or value makes the cast fail with an exception.
        data = intent.getBundleExtra("bundle")?.getSerializable("data") as LDGLData
        findViewById<TextView>(R.id.jhbh_num).text = data.ldbm
        findViewById<TextView>(R.id.cfdw).text = data.fwlb
        findViewById<TextView>(R.id.jd_cfdw).text = data.cfdwmc
        findViewById<TextView>(R.id.jd_ysdw).text = data.ysdwmc
        findViewById<TextView>(R.id.jd_jydw).text = data.jydwmc

        // Returns at once; the lists fill later on the main thread when the request completes.
        getData()

        // A new picker is built on every tap, so it shows whatever the lists hold at that moment
        // and replaces the previous instance.
        findViewById<TextView>(R.id.spinner_time).setOnClickListener {
            initCustomOptionPicker()
            pvCustomOptions.show()
        }

        findViewById<TextView>(R.id.yscl_click).setOnClickListener {
            initCphCustomOptionPicker()
            clPvCustomOptions.show()
        }

        findViewById<TextView>(R.id.yssj_click).setOnClickListener {
            initDriveCustomOptionPicker()
            driveCustomOptions.show()
        }

        findViewById<TextView>(R.id.drive_jd).setOnClickListener { saveJD() }
    }

    /**
     * The suspend request runs in a coroutine on the main dispatcher. Code 0 means success and
     * fills all three list pairs; any other code shows the server's msg, and a thrown error is
     * turned into display text.
     */
    fun getData() {
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val bean = service.yssjjd(data.yscorpid)
                if (bean.code == 0) {
                    // Example: yyyList entries A (id 7) and B (id 9) give cardItem [A, B] and
                    // cardIDItem [7, 9], so choosing position 1 sets yyyId to 9.
                    for (i in 0 until bean.yyyList.size) {
                        cardItem.add(bean.yyyList[i].ryname)
                        cardIDItem.add(bean.yyyList[i].id)
                    }

                    for (i in 0 until bean.carInfoList.size) {
                        cardCphItem.add(bean.carInfoList[i].cphm)
                        cardCphIDItem.add(bean.carInfoList[i].carid)
                    }

                    for (i in 0 until bean.driverInfoList.size) {
                        cardDriveItem.add(bean.driverInfoList[i].ryname)
                        cardDriveIDItem.add(bean.driverInfoList[i].id)
                    }

                } else {
                    toast(this@GFDriveJDDetails, bean.msg)
                }
            } catch (e: Throwable) {
                val error = RxExceptionUtil.exceptionHandler(e.fillInStackTrace())
                toast(this@GFDriveJDDetails, error)
            }
        }
    }

    /**
     * Validates the label text rather than the id fields, in the order escort, vehicle, driver;
     * the first empty label stops the save with its own message.
     */
    fun saveJD() {
        val yyyName: String = findViewById<TextView>(R.id.spinner_time).text.toString()
        if (yyyName.isEmpty()) {
            toast(this, "请选择押运员")
            return
        }
        val cphNum: String = findViewById<TextView>(R.id.yscl_click).text.toString()
        if (cphNum.isEmpty()) {
            toast(this, "请选择运输车辆")
            return
        }
        val driveName: String = findViewById<TextView>(R.id.yssj_click).text.toString()
        if (driveName.isEmpty()) {
            toast(this, "请选择司机")
            return
        }

        // Falls back to an empty string when no userId is stored.
        val userId = getSharedPreferences("user", AppCompatActivity.MODE_PRIVATE).getString(
            "userId", ""
        ).toString()
        CoroutineScope(Dispatchers.Main).launch {
            // Shown before the request so the user sees progress while it runs.
            val dialog = WeiboDialogUtils.createLoadingDialog(this@GFDriveJDDetails, "")
            try {
                // The dialog is closed in both result branches before moving on or showing the
                // message.
                // Sends the ids chosen in the three pickers, matched to the selections the checks
                // above required.
                val bean = service.saveyssjjd(userId, data.ldid, cphId, yyyId, driveId)
                if (bean.code == 0) {
                    WeiboDialogUtils.closeDialog(dialog)
                    // Finishing after the start means Back does not return to this screen.
                    startActivity(Intent(this@GFDriveJDDetails, GFDriverActivity::class.java))
                    finish()
                } else {
                    WeiboDialogUtils.closeDialog(dialog)
                    toast(this@GFDriveJDDetails, bean.msg)
                }
            } catch (e: Throwable) {
                WeiboDialogUtils.closeDialog(dialog)
                val error = RxExceptionUtil.exceptionHandler(e.fillInStackTrace())
                toast(this@GFDriveJDDetails, error)
            }
        }
    }

    fun initCustomOptionPicker() {
        // Only the first-level position is used because setPicker is given a single list.
        pvCustomOptions = OptionsPickerBuilder(
            this
        ) { options1, option2, options3, v -> //返回的分别是三个级别的选中位置
            findViewById<TextView>(R.id.spinner_time).text = cardItem[options1]
            // The position is valid for both lists because they are filled in step in getData.
            yyyId = cardIDItem[options1]
        }.setLayoutRes(
            R.layout.pickerview_custom_options
        ) { v: View ->
            val tvFinish = v.findViewById<TextView>(R.id.tv_finish)
            // Both buttons come from the custom layout, so they replace the picker's default
            // confirm and cancel controls.
            val tvCancel = v.findViewById<TextView>(R.id.tx_qx)
            tvFinish.setOnClickListener {
                // returnData passes the current wheel position to the select callback above, which
                // sets the label and id.
                // An empty list (not loaded yet, or none) has nothing to choose.
                if (cardItem.isNotEmpty()) pvCustomOptions.returnData()
                // Runs whether or not a selection was returned, so the Finish button always closes
                // the picker.
                pvCustomOptions.dismiss()
            }
            tvCancel.setOnClickListener {
                pvCustomOptions.dismiss()
            }
        }.setOutSideCancelable(false)
            .setLineSpacingMultiplier(5F)
            .build<String>()
        // Binds the current contents of cardItem.
        pvCustomOptions.setPicker(cardItem)
    }

    /**
     * Same pattern as the escort picker, applied to vehicles: confirming sets the yscl_click label
     * and cphId.
     */
    fun initCphCustomOptionPicker() {
        clPvCustomOptions = OptionsPickerBuilder(
            this
        ) { options1, option2, options3, v -> //返回的分别是三个级别的选中位置
            findViewById<TextView>(R.id.yscl_click).text = cardCphItem[options1]
            // Index into the car id list that getData filled alongside the plate numbers.
            cphId = cardCphIDItem[options1]
        }.setLayoutRes(
            R.layout.pickerview_custom_options
        ) { v: View ->
            val tvFinish = v.findViewById<TextView>(R.id.tv_finish)
            val tvCancel = v.findViewById<TextView>(R.id.tx_qx)
            tvFinish.setOnClickListener {
                // Same empty-list guard as the escort picker.
                if (cardCphItem.isNotEmpty()) clPvCustomOptions.returnData()
                clPvCustomOptions.dismiss()
            }
            tvCancel.setOnClickListener {
                clPvCustomOptions.dismiss()
            }
        }.setOutSideCancelable(false)
            .setLineSpacingMultiplier(5F)
            .build<String>()
        // Binds the current plate numbers.
        clPvCustomOptions.setPicker(cardCphItem)
    }

    /**
     * Same pattern for drivers: confirming sets the yssj_click label and driveId.
     */
    fun initDriveCustomOptionPicker() {
        driveCustomOptions = OptionsPickerBuilder(
            this
        ) { options1, option2, options3, v -> //返回的分别是三个级别的选中位置
            findViewById<TextView>(R.id.yssj_click).text = cardDriveItem[options1]
            driveId = cardDriveIDItem[options1]
        }.setLayoutRes(
            R.layout.pickerview_custom_options
        ) { v: View ->
            val tvFinish = v.findViewById<TextView>(R.id.tv_finish)
            val tvCancel = v.findViewById<TextView>(R.id.tx_qx)
            tvFinish.setOnClickListener {
                // Same empty-list guard as the other two pickers.
                if (cardDriveItem.isNotEmpty()) driveCustomOptions.returnData()
                driveCustomOptions.dismiss()
            }
            tvCancel.setOnClickListener {
                driveCustomOptions.dismiss()
            }
        }.setOutSideCancelable(false)
            .setLineSpacingMultiplier(5F)
            .build<String>()
        // Binds the current driver names.
        driveCustomOptions.setPicker(cardDriveItem)
    }
}
