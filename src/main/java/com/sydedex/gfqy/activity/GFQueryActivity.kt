/*
 * Shows the gf_act_query layout with dark status-bar text, and closes when its back view is
 * tapped.
 */
package com.sydedex.gfqy.activity

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.gyf.immersionbar.ImmersionBar
import com.sydedex.gfqy.R

import kotlinx.android.synthetic.main.gf_act_query.*

class GFQueryActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.gf_act_query)

        ImmersionBar.with(this).statusBarDarkFont(true).init()
        initView()
    }

    private fun initView() {
        view_fqa_back.setOnClickListener {
            finish()
        }
    }
}
