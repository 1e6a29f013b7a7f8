/*
 * Shows a waybill passed in through the intent, lets the user pick an escort, a vehicle and a
 * driver, then submits the dispatch. initView reads the LDGLData from the "bundle" extra, fills
 * the labels and wires three pickers, each started with the carrier's yscorpid and its own request
 * code. onActivityResult writes each chosen name into the view that opened the picker and keeps
 * its id in yyyId, cphId or driveId. saveJD checks the three names, sends the ids with the
 * waybill's ldid, and on success opens YSQYLDBJActivity and closes this screen.
 */
package com.sydedex.gfqy.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.gyf.immersionbar.ImmersionBar
import com.sydedex.gfqy.R
import com.sydedex.gfqy.bean.LDGLData
import com.sydedex.gfqy.bean.SearchCarInfo
import com.sydedex.gfqy.bean.SearchDriverInfo
import com.sydedex.gfqy.bean.SearchYyy
import com.sydedex.gfqy.http.AddressApi
import com.sydedex.gfqy.http.RetrofitUtils
import com.sydedex.gfqy.http.RxExceptionUtil
import com.sydedex.gfqy.utils.toast
import com.sydedex.gfqy.utils.WeiboDialogUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class YSQYDriveJDDetails : AppCompatActivity() {

    lateinit var data: LDGLData
    /**
     * Built on first use, which is the submit in saveJD.
     */
    val service by lazy { RetrofitUtils.getInstance().getApiServier(AddressApi::class.java) }
    /**
     * The three ids stay empty until the matching picker returns an item through onActivityResult.
     */
    var yyyId = ""
    var cphId = ""
    var driveId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        setContentView(R.layout.gf_act_drive_jd_details)
        initView()
        // These labels are set after initView, so the confirm view gets its click handler there
        // and its text here.
        val tvCfqy = findViewById<TextView>(R.id.txt_cfqy)
        tvCfqy.text = "联单派遣"
        val driveJD = findViewById<TextView>(R.id.drive_jd)
        driveJD.text = "确认派遣"
    }

    fun initView() {
        //返回按钮
        val back = findViewById<View>(R.id.view_sjjd_back)
        back.setOnClickListener {
            finish()
        }

        //获取数据
        val bundle = intent.getBundleExtra("bundle")
        // Must run before any click, since every picker and the submit read yscorpid or ldid from
        // this lateinit field.
        data = bundle?.getSerializable("data") as LDGLData

        //联单编号
        val jhbhNum = findViewById<TextView>(R.id.jhbh_num)
        jhbhNum.text = data.ldbm

        //类别
        val fwlb = findViewById<TextView>(R.id.cfdw)
        fwlb.text = data.fwlb

        //单位名称
        val jdCfdw = findViewById<TextView>(R.id.jd_cfdw)
        jdCfdw.text = data.cfdwmc

        //运送单位
        val ysdw = findViewById<TextView>(R.id.jd_ysdw)
        ysdw.text = data.ysdwmc

        //接收单位
        val jsdw = findViewById<TextView>(R.id.jd_jydw)
        jsdw.text = data.jydwmc

        //选择押运员
        val xzyyy = findViewById<TextView>(R.id.spinner_time)
        xzyyy.setOnClickListener {
            // Request code 1000 routes the returned escort to the first branch of
            // onActivityResult; cars use 2000 and drivers 3000.
            startActivityForResult(
                Intent(this, SelectYyyActivity::class.java).putExtra(
                    "yscorpid",
                    data.yscorpid
                ), 1000
            )
        }

        //选择运输车辆
        val xzcl = findViewById<TextView>(R.id.yscl_click)
        xzcl.setOnClickListener {
            startActivityForResult(
                Intent(this, SelectCarInfoActivity::class.java).putExtra(
                    "yscorpid",
                    data.yscorpid
                ), 2000
            )
        }

        //选择司机
        val ysjjd = findViewById<TextView>(R.id.yssj_click)
        ysjjd.setOnClickListener {
            startActivityForResult(
                Intent(this, SelectDriverInfoActivity::class.java).putExtra(
                    "yscorpid",
                    data.yscorpid
                ), 3000
            )
        }

        //确认派遣
        val driveJD = findViewById<TextView>(R.id.drive_jd)
        driveJD.setOnClickListener {
            saveJD()
        }

    }

    //处理选择结果
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Each picker returns its item serialized under the extra named "bundle"; a null intent
        // leaves the earlier choice and id untouched.
        when (requestCode) {
            //选择的押运员信息
            1000 -> {
                if (data != null) {
                    val yyy = data.getSerializableExtra("bundle") as SearchYyy
                    val xzyyy = findViewById<TextView>(R.id.spinner_time)
                    // The name goes into the same view that opened the picker, and saveJD later
                    // reads it back from here to check a choice was made.
                    xzyyy.text = yyy.ryname
                    yyyId = yyy.id
                }
            }
            //处理选择的车辆信息
            2000 -> {
                if (data != null) {
                    val car = data.getSerializableExtra("bundle") as SearchCarInfo
                    val xzcl = findViewById<TextView>(R.id.yscl_click)
                    xzcl.text = car.cphm
                    cphId = car.carid
                }
            }
            //处理选择的司机信息
            3000 -> {
                if (data != null) {
                    val driver = data.getSerializableExtra("bundle") as SearchDriverInfo
                    val ysjjd = findViewById<TextView>(R.id.yssj_click)
                    ysjjd.text = driver.ryname
                    driveId = driver.id
                }
            }
        }
    }

    //接到保存
    fun saveJD() {
        val yyySpinner = findViewById<TextView>(R.id.spinner_time)
        val yyyName = yyySpinner.text.toString()
        // The checks run in the order escort, vehicle, driver, and the first empty label stops
        // with its toast before any request is sent.
        if (yyyName.isEmpty()) {
            toast(this, "请选择押运员")
            return
        }
        val yscl = findViewById<TextView>(R.id.yscl_click)
        val cphm = yscl.text.toString()
        if (cphm.isEmpty()) {
            toast(this, "请选择运输车辆")
            return
        }

        val yssj = findViewById<TextView>(R.id.yssj_click)
        val sjName = yssj.text.toString()
        if (sjName.isEmpty()) {
            toast(this, "请选择司机")
            return
        }
        val preferences = getSharedPreferences("user", MODE_PRIVATE)
        // Read from the "user" preferences and sent as the first argument of the request.
        val userId = preferences.getString("userId", "").toString()

        // Runs on the main thread so the dialog, toasts and navigation can touch the UI.
        CoroutineScope(Dispatchers.Main).launch {
            //开启加载框
            val dialog = WeiboDialogUtils.createLoadingDialog(this@YSQYDriveJDDetails, "")
            try {

                // The argument order is user, waybill ldid, car id, escort id, driver id.
                val bean = service.saveyssjjd(userId, data.ldid, cphId, yyyId,driveId)
                // A code of 0 counts as success; the dialog is closed on every path before the
                // next screen or message appears.
                if (bean.code == 0) {
                    WeiboDialogUtils.closeDialog(dialog)
                    startActivity(Intent(this@YSQYDriveJDDetails, YSQYLDBJActivity::class.java))
                    // Finishing removes this screen, so going back from the list does not return
                    // to a dispatch that was already saved.
                    finish()
                } else {
                    WeiboDialogUtils.closeDialog(dialog)
                    toast(this@YSQYDriveJDDetails, bean.msg)
                }
            } catch (ex: Throwable) {
                WeiboDialogUtils.closeDialog(dialog)
                // Failures from the call, such as network errors, are turned into a message by
                // RxExceptionUtil and shown as a toast.
                val error = RxExceptionUtil.exceptionHandler(ex.fillInStackTrace())
                toast(this@YSQYDriveJDDetails, error)
            }
        }
    }
}
