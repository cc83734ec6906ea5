// Stand-in for the Play Games SDK v2 (not the real SDK), for local runs and tests.
package com.google.android.gms.games

import android.app.Activity

/** Entry point, and the one holder of the stand-in's in-memory state. */
object PlayGames {
    internal const val LOG_TAG = "PlayGamesStub"

    @Volatile var signedIn = false
        internal set
    /** Set by a test so signIn() fails with CANCELED and the guest choice is shown. */
    @Volatile var refuseSignIn = false
    /** Set by a test so requestServerSideAccess() succeeds with a blank code. */
    @Volatile var blankServerCode = false

    internal val unlocked = mutableSetOf<String>()
    internal val steps = mutableMapOf<String, Int>()

    val unlockedAchievements: Set<String> get() = synchronized(this) { unlocked.toSet() }
    val achievementSteps: Map<String, Int> get() = synchronized(this) { steps.toMap() }

    @JvmStatic
    fun getGamesSignInClient(activity: Activity): GamesSignInClient = GamesSignInClient()

    @JvmStatic
    fun getAchievementsClient(activity: Activity): AchievementsClient = AchievementsClient()

    /** Signs out and clears refusal, blank-code mode, unlocks and steps. */
    @Synchronized
    fun reset() {
        signedIn = false
        refuseSignIn = false
        blankServerCode = false
        unlocked.clear()
        steps.clear()
    }
}
