package com.wi.usasigns

import android.content.DialogInterface

/**
 * One shared stateless listener serves the cancel button of every dialog. The dialog still closes
 * on click, and nothing else happens.
 */
object NoOpClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, idButton: Int) {
        // Nothing to do; the quiz simply continues
    }
}
