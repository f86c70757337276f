/*
 * Navigation a screen asks of its host: replace the shown screen, or go back.
 */
package com.by.pubgclnr.cln.view

import androidx.fragment.app.Fragment

interface RouterProvider {
    fun changeScreen(fragment: Fragment, addToBackStack: Boolean)

    fun onBack()
}
