/*
 * Checks that broadcasts from the backend become system notifications, both in the check at app
 * start and when the periodic "broadcasts" work runs, and that none are posted once the stored
 * switch is off. Notifications are counted through Robolectric's shadow NotificationManager. The
 * worker is forced to run through the WorkManager test driver instead of waiting for its period.
 */
package ru.renrotra.kopchenie

import android.app.NotificationManager
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import ru.renrotra.kopchenie.data.AppStore
import ru.renrotra.kopchenie.notify.BroadcastWorker

/** Job 13: broadcasts become notifications at start and through the periodic worker, while enabled. */
class BroadcastJobTest : AppHarness() {
    /**
     * Every notification posted so far in this test, in posting order.
     */
    private fun posted() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    @Test
    fun newBroadcastsArePostedWhileNotificationsAreOn() {
        val stub = startBackend()
        launch()
        // The stub's initial broadcasts yield one notification at start.
        await("the start check") { posted().size == 1 }
        val broadcasts = stub.data["broadcasts"].asJsonArray
        broadcasts.add(JsonParser.parseString("""{"id": "n2", "title": "Рёбра к Новому году", "created_at": "2026-12-15T10:00:00Z"}"""))
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("broadcasts").get().single()
        // Marking the period as met makes the test driver run the unique periodic job now.
        WorkManagerTestInitHelper.getTestDriver(app)!!.setPeriodDelayMet(work.id)
        await("the worker") { posted().size == 2 }
        assertEquals("Рёбра к Новому году", posted().last().extras.getString("android.title"))

        // With the switch saved as off, a direct poll must post nothing even though broadcast n3
        // is new.
        runBlocking { AppStore(app).saveNotifEnabled(false) }
        broadcasts.add(JsonParser.parseString("""{"id": "n3", "title": "Скидки", "created_at": "2026-12-16T10:00:00Z"}"""))
        runBlocking { BroadcastWorker.pollAndNotify(app) }
        assertEquals(2, posted().size)
    }
}
