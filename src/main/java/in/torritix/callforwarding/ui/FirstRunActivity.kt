/*
 * Shows a first-run screen where the user picks a region from a spinner, stores it in the
 * country_name table through GetData's writable database, publishes it as
 * CallForwardApplication.region, and closes. onCreate opens the database and wires the selection
 * listener. Each real choice either inserts or updates the stored row, then finishes. onResume
 * closes the screen early when an "option" extra other than "yes" arrives and a country is already
 * stored.
 */
package `in`.torritix.callforwarding.ui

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

import `in`.torritix.callforwarding.R
import com.taltador.application.CallForwardApplication
import `in`.torritix.callforwarding.utils.GetData

class FirstRunActivity : AppCompatActivity() {

    lateinit var sql: SQLiteDatabase
    lateinit var can: ContentValues
    /**
     * Built with this activity before onCreate runs; its database is opened only in onCreate.
     */
    internal var gd = GetData(this)
    /**
     * Index 0 is a placeholder that the listener skips, so the spinner's initial selection stores
     * nothing.
     */
    private var cnt = arrayOf("Select", "NORTH AMERICA", "EUROPE", "ASIA", "AFRICA", "Others")

    private fun exit() {
        finish()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        setContentView(R.layout.first_run)

        // Touches outside the window don't close it, so only a region choice or onResume ends this
        // screen.
        setFinishOnTouchOutside(false)
        sql = gd.writableDatabase
        can = ContentValues()

        val adapter = ArrayAdapter(this, R.layout.item_row, cnt)
        val spin = findViewById<AppCompatSpinner>(R.id.spin)
        spin.adapter = adapter
        spin.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                try {
                    // Stops a selection callback that arrives after exit() has already started
                    // finishing the activity.
                    if (isFinishing) {
                        return
                    }
                    val region = parent?.getItemAtPosition(position).toString()
                    if (region == "Select") {
                    } else {
                        CallForwardApplication.region = region
                        Log.i("Name", region)
                        // The chosen region is kept as the single row with id 1
                        if (!gd.checkCountry()) {
                            // can is reused across selections, and put overwrites the same two
                            // keys each time. Insert is used when no country is stored yet.
                            can.put("id", "1")
                            can.put("country", region)
                            sql.insert("country_name", null, can)
                            exit()
                        } else {
                            // A country already exists, so the row is updated in place rather than
                            // duplicated.
                            can.put("id", "1")
                            can.put("country", region)
                            sql.update("country_name", can, "id = ?", arrayOf("1"))
                            exit()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    override fun onResume() {
        super.onResume()
        val option = intent.getStringExtra("option")
        if (option != null) {
            // "yes" keeps the screen open so the region can be re-chosen. Any other value closes
            // it only once a country is stored. With no extra, the screen stays open.
            if (option != "yes" && gd.checkCountry()) {
                this.exit()
            }
        }
    }

}
