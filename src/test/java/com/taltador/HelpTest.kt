/*
 * Opens the Help activity and checks three things: the action bar title reads "HELP", the website
 * text holds exactly one URLSpan link, and pressing the Up item finishes the activity.
 */
package com.taltador

import android.text.Spanned
import android.text.style.URLSpan
import android.widget.TextView
import `in`.torritix.callforwarding.ui.Help
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HelpTest {
    @Test
    fun helpShowsItsTitleAndLinkAndUpFinishes() {
        val help = Robolectric.buildActivity(Help::class.java).setup().get()
        assertEquals("HELP", help.supportActionBar!!.title)
        val website = help.findViewById<TextView>(R.id.aboutuswebsite).text as Spanned
        assertEquals(1, website.getSpans(0, website.length, URLSpan::class.java).size)

        // android.R.id.home is the item id that the Up button reports.
        shadowOf(help).clickMenuItem(android.R.id.home)
        assertTrue(help.isFinishing)
    }
}
