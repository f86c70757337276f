/*
 * Abstract RecyclerView holder that wires clicks on an optional view with id root and leaves
 * binding to subclasses.
 */
package com.by.pubgclnr.cln.view.base

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.by.pubgclnr.cln.R

abstract class BaseViewHolder(
    view: View
) : RecyclerView.ViewHolder(view) {

    /**
     * This is null when the layout has no view with id root; setOnClickListener then does nothing.
     */
    private val root: View? = view.findViewById(R.id.root)

    fun setOnClickListener(onClick: () -> Unit) {
        this.root?.setOnClickListener { onClick() }
    }

    abstract fun bind(item: BaseItem)

    fun context(): Context = this.itemView.context
}
