/*
 * Drives the about, substances and message screens under Robolectric and checks what they show and
 * which intents they start. Each test builds its activity with setup(), which takes it through
 * create, start and resume. It then reads views, or the shadow's record of started activities. The
 * substances test first blocks until the base data has been emitted, so the list has limits to
 * bind.
 */
package pl.tajchert.canary.misc

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.tajchert.canary.AppTest
import pl.tajchert.canary.R
import pl.tajchert.canary.data.repository.RepositoryBaseData
import pl.tajchert.canary.ui.activity.AboutActivity
import pl.tajchert.canary.ui.activity.MessageActivity
import pl.tajchert.canary.ui.activity.SubstancesActivity

/** About, substances and push message screens. */
class InfoScreensTest : AppTest() {

    @Test
    fun aboutLinkOpens() {
        // setup() leaves the activity resumed, so its click listeners are set before the click.
        val activity = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.kanarek).performClick()
        // The shadow records intents passed to startActivity instead of launching them;
        // nextStartedActivity takes the next recorded one off that queue.
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://board.example/", opened.dataString)
    }

    @Test
    fun substancesShowServedLimits() {
        // the base data the splash screen loads before the app opens this screen
        GlobalContext.get().get<RepositoryBaseData>().baseDataObservable.blockingFirst()
        val activity = Robolectric.buildActivity(SubstancesActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(7, list.adapter!!.itemCount)
        // A RecyclerView creates view holders only during layout, and the test's main looper draws
        // no frames, so the list is measured and laid out by hand. The 20000 px height leaves room
        // for all seven rows, so any position has a holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        // findViewHolderForAdapterPosition returns null for a row that was not laid out; the !!
        // turns that into a failure here.
        val pm10 = list.findViewHolderForAdapterPosition(2)!!.itemView // SensorInfo order: SO2, C6H6, PM10, ...
        assertEquals("PM10", pm10.findViewById<TextView>(R.id.textViewTitle).text.toString())
        assertEquals("50 µg/m3 (24h)", pm10.findViewById<TextView>(R.id.limitsPLContent).text.toString())
        assertEquals("45 µg/m3 (24h)", pm10.findViewById<TextView>(R.id.limitsWHOContent).text.toString())
        val benzene = list.findViewHolderForAdapterPosition(1)!!.itemView
        // Benzene, at position 1, has a yearly limit whose unit comes from the year string
        // resource, so the expected text is built from that resource rather than written out.
        assertEquals("5 µg/m3 (1 ${activity.getString(R.string.year)})", benzene.findViewById<TextView>(R.id.limitsPLContent).text.toString())
    }

    @Test
    fun messageButtonOpensItsUrl() {
        // MessageActivity takes its title, content, button text and button URL from these four
        // string extras.
        val intent = Intent(RuntimeEnvironment.getApplication(), MessageActivity::class.java)
            .putExtra("messageTitle", "Smog alert").putExtra("messageContent", "Stay inside")
            .putExtra("buttonText", "Read more").putExtra("buttonUrl", "https://example.org/smog")
        val activity = Robolectric.buildActivity(MessageActivity::class.java, intent).setup().get()
        assertEquals("Smog alert", activity.findViewById<TextView>(R.id.textViewTitleMessage).text.toString())
        assertEquals("Stay inside", activity.findViewById<TextView>(R.id.textViewContentMessage).text.toString())
        val button = activity.findViewById<TextView>(R.id.buttonOkMessage)
        assertEquals("Read more", button.text.toString())
        button.performClick()
        // The button starts a view of exactly the URL given in buttonUrl.
        assertEquals("https://example.org/smog", shadowOf(activity).nextStartedActivity.dataString)
    }
}
