/*
 * Shows a checkable list of XsdData items passed in by the caller, lets the user replace it with
 * server search results, and returns the checked items. onCreate reads the list from the "bundle"
 * extra, and initView binds it to XsdListAdapter. getXsd clears dataList and refills it from
 * AddressApi.getXszczDw on the main dispatcher. Check state lives in the adapter's map, which is
 * keyed by row position. Both the confirm button and a back press copy the checked rows into
 * dataListBack and finish with result code 22.
 */
package com.sydedex.gfqy.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar
import com.sydedex.gfqy.R
import com.sydedex.gfqy.adapter.XsdListAdapter
import com.sydedex.gfqy.bean.XsdData
import com.sydedex.gfqy.http.AddressApi
import com.sydedex.gfqy.http.RetrofitUtils
import com.sydedex.gfqy.http.RxExceptionUtil
import com.sydedex.gfqy.utils.toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SelectXSdActivity : AppCompatActivity() {

    val xsdListAdapter: XsdListAdapter by lazy { XsdListAdapter(this) }
    val service: AddressApi by lazy {
        RetrofitUtils.getInstance().getApiServier(AddressApi::class.java)
    }

    /**
     * Holds only the checked items, and is filled only when the screen closes.
     */
    var dataListBack = arrayListOf<XsdData>()
    var dataList = arrayListOf<XsdData>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        setContentView(R.layout.act_select_sd)
        // The !! throws if the caller attached no "bundle" extra, and the "data" entry is cast to
        // ArrayList<XsdData> without a check.
        val bundle = intent.getBundleExtra("bundle")!!
        @Suppress("UNCHECKED_CAST")
        dataList = bundle.getSerializable("data") as ArrayList<XsdData>

        findViewById<TextView>(R.id.txt_cfqy).text = "选择卸水点"
        initView()
    }

    fun initView() {

        findViewById<View>(R.id.view_ssd_back).setOnClickListener {
            onBackPressed()
        }
        findViewById<TextView>(R.id.ssd_search_click).setOnClickListener {
            getXsd(findViewById<EditText>(R.id.hbsc_edt).text.toString())
        }

        // getXsd refills this same dataList object in place and passes it to the adapter again.
        xsdListAdapter.setData(dataList)
        val manager = LinearLayoutManager(this)
        manager.orientation = RecyclerView.VERTICAL
        findViewById<RecyclerView>(R.id.rcy_ssd).layoutManager = manager
        findViewById<RecyclerView>(R.id.rcy_ssd).adapter = xsdListAdapter
        xsdListAdapter.setOnClickListener(object : XsdListAdapter.OnClickListener {
            override fun onclick(position: Int) {
                // After the adapter's click callback, only the tapped row is redrawn, not the
                // whole list.
                xsdListAdapter.notifyItemChanged(position)
            }
        })

        findViewById<TextView>(R.id.qr_select).setOnClickListener {
            val map = xsdListAdapter.map
            // The loop walks dataList by index because map is keyed by row position. For example,
            // with three rows and map {0:true, 1:false, 2:true}, rows 0 and 2 are returned.
            for (i in 0 until dataList.size) {
                if (map[i]!!) {
                    dataListBack.add(dataList[i])
                }
            }
            val bundle = Bundle()
            bundle.putSerializable("dataList", dataListBack)
            val intent = Intent()
            intent.putExtra("bundle", bundle)
            // The caller receives result code 22 together with the "dataList" entry in the bundle.
            this.setResult(22, intent)
            finish()
        }
    }

    fun getXsd(name: String) {
        // The list is cleared before the request, so results replace the old rows instead of being
        // appended. On an error code or an exception, the list stays empty and only a toast
        // appears.
        dataList.clear()
        // A missing userId becomes an empty string.
        val userId = getSharedPreferences("user", Context.MODE_PRIVATE).getString("userId", "")
            .toString()
        // The scope runs on the main dispatcher, so the adapter updates and toasts run on the UI
        // thread.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val result = service.getXszczDw(userId,"2",name)
                if (result.code == 0) {
                    dataList.addAll(result.data)
                    xsdListAdapter.setData(dataList)
                    xsdListAdapter.notifyDataSetChanged()
                } else {
                    toast(this@SelectXSdActivity, result.msg)
                }
            } catch (e: Throwable) {
                // exceptionHandler turns the throwable into a message string for the toast.
                val error = RxExceptionUtil.exceptionHandler(e.fillInStackTrace())
                toast(this@SelectXSdActivity,error)
            }
        }
    }

    /**
     * A back press returns the same checked items and code 22 as the confirm button.
     */
    override fun onBackPressed() {
        val map = xsdListAdapter.map
        for (i in 0 until dataList.size) {
            if (map[i]!!) {
                dataListBack.add(dataList[i])
            }
        }
        val bundle = Bundle()
        bundle.putSerializable("dataList", dataListBack)
        val intent = Intent()
        intent.putExtra("bundle", bundle)
        this.setResult(22, intent)
        // The result must be set before the default handling finishes the activity
        super.onBackPressed()
        finish()

    }
}
