/*
 * Robolectric tests for FirstRunActivity's region question. The helpers open the activity with an
 * "option" extra, select a region in its spinner, and read the country_name table through GetData.
 * The tests check that a pick is stored as the single row with id 1, replaced on a later pick, and
 * mirrored in CallForwardApplication.region, and that the activity then finishes. They also check
 * that option "no" closes at once only when a region is already stored, while "yes" always asks.
 */
package com.taltador

import android.content.Intent
import android.widget.Spinner
import com.taltador.application.CallForwardApplication
import com.taltador.ui.FirstRunActivity
import com.taltador.utils.GetData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FirstRunActivityTest {

    /**
     * setup() runs create, start and resume, so any decision to finish at once has already been
     * made.
     */
    private fun open(option: String) = Robolectric.buildActivity(
        FirstRunActivity::class.java, Intent().putExtra("option", option)
    ).setup().get()

    private fun FirstRunActivity.pick(region: String) {
        val spinner = findViewById<Spinner>(R.id.spin)
        // first() throws when no spinner entry equals region, which fails the test.
        spinner.setSelection((0 until spinner.count).first { spinner.getItemAtPosition(it) == region })
        // Lets the work triggered by the selection run before the caller checks the result.
        idle()
    }

    /** The rows of the region database, as "id:country". */
    private fun rows(): List<String> =
        GetData(RuntimeEnvironment.getApplication()).readableDatabase
            .rawQuery("SELECT id, country FROM country_name", null).use { cursor ->
                generateSequence { if (cursor.moveToNext()) "${cursor.getInt(0)}:${cursor.getString(1)}" else null }.toList()
            }

    @Test
    fun pickedRegionIsStoredAsTheOneRow() {
        val first = open("yes")
        assertFalse(first.isFinishing)
        // Each test starts with an empty table, so a first open with "yes" has nothing stored.
        assertEquals(emptyList<String>(), rows())

        first.pick("EUROPE")
        assertTrue(first.isFinishing)
        assertEquals(listOf("1:EUROPE"), rows())

        val second = open("yes")
        second.pick("ASIA")
        assertTrue(second.isFinishing)
        // The second pick replaces the row: the id stays 1 and only the country changes.
        assertEquals(listOf("1:ASIA"), rows())
        assertEquals("ASIA", CallForwardApplication.region)
    }

    @Test
    fun optionDecidesWhetherAStoredRegionIsAskedAgain() {
        // No region is stored yet, so even "no" keeps the activity open.
        assertFalse(open("no").isFinishing)
        open("no").pick("AFRICA")
        // Once AFRICA is stored, "no" finishes straight away, while "yes" below still asks.
        assertTrue(open("no").isFinishing)
        assertFalse(open("yes").isFinishing)
    }
}
