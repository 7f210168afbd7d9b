/*
 * Function object combining two values of any type into one Pair.
 */
package kotlinx.coroutines.channels

private object `ChannelsKt__Channels_commonKt$zip$1` : (Any?, Any?) -> Pair<Any?, Any?> {
    override fun invoke(t1: Any?, t2: Any?): Pair<Any?, Any?> = t1 to t2
}
