/*
 * Records an outbound operation for the LDGLData record passed in the launching intent. The user
 * picks a time, a spinner value and a quantity, scans a QR code, and attaches three photos. The QR
 * scan returns through onActivityResult into getData, which fills the smjg and sm_cph views.
 * saveData checks the fields, then uploads them with the three photos as multipart parts. Click
 * handlers, the spinner listener and the picker callbacks all write shared fields (bzlx, clzm,
 * fxzq, clzt, the text views), which saveData reads only at submit time. A success reply opens a
 * dialog-style options picker, and its button leads to GFCompanyMainActivity.
 */
package com.sydedex.gfqy.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.sydedex.gfqy.R
import com.sydedex.gfqy.bean.LDGLData
import com.sydedex.gfqy.http.AddressApi
import com.sydedex.gfqy.http.RetrofitUtils
import com.sydedex.gfqy.http.RxExceptionUtil
import com.sydedex.gfqy.utils.GFGlideEngine
import com.sydedex.gfqy.utils.WeiboDialogUtils
import com.sydedex.gfqy.utils.toast
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.yzq.zxinglibrary.android.CaptureActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.RequestBody
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

class GFZYCKActivity : AppCompatActivity() {

    /**
     * Built from the RetrofitUtils singleton on first use, which is the first call to getData or
     * saveData.
     */
    val service: AddressApi by lazy {
        RetrofitUtils.getInstance().getApiServier(AddressApi::class.java)
    }

    /**
     * Shown only after a successful submit, so initCustomOptionPicker must run before saveData can
     * reach show().
     */
    lateinit var pvCustomOptions: OptionsPickerView<Any>
    /**
     * Shown when clbyz is tapped. It uses the same layout as pvCustomOptions, with its texts
     * overwritten.
     */
    lateinit var clCustomOptions: OptionsPickerView<Any>

    /**
     * Assigned in onCreate after initView has registered listeners. Only saveData's upload reads
     * ldid from it, so it is always set by then.
     */
    lateinit var mData : LDGLData
    /**
     * Passed to all three gallery pickers as preselection data. No code in this class adds to it.
     */
    var selectList = ArrayList<LocalMedia>()

    /**
     * For each of these four strings, an empty value means not yet chosen, and saveData refuses to
     * submit while any of them is empty. bzlx comes from the spinner, and the other three hold
     * local file paths from the gallery.
     */
    var bzlx : String = ""
    var clzm : String = ""
    var fxzq : String = ""
    var clzt : String = ""

    /**
     * Each list gets a single empty entry so its picker has data; the pickers act only as dialog
     * shells for custom layouts.
     */
    val cardItem =
        ArrayList<String>()
    val clItem =
        ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.gf_act_zyck)
        initView()
        // The caller must supply a Bundle under "bundle" holding a Serializable LDGLData under
        // "data". If either is missing, casting null to the non-null type throws and onCreate
        // fails.
        val bundle: Bundle? = intent.getBundleExtra("bundle")
        mData = bundle?.getSerializable("data") as LDGLData

        findViewById<TextView>(R.id.jhbh_num).text = mData.fwmc
        findViewById<TextView>(R.id.ckl_num).text = mData.zyl
    }

    fun initView() {
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        val backView: View = findViewById(R.id.view_zyck_back)
        backView.setOnClickListener {
            finish()
        }
        // Both pickers are built before any click handler exists that could call show() on them.
        initCustomOptionPicker()
        initClCustomOptionPicker()
        val qrCk : TextView = findViewById(R.id.qr_ck)
        qrCk.setOnClickListener {
            saveData()
        }
        val clbyz : TextView = findViewById(R.id.clbyz)
        clbyz.setOnClickListener {
            clCustomOptions.show()
        }

        val ewmsm : ImageView = findViewById(R.id.ewmsm_cl)
        ewmsm.setOnClickListener {
            // Request code 1111 is the one onActivityResult matches to route the scanned text into
            // getData.
            startActivityForResult(Intent(this, CaptureActivity::class.java),1111)
        }

        val time : TextView = findViewById(R.id.cksj_num)
        time.setOnClickListener {
            selectStartTime()
        }
        val spinner : Spinner = findViewById(R.id.spinner_time)
        spinner.setOnItemSelectedListener(object: AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Position 0 maps to an empty string, so saveData treats it as no selection; for
                // example, picking position 2 sets bzlx to "槽罐".
                when(position){
                    0 -> bzlx = ""
                    1 -> bzlx = "圆桶"
                    2 -> bzlx = "槽罐"
                    3 -> bzlx = "编织袋"
                    4 -> bzlx = "其它"
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

        })

        val img_clzm : ImageView = findViewById(R.id.img_clzm)
        img_clzm.setOnClickListener {
            // All three image views follow this pattern: a single-image gallery whose result path
            // goes into its own field and is previewed with Glide. With maxSelectNum 1 the loop
            // runs once; if more items came back, the last one would win.
            PictureSelector.create(this@GFZYCKActivity)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .isAndroidQTransform(true)
                .selectionData(selectList)
                .loadImageEngine(GFGlideEngine.createGlideEngine()) // 载入方式
                .forResult(object : OnResultCallbackListener<LocalMedia?> {
                    override fun onResult(result: List<LocalMedia?>?) {
                        // The !! operators throw if the library hands back a null list or a null
                        // item.
                        for (media in result!!) {
                            clzm = media!!.realPath
                            Glide.with(this@GFZYCKActivity).load(clzm).into(img_clzm)
                        }
                    }
                    override fun onCancel() {}
                })
        }
        val img_fxzq : ImageView = findViewById(R.id.img_fxzq)
        img_fxzq.setOnClickListener {
            PictureSelector.create(this@GFZYCKActivity)
                .openGallery(PictureMimeType.ofImage())
                .isAndroidQTransform(true)
                .maxSelectNum(1)
                .selectionData(selectList)
                .loadImageEngine(GFGlideEngine.createGlideEngine()) // 载入方式
                .forResult(object : OnResultCallbackListener<LocalMedia?> {
                    override fun onResult(result: List<LocalMedia?>?) {
                        for (media in result!!) {
                            fxzq = media!!.realPath
                            Glide.with(this@GFZYCKActivity).load(fxzq).into(img_fxzq)
                        }
                    }
                    override fun onCancel() {}
                })
        }
        val img_clzt : ImageView = findViewById(R.id.img_clzt)
        img_clzt.setOnClickListener {
            PictureSelector.create(this@GFZYCKActivity)
                .openGallery(PictureMimeType.ofImage())
                .isAndroidQTransform(true)
                .maxSelectNum(1)
                .selectionData(selectList)
                .loadImageEngine(GFGlideEngine.createGlideEngine()) // 载入方式
                .forResult(object : OnResultCallbackListener<LocalMedia?> {
                    override fun onResult(result: List<LocalMedia?>?) {
                        for (media in result!!) {
                            clzt = media!!.realPath
                            Glide.with(this@GFZYCKActivity).load(clzt).into(img_clzt)
                        }
                    }
                    override fun onCancel() {}
                })
        }
    }

    /**
     * Runs on the main dispatcher, so the view updates need no thread switch. The id is the raw
     * scanned QR text.
     */
    fun getData(id : String) {
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val bean = service.getYsqyAndYscl(id)
                if (bean.code == 0) {
                    // Filling smjg here is what lets saveData pass its scan check; sm_cph is shown
                    // but not validated.
                    findViewById<TextView>(R.id.smjg).text = bean.ysdwmc
                    findViewById<TextView>(R.id.sm_cph).text = bean.cphm
                }else{
                    toast(this@GFZYCKActivity,bean.msg)
                }
            } catch (e: Throwable) {
                // fillInStackTrace returns the same throwable with a refreshed trace;
                // RxExceptionUtil turns it into a message to toast.
                val error = RxExceptionUtil.exceptionHandler(e.fillInStackTrace())
                toast(this@GFZYCKActivity,error)
            }
        }
    }

    /**
     * Checks run in a fixed order: time, bzlx, quantity, smjg, then all three photos. The first
     * failure shows a toast and returns before any network call.
     */
    fun saveData() {
        val cksj : String = findViewById<TextView>(R.id.cksj_num).text.toString()
        if (cksj.isEmpty()) {
            toast(this@GFZYCKActivity,"请选择出库时间")
            return
        }
        if (bzlx.isEmpty()) {
            toast(this@GFZYCKActivity,"请选择包装类型")
            return
        }
        val srbzsl : String = findViewById<EditText>(R.id.srbzsl).text.toString()
        if (srbzsl.isEmpty()) {
            toast(this@GFZYCKActivity,"请输入包装数量")
            return
        }
        val smjg : String = findViewById<TextView>(R.id.smjg).text.toString()
        if (smjg.isEmpty()) {
            toast(this@GFZYCKActivity,"请扫描运输二维码")
            return
        }

        if (clzm.isEmpty() || fxzq.isEmpty() || clzt.isEmpty()) {
            toast(this@GFZYCKActivity,"图片不能为空")
            return
        }
        // If no userId is stored, the default makes it an empty string, and it is sent as such.
        val sharedPre = getSharedPreferences("user", Context.MODE_PRIVATE)
        val userId = "${sharedPre.getString("userId", "")}"
        CoroutineScope(Dispatchers.Main).launch {
            // The loading dialog is created before the try block so the success, error-code and
            // exception paths each close it.
            val bar_dialog = WeiboDialogUtils.createLoadingDialog(this@GFZYCKActivity, "")
            try {
                val params : MutableMap<String, RequestBody> = HashMap()
                // Each key embeds a quoted filename after the field name files, so the three
                // images go out as separately named parts (zm, fx, zt) under one field. All three
                // are labelled image/jpg whatever the picked file's format.
                params["files\";filename=\"zm.jpg"] = RequestBody.create(MediaType.parse("image/jpg"),
                    File(clzm))
                params["files\";filename=\"fx.jpg"] = RequestBody.create(MediaType.parse("image/jpg"),
                    File(fxzq))
                params["files\";filename=\"zt.jpg"] = RequestBody.create(MediaType.parse("image/jpg"),
                    File(clzt))
                // The time and quantity are re-read from the views here, so they match what passed
                // validation just above.
                val bean = service.ldzyck(userId,
                    findViewById<TextView>(R.id.cksj_num).text.toString(),
                    bzlx,
                    findViewById<EditText>(R.id.srbzsl).text.toString(),
                    mData.ldid,params)
                if (bean.code == 0) {
                    WeiboDialogUtils.closeDialog(bar_dialog)
                    // Success only opens the confirmation dialog; leaving this screen happens from
                    // that dialog's button.
                    pvCustomOptions.show()
                }else{
                    WeiboDialogUtils.closeDialog(bar_dialog)
                    toast(this@GFZYCKActivity,bean.msg)
                }
            } catch (e: Throwable) {
                WeiboDialogUtils.closeDialog(bar_dialog)
                val error = RxExceptionUtil.exceptionHandler(e.fillInStackTrace())
                toast(this@GFZYCKActivity,error)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the scan request with a non-null result is handled. If "codedContent" is absent,
        // toString on the null extra yields the text "null", which is then sent as the id.
        if (requestCode == 1111 && data != null) {
            val content : String = data.getStringExtra("codedContent").toString()
            getData(content)
        }

    }

    /**
     * Called once from initView. A second call would add another empty entry and rebuild the
     * picker.
     */
    fun initCustomOptionPicker() {//条件选择器初始化，自定义布局
        cardItem.add("")
        pvCustomOptions =
            OptionsPickerBuilder(this,
                OnOptionsSelectListener { _, _, _, _ ->
                    /*返回的分别是三个级别的选中位置*/
                })
                .setLayoutRes(R.layout.gf_item_qrck
                ) { v ->
                    val qr : TextView =
                        v.findViewById(R.id.qdxxx)
                    // The button dismisses the dialog, toasts, and starts GFCompanyMainActivity;
                    // this activity is not finished here.
                    qr.setOnClickListener {
                        pvCustomOptions.dismiss()
                        Toast.makeText(this,"出库成功",Toast.LENGTH_SHORT).show()
                        startActivity(Intent(this, GFCompanyMainActivity::class.java))
                    }
                }
                .isDialog(true)
                .setOutSideCancelable(true)
                .build()
        pvCustomOptions.setPicker(cardItem)
    }

    fun initClCustomOptionPicker() {//条件选择器初始化，自定义布局
        clItem.add("")

        clCustomOptions =
            OptionsPickerBuilder(this,
                OnOptionsSelectListener { _, _, _, _ ->
                    /*返回的分别是三个级别的选中位置*/
                })
                .setLayoutRes(R.layout.gf_item_qrck
                ) { v ->
                    val qr : TextView =
                        v.findViewById(R.id.qdxxx)
                    val ts : TextView =
                        v.findViewById(R.id.ts)
                    val xyb : TextView =
                        v.findViewById(R.id.xyb)
                    // These two overrides are the only difference from the success layout used by
                    // pvCustomOptions.
                    ts.text = "车辆不一致，出库失败!"
                    xyb.text = "请联系运输单位重新派遣车辆"
                    qr.setOnClickListener {
                        clCustomOptions.dismiss()
                        toast(this@GFZYCKActivity,"出库失败")
                        startActivity(Intent(this, GFCompanyMainActivity::class.java))
                    }
                }
                .isDialog(true)
                .setOutSideCancelable(true)
                .build()
        clCustomOptions.setPicker(clItem)
    }

    /**
     * All six flags are true, so the picker asks for date and time down to seconds. The chosen
     * value goes into cksj_num, where saveData reads it.
     */
    fun selectStartTime() { //创建时间选择器
        val timePickerView = TimePickerBuilder(this) { date, _ ->
            findViewById<TextView>(R.id.cksj_num).text = getTime(date)
        }.setType(booleanArrayOf(
            true,
            true,
            true,
            true,
            true,
            true
        ))
            .build()
        timePickerView.show()
    }

    /**
     * 给时间选择器中的时间格式化
     */
    fun getTime(date: Date): String {
        // A new formatter is built on each call in the default locale. HH gives a 24-hour clock,
        // matching the seconds-level picker.
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        return format.format(date)
    }
}
