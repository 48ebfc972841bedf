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
    internal var gd = GetData(this)
    private var cnt = arrayOf("Select", "NORTH AMERICA", "EUROPE", "ASIA", "AFRICA", "Others")

    private fun exit() {
        finish()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= 26) {
            this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        setContentView(R.layout.first_run)

        // Touching outside must not dismiss the screen before a region is saved.
        setFinishOnTouchOutside(false)
        sql = gd.writableDatabase
        can = ContentValues()

        val continent = ArrayAdapter(this, R.layout.item_row, cnt)
        val adapter = continent
        val mlist = findViewById<AppCompatSpinner>(R.id.spin)
        mlist.adapter = adapter
        val spin = findViewById<View>(R.id.spin) as AppCompatSpinner
        spin.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(arg0: AdapterView<*>?, arg1: View?, arg2: Int, arg3: Long) {
                try {
                    // After exit() a late selection event must not write the row again.
                    if (isFinishing) {
                        return
                    }
                    val country = arg0?.getItemAtPosition(arg2).toString()
                    // "Select" is the placeholder at position 0, and the spinner reports its
                    // initial selection, so ignoring it keeps the screen from saving and closing
                    // at once.
                    if (country == "Select") {
                    } else {
                        CallForwardApplication.region = country
                        Log.i("Name", country)
                        // The chosen region is kept as the single row with id 1
                        if (!gd.checkCountry()) {
                            can.put("id", "1")
                            can.put("country", "" + country)
                            // Runs only when checkCountry() reports no stored region; otherwise
                            // the existing row 1 is updated so the table keeps one row.
                            sql.insert("country_name", null, can)
                            exit()
                        } else {
                            can.put("id", "1")
                            can.put("country", "" + country)
                            sql.update("country_name", can, "id = ?", arrayOf("1"))
                            exit()
                        }
                    }
                } catch (e: Exception) {
                    // Failures are only logged; the screen stays open for another pick.
                    e.printStackTrace()
                }

            }

            override fun onNothingSelected(arg0: AdapterView<*>?) {}
        }
    }

    override fun onResume() {
        super.onResume()
        val intent = intent.getStringExtra("option")
        if (intent != null) {
            // With an "option" extra other than "yes" and a region already stored, the screen
            // closes without asking. With "yes" or no extra, it stays open so the region can be
            // changed.
            if (intent != "yes" && gd.checkCountry()) {
                this.exit()
            }
        }
    }

}
