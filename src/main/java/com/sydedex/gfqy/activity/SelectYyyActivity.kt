/*
 * Shows a list of records from a remote service, lets the user pick one row, and hands that row
 * back to the caller. Each load runs in a main-dispatcher coroutine and replaces the contents of
 * dataList, which is also passed to the adapter. The chosen row is held twice, in mPosition and in
 * the adapter's position, and both go back to -1 after each successful load. Confirming and going
 * back both end with result code 22 under the "bundle" key.
 */
package com.sydedex.gfqy.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.gyf.immersionbar.ImmersionBar
import com.sydedex.gfqy.R
import com.sydedex.gfqy.adapter.SearchInfoListAdapter
import com.sydedex.gfqy.bean.SearchYyy
import com.sydedex.gfqy.http.AddressApi
import com.sydedex.gfqy.http.RetrofitUtils
import com.sydedex.gfqy.http.RxExceptionUtil
import com.sydedex.gfqy.utils.toast
import kotlinx.android.synthetic.main.act_select_sd.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SelectYyyActivity : AppCompatActivity() {

    val searchInfoListAdapter by lazy { SearchInfoListAdapter(this) }
    val service by lazy { RetrofitUtils.getInstance().getApiServier(AddressApi::class.java) }
    var yscorpid = ""
    var dataList: ArrayList<SearchYyy> = arrayListOf()
    var mPosition = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        setContentView(R.layout.act_select_sd)
        // A missing extra gives null, and toString turns that into the text "null", so yscorpid is
        // never null.
        yscorpid = intent.getStringExtra("yscorpid").toString()
        txt_cfqy.text = "选择押运员"
        initView()
        // initView must run first so the refresh listener is in place when the first load starts.
        yyy_refreshLayout.autoRefresh()
    }

    fun initView() {
        yyy_refreshLayout.setOnRefreshListener {
            // A pull to refresh sends all three keys empty, while the search button fills only the
            // third key from the text field.
            getYyy("", "", "")
            // getYyy returns as soon as it launches its coroutine, so this timing does not wait
            // for the reply.
            yyy_refreshLayout.finishRefresh(1000)
        }
        view_ssd_back.setOnClickListener { onBackPressed() }
        ssd_search_click.setOnClickListener {
            getYyy("", "", hbsc_edt.text.toString())
        }
        searchInfoListAdapter.setData(dataList)
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.VERTICAL
        rcy_ssd.layoutManager = manager
        rcy_ssd.adapter = searchInfoListAdapter
        searchInfoListAdapter.setOnClickListener(object : SearchInfoListAdapter.OnClickListener {
            override fun onclick(position: Int) {
                searchInfoListAdapter.position = position
                searchInfoListAdapter.notifyDataSetChanged()
                // -1 until a row is tapped (and again after the list reloads); used directly as an
                // index into dataList.
                mPosition = position
            }

        })
        qr_select.setOnClickListener {
            if (mPosition != -1) {
                val intent = Intent()
                // dataList[mPosition] is read when the button is pressed, so the index must still
                // match the current list.
                intent.putExtra("bundle", dataList[mPosition])
                setResult(22, intent)
                finish()
            } else {
                toast(this, "选择押运员")
            }
        }
    }

    /**
     * 获取押运员
     */
    fun getYyy(sjkey: String, clkey: String, yyykey: String) {
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val bean = service.yssjjd(yscorpid, sjkey, clkey, yyykey)
                // Any other code keeps the old list and shows the server's message.
                if (bean.code == 0) {
                    // The reply replaces the list, and a row chosen in the old list is let go.
                    mPosition = -1
                    searchInfoListAdapter.setPosition(-1)
                    dataList.clear()
                    dataList.addAll(bean.yyyList)
                    searchInfoListAdapter.setData(dataList)
                    searchInfoListAdapter.notifyDataSetChanged()
                } else {
                    toast(this@SelectYyyActivity, bean.msg)
                }
            } catch (e: Throwable) {
                // Any failure, including a network error, becomes a message and leaves the list as
                // it was.
                val error = RxExceptionUtil.exceptionHandler(e.fillInStackTrace())
                toast(this@SelectYyyActivity, error)
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        val intent = Intent()
        // The caller gets the same code 22 as for a real choice and can only tell the two apart by
        // the extra, which here is an empty string instead of a record.
        intent.putExtra("bundle", "")
        setResult(22, intent)
        finish()
    }

}
