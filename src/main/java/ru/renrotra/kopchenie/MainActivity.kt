/*
 * The app's start: asks for the notification permission, has WorkManager poll broadcasts
 * periodically and shows the navigation host under DkTheme.
 */
package ru.renrotra.kopchenie

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit
import ru.renrotra.kopchenie.notify.BroadcastWorker
import ru.renrotra.kopchenie.ui.AppNavHost
import ru.renrotra.kopchenie.ui.theme.DkTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The permission is requested only on a fresh start, so a rotation does not ask again. It
        // is also requested only from API 33 on, where posting notifications first needs a runtime
        // grant.
        if (savedInstanceState == null && Build.VERSION.SDK_INT >= 33 &&
            checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), 1)
        }
        // KEEP leaves an already queued "broadcasts" job and its schedule untouched, so calling
        // this on every onCreate still enqueues it once. 15 minutes is the shortest period
        // WorkManager allows.
        WorkManager.getInstance(this).enqueueUniquePeriodicWork(
            "broadcasts",
            ExistingPeriodicWorkPolicy.KEEP,
            PeriodicWorkRequestBuilder<BroadcastWorker>(15, TimeUnit.MINUTES).build(),
        )
        setContent {
            // viewModel() returns the activity's AppViewModel, which outlives recreation, so the
            // state survives rotation.
            DkTheme { AppNavHost(viewModel()) }
        }
    }
}
