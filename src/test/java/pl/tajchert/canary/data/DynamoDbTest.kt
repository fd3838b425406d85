/*
 * Runs the DynamoDB repository against the AWS replacement. The test object registers on EventBus
 * and collects the message and no-internet events the repository posts. One test checks that a
 * clicked message is scanned but not posted, and that a repeat scan still works with the server
 * stopped. Another checks that saving a token row records its time in preferences. The last points
 * the endpoint at the HTTP API through the region override file and expects an empty result and
 * one EventNoInternet.
 */
package pl.tajchert.canary.data

import android.content.SharedPreferences
import com.amazonaws.regions.RegionUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import pl.tajchert.canary.AppTest
import pl.tajchert.canary.data.aws.TokenTable
import pl.tajchert.canary.data.events.EventMessageToDisplay
import pl.tajchert.canary.data.events.EventNoInternet
import pl.tajchert.canary.data.repository.RepositoryDynamoDb
import pl.tajchert.canary.data.repository.RepositoryMessages
import java.io.File
import java.util.concurrent.TimeUnit

/** The DynamoDB jobs through the app's Koin graph, against the AWS replacement. */
class DynamoDbTest : AppTest() {

    private inline fun <reified T : Any> get(): T = GlobalContext.get().get()

    private val posted = mutableListOf<Any>()

    @Subscribe
    fun onEvent(event: EventMessageToDisplay) { posted.add(event) }

    @Subscribe
    fun onEvent(event: EventNoInternet) { posted.add(event) }

    @Test
    fun messagesNotClickedArePostedAndTheScanIsCached() {
        EventBus.getDefault().register(this)
        get<RepositoryMessages>().setClicked(101)
        val messages = get<RepositoryDynamoDb>().getAllMessages().blockingFirst()
        // The scan returns six messages but only five are posted, because 101 was marked clicked
        // before the scan.
        assertEquals(6, messages.size)
        assertEquals(5, posted.size)
        assertTrue(posted.none { (it as EventMessageToDisplay).messageAws.id == 101L })
        // The second scan is served from memory: still there with the server stopped.
        aws!!.stop()
        try {
            assertEquals(6, get<RepositoryDynamoDb>().getAllMessages().blockingFirst().size)
        } finally {
            // aws is cleared and startServers is called so that later tests run against a running
            // server again.
            aws = null
            startServers()
            EventBus.getDefault().unregister(this)
        }
    }

    @Test
    fun userDataRowIsSavedWithItsTime() {
        val before = System.currentTimeMillis()
        get<RepositoryDynamoDb>().saveTokenTable(TokenTable().apply { installationId = "test-install"; fcmToken = "token" })
        // The block gives null until the stored time is at or after the moment taken before the
        // save, so a value left from an earlier run cannot pass.
        val saved = waitFor { get<SharedPreferences>().getLong("lastUserDataUpdate", 0L).takeIf { it >= before } }
        assertTrue(saved >= before)
    }

    @Test
    fun failedRequestPostsNoInternetAndGivesNothing() {
        // DynamoDB's endpoint pointed at a server that does not speak it.
        val regions = File(System.getProperty("com.amazonaws.regions.RegionUtils.fileOverride")!!)
        val broken = File.createTempFile("regions", ".xml").apply {
            writeText(regions.readText().replace(Regex("(dynamodb</ServiceName>.*?127\\.0\\.0\\.1:)\\d+"), "$1${api!!.port()}"))
        }
        System.setProperty("com.amazonaws.regions.RegionUtils.fileOverride", broken.path)
        // The region file is re-read by init after each change to the property, both here and in
        // finally, so the new endpoint takes effect and is later restored.
        RegionUtils.init()
        EventBus.getDefault().register(this)
        try {
            // TimeUnit turns 24 hours into 86,400,000 ms. The failed request must give an empty
            // list rather than throw.
            assertTrue(get<RepositoryDynamoDb>().getStationReadings(401, TimeUnit.HOURS.toMillis(24), 40101).isEmpty())
            assertTrue(posted.single() is EventNoInternet)
        } finally {
            EventBus.getDefault().unregister(this)
            System.setProperty("com.amazonaws.regions.RegionUtils.fileOverride", regions.path)
            RegionUtils.init()
        }
    }
}
