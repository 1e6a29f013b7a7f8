/*
 * Shows the LDData entries fetched for the zyjhbh of a CFLDTLData passed in through the intent's
 * "bundle" extra, and opens GFEditFWinfoActivity for the tapped entry. onCreate must read
 * mCfLDTLData before initView, because getData needs its zyjhbh. The adapter and the activity
 * share dataList, so a tap's position indexes the same list that the server results were appended
 * to.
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
import com.sydedex.gfqy.adapter.GFChooseFWAdapter
import com.sydedex.gfqy.bean.CFLDTLData
import com.sydedex.gfqy.bean.LDData
import com.sydedex.gfqy.http.AddressApi
import com.sydedex.gfqy.http.RetrofitUtils
import com.sydedex.gfqy.http.RxExceptionUtil
import com.sydedex.gfqy.utils.toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GFChooseFWActivity : AppCompatActivity() {
    val service: AddressApi by lazy { RetrofitUtils.getInstance().getApiServier(AddressApi::class.java) }
    val chooseFWAdapter: GFChooseFWAdapter by lazy { GFChooseFWAdapter(this) }

    lateinit var mCfLDTLData: CFLDTLData
    val dataList = arrayListOf<LDData>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        setContentView(R.layout.gf_act_choose_fw)
        val bundle = intent.getBundleExtra("bundle")
        // If the bundle or its "data" entry is missing, the cast to a non-null type throws and
        // onCreate fails.
        mCfLDTLData = bundle?.getSerializable("data") as CFLDTLData
        initView()
    }

    fun initView() {
        getData()
        findViewById<View>(R.id.view_xzfw_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })
        chooseFWAdapter.setData(dataList)
        val mLayoutManager = LinearLayoutManager(this)
        mLayoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.rcy_xzfw).layoutManager = mLayoutManager
        findViewById<RecyclerView>(R.id.rcy_xzfw).adapter = chooseFWAdapter
        chooseFWAdapter.setOnClickListener(object : GFChooseFWAdapter.OnClickListener {

            override fun onclick(position: Int) {
                // Both the chosen entry and the whole CFLDTLData are passed on, and this screen
                // stays on the back stack under the edit screen.
                val bundle = Bundle()
                bundle.putSerializable("data", dataList.get(position))
                bundle.putSerializable("listData", mCfLDTLData)
                val intent = Intent(this@GFChooseFWActivity, GFEditFWinfoActivity::class.java)
                intent.putExtra("bundle", bundle)
                startActivity(intent)
            }

        })

    }

    fun getData() {
        // The list is emptied at once, while the refill happens later when the response arrives,
        // so a repeated call does not keep old rows.
        dataList.clear()
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val bean = service.getLdtlFwList(mCfLDTLData.zyjhbh)
                if (bean.code == 0) {
                    dataList.addAll(bean.data)
                    chooseFWAdapter.setData(dataList)
                    chooseFWAdapter.notifyDataSetChanged()
                } else {
                    toast(this@GFChooseFWActivity, bean.msg)
                }
            } catch (e: Throwable) {
                toast(
                    this@GFChooseFWActivity, RxExceptionUtil.exceptionHandler(
                        e.fillInStackTrace()
                    )
                )
            }
        }
    }

}
