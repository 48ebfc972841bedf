package com.taltador

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.taltador.application.CallForwardApplication
import com.taltador.ui.FirstRunActivity
import com.taltador.ui.fragment.AllCall
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Starts the app as a phone does and prints what its first screen shows. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    /** The texts, hints and labels of the shown views under [view], in screen order. */
    private fun shown(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { shown(view.getChildAt(it)) }
        view is TextView -> listOf(view.text.ifEmpty { view.hint ?: "" }.toString())
        else -> listOfNotNull(view.contentDescription?.toString())
    }.filter { it.isNotEmpty() }

    @Test
    fun start() {
        val activity = launch()
        assertTrue(RuntimeEnvironment.getApplication() is CallForwardApplication)

        val title = activity.supportActionBar!!.title.toString()
        val tabs = activity.findViewById<TabLayout>(R.id.tabs)
        val tabTitles = (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }
        val screen = activity.supportFragmentManager.fragments.first { it.isVisible && it.isResumed }
        val controls = shown(screen.requireView())
        println("Title: $title")
        println("Tabs: ${tabTitles.joinToString(" | ")}")
        println("Shown tab (${tabTitles[tabs.selectedTabPosition]}): ${controls.joinToString(" | ")}")

        assertEquals("Call Forwarding", title)
        assertEquals(listOf("All Calls", "Not Answered", "Not Reachable", "Conditional", "Call Waiting"), tabTitles)
        assertTrue(screen is AllCall)
        assertEquals(listOf("Activate", "Deactivate", "Status", "Details"), controls.filter { it in setOf("Activate", "Deactivate", "Status", "Details") })
        // The application put Exo.ttf in place of the monospace typeface that the theme gives text.
        assertEquals("Exo.ttf", shadowOf(Typeface.MONOSPACE).fontDescription.familyName)
        assertTrue(screen.requireView().findViewById<TextView>(R.id.etNumber).typeface === Typeface.MONOSPACE)
        // The region is asked once: FirstRunActivity closes by itself when one is stored.
        val firstRun = shadowOf(activity).nextStartedActivity
        assertEquals(FirstRunActivity::class.java.name, firstRun.component!!.className)
        assertEquals("no", firstRun.getStringExtra("option"))
    }
}
