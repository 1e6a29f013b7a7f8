/*
 * Supplies rows to a list widget such as a spinner from a list of strings. Each row inflates
 * item_my_adapter and puts one string in txt_name. Count, item and id all read the same mList.
 */
package com.sydedex.gfqy.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.sydedex.gfqy.R

class MySpinnerAdapter(private val mContext: Context) : BaseAdapter() {
    var mList: ArrayList<String> = ArrayList()
    /**
     * Swaps in the caller's list rather than copying it, and does not call notifyDataSetChanged.
     */
    fun setData(list: ArrayList<String>) {
        mList = list
    }
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Inflates a new row on every call without reusing convertView, and passes a null parent.
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_my_adapter, null)
        val name = view.findViewById<TextView>(R.id.txt_name)
        name.text = mList[position]
        return view
    }

    override fun getItem(position: Int): Any {
        return mList[position]
    }

    /**
     * The id is just the position, so an item's id changes if the list is reordered.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return mList.size
    }

}
