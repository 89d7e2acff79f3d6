package com.wi.usasigns

import android.content.DialogInterface

/**
 * Used for Cancel; the dialog still closes on click, and nothing else happens.
 */
internal object NoOpClickListener: DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) { /* empty */ }
}
