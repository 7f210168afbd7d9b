package com.garlanex.app.login.newLogin

/**
 * Posted on the core event bus once a sign-in succeeded (the login screens and one-tap login post
 * it); the main screen then reloads what depends on the account.
 */
class LoginResult
