/*
 * Shows the About screen: it inflates the view binding, sets up the toolbar with an up arrow,
 * records the visit with Crashlytics and analytics, then wires each row to its own handler. The
 * handlers open a web page, the store listing, an email chooser or a dialog. Some log an analytics
 * event themselves before starting an ACTION_VIEW intent, while others hand both logging and
 * launching to CommonTools. The binding is the only view state: it is created in onCreate and
 * nulled in onDestroy, so the !! reads are valid only between those two calls.
 */
package pl.tajchert.canary.ui.activity

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.core.app.ShareCompat
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.mikepenz.iconics.utils.wrapByIconics
import org.koin.android.ext.android.inject
import pl.tajchert.canary.R
import pl.tajchert.canary.common.CommonTools
import pl.tajchert.canary.data.repository.AnalyticsProvider
import pl.tajchert.canary.databinding.ActivityAboutBinding

class AboutActivity : ThemedActivityBase() {

    /**
     * Resolved by Koin on first access, not at construction.
     */
    private val analyticsProvider: AnalyticsProvider by inject()

    /**
     * Nullable so onDestroy can drop the view hierarchy; each !! assumes it is read only after
     * onCreate has set it.
     */
    private var binding: ActivityAboutBinding? = null

    /**
     * Wraps the base context before the activity uses it, so views inflated from this activity go
     * through the Iconics wrapper.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase.wrapByIconics())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAboutBinding.inflate(layoutInflater)
        setContentView(binding!!.root)
        // The toolbar lives in the inflated binding, so setContentView must come first;
        // supportActionBar is non-null only after this call, which the !! below relies on.
        setSupportActionBar(binding!!.toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        FirebaseCrashlytics.getInstance().log("navigation: Open About")

        analyticsProvider.screenBuilderTracker("About")

        // Needs the binding set above, since the listeners are attached to its views.
        setupClickListeners()
        themeProvider.setNavigationBarColor(window, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The home id is what the toolbar's up arrow sends, so up behaves like back here.
        return if (id == android.R.id.home) {
            onBackPressed()
            true
        } else super.onOptionsItemSelected(item)
    }

    /**
     * Each listener passes the clicked view on, but none of the handlers read it.
     */
    private fun setupClickListeners() {
        binding!!.gios.setOnClickListener { openGiosWebsite(it) }
        binding!!.contact.setOnClickListener { onContactClick(it) }
        binding!!.kanarek.setOnClickListener { openKanarekWebsite(it) }
        binding!!.rateApp.setOnClickListener { openRateApp(it) }
        binding!!.ekoprognoza.setOnClickListener { openEkoprognozaWebsite(it) }
        binding!!.author.setOnClickListener { openAuthorWebsite(it) }
        binding!!.perfectAir.setOnClickListener { onPerfectAirClick(it) }
        binding!!.luftdaten.setOnClickListener { onLuftdatenClick(it) }
        binding!!.syngeos.setOnClickListener { onSyngeosClick(it) }
        binding!!.smogtok.setOnClickListener { onSmogtokClick(it) }
        binding!!.feedback.setOnClickListener { onFeedbackClick(it) }
    }

    private fun openGiosWebsite(view: View) {
        analyticsProvider.logEventFirebase("gios_website_visit", null)
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("http://powietrze.gios.gov.pl/pjp/home")
        startActivity(intent)
    }

    private fun onContactClick(view: View) {
        sendContactEmail()
    }

    private fun onFeedbackClick(view: View) {
        CommonTools.showBuyDialog(this, analyticsProvider)
    }

    private fun openKanarekWebsite(view: View) {
        // The current theme is passed so the custom tab can match the app's colours.
        CommonTools.openUrlInCustomTab(this, "https://board.example/", themeProvider.getCurrentTheme())
    }

    private fun openRateApp(view: View) {
        analyticsProvider.logEventFirebase("rateapp_visit", null)
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
        // NO_HISTORY keeps the store screen off the back stack, and MULTIPLE_TASK with
        // NEW_DOCUMENT starts it as a separate task instead of inside this one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=$packageName")))
        }
    }

    private fun openEkoprognozaWebsite(view: View) {
        analyticsProvider.logEventFirebase("ekoprognoza_website_visit", null)
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://ekoprognoza.pl")))
    }

    private fun openAuthorWebsite(view: View) {
        analyticsProvider.logEventFirebase("author_website_visit", null)
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://author.example/")))
    }

    private fun onPerfectAirClick(view: View) {
        CommonTools.openPerfectAirWebsite(this, analyticsProvider)
    }

    private fun onLuftdatenClick(view: View) {
        CommonTools.openLuftdatenWebsite(this, analyticsProvider)
    }

    private fun onSyngeosClick(view: View) {
        CommonTools.openSyngeosWebsite(this, analyticsProvider)
    }

    private fun onSmogtokClick(view: View) {
        CommonTools.openSmogtokWebsite(this, analyticsProvider)
    }

    private fun sendContactEmail() {
        // The message/rfc822 type limits the chooser to email apps; the subject is the app name
        // plus " contact", and the body starts empty.
        ShareCompat.IntentBuilder.from(this)
                .setType("message/rfc822")
                .addEmailTo("contact@author.example")
                .setSubject(getString(R.string.app_name) + " contact")
                .setText("")
                .setChooserTitle(getString(R.string.send_email))
                .startChooser()
    }
}
