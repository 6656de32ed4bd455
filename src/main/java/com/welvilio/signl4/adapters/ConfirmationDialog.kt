/*
 * Shows a confirmation dialog built from a custom layout, whose title, message and button labels
 * come from string resource ids given through chained setters before the dialog is shown.
 * onCreateDialog reads those ids, restoring them from the saved Bundle when present, fills the
 * views and wires each button to run its listener and then dismiss. Cancelling is routed to the
 * negative listener. Only the four ids go into the saved state, so a recreated dialog has no
 * listeners and its buttons just dismiss.
 */
package com.welvilio.signl4.adapters

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.welvilio.signl4.R

class ConfirmationDialog : BaseDialogFragment() {
    /**
     * Listeners live only in these fields; onSaveInstanceState does not write them to the Bundle.
     */
    private var positiveListener: View.OnClickListener? = null
    private var negativeListener: View.OnClickListener? = null
    /**
     * Each id stays -1 until its setter runs, and onCreateDialog passes all four straight to
     * getString, so every setter is meant to be called before the dialog is shown.
     */
    private var titleResId: Int = -1
    private var messageResId: Int = -1
    private var positiveTextResId: Int = -1
    private var negativeTextResId: Int = -1

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // On recreation the ids come back from the keys written in onSaveInstanceState, and the
        // current field values serve as defaults for any missing key.
        savedInstanceState?.let {
            titleResId = it.getInt("titleResId", titleResId)
            messageResId = it.getInt("messageResId", messageResId)
            positiveTextResId = it.getInt("positiveTextResId", positiveTextResId)
            negativeTextResId = it.getInt("negativeTextResId", negativeTextResId)
        }
        val builder = AlertDialog.Builder(requireContext(), R.style.DefaultDialog)
        val inflater = LayoutInflater.from(context)
        // The parent is null because the AlertDialog hosts the view through setView rather than a
        // parent layout.
        val view = inflater.inflate(R.layout.dialog_confirmation, null)
        builder.setView(view)
        view.findViewById<TextView>(R.id.dialogTitle)?.text =
            getString(titleResId)
        view.findViewById<TextView>(R.id.dialogMessage)?.text =
            getString(messageResId)
        view.findViewById<Button>(R.id.dialogPositiveButton)?.text =
            getString(positiveTextResId)
        // The listener runs before dismiss, so callers never need to dismiss the dialog
        // themselves.
        view.findViewById<Button>(R.id.dialogPositiveButton)?.setOnClickListener { v ->
            positiveListener?.onClick(v)
            dismiss()
        }
        view.findViewById<Button>(R.id.dialogNegativeButton)?.text =
            getString(negativeTextResId)
        view.findViewById<Button>(R.id.dialogNegativeButton)?.setOnClickListener { v ->
            negativeListener?.onClick(v)
            dismiss()
        }
        return builder.create()
    }

    fun setNegativeButton(
        negativeTextResId: Int,
        listener: View.OnClickListener
    ): ConfirmationDialog {
        this.negativeTextResId = negativeTextResId
        this.negativeListener = listener
        return this
    }

    fun setPositiveButton(
        positiveTextResId: Int,
        listener: View.OnClickListener
    ): ConfirmationDialog {
        this.positiveTextResId = positiveTextResId
        this.positiveListener = listener
        return this
    }

    fun setMessage(messageResId: Int): ConfirmationDialog {
        this.messageResId = messageResId
        return this
    }

    fun setTitle(titleResId: Int): ConfirmationDialog {
        this.titleResId = titleResId
        return this
    }

    override fun onCancel(dialog: DialogInterface) {
        // Cancelling is reported to the negative button's listener
        negativeListener?.onClick(view?.findViewById<Button>(R.id.dialogNegativeButton))
        super.onCancel(dialog)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These keys must match the ones read back at the top of onCreateDialog.
        outState.putInt("titleResId", titleResId)
        outState.putInt("messageResId", messageResId)
        outState.putInt("positiveTextResId", positiveTextResId)
        outState.putInt("negativeTextResId", negativeTextResId)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
