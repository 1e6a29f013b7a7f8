/*
 * Dispatches one manifest, whose id arrives in the launching Intent, to a driver and a vehicle
 * chosen in two picker screens. Each picker is started for a result with its own request code, and
 * onActivityResult stores the chosen id in sjId or clId and shows the choice on the button that
 * opened that picker. The confirm button sends wsldpq only after both ids are set, then opens the
 * manifest list and closes this screen on success.
 */
package com.sydedex.gfqy.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.gyf.immersionbar.ImmersionBar
import com.sydedex.gfqy.R
import com.sydedex.gfqy.bean.WSLDPQ
import com.sydedex.gfqy.bean.ZczCarInfo
import com.sydedex.gfqy.bean.ZczDriverInfo
import com.sydedex.gfqy.http.AddressApi
import com.sydedex.gfqy.http.RetrofitUtils
import com.sydedex.gfqy.http.RxExceptionUtil
import com.sydedex.gfqy.utils.WeiboDialogUtils
import com.sydedex.gfqy.utils.toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// 污水联单派遣: the driver and the vehicle come from the Zcz pickers, then wsldpq.
class SelectSjInfoActivity : AppCompatActivity() {
    val service: AddressApi by lazy { RetrofitUtils.getInstance().getApiServier(AddressApi::class.java) }
    /**
     * Manifest id from the "id" extra; it is sent as the first field of WSLDPQ.
     */
    var id = ""
    /**
     * Ids picked so far; an empty value means nothing is chosen yet, which the confirm button
     * checks.
     */
    var sjId = ""
    var clId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        setContentView(R.layout.act_select_sj_info)
        id = intent.getStringExtra("id").toString()
        findViewById<View>(R.id.view_sj_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.select_sj).setOnClickListener {
            startActivityForResult(Intent(this, SelectZczDriverActivity::class.java), 1000)
        }
        findViewById<TextView>(R.id.select_cl).setOnClickListener {
            startActivityForResult(Intent(this, SelectZczCarInfoActivity::class.java), 2000)
        }
        findViewById<TextView>(R.id.qr_pq).setOnClickListener {
            // The driver is checked before the vehicle, so with neither chosen only the driver
            // message appears.
            if (sjId.isEmpty()) {
                toast(this, "请选择司机")
            } else if (clId.isEmpty()) {
                toast(this, "请选择车辆")
            } else {
                startPq()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Back from a picker gives no data, and the earlier choice stays.
        if (requestCode == 1000 && data != null) {
            // The picker puts the driver object itself under "bundle"; resultCode is not checked,
            // only whether any data came back.
            val driver = data.getSerializableExtra("bundle") as ZczDriverInfo
            findViewById<TextView>(R.id.select_sj).text = driver.name
            sjId = driver.id
        } else if (requestCode == 2000 && data != null) {
            val car = data.getSerializableExtra("bundle") as ZczCarInfo
            findViewById<TextView>(R.id.select_cl).text = car.carNum
            clId = car.carId
        }
    }

    fun startPq() {
        CoroutineScope(Dispatchers.Main).launch {
            val dialog = WeiboDialogUtils.createLoadingDialog(this@SelectSjInfoActivity, "")
            try {
                val bean = service.wsldpq(WSLDPQ(id, sjId, clId))
                WeiboDialogUtils.closeDialog(dialog)
                if (bean.code == 0) {
                    startActivity(Intent(this@SelectSjInfoActivity, YSQYListActivity::class.java))
                    // finish removes this screen once the list screen is opened.
                    finish()
                } else {
                    // On a refusal from the server the screen stays open with both choices kept,
                    // so the user can send again.
                    toast(this@SelectSjInfoActivity, bean.msg)
                }
            } catch (e: Throwable) {
                WeiboDialogUtils.closeDialog(dialog)
                toast(this@SelectSjInfoActivity, RxExceptionUtil.exceptionHandler(e.fillInStackTrace()))
            }
        }
    }
}
