package com.garlanex.app.store.event

/** Posted on the app's event bus when a work's watermark state may have changed: the editor asks for it again. */
class UpdateWaterMarkEvent
