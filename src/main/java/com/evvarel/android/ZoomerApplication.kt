package com.evvarel.android

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import com.google.android.exoplayer2.database.ExoDatabaseProvider
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import java.io.File

/** Holds what the screens and the background service share for the whole process. */
class ZoomerApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The audio tab streams through this cache; the least recently used bytes go first.
        simpleCache = SimpleCache(File(cacheDir, "media"), LeastRecentlyUsedCacheEvictor(CACHE_BYTES), ExoDatabaseProvider(this))
    }

    companion object {
        private const val CACHE_BYTES = 100L * 1024 * 1024
        lateinit var notificationManager: NotificationManager
        lateinit var simpleCache: SimpleCache
    }
}
