/*
 * Shows a QR code for a record passed in by the caller, together with that record's details. It
 * reads an LDGLData from the "bundle" extra and encodes its ldbm with the launcher icon as the
 * logo. It then fills the text views from the same record. Tapping the back image closes the
 * screen.
 */
package com.sydedex.gfqy.activity

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.gyf.immersionbar.ImmersionBar
import com.sydedex.gfqy.R
import com.sydedex.gfqy.bean.LDGLData
import com.yzq.zxinglibrary.encode.CodeCreator

class GFYSEWMActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
            .statusBarDarkFont(true) //状态栏字体是深色，不写默认为亮色
            .init();
        setContentView(R.layout.gf_act_ysewm)
        val bundle = intent.getBundleExtra("bundle")
        // The caller must put an LDGLData under "data" inside a "bundle" extra, because the cast
        // does not allow null.
        val data = bundle?.getSerializable("data") as LDGLData

        var logo: Bitmap? = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
        //生成
        var bitmap = CodeCreator.createQRCode(data.ldbm, 400, 400, logo)

        findViewById<ImageView>(R.id.ewm_icon).setImageBitmap(bitmap)

        findViewById<TextView>(R.id.fwlx_sj).text = data.fwlb
        // The server value is shown as it is, with the ton unit appended; for example "3.5" shows
        // as "3.5吨".
        findViewById<TextView>(R.id.zyl_sjys).text = data.zyl+"吨"
        findViewById<TextView>(R.id.zyldbh).text = "转移联单编号:"+ data.ldbm
        findViewById<TextView>(R.id.cfdw_sjys).text = data.cfdwmc
        findViewById<TextView>(R.id.jydw_sjys).text = data.jydwmc
        findViewById<TextView>(R.id.ysdw_sjys).text = data.ysdwmc

        findViewById<ImageView>(R.id.img_sj_js).setOnClickListener {
            finish()
        }

    }
}
