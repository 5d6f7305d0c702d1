/*
 * The application: it gives WorkManager its configuration, so WorkManager starts on first use
 * (this build merges no library manifest, so no start-up provider does it).
 */
package ru.renrotra.kopchenie

import android.app.Application
import androidx.work.Configuration

class DkApp : Application(), Configuration.Provider {
    override val workManagerConfiguration: Configuration get() = Configuration.Builder().build()
}
