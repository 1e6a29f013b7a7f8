/*
 * Fetches and shows two things for this screen: a notice text, and two counts for the user id kept
 * in the "user" preferences. onCreate starts both requests on one main-thread coroutine scope,
 * then runs initView, which sets a dark status-bar font, makes the back view finish the screen and
 * makes the scan image open JYLDBJActivity. For each response, code 0 fills the matching TextView
 * and any other code toasts the server message. Failures are turned into a message by
 * RxExceptionUtil and toasted. onDestroy cancels the scope, so results that arrive after the
 * screen is gone are dropped.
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

class GFJYDWActivity:AppCompatActivity() {
    // Requests run in this scope, which is cancelled when the screen is destroyed.
    private val scope = CoroutineScope(Dispatchers.Main)
    /**
     * Built on first access, which happens inside the coroutines started from onCreate.
     */
    val service: AddressApi by lazy { RetrofitUtils.getInstance().getApiServier(
        AddressApi::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.gf_act_jydw)
        // Dispatchers.Main posts each launched coroutine rather than running it inline, so these
        // calls return at once and initView still runs before either response is handled.
        getZxGgtz()
        getData()
        initView()
    }

    fun initView(){
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .init()
        val ivBack= findViewById<View>(R.id.view_jydw_back)
        ivBack.setOnClickListener { finish() }
        val ivScan= findViewById<ImageView>(R.id.img_add_qr)
        ivScan.setOnClickListener{
            val intent= Intent(this,JYLDBJActivity::class.java)
            startActivity(intent)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //处理扫描结果（在界面上显示）
        if (requestCode ==1111){
            if (data != null){
                // If the extra is missing, toString on the null value gives the text "null"
                // instead of throwing.
                val content = data.getStringExtra("codedContent").toString()
                toast(this,content)
            }
        }
    }

    fun getData(){
        val sh=getSharedPreferences("user",MODE_PRIVATE)
        val id=sh.getString("userId","").toString()
        scope.launch {
            try {
                val  bean= service.getJyQyDb(id)
                // Only code 0 counts as success; the two counts are written as text through
                // toString.
                if (bean.code==0){
                    val txtDclld=findViewById<TextView>(R.id.txt_dclld)
                    txtDclld.text=bean.dbjldsl.toString()
                    val txtKszy=findViewById<TextView>(R.id.txt_kszy)
                    txtKszy.text=bean.ybjldsl.toString()
                }else{
                        toast(this@GFJYDWActivity,bean.msg)
                    }

            }catch (e:Throwable){
                // Cancellation is rethrown so that cancelling in onDestroy ends the coroutine
                // quietly instead of toasting an error on a closed screen.
                if (e is CancellationException) throw e
                val error= RxExceptionUtil.exceptionHandler(e.fillInStackTrace())
                toast(this@GFJYDWActivity,error)

            }
        }
    }

    fun getZxGgtz(){
        scope.launch {
            try {
                val  bean= service.getZxGgtz()
                if (bean.code==0){
                    val txtJytzgg=findViewById<TextView>(R.id.jytzgg)
                    txtJytzgg.text=bean.content
                }else{
                    toast(this@GFJYDWActivity,bean.msg)
                }

            }catch (e:Throwable){
                // Same as in getData: cancellation must pass through untouched, and only real
                // failures are mapped and toasted.
                if (e is CancellationException) throw e
                val error= RxExceptionUtil.exceptionHandler(e.fillInStackTrace())
                toast(this@GFJYDWActivity,error)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // After this the scope stays cancelled, so nothing launched on it later would run.
        scope.cancel()
    }
}
