/*
 * Voice announcements on the order board. Before each test, SpeechSteps hooks Robolectric's
 * ShadowMediaPlayer so that every created player and every http address handed to a player is
 * recorded. It also marks the spring rolls as a starter in the server data. A test opens the
 * board, sets the voice switch in the cache and adds an order to the server's data file. The app's
 * sync picks the order up, and the recorded addresses show what was spoken. Each case is its own
 * class, so each runs in a fresh JVM.
 */
package vn.com.cyretro.qlnh.kdsbarcom

import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.util.DataSource
import java.net.URLDecoder
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter
import java.util.Collections
import java.util.UUID
import java.util.concurrent.TimeUnit
import vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.OrderListFragment
import vn.com.cyretro.qlnh.kdsbarcom.util.MISACache

/**
 * Voice announcements on the board: a sync that brings a new order queues its message, and the
 * speech player is handed the text-to-speech address built from it. The cloud TTS service is outside
 * and not rebuilt; under Robolectric MediaPlayer is the host's own (ShadowMediaPlayer), which here
 * records the players and the addresses they are handed.
 */
abstract class SpeechSteps : BoardSteps() {
    /**
     * The list is synchronized because players can be created off the test thread; iterating it
     * still needs a lock on the list itself, as playFirstAnnouncement takes.
     */
    protected val players: MutableList<ShadowMediaPlayer> = Collections.synchronizedList(ArrayList())
    /** The web addresses media players were handed, in order (the board's ringtones are local files). */
    protected val played: MutableList<String> = Collections.synchronizedList(ArrayList())

    @Before
    fun recordPlayers() {
        // DataSource keeps its address in a private field, read here by reflection because the
        // provider is handed only the DataSource.
        val address = DataSource::class.java.getDeclaredField("dataSource").apply { isAccessible = true }
        ShadowMediaPlayer.setCreateListener { _, shadow -> players.add(shadow) }
        // Called for each source a player is given; only addresses starting with http are
        // recorded, which leaves the board's local ringtones out.
        ShadowMediaPlayer.setMediaInfoProvider { source ->
            (address.get(source) as String).takeIf { it.startsWith("http") }?.let { played.add(it) }
            // Every source is reported as 500 ms long with no preparation delay, so a started
            // player finishes once the looper clock moves past 500 ms.
            ShadowMediaPlayer.MediaInfo(500, 0)
        }
        // The spring rolls are a starter, the soup a main dish.
        editServer { tables ->
            tables.getAsJsonArray("InventoryItem").map { it.asJsonObject }.forEach {
                // The name match is exact; every other item, the coffee included, becomes
                // CourseType 2.
                it.addProperty("CourseType", if (it.get("InventoryItemName").asString == "Spring rolls") 1 else 2)
            }
        }
    }

    @After
    fun forgetPlayer() = ShadowMediaPlayer.resetStaticState()

    /** The voice switch of the general settings screen (GeneralSettingFragment.swVoiceNotify). */
    protected fun voice(on: Boolean) = MISACache.getDefault().putBoolean("CACHE_SETTING_VOICE_NOTIFY", on)

    /** Adds order ORD-NEW (table T9: soup, then spring rolls, then a coffee for the bar) on the server. */
    protected fun addOrderOnServer(board: OrderListFragment) {
        // Reading the cards first waits for the board to show its orders. The hub check then makes
        // sure the push connection is up before the server data changes.
        cards(board)
        waitUntil { server.hubConnections() > 0 }
        val id = UUID.randomUUID().toString()
        // The server sends the rows modified since the last sync.
        val now = OffsetDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX"))
        editServer { tables ->
            val order = tables.getAsJsonArray("Order")[0].asJsonObject.deepCopy()
            order.addProperty("ModifiedDate", now)
            order.addProperty("OrderID", id)
            order.addProperty("OrderNo", "ORD-NEW")
            order.addProperty("TableName", "T9")
            tables.getAsJsonArray("Order").add(order)
            val details = tables.getAsJsonArray("OrderDetail")
            // Detail rows 0, 2 and 1 are copied in that sequence and given SortOrder 10, 11 and
            // 12. Fresh ids keep the copies apart from the rows they came from.
            listOf(0, 2, 1).map { details[it].asJsonObject.deepCopy() }.forEachIndexed { i, detail ->
                detail.addProperty("OrderDetailID", UUID.randomUUID().toString())
                detail.addProperty("OrderID", id)
                detail.addProperty("SortOrder", 10 + i)
                detail.addProperty("ModifiedDate", now)
                details.add(detail)
            }
        }
    }

    /** A new order comes in and its announcement, the first, is played to the end; gives its player. */
    protected fun playFirstAnnouncement(board: OrderListFragment): ShadowMediaPlayer {
        addOrderOnServer(board)
        // singleOrNull keeps the wait going while no address has been played, or while more than
        // one has; the 60 s covers the sync that brings the order in.
        val address = waitFor(60000) { played.singleOrNull() }
        // The player is found by comparing its data source with one built from the same address.
        val player = waitFor { synchronized(players) { players.firstOrNull { it.dataSource == DataSource.toDataSource(address) } } }
        waitUntil { player.state == ShadowMediaPlayer.State.STARTED }
        // Advancing the clock one second, past the 500 ms every source reports, lets the
        // announcement play to its end.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        return player
    }

    private fun editServer(edit: (com.google.gson.JsonObject) -> Unit) {
        val text = dataFile.readText()
        // The data file's first line is not part of the JSON; it is split off here and written
        // back in front of the rewritten data.
        val root = JsonParser().parse(text.substringAfter('\n')).asJsonObject
        edit(root.getAsJsonObject("Tables"))
        dataFile.writeText(text.substringBefore('\n') + "\n" + GsonBuilder().setPrettyPrinting().create().toJson(root))
        // Gives the server time to load the changed file before the test goes on.
        Thread.sleep(1000)
    }
}

// One job a class: the app's singletons outlive a test, so each board job starts in its own JVM.
class SpeechTest : SpeechSteps() {
    @Test
    fun newOrderIsAnnouncedWithItsDishes() {
        val board = openBoard()
        voice(true)
        val player = playFirstAnnouncement(board)
        val address = played.single()
        // The spoken text is the URL-encoded value after query= up to the next &. The pattern
        // below allows one or more spaces after T9 and expects a trailing ", " after the last
        // dish.
        val text = URLDecoder.decode(address.substringAfter("query=").substringBefore('&'), "UTF-8")
        // Starters before main dishes; the bar's coffee is not this kitchen's.
        assertTrue(text, text.matches(Regex("Bàn T9 +gọi 2 Portion Spring rolls, 2 Portion Beef noodle soup, ")))
        // The app runs in English here.
        assertTrue(address, address.endsWith("&targetLang=en&sourceLang=en"))
        // Played to the end, the player is released and nothing else is spoken.
        assertEquals(ShadowMediaPlayer.State.END, player.state)
        // A single recorded address shows that nothing else was spoken after the first
        // announcement ended.
        assertEquals(1, played.size)
    }
}

// One job a class: the app's singletons outlive a test, so each board job starts in its own JVM.
class SpeechSecondTest : SpeechSteps() {
    @Test
    fun aSecondAnnouncementIsPlayedAfterTheFirstEnds() {
        val board = openBoard()
        voice(true)
        playFirstAnnouncement(board)
        // The second order is added only once the first announcement has played out, and its
        // address becomes the second entry in played.
        addOrderOnServer(board)
        waitUntil(60000) { played.size == 2 }
    }
}

// One job a class: the app's singletons outlive a test, so each board job starts in its own JVM.
class SpeechOffTest : SpeechSteps() {
    @Test
    fun newOrderIsNotAnnouncedWithVoiceOff() {
        val board = openBoard()
        voice(false)
        addOrderOnServer(board)
        waitUntil(60000) { cards(board).any { it.orderNo == "ORD-NEW" } }
        // Once the card shows, the order has been handled; the extra second gives any announcement
        // time to reach a player before played is checked to be empty.
        Thread.sleep(1000)
        assertEquals(emptyList<String>(), played)
    }
}
