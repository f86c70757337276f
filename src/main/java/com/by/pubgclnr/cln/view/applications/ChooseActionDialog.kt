/*
 * Shows a borderless full-screen dialog offering two actions, delete and clear cache. The host
 * assigns the two callbacks before showing it. A tap on either option runs the matching callback
 * and then dismisses the dialog.
 */
package com.by.pubgclnr.cln.view.applications

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import com.by.pubgclnr.cln.R
import kotlinx.android.synthetic.main.dialog_choose_app_action.*

class ChooseActionDialog : DialogFragment() {

    // Both callbacks default to no-ops, so if the host never assigns them a tap only dismisses the
    // dialog.
    var onDeleteClick: () -> Unit = {}
    var onClearCacheClick: () -> Unit = {}

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The title feature has to be requested before the dialog's content is set, which is why
        // this happens here rather than in onStart.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // A transparent background and a MATCH_PARENT layout let the inflated layout fill the
        // whole window; by onStart the dialog's window exists.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_choose_app_action, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        tvDelete.setOnClickListener {
            onDeleteClick.invoke()
            // The callback runs before dismiss, so it executes while the fragment is still
            // attached.
            dismiss()
        }
        tvClearCache.setOnClickListener {
            onClearCacheClick.invoke()
            dismiss()
        }
    }
}
