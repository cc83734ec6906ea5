// Stand-in for the Play Games SDK v2 (not the real SDK), for local runs and tests.
package com.google.android.gms.games

import android.util.Log
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

/**
 * Answers with already completed Tasks; listeners added without an executor still run on the
 * main thread. All state lives in [PlayGames].
 */
class GamesSignInClient internal constructor() {
    fun isAuthenticated(): Task<AuthenticationResult> =
        Tasks.forResult(AuthenticationResult(PlayGames.signedIn))

    /** Succeeds and signs in, unless [PlayGames.refuseSignIn] is set (then fails with CANCELED). */
    fun signIn(): Task<AuthenticationResult> = if (PlayGames.refuseSignIn) {
        Log.w(PlayGames.LOG_TAG, "signIn refused")
        Tasks.forException(ApiException(Status(CommonStatusCodes.CANCELED)))
    } else {
        PlayGames.signedIn = true
        Log.i(PlayGames.LOG_TAG, "signIn succeeded")
        Tasks.forResult(AuthenticationResult(true))
    }

    /**
     * A fresh one-time code per call, or "" when [PlayGames.blankServerCode] is set. Fails with
     * SIGN_IN_REQUIRED when not signed in.
     */
    fun requestServerSideAccess(serverClientId: String, forceRefreshToken: Boolean): Task<String> {
        if (!PlayGames.signedIn) {
            Log.w(PlayGames.LOG_TAG, "requestServerSideAccess($serverClientId): not signed in")
            return Tasks.forException(ApiException(Status(CommonStatusCodes.SIGN_IN_REQUIRED)))
        }
        Log.i(PlayGames.LOG_TAG, "requestServerSideAccess($serverClientId, $forceRefreshToken)")
        return Tasks.forResult(if (PlayGames.blankServerCode) "" else "stub-code-${UUID.randomUUID()}")
    }
}
