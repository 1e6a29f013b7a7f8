/*
 * Runs a login screen that checks the camera permission on start, then sends the typed user name
 * and an AES-encrypted password to AddressApi when the login view is tapped. On a success code it
 * writes the user id, name and role ids to the "user" preferences and switches to GFWorkActivity.
 * Any other code, or any thrown error, is shown as a toast. Permission results arrive in
 * onRequestPermissionsResult, matched by REQUEST_CODE_PERMISSIONS, and a second refusal can lead
 * to the app settings screen.
 */
package com.sydedex.gfqy.activity

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.gyf.immersionbar.ImmersionBar
import com.sydedex.gfqy.R
import com.sydedex.gfqy.fragment.GFWorkActivity
import com.sydedex.gfqy.http.AddressApi
import com.sydedex.gfqy.http.RetrofitUtils
import com.sydedex.gfqy.http.RxExceptionUtil
import com.sydedex.gfqy.utils.AESUtils
import com.sydedex.gfqy.utils.ZFPermissionUtils
import com.sydedex.gfqy.utils.toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GFLoginActivity: AppCompatActivity()
{
    val PERMISSIONS = arrayOf(Manifest.permission.CAMERA)
    /**
     * The same code is passed to each request and checked in onRequestPermissionsResult, so the
     * two must stay equal.
     */
    val REQUEST_CODE_PERMISSIONS = 2

    /**
     * Built lazily, so RetrofitUtils is first touched on the first login tap, not in onCreate.
     */
    val service by lazy {
        RetrofitUtils.getInstance().getApiServier(AddressApi::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContentView. ZFPermissionUtils picks which callback runs from the current
        // grant state.
        requestMorePermissions()
        setContentView(R.layout.gf_act_login)
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        initView()
    }

    fun initView(){
        findViewById<TextView>(R.id.login).setOnClickListener{
            getDataList()
        }
    }

    fun getDataList(){
        // Built up per login attempt. For role ids 3 and 7 it ends as "3,7,", and with no ids it
        // stays empty.
        var roleIds: String = ""
        // Launched on the main dispatcher, so the EditText reads, toasts and startActivity all run
        // on the UI thread.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                var passWord = AESUtils.encrypt(findViewById<EditText>(R.id.edt_ps).text.toString(),"AES_KEY_16_BYTES")
                var userName = findViewById<EditText>(R.id.edt_user).text.toString()
                var data = service.getSysUserByLoginName(userName,passWord)
                // Only the code "0" counts as success. Any other code shows the server's msg.
                if (data.code.equals("0")){
                    // role ids are stored as a comma-terminated list
                    data.data.roleIds.forEach {
                        roleIds += it
                        roleIds += ","
                    }
                    // Opened in private mode under the name "user", holding the three keys written
                    // below.
                    val sharedPreferences by lazy { getSharedPreferences("user", Context.MODE_PRIVATE)}
                    val editor = sharedPreferences.edit()
                    editor.putString("userId", data.data.userId.toString())
                    editor.putString("userName", findViewById<EditText>(R.id.edt_user).text.toString())
                    editor.putString("roleIds", roleIds)
                    editor.apply()
                    editor.apply()
                    var intent = Intent(this@GFLoginActivity,GFWorkActivity::class.java)
                    startActivity(intent)
                    // Finishing removes the login screen from the back stack, so Back from the
                    // work screen does not return here.
                    finish()
                }else{
                    toast(this@GFLoginActivity,data.msg)
                }
            } catch (e: Throwable) {
                // Every exception, whether from network, parsing or encryption, is turned into a
                // message by RxExceptionUtil.
                val error = RxExceptionUtil.exceptionHandler(e.fillInStackTrace())
                toast(this@GFLoginActivity,error)
            }
        }
    }

    fun requestMorePermissions() {
        ZFPermissionUtils.checkMorePermissions(this, PERMISSIONS, object: ZFPermissionUtils.PermissionCheckCallBack{
            override fun onHasPermission() {
            }
            // After an earlier refusal, the explanation dialog comes first and the request is only
            // repeated when its button is pressed.
            override fun onUserHasAlreadyTurnedDown(vararg permission: String) {
                showExplainDialog(permission, DialogInterface.OnClickListener { dialog, which -> ZFPermissionUtils.requestMorePermissions(this@GFLoginActivity, PERMISSIONS, REQUEST_CODE_PERMISSIONS) })
            }

            override fun onUserHasAlreadyTurnedDownAndDontAsk(vararg permission: String) {
                ZFPermissionUtils.requestMorePermissions(this@GFLoginActivity, PERMISSIONS, REQUEST_CODE_PERMISSIONS)
            }
        })
    }

    internal fun showExplainDialog(permission: Array<out String>, onClickListener: DialogInterface.OnClickListener) {
        AlertDialog.Builder(this)
            .setTitle("申请权限")
            .setMessage("我们需要相机权限")
            .setPositiveButton("确定", onClickListener)
            .show()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Results for other request codes are ignored here.
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            ZFPermissionUtils.onRequestMorePermissionsResult(this, PERMISSIONS, object: ZFPermissionUtils.PermissionCheckCallBack{
                override fun onHasPermission() {
                }

                override fun onUserHasAlreadyTurnedDown(vararg permission: String) {
                    toast(this@GFLoginActivity,"我们需要相机权限")
                }

                // When the user has refused and chosen not to be asked again, the only way left is
                // the app's settings page.
                override fun onUserHasAlreadyTurnedDownAndDontAsk(vararg permission: String) {
                    toast(this@GFLoginActivity,"我们需要相机权限")
                    showToAppSettingDialog()
                }
            })
        }
    }

    fun showToAppSettingDialog() {
        AlertDialog.Builder(this@GFLoginActivity)
            .setTitle("需要权限")
            .setMessage("我们需要相关权限，才能实现功能，点击前往，将转到应用的设置界面，请开启应用的相关权限。")
            .setPositiveButton("前往", DialogInterface.OnClickListener { dialog, which -> ZFPermissionUtils.toAppSetting(this@GFLoginActivity) })
            .setNegativeButton("取消", null)
            .show()
    }
}
