/*
 * Home screen shown after login. It reads the user's name and comma-separated role IDs from the
 * "user" preferences, turns the roles into four flags that decide which of four tiles open their
 * screens, and starts an update check. Two bottom pickers serve as panels: the first shows the
 * version, a manual update check and logout, and logout opens the second, a confirm dialog that
 * clears the preferences and returns to login. Both pickers are lateinit, so onCreate must build
 * them before initView wires the handlers that show them; requests run on scope until onDestroy
 * cancels it.
 */
package com.sydedex.gfqy.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.azhon.appupdate.manager.DownloadManager
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.gyf.immersionbar.ImmersionBar
import com.sydedex.gfqy.R
import com.sydedex.gfqy.activity.GFCompanyMainActivity
import com.sydedex.gfqy.activity.GFDriverActivity
import com.sydedex.gfqy.activity.GFJYDWActivity
import com.sydedex.gfqy.activity.GFLoginActivity
import com.sydedex.gfqy.activity.YSQYActivity
import com.sydedex.gfqy.http.AddressApi
import com.sydedex.gfqy.http.RxExceptionUtil
import com.sydedex.gfqy.http.UpdateRetrofitUtils
import com.sydedex.gfqy.utils.UpDateDialog
import com.sydedex.gfqy.utils.toast
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class GFWorkActivity : AppCompatActivity() {
    // Requests run in this scope, which is cancelled when the screen is destroyed.
    private val scope = CoroutineScope(Dispatchers.Main)
    /**
     * Created on first access, so the first getUpdate call builds the service.
     */
    val serviceUpdate: AddressApi by lazy {
        UpdateRetrofitUtils.getInstance()
            .getApiServier(AddressApi::class.java)
    }

    /**
     * Each list gets a single empty string as the picker's only data; the custom layouts carry the
     * real content, and the wheel just needs a source.
     */
    val cardItem: ArrayList<String> = ArrayList()
    val exitList: ArrayList<String> = ArrayList()

    /**
     * If nothing is saved this is "", which splits to [""]; that matches no role, so every flag
     * stays false and every tile is denied.
     */
    lateinit var roleIds: String
    lateinit var pvCustomOptions: OptionsPickerView<Any>
    lateinit var exitCustomOptions: OptionsPickerView<Any>
    /**
     * Set only in onCreate; each flag gates exactly one tile in initView.
     */
    var cfQy = false
    var jyQy = false
    var ysQy = false
    var ysSj = false
    /**
     * Starts at 0, so the first back press is always more than 2000 ms after it and only shows the
     * hint.
     */
    var exitTime: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .init()
        setContentView(R.layout.gf_fragment_work)
        val versionName = packageManager.getPackageInfo(packageName, 0).versionName.toString()

        // Type "0" marks the automatic check: a matching version stays silent, while type "1" from
        // the menu shows a toast instead.
        getUpdate(versionName, "0")

        // Must run before initView, because the exit_app handler shows pvCustomOptions.
        initCustomOptionPicker(
            versionName
        )//初始化选择器

        // Also needed before any click, since the logout item inside the first panel shows
        // exitCustomOptions.
        exitCustomOptionPicker()

        val userName = getSharedPreferences("user", Context.MODE_PRIVATE)
            .getString("userName", "")
            .toString()
        val name_tv = findViewById<TextView>(R.id.ry_name)
        name_tv.text = userName


        roleIds = getSharedPreferences("user", Context.MODE_PRIVATE)
            .getString("roleIds", "")
            .toString()


        // Each item is matched as an exact string, so " 62" with a space grants nothing and a
        // repeated ID just sets the same flag again; "62,226" sets cfQy and ysSj.
        for (item in roleIds.split(",")) {
            if (item == "62") {
                cfQy = true
            }
            if (item == "185") {
                jyQy = true
            }
            if (item == "186") {
                ysQy = true
            }
            if (item == "226") {
                ysSj = true
            }
        }

        initView()
    }

    fun initView() {
        findViewById<View>(R.id.view_one).setOnClickListener {
            if (cfQy) {
                startActivity(
                    Intent(
                        this,
                        GFCompanyMainActivity::class.java
                    )
                )
            } else {
                toast(this, "无权限")
            }
        }

        findViewById<View>(R.id.view_two).setOnClickListener {
            if (jyQy) {
                val intent = Intent(
                    this,
                    GFJYDWActivity::class.java
                )
                startActivity(intent)
            } else {
                toast(this, "无权限")
            }
        }

        // The four tiles are not in flag order: view_three checks ysQy and view_four checks ysSj.
        findViewById<View>(R.id.view_four).setOnClickListener {
            if (ysSj) {
                startActivity(
                    Intent(
                        this,
                        GFDriverActivity::class.java
                    )
                )
            } else {
                toast(this, "无权限")
            }
        }

        findViewById<View>(R.id.view_three).setOnClickListener {
            if (ysQy) {
                startActivity(
                    Intent(
                        this,
                        YSQYActivity::class.java
                    )
                )
            } else {
                toast(this, "无权限")
            }
        }

        findViewById<View>(R.id.exit_app).setOnClickListener {
            pvCustomOptions.show()
        }
    }

    fun getUpdate(
        versionName: String,
        type: String
    ) {
        scope.launch {
            try {
                // Runs on the main dispatcher, so the dialog and toasts below can touch the UI
                // directly.
                val bean = serviceUpdate.update()
                (0 until bean.size).forEach {
                    // Only entries whose appanme is "yagf" count, and any difference in
                    // versionName opens the dialog, not just a newer one; several mismatching
                    // entries would each open a dialog.
                    if (bean[it].appanme == "yagf") {
                        if (bean[it].versionName != versionName) {
                            UPdataalterDialog(bean[it].appurl)
                        } else if (type == "1") {
                            toast(this@GFWorkActivity, "已是最新版本")
                        }
                    }
                }
            } catch (e: Throwable) {
                // Cancellation is rethrown so that scope.cancel() in onDestroy ends the coroutine
                // instead of showing an error toast.
                if (e is CancellationException) throw e
                // Every other failure becomes a short toast with the text RxExceptionUtil builds
                // from it.
                Toast.makeText(
                    this@GFWorkActivity,
                    RxExceptionUtil.exceptionHandler(e.fillInStackTrace()),
                    Toast.LENGTH_SHORT
                )
                    .show()
            }
        }
    }

    //下载提醒
    fun UPdataalterDialog(appUrl: String) {
        val builder = UpDateDialog.Builder(this)
        builder.setMessage("点击立即更新后将使用最新版本")
        builder.setTitle("发现新版本")
        //设置你的操作事项
        builder.setPositiveButton("立即更新") { dialog, which ->
            dialog.dismiss()
            downloadFile(appUrl)
        }
        builder.setNegativeButton("取  消") { dialog, which ->
            dialog.dismiss()
            // Declining the update also closes this screen.
            finish()
        }

        builder.create().show()
    }

    /**
     * The download manager fetches the APK from url and saves it under a fixed file name, using
     * gf_ico as its notification icon.
     */
    fun downloadFile(url: String) {
        DownloadManager.getInstance(this)
            .setApkName("延安固废.apk")
            .setApkUrl(url)
            .setSmallIcon(R.drawable.gf_ico)
            .download()
    }

    fun initCustomOptionPicker(
        versionName: String
    ) {
        cardItem.add("")
        //条件选择器初始化，自定义布局
        pvCustomOptions =
            OptionsPickerBuilder(this, OnOptionsSelectListener { options1, option2, options3, v ->
                //返回的分别是三个级别的选中位置
            }).setLayoutRes(
                R.layout.item_me
            ) { v ->
                val tvExit =
                    v.findViewById<TextView>(R.id.exit)//退出登录
                val versionTV =
                    v.findViewById<TextView>(R.id.version_name)//版本号
                // A versionName of 1.2.0 shows as "v 1.2.0".
                versionTV.text = "v $versionName"

                val versionUpDate =
                    v.findViewById<View>(R.id.version_update)//最新版本检测

                tvExit.setOnClickListener {
                    exitCustomOptions.show()
                }

                versionUpDate.setOnClickListener {
                    // Same check as onCreate, but type "1" confirms with a toast when already
                    // current.
                    getUpdate(versionName, "1")
                }
            }.setOutSideCancelable(true).build()
        // Needed because the picker expects a data source even though only the custom layout is
        // used.
        pvCustomOptions.setPicker(cardItem) //添加数据源
    }

    fun exitCustomOptionPicker() {
        exitList.add("")
        //条件选择器初始化，自定义布局
        exitCustomOptions =
            OptionsPickerBuilder(this, OnOptionsSelectListener { options1, option2, options3, v ->
                //返回的分别是三个级别的选中位置
            }).setLayoutRes(
                R.layout.item_exit
            ) { v ->
                val tvFinish =
                    v.findViewById<TextView>(R.id.tv_finish)//完成
                val tvCancel =
                    v.findViewById<TextView>(R.id.iv_cancel)
                //确定按钮
                tvFinish.setOnClickListener {
                    // Both panels are closed before leaving so neither stays attached to the
                    // finishing screen.
                    pvCustomOptions.dismiss()
                    exitCustomOptions.dismiss()
                    // Removes every key in the "user" file, including userName and roleIds, so the
                    // next screen starts with no stored roles.
                    getSharedPreferences("user", Context.MODE_PRIVATE)
                        .edit()
                        .clear()
                        .apply()
                    startActivity(
                        Intent(
                            this,
                            GFLoginActivity::class.java
                        )
                    )
                    // Finishing keeps back on the login screen from returning here.
                    finish()
                }
                //取消按钮
                tvCancel.setOnClickListener {
                    exitCustomOptions.dismiss()
                }
            }.isDialog(true).setOutSideCancelable(false).build()
        // Shown as a dialog that ignores outside taps, so the user must pick confirm or cancel.
        exitCustomOptions.setPicker(exitList) //添加数据源
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With exitTime 10000, a press at 11500 is 1500 ms later and exits the process; a
            // press at 12500 is 2500 ms later, so it only shows the hint again and resets
            // exitTime.
            if (System.currentTimeMillis() - exitTime > 2000) {
                toast(this, "再按一次退出程序")
                exitTime = System.currentTimeMillis()
            } else {
                System.exit(0)
            }
            // Back is always consumed, so the default back handling never finishes this screen.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops any pending update request so it cannot show a dialog or toast after the screen is
        // gone.
        scope.cancel()
    }
}
