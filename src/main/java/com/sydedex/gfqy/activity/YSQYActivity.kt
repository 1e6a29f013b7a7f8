/*
 * Menu screen: one image opens YSQYLDBJActivity, another opens YSQYListActivity, and the back view
 * finishes this activity. onActivityResult only reacts to request code 666 with data, showing its
 * "codedContent" extra as a toast.
 */
package com.sydedex.gfqy.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.gyf.immersionbar.ImmersionBar
import com.sydedex.gfqy.R
import com.sydedex.gfqy.http.AddressApi
import com.sydedex.gfqy.http.RetrofitUtils
import com.sydedex.gfqy.utils.toast

class YSQYActivity : AppCompatActivity() {

    val service: AddressApi by lazy { RetrofitUtils.getInstance().getApiServier(AddressApi::class.java) }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        setContentView(R.layout.activity_y_s_q_y)
        initView()
    }

    fun initView() {
        findViewById<ImageView>(R.id.img_add_ys).setOnClickListener {
            startActivity(Intent(this, YSQYLDBJActivity::class.java))
        }
        findViewById<ImageView>(R.id.cxkc_ysqy).setOnClickListener {
            startActivity(Intent(this, YSQYListActivity::class.java))
        }
        findViewById<View>(R.id.view_ysqy_back).setOnClickListener {
           finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result code is not checked; if the extra is absent the string template turns the
        // null into the text "null" in the toast.
        if ( requestCode == 666 && data != null ){
            toast("${data.getStringExtra("codedContent")}")
        }
    }
}
