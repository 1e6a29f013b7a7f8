/*
 * Loads the current user's list from AddressApi and shows it in a vertical RecyclerView. Tapping a
 * row opens GFAddRKTZActivity with the tapped WXListData. dataList is the one list shared by the
 * adapter, the click handler and getData. Each load clears it and refills it from the server
 * response. The list is loaded in onCreate and loaded again whenever the activity receives a new
 * intent.
 */
package com.sydedex.gfqy.activity

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.gyf.immersionbar.ImmersionBar
import com.sydedex.gfqy.R
import com.sydedex.gfqy.adapter.GFSelectWxfwdapter
import com.sydedex.gfqy.bean.WXListData
import com.sydedex.gfqy.http.AddressApi
import com.sydedex.gfqy.http.RetrofitUtils
import com.sydedex.gfqy.http.RxExceptionUtil
import com.sydedex.gfqy.utils.toast

import kotlinx.android.synthetic.main.gf_act_select_wxfw.*

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GFSelectWXFWActivity : AppCompatActivity() {

    /**
     * Created lazily on first use, which is the first getData call.
     */
    val service: AddressApi by lazy {
        RetrofitUtils.getInstance().getApiServier(AddressApi::class.java)
    }

    val adapter: GFSelectWxfwdapter by lazy {
        GFSelectWxfwdapter(this)
    }
    /**
     * The click handler indexes this list by adapter position, so it must stay the same list the
     * adapter was given.
     */
    val dataList: ArrayList<WXListData> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        setContentView(R.layout.gf_act_select_wxfw)
        // The coroutine launched here is dispatched through Dispatchers.Main, not run inline. Its
        // body therefore runs after onCreate has finished wiring the adapter.
        getData()

        adapter.setData(dataList)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL)
        select_wxfw.setLayoutManager(layoutManager)
        select_wxfw.adapter = adapter

        adapter.setOnClickListener(object : GFSelectWxfwdapter.OnClickListener {
            override fun onclick(position: Int) {
                val bundle = Bundle()
                // WXListData goes under "data", inside a Bundle stored as "bundle".
                // putSerializable requires it to be Serializable.
                bundle.putSerializable("data", dataList.get(position))
                val intent = Intent(this@GFSelectWXFWActivity, GFAddRKTZActivity::class.java)
                intent.putExtra("bundle", bundle)
                startActivity(intent)
            }
        })

        view_fw_back.setOnClickListener { finish() }
    }

    /**
     * Reloads the list, so it reflects any changes when this activity is brought back with a new
     * intent.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        getData()
    }

    /**
     * Clears the list at once, before the request finishes, so a failed request leaves it empty. A
     * missing userId is sent as an empty string.
     */
    fun getData() {
        dataList.clear()
        val shared = getSharedPreferences("user", AppCompatActivity.MODE_PRIVATE)
        val userId = shared.getString("userId", "").toString()
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val listBean = service.getWxfwList(userId)
                // A code of 0 counts as success. Any other code shows the server's msg, and the
                // list stays empty.
                if (listBean.code == 0) {
                    dataList.addAll(listBean.data)
                    adapter.setData(dataList)
                    adapter.notifyDataSetChanged()
                } else {
                    toast(this@GFSelectWXFWActivity, listBean.msg)
                }
            } catch (t: Throwable) {
                // Any exception from the request, such as a network or parsing failure, is turned
                // into a message by RxExceptionUtil and shown as a toast.
                val message = RxExceptionUtil.exceptionHandler(t.fillInStackTrace())
                toast(this@GFSelectWXFWActivity, message)
            }
        }
    }
}
