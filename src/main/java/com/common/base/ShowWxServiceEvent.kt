package com.common.base

/** Posted on the app's EventBus: show the WeChat customer service entry. */
class ShowWxServiceEvent
