package com.garlanex.app.splash

/**
 * Posted on the core event bus once the A/B configuration of this start is loaded; the splash
 * screen waits for it (or 3 seconds) before it asks for consent and routes on.
 */
class SplashEvent
