package com.garlanex.app.login.newLogin

/** Posted on the app's bus when a sign-in has finished elsewhere; an open login screen then closes. */
class LoginSuccessEvent
