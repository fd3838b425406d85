/*
 * Displays one forecast map passed in the launching intent, with pinch zoom handled by a
 * PhotoViewAttacher and a scale overlay toggled from the toolbar. onCreate inflates the binding
 * and builds the attacher before any image loads. It then reads the ForecastDay extra, builds the
 * subtitle from its substance code, and starts a Picasso load into a delegating target that
 * refreshes the attacher when the bitmap arrives. The click handlers and the scale listener run
 * after onCreate; they depend on the binding, kept until onDestroy clears it, and on the forecast
 * field filled from the extra.
 */
package pl.tajchert.canary.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.text.SpannableStringBuilder
import android.util.Log
import android.view.MenuItem
import android.view.View
import com.github.chrisbanes.photoview.OnScaleChangedListener
import com.github.chrisbanes.photoview.PhotoViewAttacher
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.mikepenz.iconics.utils.wrapByIconics
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import org.koin.android.ext.android.inject
import pl.tajchert.canary.R
import pl.tajchert.canary.data.local.ForecastDay
import pl.tajchert.canary.data.repository.AnalyticsProvider
import pl.tajchert.canary.data.repository.data.QualityIndex
import pl.tajchert.canary.databinding.ActivityForecastDetailsBinding
import pl.tajchert.canary.ui.CommonImageTarget

/**
 * Shows forecast details, zoom in & out and other interactive shenanigans.
 */
class ForecastDetailsActivity : ThemedActivityBase(), OnScaleChangedListener {
    
    /**
     * Filled only from the intent extra and stays null when the activity is opened without it,
     * while toggleScale assumes it is set.
     */
    private var forecast: ForecastDay? = null
    private var binding: ActivityForecastDetailsBinding? = null
    /**
     * Created in onCreate before the Picasso load starts, so the bitmap callback and the later
     * update() calls find it initialised.
     */
    private lateinit var mAttacher: PhotoViewAttacher
    private val analyticsProvider: AnalyticsProvider by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
                
        binding = ActivityForecastDetailsBinding.inflate(layoutInflater)
        setContentView(binding!!.root)
                
        // Setup custom toolbar with back navigation
        setSupportActionBar(binding!!.toolbar)
        
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        
        with(binding!!) {
            supportActionBar!!.setTitle(getString(R.string.app_name))
            toolbarTitle.text = getString(R.string.app_name)
            supportActionBar!!.setSubtitle(getString(R.string.drawer_forecast))
            toolbarSubtitle.text = getString(R.string.drawer_forecast)
            imageMap.let { imageMap ->
                mAttacher = PhotoViewAttacher(imageMap).apply {
                    setZoomable(true)
                    // Three zoom steps for minimum, medium and maximum scale: 1x, 1.35x and 1.7x.
                    setScaleLevels(1f, 1.35f, 1.7f)
                    // Every zoom change reaches onScaleChange below, which logs an analytics event
                    // each time.
                    setOnScaleChangeListener(this@ForecastDetailsActivity)
                }
            }
        }
                
        // Log crashlytics event
        FirebaseCrashlytics.getInstance().log("navigation: Open Forecast details")

        // If intent for opening forecast presented and it have all needed data
        if (intent?.hasExtra("forecast") == true) {
            // The extra is expected to be a ForecastDay parcelable, as put under the same
            // "forecast" key by ForecastFragment.onEvent.
            forecast = intent.getParcelableExtra<Parcelable>("forecast") as ForecastDay
            forecast?.let { f ->
                binding!!.imageScale.target = CommonImageTarget("ForecastDetailsActivity", "onClickScaleToolbar", "/scale", binding!!.imageScale)
                // The subtitle becomes the forecast label, a space, then the substance name. For
                // example, substance "AQI01" gives the forecast string, a space and the air
                // quality index string, while an unmatched code leaves only the label and the
                // trailing space.
                val sb = SpannableStringBuilder()
                    .append(getString(R.string.drawer_forecast)).append(" ")
                when (f.substance) {
                    "AQI01" -> sb.append(getString(R.string.air_quality_index))
                    "CO" -> sb.append(QualityIndex.getName(8L))
                    "NO2" -> sb.append(QualityIndex.getName(6L))
                    "O3" -> sb.append(QualityIndex.getName(5L))
                    "P10" -> sb.append(QualityIndex.getName(3L))
                    "P25" -> sb.append(QualityIndex.getName(69L))
                    "SO2" -> sb.append(QualityIndex.getName(1L))
                }
                binding!!.toolbarSubtitle.text = sb
                // Load forecast map; the attacher is refreshed again once the map itself is set.
                val mapTarget = CommonImageTarget("ForecastDetailsActivity", "loadForecastMap", "/forecast", binding!!.imageMap)
                // Delegates every Target callback to mapTarget and overrides only onBitmapLoaded,
                // so the failure and prepare paths behave as in CommonImageTarget while a
                // successful load also refreshes the attacher.
                binding!!.imageMap.target = object : Target by mapTarget {
                    override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
                        mapTarget.onBitmapLoaded(bitmap, from)
                        mAttacher.update()
                    }
                }
                // Loads at high priority into the target just stored on imageMap, showing the
                // loading placeholder first and the error drawable on failure.
                binding!!.imageMap.target?.let { target ->
                    Picasso.get()
                            .load(f.url)
                            .priority(Picasso.Priority.HIGH)
                            .placeholder(R.drawable.placeholder_loading)
                            .error(R.drawable.placeholder_error)
                            .into(target)
                }
                // Refreshes the attacher for the image set on imageMap so far (the placeholder, or
                // the map when Picasso had it in memory).
                mAttacher.update()
            }
        }
                
        binding!!.ekoprognoza.setOnClickListener { openEkoprognozaWebsite(it) }
        binding!!.toolbarScale.setOnClickListener { toggleScale(it) }
        // Tapping the dimmed background closes the scale overlay, with the same effect as a second
        // toolbar tap.
        binding!!.scaleBackground.setOnClickListener { hideScale(it) }

        analyticsProvider.screenBuilderTracker("ForecastDetails")

        themeProvider.setNavigationBarColor(window, this)
    }
    
    override fun onDestroy() {
        super.onDestroy()
        // Cleared so the views are not held after destroy; every handler reads it with !!, so none
        // may run after this point.
        binding = null
    }

    private fun hideScale(v: View) {
        binding!!.scaleBackground.visibility = View.GONE
        binding!!.imageScale.visibility = View.GONE
    }

    /**
     * Toggles on scaleBackground visibility alone, treating it and imageScale as one overlay. Each
     * time the overlay opens, it logs an event and reloads urlScale into the imageScale target set
     * in onCreate. Both that target and forecast therefore must exist, which holds only when the
     * forecast extra was present.
     */
    private fun toggleScale(v: View) {
        if (binding!!.scaleBackground.visibility == View.VISIBLE) {
            binding!!.scaleBackground.visibility = View.GONE
            binding!!.imageScale.visibility = View.GONE
        } else {
            analyticsProvider.logEventFirebase("showScale", null)
            binding!!.scaleBackground.visibility = View.VISIBLE
            binding!!.imageScale.visibility = View.VISIBLE
            Picasso.get()
                    .load(forecast!!.urlScale)
                    .priority(Picasso.Priority.NORMAL)
                    .placeholder(R.drawable.placeholder_loading)
                    .error(R.drawable.placeholder_error)
                    .into(binding!!.imageScale.target!!)
        }
                
    }

    override fun attachBaseContext(newBase: Context) {
        // Wraps the base context so Iconics can substitute icon glyphs in inflated views; this
        // happens before onCreate inflates the layout.
        super.attachBaseContext(newBase.wrapByIconics())
    }

    private fun openEkoprognozaWebsite(v: View) {
        analyticsProvider.logEventFirebase("ekoprognoza_website_visit", null)
        // Opens the site through any app handling ACTION_VIEW, and ForecastFragment does the same
        // with the same event name.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://ekoprognoza.pl")))
    }

    /**
     * Called on each scale change during a pinch, so the analytics event can fire many times in
     * one gesture.
     */
    override fun onScaleChange(scaleFactor: Float, focusX: Float, focusY: Float) {
        Log.d("dads", "onScaleChange: ")
        analyticsProvider.logEventFirebase("zoomForecastMap", null)
    }
    
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The up arrow enabled in onCreate arrives as android.R.id.home and acts like Back, while
        // other items go to the superclass.
        if (id == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
