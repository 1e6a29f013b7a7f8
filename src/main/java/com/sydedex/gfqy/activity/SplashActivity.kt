/*
 * Shows the splash screen with the app's version name, waits 1.5 seconds, then opens
 * GFWorkActivity if a userId is stored in the "user" preferences, or GFLoginActivity otherwise,
 * and closes itself. onCreate must read userId before initView posts the delayed message, since
 * the handler reads it when message 0 arrives.
 */
package com.sydedex.gfqy.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.gyf.immersionbar.ImmersionBar
import com.sydedex.gfqy.R
import com.sydedex.gfqy.fragment.GFWorkActivity

class SplashActivity : AppCompatActivity() {
    /**
     * Set in onCreate before any message is posted; an empty value sends the user to login.
     */
    lateinit var userId: String
    val mHandle: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 0) {
                if (userId.isNotEmpty()) {
                    val intent = Intent(this@SplashActivity, GFWorkActivity::class.java)
                    startActivity(intent)
                    finish()
                } else {
                    val intent = Intent(this@SplashActivity, GFLoginActivity::class.java)
                    startActivity(intent)
                    finish()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        setContentView(R.layout.act_splash)
        val sharedPreferences = getSharedPreferences("user", MODE_PRIVATE)// 私有数据
        userId = sharedPreferences.getString("userId", "").toString()
        initView()
        //此处获取版本名
        val versionName = packageManager.getPackageInfo(packageName, 0).versionName.toString()

        findViewById<TextView>(R.id.version_num).text ="v"+versionName
    }

    fun initView() {
        // Message 0 is the only one handleMessage acts on; the 1500 ms delay is the splash
        // duration.
        mHandle.sendEmptyMessageDelayed(0, 1500)
    }
}
