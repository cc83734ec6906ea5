// Stand-in for the Play Games SDK v2 (not the real SDK), for local runs and tests.
package com.google.android.gms.games

import android.content.Context
import android.util.Log

object PlayGamesSdk {
    /** Only logs the call; the stand-in needs no setup. */
    @JvmStatic
    fun initialize(context: Context) {
        Log.i(PlayGames.LOG_TAG, "initialize(${context.packageName})")
    }
}
