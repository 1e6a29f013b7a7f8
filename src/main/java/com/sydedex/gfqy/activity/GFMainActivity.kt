/*
 * Hosts a two-tab bottom bar that switches between two fragments in one container, and asks for
 * camera permission at startup. Each fragment is created on the first click of its tab and then
 * kept, so later switches only hide and show them. Tapping a tab runs two calls: the fragment
 * switch and the icon and text highlight in hideImg. Permission handling runs in two rounds
 * through ZFPermissionUtils callbacks. The first round starts in onCreate, and the second in
 * onRequestPermissionsResult, matched by REQUEST_CODE_PERMISSIONS.
 */
package com.sydedex.gfqy.activity

import android.Manifest
import android.content.DialogInterface
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import com.sydedex.gfqy.R
import com.sydedex.gfqy.fragment.GFMineFragment
import com.sydedex.gfqy.utils.ZFPermissionUtils
import com.sydedex.gfqy.utils.toast

import kotlinx.android.synthetic.main.gf_act_main.*

import java.util.Arrays

/**
 * The layout views are reached through the synthetic imports of gf_act_main, so this class needs
 * setContentView to run before any of them are touched.
 */
class GFMainActivity : AppCompatActivity() {

    /**
     * Cached tab fragments, null until their tab is first shown. hideAllFragment skips a null
     * field, so neither needs to exist in advance.
     */
    var mOneFragment: Fragment? = null
    var mTwoFragment: Fragment? = null

    /**
     * Both permission rounds check and request this same array, so a permission added here is
     * covered by both.
     */
    val PERMISSIONS = arrayOf(Manifest.permission.CAMERA)
    /**
     * onRequestPermissionsResult ignores any result whose request code differs from this value.
     */
    val REQUEST_CODE_PERMISSIONS = 2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.gf_act_main)

        requestMorePermissions()
        initView()
    }

    /**
     * Shows the first tab right away without calling hideImg, so the starting highlight comes from
     * the layout itself.
     */
    fun initView() {
        showMenuFragment()
        view_home.setOnClickListener {
            showMenuFragment()
            hideImg(0)
        }
        view_mail.setOnClickListener {
            showJiaoluFragment()
            hideImg(1)
        }
    }

    /**
     * Resets both tabs to the _n drawables with the select_jc color, then restyles only the chosen
     * one. For example, position 1 gives img_mail the gf_me drawable and txt_tongzhi the
     * no_select_jc color. Any other position leaves both tabs reset.
     */
    fun hideImg(position: Int) {
        img_home.setBackgroundResource(R.drawable.gf_work_n)
        img_mail.setBackgroundResource(R.drawable.gf_me_n)
        txt_shouye.setTextColor(resources.getColor(R.color.select_jc))
        txt_tongzhi.setTextColor(resources.getColor(R.color.select_jc))
        // Only 0 and 1 are handled, matching the two click listeners in initView.
        when (position) {
            0 -> {
                img_home.setBackgroundResource(R.drawable.gf_work)
                txt_shouye.setTextColor(resources.getColor(R.color.no_select_jc))
            }


            1 -> {
                img_mail.setBackgroundResource(R.drawable.gf_me)
                txt_tongzhi.setTextColor(resources.getColor(R.color.no_select_jc))
            }

        }
    }

    /**
     * On the first call, mOneFragment is created and added in this transaction. Later calls only
     * show it.
     */
    private fun showMenuFragment() {
        var transaction = supportFragmentManager.beginTransaction()
        if (mOneFragment == null) {
            mOneFragment = Fragment()
            transaction.add(R.id.viewpager_data_service, mOneFragment!!)
        }
        // hideAllFragment commits its own transaction before this one. Transactions run in the
        // order they are committed, so the hide runs first and the show below wins.
        hideAllFragment()
        transaction.show(mOneFragment!!)
        transaction.commit()
    }

    /**
     * Mirrors showMenuFragment for the second tab, but creates a GFMineFragment.
     */
    private fun showJiaoluFragment() {
        var transaction = supportFragmentManager.beginTransaction()
        if (mTwoFragment == null) {
            mTwoFragment = GFMineFragment()
            transaction.add(R.id.viewpager_data_service, mTwoFragment!!)
        }
        hideAllFragment()
        transaction.show(mTwoFragment!!)
        transaction.commit()
    }

    /**
     * Hides every fragment created so far in one separately committed transaction. The callers
     * then show the one they want.
     */
    private fun hideAllFragment() {
        var transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        if (mOneFragment != null) {
            transaction.hide(mOneFragment!!)
        }

        if (mTwoFragment != null) {
            transaction.hide(mTwoFragment!!)
        }

        transaction.commit()
    }

    //请求权限
    fun requestMorePermissions() {
        // The callback taken depends on the state ZFPermissionUtils reports. When permission is
        // already held, nothing happens. In the turned-down case, a rationale dialog is shown
        // before requesting. In the don't-ask case, the request is made directly.
        ZFPermissionUtils.checkMorePermissions(
            this,
            PERMISSIONS,
            object : ZFPermissionUtils.PermissionCheckCallBack {
                override fun onHasPermission() {

                }

                // The request is made only when the user presses the dialog's positive button.
                // Closing the dialog by other means sends no request.
                override fun onUserHasAlreadyTurnedDown(vararg permission: String) {
                    //提示申请权限理由
                    showExplainDialog(permission, DialogInterface.OnClickListener { dialog, which ->
                        ZFPermissionUtils.requestMorePermissions(
                            this@GFMainActivity,
                            PERMISSIONS,
                            REQUEST_CODE_PERMISSIONS
                        )
                    })
                }

                override fun onUserHasAlreadyTurnedDownAndDontAsk(vararg permission: String) {
                    //申请权限
                    ZFPermissionUtils.requestMorePermissions(
                        this@GFMainActivity,
                        PERMISSIONS,
                        REQUEST_CODE_PERMISSIONS
                    )
                }
            })
    }


    /**
     * Lists the permission names with Arrays.toString, for example "[android.permission.CAMERA]".
     * The dialog has only a positive button.
     */
    internal fun showExplainDialog(
        permission: Array<out String>,
        onClickListener: DialogInterface.OnClickListener
    ) {
        AlertDialog.Builder(this)
            .setTitle("申请权限")
            .setMessage("我们需要" + Arrays.toString(permission) + "权限")
            .setPositiveButton("确定", onClickListener)
            .show()
    }

    /**
     * Receives the outcome of the requests made with REQUEST_CODE_PERMISSIONS. ZFPermissionUtils
     * decides which callback to take.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Results for other request codes fall through with no handling.
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            //注意，这方法也调用，需要检查权限才能调用相应的方法
            ZFPermissionUtils.onRequestMorePermissionsResult(
                this,
                PERMISSIONS,
                object : ZFPermissionUtils.PermissionCheckCallBack {
                    override fun onHasPermission() {
                    }

                    //提示用户，因为当前权限被拒
                    override fun onUserHasAlreadyTurnedDown(vararg permission: String) {
                        toast(this@GFMainActivity, "我们需要" + Arrays.toString(permission) + "权限")
                    }

                    //提示用户到设置中去打开权限
                    override fun onUserHasAlreadyTurnedDownAndDontAsk(vararg permission: String) {
                        toast(this@GFMainActivity, "我们需要" + Arrays.toString(permission) + "权限")

                        // Runs only in the don't-ask case, where the app instead offers a path to
                        // its settings screen.
                        showToAppSettingDialog()
                    }
                })
        }
    }

    /**
     * "前往" sends the user to the app's settings through ZFPermissionUtils.toAppSetting. "取消" has a
     * null listener, so it only dismisses the dialog.
     */
    fun showToAppSettingDialog() {
        AlertDialog.Builder(this).setTitle("需要权限")
            .setMessage("我们需要相关权限，才能实现功能，点击前往，将转到应用的设置界面，请开启应用的相关权限。")
            .setPositiveButton("前往") { dialog, which ->
                ZFPermissionUtils.toAppSetting(this@GFMainActivity)
            }.setNegativeButton("取消", null).show()
    }

}
