package com.common.base

/** Posted on the app's bus when a page view is to be logged; its consumers read no fields. */
class LogEvent
