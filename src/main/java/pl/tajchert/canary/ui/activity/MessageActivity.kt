/*
 * Shows a message screen built from intent extras. onCreate logs analytics, sets up the toolbar
 * and reads an optional title, content, button text and button URL into fields. onResume then
 * copies the non-empty ones into the layout. The OK button either opens the URL or closes the
 * screen, and the toolbar's up arrow also closes it.
 */
package pl.tajchert.canary.ui.activity

import android.os.Bundle
import android.view.MenuItem
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.koin.android.ext.android.inject
import pl.tajchert.canary.R
import pl.tajchert.canary.common.CommonTools
import pl.tajchert.canary.data.repository.AnalyticsProvider
import pl.tajchert.canary.databinding.ActivityMessageBinding

class MessageActivity : ThemedActivityBase() {
    private val analyticsProvider: AnalyticsProvider by inject()
    /**
     * Holds the view binding from onCreate until onDestroy sets it to null. Views are reached
     * through it with !!, so it must not be used after onDestroy.
     */
    private var binding: ActivityMessageBinding? = null
    private var messageTitle: String? = null
    private var messageContent: String? = null
    private var buttonUrl: String? = null
    private var buttonText: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMessageBinding.inflate(layoutInflater)
        setContentView(binding!!.root)

        analyticsProvider.logEventFirebase("open_push_screen", Bundle())
        analyticsProvider.screenBuilderTracker("MessageActivity")
        FirebaseCrashlytics.getInstance().log("navigation: Open Message Activity")

        setSupportActionBar(binding!!.toolbar)
        supportActionBar!!.apply {
            title = getString(R.string.app_name)
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }

        // Each field stays null when its extra is absent, while a key present with a null value
        // becomes "" through the default.
        if (intent.hasExtra("messageTitle")) {
            messageTitle = intent.extras!!.getString("messageTitle", "")
        }
        if (intent.hasExtra("messageContent")) {
            messageContent = intent.extras!!.getString("messageContent", "")
        }
        if (intent.hasExtra("buttonText")) {
            buttonText = intent.extras!!.getString("buttonText", "")
        }
        if (intent.hasExtra("buttonUrl")) {
            buttonUrl = intent.extras!!.getString("buttonUrl", "")
        }
        // A non-empty buttonUrl makes the click log a push_screen_button event carrying the URL and
        // open it, and the screen stays open; otherwise the click closes the screen.
        binding!!.okButton.setOnClickListener {
            if (buttonUrl?.isNotEmpty() == true) {
                val bundle = Bundle()
                bundle.putString("url", buttonUrl)
                analyticsProvider.logEventFirebase("push_screen_button", bundle)
                CommonTools.openMessageUrl(this, buttonUrl!!, analyticsProvider)
            } else {
                onBackPressed()
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow, enabled in onCreate, acts like the Back button and returns true
        // to mark the item handled.
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    private fun bindContent() {
        // Only non-empty values replace the texts, so the layout's own texts remain for any
        // missing or empty extra.
        if (messageTitle?.isNotEmpty() == true) {
            binding!!.titleText.setText(messageTitle)
        }
        if (messageContent?.isNotEmpty() == true) {
            binding!!.contentText.setText(messageContent)
        }
        if (buttonText?.isNotEmpty() == true) {
            binding!!.okButton.setText(buttonText)
        }
    }

    override fun onResume() {
        super.onResume()
        bindContent()
    }
}
