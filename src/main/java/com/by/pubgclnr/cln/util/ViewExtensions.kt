/*
 * Shorthands for showing or hiding a view and for inflating a layout under a parent without
 * attaching it.
 */
package com.by.pubgclnr.cln.util

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

fun ViewGroup.inflate(layoutRes: Int): View = LayoutInflater.from(context).inflate(layoutRes, this, false)
