/*
 * Shows a Category's video or animation pages as tabs in a full-screen activity. getIntent packs
 * the Category and a header flag into extras, and onCreate reads them back and wires the back and
 * home buttons. It then hands the Category to VideoAnimationPagesPagerAdapter behind a ViewPager
 * linked to a TabLayout, logs a screen event named by Category type, and picks the logo from the
 * flag. ViewPump wraps the base context before any view is inflated.
 */
package com.galvimex.stadium.videos

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.galvimex.andlnr.R
import com.galvimex.andlnr.helpers.IntentActionHelper
import com.galvimex.data.stadium.Category
import com.galvimex.retrofit.LNRApi
import com.galvimex.utils.FirebaseAnalyticsUtils
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import java.io.Serializable

class VideoAnimationActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the layout extend under the system bars while keeping insets stable as they show or
        // hide.
        window.decorView.systemUiVisibility = FULL_SCREEN_FLAGS
        setContentView(R.layout.activity_videos)

        // Both reads expect extras built by getIntent: missing extras or a missing Category throw
        // here, while a missing flag reads as false.
        val service: Category = intent?.extras?.getSerializable(EXTRA_SERVICE_NAME)!! as Category
        val isHeaderActive: Boolean = intent?.extras?.getBoolean(EXTRA_IS_HEADER_ACTIVE, false)!!

        findViewById<ImageView>(R.id.backButton).setOnClickListener({ finish() })
        findViewById<ImageView>(R.id.homeButton).setOnClickListener({
            // Finishing after starting home means Back will not return to this screen.
            startActivity(IntentActionHelper.getHomeActionIntent(this))
            finish()
        })
        val adapter = VideoAnimationPagesPagerAdapter(this, supportFragmentManager, service)
        findViewById<ViewPager>(R.id.viewPager).adapter = adapter
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))
        adapter.notifyDataSetChanged()
        // Because the name comes from getScreenName, a Category that is neither video nor
        // animation logs an empty screen name.
        FirebaseAnalyticsUtils.trackEvent(getScreenName(service), LNRApi.config)
        findViewById<ImageView>(R.id.logo).setImageResource(if (!isHeaderActive) R.drawable.ic_league_vertical else R.drawable.ic_logo_supersevens)
    }

    private fun getScreenName(section: Category?): String {
        return when {
            // Video is checked first, so a Category flagged as both is reported as Videos.
            section?.isVideo == true -> "Videos"
            section?.isAnimation == true -> "Animations"
            else -> ""
        }
    }

    companion object {
        private const val EXTRA_SERVICE_NAME = "extra_service_name"
        private const val EXTRA_IS_HEADER_ACTIVE = "EXTRA_IS_HEADER_ACTIVE"
        const val FULL_SCREEN_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        @JvmStatic
        fun getIntent(context: Context, category: Category?, isHeaderActive: Boolean?): Intent {
            return Intent(context, VideoAnimationActivity::class.java)
                    .putExtra(EXTRA_SERVICE_NAME, category as Serializable?)
                    .putExtra(EXTRA_IS_HEADER_ACTIVE, isHeaderActive as Serializable?)
        }
    }

    /**
     * Wrapping the base context lets ViewPump's interceptors act on every view this activity
     * inflates.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

}
