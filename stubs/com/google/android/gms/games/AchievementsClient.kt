// Stand-in for the Play Games SDK v2 (not the real SDK), for local runs and tests.
package com.google.android.gms.games

import android.util.Log

/** Records unlocks and steps in [PlayGames], whether or not a player is signed in. */
class AchievementsClient internal constructor() {
    fun unlock(id: String) {
        synchronized(PlayGames) { PlayGames.unlocked += id }
        Log.i(PlayGames.LOG_TAG, "unlock($id), signedIn=${PlayGames.signedIn}")
    }

    /** Like the real SDK, steps never go down: the stored value is the highest one set. */
    fun setSteps(id: String, steps: Int) {
        val stored = synchronized(PlayGames) {
            maxOf(PlayGames.steps[id] ?: 0, steps).also { PlayGames.steps[id] = it }
        }
        Log.i(PlayGames.LOG_TAG, "setSteps($id, $steps) -> $stored, signedIn=${PlayGames.signedIn}")
    }
}
