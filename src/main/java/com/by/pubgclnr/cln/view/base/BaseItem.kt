/*
 * Marker type for the list items that a BaseViewHolder binds.
 */
package com.by.pubgclnr.cln.view.base

interface BaseItem
