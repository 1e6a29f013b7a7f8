/*
 * Loads a list of items for the stored user id into a vertical RecyclerView, and opens
 * GFChooseFWActivity when a row is tapped. initView starts getData, then wires the back button,
 * the adapter, its layout manager and the click listener. dataList is the shared state: getData
 * clears and refills it, the adapter is handed this same list, and the click handler looks up
 * items in it by position. A non-zero response code toasts the server message, and failures are
 * mapped by RxExceptionUtil and toasted.
 */
package com.sydedex.gfqy.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar
import com.sydedex.gfqy.R
import com.sydedex.gfqy.adapter.GFQueryJCAdapter
import com.sydedex.gfqy.bean.CFLDTLData
import com.sydedex.gfqy.http.AddressApi
import com.sydedex.gfqy.http.RetrofitUtils
import com.sydedex.gfqy.http.RxExceptionUtil
import com.sydedex.gfqy.utils.toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GFLDTLActivity:AppCompatActivity() {
    val service: AddressApi by lazy { RetrofitUtils.getInstance().getApiServier(
        AddressApi::class.java) }
    /**
     * Created on first use in initView, with this activity as its context.
     */
    val queryJCAdapter: GFQueryJCAdapter by lazy { GFQueryJCAdapter(this) }
    /**
     * One list instance lives for the whole screen, so positions the adapter reports line up with
     * indexes into this list.
     */
    val dataList = arrayListOf<CFLDTLData>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .init()
        setContentView(R.layout.gf_act_ldtl)
        initView()
    }
    fun initView(){
       // The request is only posted to the main thread here, so the RecyclerView is wired up
       // before the response can arrive.
       getData()
        val ivBack= findViewById<View>(R.id.view_ldtl_back)
        ivBack.setOnClickListener { finish() }
        // Attaching the still-empty list now gives the RecyclerView a data source before the
        // response comes in.
        queryJCAdapter.setData(dataList)
        val linearLayoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        findViewById<RecyclerView>(R.id.rcy_tdlb).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.rcy_tdlb).adapter = queryJCAdapter
        queryJCAdapter.setOnClickListener(object : GFQueryJCAdapter.OnClickListener {
            override fun onclick(i: Int) {
                val bundle= Bundle()
                // The tapped item goes into a Bundle under "data", and that Bundle is sent as the
                // "bundle" extra, so CFLDTLData has to be Serializable.
                bundle.putSerializable("data",dataList[i])
                val intent= Intent(this@GFLDTLActivity, GFChooseFWActivity::class.java)
                intent.putExtra("bundle",bundle)
                startActivity(intent)
            }
        })

    }
    fun getData(){
        // Clearing first makes a repeated call replace the rows instead of adding to them.
        dataList.clear()
        val sh=getSharedPreferences("user",MODE_PRIVATE)
        val id=sh.getString("userId","").toString()
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val  bean= service.getLdtlList(id)
                if (bean.code==0 ){
                    // For example, a response with 5 items leaves the list holding exactly those
                    // 5.
                    dataList.addAll(bean.data)
                    queryJCAdapter.setData(dataList)
                    // The whole list is redrawn because new rows are added in one batch.
                    queryJCAdapter.notifyDataSetChanged()

                }else{
                    toast(this@GFLDTLActivity,bean.msg)
                }

            }catch (e:Throwable){
                val error= RxExceptionUtil.exceptionHandler(e.fillInStackTrace())
                toast(this@GFLDTLActivity,error)
            }
        }
    }
}
