package com.common.base

import android.content.Context
import android.os.Handler

/** A Handler on the main looper of the given context: work posted to it runs on that context's UI thread. */
class ContextHandler(context: Context) : Handler(context.mainLooper)
