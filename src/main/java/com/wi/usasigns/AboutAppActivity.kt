/*
 * Only shows the about layout; everything else comes from its MultiThemeActivity base.
 */
package com.wi.usasigns

import android.os.Bundle
import com.wi.theme.MultiThemeActivity

class AboutAppActivity : MultiThemeActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_app)
    }
}
