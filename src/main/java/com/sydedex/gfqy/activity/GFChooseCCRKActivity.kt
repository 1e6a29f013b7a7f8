/*
 * Lets the user pick one storage batch row from a server list fetched for the fwbh passed in,
 * enter an amount to move out, and hand both back to the caller. onCreate reads fwbh and jhl from
 * the intent before initView, which starts the fetch and wires the list. The adapter reports a
 * tapped row into selected and a typed amount into ycl. The confirm button checks ycl, then
 * selected, then the row's stock, then jhl, and only when all pass does it return the amount and
 * the row and finish.
 */
package com.sydedex.gfqy.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar
import com.sydedex.gfqy.R
import com.sydedex.gfqy.adapter.GFChooseCCRAdapter
import com.sydedex.gfqy.bean.ZCListData
import com.sydedex.gfqy.http.AddressApi
import com.sydedex.gfqy.http.RetrofitUtils
import com.sydedex.gfqy.http.RxExceptionUtil
import com.sydedex.gfqy.utils.toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GFChooseCCRKActivity : AppCompatActivity() {
    /**
     * Built on first use, which happens inside getData.
     */
    val service: AddressApi by lazy { RetrofitUtils.getInstance().getApiServier(AddressApi::class.java) }
    val chooseCCRAdapter: GFChooseCCRAdapter by lazy { GFChooseCCRAdapter(this) }

    /**
     * Set only by a row tap, so the confirm handler checks isInitialized before reading it.
     */
    lateinit var selected: ZCListData
    var fwbh: String = ""
    val dataList = arrayListOf<ZCListData>()
    var kcl: Double = 0.0
    /**
     * Remaining planned amount from the intent; when the extra is absent it stays 0.0, so any
     * positive amount fails the second limit check.
     */
    var jhl: Double = 0.0
    /**
     * Raw text from the most recent onYclFill call, whichever row that call came from.
     */
    var ycl: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        setContentView(R.layout.gf_act_choose_ccr)
        // A missing extra gives null, which toString() turns into the text "null" rather than an
        // empty string.
        fwbh = intent.getStringExtra("fwbh").toString()
        jhl = intent.getDoubleExtra("jhl", 0.0)
        initView()
    }

    fun initView() {
        // The coroutine is started on Dispatchers.Main from the main thread, so its body runs only
        // after initView has finished wiring the adapter.
        getData()
        findViewById<View>(R.id.view_zcrk_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })
        findViewById<TextView>(R.id.zc_xzwb).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Empty text or text that is not a number, such as "." alone, is no amount.
                if (ycl.toDoubleOrNull() == null) {
                    toast(this@GFChooseCCRKActivity, "请输入移出量")
                    return
                }
                if (!::selected.isInitialized) {
                    toast(this@GFChooseCCRKActivity, "请选择贮存批次")
                    return
                }
                // The amount is checked against the stock of the selected row.
                if (ycl.toDouble() > selected.kcl) {
                    toast(this@GFChooseCCRKActivity, "移出量不能大于库存量")
                    return
                }

                // For example, with jhl 5.0 an entry of "6" is rejected here even if selected.kcl
                // is 10.
                if (ycl.toDouble() > jhl) {
                    toast(this@GFChooseCCRKActivity, "移出量不能大于计划剩余量")
                    return
                }

                // The caller reads the amount as a String under "sl" and the chosen row under
                // "bean" inside the "bundle" extra.
                val bundle = Bundle()
                bundle.putSerializable("bean", selected)
                val intent = Intent()
                intent.putExtra("sl", ycl)
                intent.putExtra("bundle", bundle)
                setResult(RESULT_CANCELED, intent)
                finish()
            }

        })
        // The adapter gets the same list instance that getData appends to, so the fetched rows
        // appear after notifyDataSetChanged.
        chooseCCRAdapter.setData(dataList)
        val mLayoutManager = LinearLayoutManager(this)
        mLayoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.rcy_tyal).layoutManager = mLayoutManager
        findViewById<RecyclerView>(R.id.rcy_tyal).adapter = chooseCCRAdapter
        chooseCCRAdapter.setOnClickListener(object : GFChooseCCRAdapter.OnClickListener {

            override fun onclick(position: Int, ycl: String) {
                // Positions index dataList directly, since the adapter shows that same list.
                selected = dataList[position]
                chooseCCRAdapter.setSelectPosition(position)
                // Only the tapped row is redrawn here.
                chooseCCRAdapter.notifyItemChanged(position)
            }

        })
        chooseCCRAdapter.setOnYclListener(object : GFChooseCCRAdapter.OnYclListener {
            override fun onYclFill(position: Int, ycl: String) {
                kcl = dataList[position].kcl
                this@GFChooseCCRKActivity.ycl = ycl
            }

        })
    }

    fun getData() {
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val bean = service.xqtltjycl(
                    fwbh

                )
                // A code other than 0 leaves the list unchanged and shows the server's msg
                // instead.
                if (bean.code == 0) {
                    dataList.addAll(bean.data)
                    chooseCCRAdapter.setData(dataList)
                    chooseCCRAdapter.notifyDataSetChanged()
                } else {
                    toast(this@GFChooseCCRKActivity, bean.msg)
                }
            } catch (e: Throwable) {
                toast(
                    this@GFChooseCCRKActivity, RxExceptionUtil.exceptionHandler(
                        e.fillInStackTrace()
                    )
                )
            }
        }
    }

}
