/*
 * Lets the user pick one YSDWData entry from a server list and returns its name and id to the
 * caller with result code 11. onCreate loads the user id from the "user" preferences and fetches
 * the unfiltered list by calling getYsdw with an empty name. initClick then wires the views.
 * getYsdw clears dataList and refills it from AddressApi.getWszczYsqy, and a row tap reads
 * dataList at the tapped position. Backing out also returns code 11, but with an empty name and
 * id.
 */
package com.sydedex.gfqy.activity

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
import com.sydedex.gfqy.adapter.SelectYsdwAdapter
import com.sydedex.gfqy.bean.YSDWData
import com.sydedex.gfqy.http.AddressApi
import com.sydedex.gfqy.http.RetrofitUtils
import com.sydedex.gfqy.http.RxExceptionUtil
import com.sydedex.gfqy.utils.toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SelectYsdwActivity : AppCompatActivity() {
    lateinit var userId: String
    val service: AddressApi by lazy {
        RetrofitUtils.getInstance().getApiServier(AddressApi::class.java)
    }
    val selectYsdwAdapter: SelectYsdwAdapter by lazy { SelectYsdwAdapter(this) }
    /**
     * This is a val, so the adapter and getYsdw share one list object that each search clears and
     * refills.
     */
    val dataList = arrayListOf<YSDWData>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        setContentView(R.layout.act_select_ysdw)
        // Must run before getYsdw, which reads the lateinit userId; a missing value becomes an empty
        // string.
        userId = getSharedPreferences("user", MODE_PRIVATE).getString("userId", "").toString()
        // Dispatchers.Main dispatches the coroutine instead of running it inline. The request body
        // therefore starts after onCreate returns, by which time initClick has attached the
        // adapter.
        getYsdw("")
        initClick()
    }

    override fun onBackPressed() {
        val intent = Intent()
        // An empty name and id mark a back press, since a row tap returns the same code 11.
        intent.putExtra("name", "")
        intent.putExtra("id", "")
        this.setResult(11, intent)
        // The result must be set before the default handling finishes the activity
        super.onBackPressed()
        finish()
    }

    fun initClick() {

        findViewById<View>(R.id.view_ysdw_back).setOnClickListener {
            onBackPressed()
        }

        selectYsdwAdapter.setData(dataList)
        val manager = LinearLayoutManager(this)
        manager.orientation = RecyclerView.VERTICAL
        findViewById<RecyclerView>(R.id.rcy_ysdw).layoutManager = manager
        findViewById<RecyclerView>(R.id.rcy_ysdw).adapter = selectYsdwAdapter
        selectYsdwAdapter.setOnClickListener(object : SelectYsdwAdapter.OnClickListener {
            override fun onclick(position: Int) {
                val intent = Intent()
                intent.putExtra("name", dataList[position].name)
                // The id is sent as a String whatever its type in YSDWData.
                intent.putExtra("id", dataList[position].id.toString())
                this@SelectYsdwActivity.setResult(11, intent)
                finish()
            }
        })

        findViewById<TextView>(R.id.search_company).setOnClickListener {
            val editText=findViewById<EditText>(R.id.view_tz_bg).text.toString()
            // Empty input is rejected here, so after the first load only a non-empty name reaches
            // getYsdw.
            if(editText.isEmpty()){
                toast(this,"请输入搜索内容")
                return@setOnClickListener
            }
            getYsdw(findViewById<EditText>(R.id.view_tz_bg).text.toString())
        }
    }

    fun getYsdw(name: String) {
        // The list is cleared before the request, so results replace the old rows. On an error
        // code or an exception, the list stays empty and only a toast appears.
        dataList.clear()
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val result = service.getWszczYsqy(userId,name)
                if (result.code == 0) {
                    dataList.addAll(result.data)
                    selectYsdwAdapter.setData(dataList)
                    selectYsdwAdapter.notifyDataSetChanged()
                } else {
                    toast(this@SelectYsdwActivity, result.msg)
                }
            } catch (e: Throwable) {
                // exceptionHandler turns the throwable into a message string for the toast.
                val error = RxExceptionUtil.exceptionHandler(e.fillInStackTrace())
                toast(this@SelectYsdwActivity,error)

            }
        }
    }
}
