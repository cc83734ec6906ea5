// Stand-in for the Play Games SDK v2 (not the real SDK), for local runs and tests.
package com.google.android.gms.games

class AuthenticationResult(val isAuthenticated: Boolean)
