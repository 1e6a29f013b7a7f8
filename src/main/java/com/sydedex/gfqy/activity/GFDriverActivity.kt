/*
 * Shows a second home screen with two counts and a notice from AddressApi, plus image buttons that
 * open other screens. onCreate starts the notice and count requests in one shared main-thread
 * scope, then sets the click listeners. onDestroy cancels that scope, so any request still pending
 * stops once the screen is gone. A non-zero code or a thrown error is shown as a toast, except
 * cancellation, which is rethrown.
 */
package com.sydedex.gfqy.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.gyf.immersionbar.ImmersionBar
import com.sydedex.gfqy.R
import com.sydedex.gfqy.http.AddressApi
import com.sydedex.gfqy.http.RetrofitUtils
import com.sydedex.gfqy.http.RxExceptionUtil
import com.sydedex.gfqy.utils.toast
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class GFDriverActivity : AppCompatActivity() {
    // Requests run in this scope, which is cancelled when the screen is destroyed.
    private val scope = CoroutineScope(Dispatchers.Main)

    /**
     * Created on the first request and shared by getZxGgtz and getData.
     */
    val service: AddressApi by lazy {
        RetrofitUtils.getInstance().getApiServier(AddressApi::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.gf_act_driver)
        getZxGgtz()
        getData()
        initView()
    }

    fun initView() {
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        findViewById<View>(R.id.view_driver_back).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.img_add_jd).setOnClickListener {
            startActivity(Intent(this, GFDriverJDActivity::class.java))
        }
        findViewById<ImageView>(R.id.ldgl).setOnClickListener {
            startActivity(Intent(this, GFFinishYSActivity::class.java))
        }

        findViewById<ImageView>(R.id.img_ldtl).setOnClickListener {
            startActivity(Intent(this, GFStartZYActivity::class.java))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1111 with a non-null result is handled. It toasts the codedContent
        // extra, and a missing extra appears as the text null.
        if (requestCode == 1111) {
            if (data != null) {
                toast(this, data.getStringExtra("codedContent").toString())
            }
        }
    }

    fun getZxGgtz(){
        scope.launch{
            try {
                val bean = service.getZxGgtz()
                if (bean.code==0){
                    findViewById<TextView>(R.id.sjtzgg).setText(bean.content)
                }else{
                    toast(this@GFDriverActivity,bean.msg)
                }
            }catch (e:Throwable){
                // Rethrowing lets cancellation from onDestroy end the coroutine quietly instead of
                // showing a toast for it.
                if (e is CancellationException) throw e
                val error = RxExceptionUtil.exceptionHandler(e.fillInStackTrace())
                toast(this@GFDriverActivity, error)
            }
        }
    }

    fun getData(){
        // If userId is missing, an empty string is still passed to getSjDb.
        val userId = getSharedPreferences("user", MODE_PRIVATE).getString("userId","").toString()
        scope.launch{
            try {
                val bean = service.getSjDb(userId)
                if (bean.code==0){
                    // The view ids match the company screen's count fields, but here they show
                    // dysldsl and djsldsl from getSjDb.
                    findViewById<TextView>(R.id.txt_dclld).setText("${bean.dysldsl}")
                    findViewById<TextView>(R.id.txt_kszy).setText("${bean.djsldsl}")
                }else{
                    toast(this@GFDriverActivity,bean.msg)
                }
            }catch (e:Throwable){
                if (e is CancellationException) throw e
                val error = RxExceptionUtil.exceptionHandler(e.fillInStackTrace())
                toast(this@GFDriverActivity, error)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels every coroutine from getZxGgtz and getData that is still running. Their catch
        // blocks then rethrow the CancellationException.
        scope.cancel()
    }
}
