/*
 * Lets the user pick a region from a spinner and saves it as the single row with id "1" in the
 * country_name table of GetData's database. The row is inserted or updated depending on
 * checkCountry, and the screen then finishes. onCreate opens the database and creates the
 * ContentValues that the listener later fills. onResume may close the screen early when an
 * "option" extra other than "yes" is passed and checkCountry is true.
 */
package com.taltador.ui

import android.content.ContentValues
import android.content.pm.ActivityInfo
import android.database.sqlite.SQLiteDatabase
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatSpinner
import com.taltador.application.CallForwardApplication
import com.taltador.callforwardingpro.R
import com.taltador.utils.GetData

class FirstRunActivity : AppCompatActivity() {
    lateinit var sql: SQLiteDatabase
    /**
     * Reused for every pick; each pick overwrites the same "id" and "country" keys.
     */
    lateinit var can: ContentValues
    internal var gd = GetData(this@FirstRunActivity)
    /**
     * Index 0, "Select", is a placeholder the listener ignores.
     */
    private var cnt = arrayOf("Select", "NORTH AMERICA", "EUROPE", "ASIA", "AFRICA", "Others")
    private fun exit() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) requestedOrientation =
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED else requestedOrientation =
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(R.layout.first_run)

        // Touching outside does not close the screen, so leaving it depends on a pick or on
        // onResume.
        setFinishOnTouchOutside(false)
        sql = gd.writableDatabase
        can = ContentValues()
        val items = ArrayAdapter(this, R.layout.item_row, cnt)
        val spinCountry = findViewById<AppCompatSpinner>(`in`.torritix.callforwarding.R.id.spin)
        spinCountry.adapter = items
        // A Spinner also reports its initial position 0, which is why "Select" is skipped.
        spinCountry.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?, view: View?,
                position: Int, id: Long
            ) {
                try {
                    // Ignores picks that arrive once finish() has been called.
                    if (!isFinishing) {
                        val region = parent?.getItemAtPosition(position).toString()
                        if (region != "Select") {
                            Log.i("Name", region)
                            // When checkCountry is false, the first pick of EUROPE inserts (1,
                            // EUROPE); when it is true, a pick of ASIA updates row 1 to ASIA.
                            if (!gd.checkCountry()) {
                                can.put("id", "1")
                                can.put("country", region)
                                sql.insert("country_name", null, can)
                                // finish() does not return early, so the region assignment below
                                // still runs.
                                exit()
                            } else {
                                can.put("id", "1")
                                can.put("country", region)
                                sql.update("country_name", can, "id = ?", arrayOf("1"))
                                exit()
                            }
                            // Set after checkCountry, which loads the region stored before this pick.
                            CallForwardApplication.region = region
                        }
                    }
                } catch (e: Exception) {
                    // Failures are only printed, and the screen stays open.
                    e.printStackTrace()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    override fun onResume() {
        super.onResume()
        val option = intent.getStringExtra("option")
        // With no extra, nothing happens; with "yes", the screen stays open even if a region is
        // stored.
        if (option != null) {
            if (option != "yes") {
                if (gd.checkCountry()) {
                    exit()
                }
            }
        }
    }
}
