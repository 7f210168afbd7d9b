package com.common.base.template

/**
 * The server's answer to whether a work carries the watermark (check_watermark); the screens only pass it on.
 */
class WaterMark
