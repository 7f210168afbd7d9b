package com.common.base

/** Posted on the app's EventBus: the user cancelled a payment. */
class PayCancelEvent
