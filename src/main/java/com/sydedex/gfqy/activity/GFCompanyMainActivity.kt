/*
 * Shows a home screen with two counts and a notice fetched from the server through AddressApi,
 * plus image buttons that open other screens. onCreate starts the count and notice requests, each
 * in its own coroutine on the main thread, and then sets the click listeners. onNewIntent reloads
 * only the counts. Both loaders use the same lazily built service. A non-zero code or any thrown
 * error is shown as a toast.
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
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GFCompanyMainActivity : AppCompatActivity() {

    /**
     * Built on first access, which is the getData call in onCreate, and then reused by both
     * loaders.
     */
    val service: AddressApi by lazy {
        RetrofitUtils.getInstance().getApiServier(AddressApi::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.gf_act_company_main)
        // Both loaders only queue coroutines on the main dispatcher here, so initView sets the
        // listeners before either response reaches the views.
        getData()
        getZxGgtz()
        initView()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // When an existing instance is reused, the counts are refreshed but the notice is left as
        // it was.
        getData()
    }

    fun initView() {
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        findViewById<View>(R.id.view_cf_back).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.img_ldtl).setOnClickListener {
            startActivity(Intent(this, GFLDTLActivity::class.java))
        }
        findViewById<ImageView>(R.id.ldgl).setOnClickListener {
            startActivity(Intent(this, GFCompanyLDGLActivity::class.java))
        }
        findViewById<ImageView>(R.id.img_add_rk).setOnClickListener {
            startActivity(Intent(this, GFSelectWXFWActivity::class.java))
        }
        findViewById<ImageView>(R.id.cxkc).setOnClickListener {
            startActivity(Intent(this, CFZCZLDGLActivity::class.java))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1111 is handled, and a null result Intent is ignored. If the
        // codedContent extra is missing, toString turns the null into the text null. After the
        // toast, GFZYCKActivity opens with the extra sm set.
        if (requestCode == 1111) {
            if (data != null) {
                toast(this, data.getStringExtra("codedContent").toString())
                val intent = Intent(this, GFZYCKActivity::class.java)
                intent.putExtra("sm","sm")
                startActivity(intent)
            }
        }
    }

    fun getData(){
        // If userId is missing, an empty string is still sent to getQyDb.
        val userId = getSharedPreferences("user", MODE_PRIVATE).getString("userId","").toString()
        CoroutineScope(Dispatchers.Main).launch{
            try {
                val bean = service.getQyDb(userId)
                if (bean.code==0){
                    findViewById<TextView>(R.id.txt_dclld).setText("${bean.dclldsl}")
                    findViewById<TextView>(R.id.txt_kszy).setText("${bean.kszybbhsl}")
                }else{
                    toast(this@GFCompanyMainActivity,bean.msg)
                }
            }catch (e:Throwable){
                // Every Throwable from the request goes to RxExceptionUtil, and the message it
                // returns is shown as a toast.
                val error = RxExceptionUtil.exceptionHandler(e.fillInStackTrace())
                toast(this@GFCompanyMainActivity, error)
            }
        }
    }

    fun getZxGgtz(){
        CoroutineScope(Dispatchers.Main).launch{
            try {
                val bean = service.getZxGgtz()
                if (bean.code==0){
                    // The notice content is written as it is, with no template formatting as used
                    // for the counts.
                    findViewById<TextView>(R.id.tzgg).setText(bean.content)
                }else{
                    toast(this@GFCompanyMainActivity,bean.msg)
                }
            }catch (e:Throwable){
                val error = RxExceptionUtil.exceptionHandler(e.fillInStackTrace())
                toast(this@GFCompanyMainActivity, error)
            }
        }
    }
}
