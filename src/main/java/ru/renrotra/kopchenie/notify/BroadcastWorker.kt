/*
 * Polls the backend for broadcasts and posts a notification for each new one. AppViewModel calls
 * pollAndNotify at start; MainActivity has WorkManager run the worker periodically.
 */
package ru.renrotra.kopchenie.notify

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import kotlinx.coroutines.flow.first
import ru.renrotra.kopchenie.R
import ru.renrotra.kopchenie.data.ApiClient
import ru.renrotra.kopchenie.data.AppStore

class BroadcastWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {

    /**
     * Any exception from polling, such as a network failure, becomes retry, so WorkManager runs
     * the job again later. Only a pass with no exception counts as success.
     */
    override suspend fun doWork(): Result =
        runCatching { pollAndNotify(applicationContext) }.fold({ Result.success() }, { Result.retry() })

    companion object {
        private const val CHANNEL_ID = "broadcasts"

        /** While notifications are on, posts the broadcasts newer than the newest one seen. */
        suspend fun pollAndNotify(context: Context) {
            val store = AppStore(context)
            // Only the stored value "1" counts as on; any other value returns before the network
            // call.
            if (store.notifEnabled.first() != "1") return
            // The newest created_at already seen, or "" before the first one, is sent to the
            // backend as the query.
            val fresh = ApiClient.api.broadcasts(store.lastBroadcastAt.first()).broadcasts
            // With nothing new, no channel is created and the stored mark stays as it is.
            if (fresh.isEmpty()) return
            val manager = NotificationManagerCompat.from(context)
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "Рассылки фермы", NotificationManager.IMPORTANCE_DEFAULT)
            )
            fresh.forEach { b ->
                val notification = NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_notif)
                    .setColor(context.getColor(R.color.dk_orange))
                    .setContentTitle(b.title)
                    .setContentText(b.body)
                    .setAutoCancel(true)
                    .build()
                // The same broadcast id always gives the same notification id, so posting that
                // broadcast again replaces its earlier notification.
                manager.notify(b.id.hashCode(), notification)
            }
            // The mark is saved only after every notification is posted, so a failure midway
            // leaves it unchanged and the retry sees the same broadcasts. createdAt values are
            // compared as strings, and null ones are skipped.
            fresh.mapNotNull { it.createdAt }.maxOrNull()?.let { store.saveLastBroadcastAt(it) }
        }
    }
}
