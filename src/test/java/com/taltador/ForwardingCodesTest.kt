/*
 * Checks the dial strings of every tab under two device locales. dialCodes launches the app, fills
 * in +44 7911 123456 on the four tabs that take a number, and sets the NotAnswered ring delay. It
 * then presses Activate, Deactivate and Status and reads what each press dialled. The en-rUS test
 * expects the North American codes and the fr-rFR test expects the GSM ones.
 */
package com.taltador

import android.widget.Spinner
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Activate, Deactivate and Status on each tab, in the region of the device locale. */
@RunWith(RobolectricTestRunner::class)
class ForwardingCodesTest {
    /**
     * The number as it appears in the dial strings: code 44 joined to "7911 123456" without its
     * space.
     */
    private val number = "+447911123456"

    /**
     * Granting CALL_PHONE before each test lets every press dial without a permission prompt.
     */
    @Before
    fun grant() = grantCallPermission()

    /** Presses the three buttons of each tab and returns what each press dials, tab by tab. */
    private fun dialCodes(): List<List<String?>> {
        val activity = launch()
        return (0..4).map { position ->
            val screen = activity.tab(position)
            if (position != 4) screen.enterNumber(44, "7911 123456")
            // NotAnswered's ring delay: "15 Seconds".
            screen.findViewById<Spinner>(R.id.timer)?.setSelection(4)
            idle()
            listOf(R.id.activate, R.id.deactivate, R.id.status).map { id ->
                screen.click(id)
                // Reading the call right after each press keeps each code matched to its button;
                // dialled() gives null when nothing was dialled.
                activity.dialled()
            }
        }
    }

    @Test
    @Config(qualifiers = "en-rUS")
    fun northAmericaDialsItsOwnCodes() {
        // For example, NotAnswered's Activate gives "*92" plus the number plus "**15".
        assertEquals(
            listOf(
                listOf("*72$number", "*720", "*#21#"),
                listOf("*92$number**15", "*93#", "*#61#"),
                listOf("*62*$number", "##62#", "*#62#"),
                listOf("*68$number", "*81", "*#004#"),
                listOf("*43", "#43", "*#43#"),
            ),
            dialCodes()
        )
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    fun outsideNorthAmericaDialsTheGsmCodes() {
        // The same press here gives "*61*" plus the number plus "**15#".
        assertEquals(
            listOf(
                listOf("*21*$number#", "#21#", "*#21#"),
                listOf("*61*$number**15#", "#61#", "*#61#"),
                listOf("*62*$number#", "#62#", "*#62#"),
                listOf("*004*$number#", "#004#", "*#004#"),
                listOf("*43#", "#43#", "*#43#"),
            ),
            dialCodes()
        )
    }
}
