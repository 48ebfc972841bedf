/*
 * Builds the launcher screen: it inflates the activity binding, installs its toolbar as the action
 * bar, and fills a ViewPager with one fragment per tab. The titles come from a string-array
 * resource, and the TabLayout is linked to the pager so that it shows them. The banner button
 * opens the quiz URL in a Custom Tab. FirstRunActivity is launched with option "no" only when
 * there is no saved state.
 */
package com.taltador.ui

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.taltador.R
import com.taltador.databinding.ActivityScrollingBinding
import com.taltador.ui.fragment.AllCall
import com.taltador.ui.fragment.AllConditional
import com.taltador.ui.fragment.CallWaiting
import com.taltador.ui.fragment.NotAnswered
import com.taltador.ui.fragment.NotReachable

/**
 * Launcher: the toolbar and a tab for each forwarding service. On a fresh start it opens
 * FirstRunActivity, which asks for the region once and closes by itself when one is stored.
 */
class ScrollingActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityScrollingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)

        // The tab count is the array's length, not the number of when branches: every position
        // from 4 up gets a CallWaiting, so five titles give five tabs.
        val titles = resources.getStringArray(R.array.tabs)
        // Only the visible page reaches the resumed state. FragmentPagerAdapter tags each page
        // "android:switcher:<pager id>:<position>", which the tests use to find pages.
        binding.viewpager.adapter = object : FragmentPagerAdapter(
            supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        ) {
            override fun getCount() = titles.size

            // Called only when the fragment manager holds no fragment for the position, and it
            // creates a new instance on each call.
            override fun getItem(position: Int): Fragment = when (position) {
                0 -> AllCall()
                1 -> NotAnswered()
                2 -> NotReachable()
                3 -> AllConditional()
                else -> CallWaiting()
            }

            override fun getPageTitle(position: Int) = titles[position]
        }
        // setupWithViewPager takes the tab labels from getPageTitle.
        binding.tabs.setupWithViewPager(binding.viewpager)

        binding.btnBanner.setOnClickListener {
            CustomTabsIntent.Builder().build()
                .launchUrl(this, getString(R.string.redirect_quiz_url).toUri())
        }

        // savedInstanceState is null only on a fresh creation, so recreating the activity, such as
        // on rotation, does not open FirstRunActivity again.
        if (savedInstanceState == null) {
            startActivity(Intent(this, FirstRunActivity::class.java).putExtra("option", "no"))
        }
    }
}
