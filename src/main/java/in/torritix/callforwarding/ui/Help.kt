/*
 * Shows the help screen, with a toolbar whose home button closes it and a clickable website link.
 * On a fresh start the root layout is hidden. A one-shot global layout listener then waits until
 * the layout has a real width and height before revealing it, with circularRevealActivity growing
 * a circle from its center. On a restored instance, the layout's visibility is left as it was.
 */
package `in`.torritix.callforwarding.ui

import android.annotation.TargetApi
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.MenuItem
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewTreeObserver
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar

import `in`.torritix.callforwarding.R

class Help : AppCompatActivity() {

    lateinit var rootLayout: RelativeLayout
    lateinit var website: AppCompatTextView

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun circularRevealActivity() {
        val cx = rootLayout.width / 2
        val cy = rootLayout.height / 2

        // Using the longer side covers every corner from the center. For example, 1080x1920 gives
        // center (540, 960) and radius 1920, while the corner distance is only about 1101.
        val finalRadius = Math.max(rootLayout.width, rootLayout.height).toFloat()

        // create the animator for this view (the start radius is zero)
        val circularReveal = ViewAnimationUtils.createCircularReveal(rootLayout, cx, cy, 0f, finalRadius)
        circularReveal.duration = 1000

        // make the view visible and start the animation
        rootLayout.visibility = View.VISIBLE
        circularReveal.start()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.do_not_move, R.anim.do_not_move)
        setContentView(R.layout.help)

        rootLayout = findViewById(R.id.rootLayout)

        val toolbar = findViewById<Toolbar>(R.id.toolbar_actionbar)
        setSupportActionBar(toolbar)
        supportActionBar?.title = "HELP"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        website = findViewById(R.id.aboutuswebsite)
        website.isClickable = true
        website.movementMethod = LinkMovementMethod.getInstance()
        val link = "<a href='http://www.appstudio.example'> AppStudio </a>"
        // fromHtml turns the anchor into a link span, and the LinkMovementMethod set above makes
        // taps on it open the link.
        website.text = Html.fromHtml(link)
        // On recreation savedInstanceState is non-null, so the view is neither hidden nor animated
        // again.
        if (savedInstanceState == null) {
            rootLayout.visibility = View.INVISIBLE

            val viewTreeObserver = rootLayout.viewTreeObserver
            if (viewTreeObserver.isAlive) {
                viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // The check is strictly greater than LOLLIPOP, so API 21 itself gets a
                        // plain show without the reveal.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                            circularRevealActivity()
                        } else {
                            rootLayout.visibility = View.VISIBLE
                        }
                        // Removing the listener after its first call makes the reveal run once
                        // instead of on every later layout pass.
                        rootLayout.viewTreeObserver.removeGlobalOnLayoutListener(this)
                    }
                })
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow closes this screen; super still runs afterwards.
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
