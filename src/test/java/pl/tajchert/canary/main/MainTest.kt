/*
 * Drives MainActivity through its drawer, its bottom tabs, the map-source dialog, the patron state
 * and the message extras. The extension helpers work on the launched activity. The drawer listener
 * is invoked directly with items looked up by identifier. A tab is chosen by setting the bottom
 * navigation's selected item, and shows polls until the fragment of the wanted type is in the
 * content frame and visible. Each check reads the intent recorded by Robolectric, or the
 * preferences written by the dialog.
 */
package pl.tajchert.canary.main

import android.content.Intent
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.mikepenz.materialdrawer.model.interfaces.Nameable
import com.mikepenz.materialdrawer.util.getDrawerItem
import com.mikepenz.materialdrawer.widget.MaterialDrawerSliderView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import pl.tajchert.canary.R
import pl.tajchert.canary.data.repository.RepositoryStations
import pl.tajchert.canary.ui.activity.AboutActivity
import pl.tajchert.canary.ui.activity.CityRankingFragment
import pl.tajchert.canary.ui.activity.MainActivity
import pl.tajchert.canary.ui.activity.MainHomeFragment
import pl.tajchert.canary.ui.activity.MessageActivity
import pl.tajchert.canary.ui.activity.SettingsActivity
import pl.tajchert.canary.ui.activity.SponsorActivity
import pl.tajchert.canary.ui.activity.SubstancesActivity
import pl.tajchert.canary.ui.modelview.MapFragment

class MainTest : Screens() {

    private fun MainActivity.slider() = findViewById<MaterialDrawerSliderView>(R.id.slider)
    private fun MainActivity.tab(id: Int) = run { findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = id }
    /**
     * A fragment of another type casts to null, so polling continues until the expected one is in
     * the frame with a shown view.
     */
    private inline fun <reified T : Fragment> MainActivity.shows() =
        waitFor { (supportFragmentManager.findFragmentById(R.id.frameLayout) as? T)?.view?.isShown == true }

    @Test
    fun eachDrawerEntryOpensItsScreen() {
        val main = launch(MainActivity::class.java)
        // Activities started during launch are cleared, so each nextStartedActivity below belongs
        // to exactly one drawer click.
        shadowOf(main).clearNextStartedActivities()
        // Each drawer identifier maps to the activity class it should start or, for entries that
        // open a web page, the URL the intent carries as its data.
        mapOf(
            2L to SettingsActivity::class.java.name, 3L to SubstancesActivity::class.java.name,
            4L to AboutActivity::class.java.name, 10L to SponsorActivity::class.java.name,
            5L to "https://airly.org/map/", 7L to "https://atmopolis.pl/luma/dabrowa/public/mobile/",
            8L to "https://atmopolis.pl/luma/jastrzebie-zdroj/public/mobile/", 9L to "https://ideas-board.example/",
            11L to "https://assistant.google.com/services/a/uid/YOUR_ASSISTANT_APP_ID"
        ).forEach { (id, opens) ->
            main.slider().onDrawerItemClickListener!!(null, main.slider().getDrawerItem(id)!!, 0)
            val started = shadowOf(main).nextStartedActivity
            // A page intent has no component, so the comparison falls back to its data string.
            assertEquals("drawer item $id", opens, started.component?.className ?: started.dataString)
        }
    }

    @Test
    fun eachTabShowsItsFragmentAndBackReturnsHome() {
        val main = launch(MainActivity::class.java)
        main.shows<MainHomeFragment>()
        main.tab(R.id.action_city)
        main.shows<CityRankingFragment>()
        main.tab(R.id.action_map)
        main.shows<MapFragment>()
        // Back from a tab other than home switches to the home tab; the activity must not finish.
        main.onBackPressed()
        main.shows<MainHomeFragment>()
        assertFalse(main.isFinishing)
    }

    @Test
    fun mapSourceDialogCountsAllSourcesAndWritesItsPrefs() {
        // The "screen" extra set to "map" makes the activity open directly on the Map tab.
        val main = launch(MainActivity::class.java, Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("screen", "map"))
        main.shows<MapFragment>()
        shadowOf(main).clickMenuItem(R.id.action_filter_map)
        val dialog = waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        // The subtitle must count every station in the repository, whichever sources are enabled.
        val stations = GlobalContext.get().get<RepositoryStations>().getAllStations().blockingFirst()
        assertEquals(main.getString(R.string.stations_available) + " " + stations.size,
            dialog.findViewById<TextView>(R.id.textViewSubTitle).text.toString())
        val boxes = mapOf("map_use_gios" to R.id.dialog_map_checkbox_gios, "map_use_look" to R.id.dialog_map_checkbox_looko2,
            "map_use_signomix" to R.id.dialog_map_checkbox_signomix, "map_use_syngeos" to R.id.dialog_map_checkbox_syngeos,
            "map_use_smogtok" to R.id.dialog_map_checkbox_smogtok, "map_use_luftdaten" to R.id.dialog_map_checkbox_luftdaten,
            "map_use_perfectair" to R.id.dialog_map_checkbox_perfectAir, "map_use_beskid" to R.id.dialog_map_checkbox_beskid,
            "map_use_blebox" to R.id.dialog_map_checkbox_blebox).mapValues { dialog.findViewById<CheckBox>(it.value) }
        // Boxes alternate checked and unchecked in insertion order (mapOf keeps it): gios on, look
        // off, signomix on, and so on. Both states therefore have to be written.
        boxes.values.forEachIndexed { i, box -> box.isChecked = i % 2 == 0 }
        dialog.findViewById<Button>(R.id.buttonPositive).performClick()
        assertFalse(dialog.isShowing)
        // The default passed to getBoolean is the opposite of the box, so a key the dialog never
        // wrote fails instead of matching by chance.
        boxes.forEach { (key, box) -> assertEquals(key, box.isChecked, prefs.getBoolean(key, !box.isChecked)) }
    }

    @Test
    fun patronUpdateReplacesOnlyThePatronEntry() {
        // One acknowledged subscription purchase is seeded before launch, so the drawer is built
        // while a purchase exists.
        BillingClient.setTestPurchases(BillingClient.SkuType.SUBS, listOf(Purchase(
            """{"productIds":["support_canary_monthly_10"],"purchaseToken":"t1","purchaseState":1,"acknowledged":true}""", "s")))
        try {
            val main = launch(MainActivity::class.java)
            // Waits until drawer item 10 carries the patron-done text resource.
            waitFor { (main.slider().getDrawerItem(10) as Nameable).name!!.textRes == R.string.drawer_patron_done }
            // The other entries are still present after the patron entry is replaced.
            listOf(2L, 3L, 4L, 9L, 11L).forEach { assertNotNull("drawer item $it", main.slider().getDrawerItem(it)) }
        } finally {
            // Cleared in finally, so later tests start with no purchase even when this one fails.
            BillingClient.setTestPurchases(BillingClient.SkuType.SUBS, emptyList())
        }
    }

    @Test
    fun messageExtrasOpenTheMessage() {
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .putExtra("messageTitle", "Title").putExtra("messageContent", "Text")
        val started = shadowOf(launch(MainActivity::class.java, intent)).nextStartedActivity
        assertEquals(MessageActivity::class.java.name, started.component!!.className)
        assertEquals("Text", started.getStringExtra("messageContent"))
        // Without a button URL in the incoming intent, the forwarded extra is an empty string, not
        // null.
        assertEquals("", started.getStringExtra("buttonUrl"))
    }
}
