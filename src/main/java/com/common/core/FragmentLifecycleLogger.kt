/*
 * Logs every fragment lifecycle callback a FragmentManager reports, passing one line per event to
 * the given logger under the fixed tag. Each line starts with the fragment's class simple name
 * joined to its tag, or to nothing when the tag is null. That text is padded by
 * LogFormatter.padToWidth to width 16 and followed by a marker and the event name. Events that
 * carry a Bundle append LogFormatter.format of it. The class keeps no state of its own, and its
 * callbacks run only for FragmentManagers it has been registered with.
 */
package com.common.core

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * 构造Fragment生命周期回调对象
 */
class FragmentLifecycleLogger(
    private val TAG: String,
    private val logger: Logger
) : FragmentManager.FragmentLifecycleCallbacks() {

    /**
     * savedInstanceState is null on a first creation and non-null when the fragment is being
     * restored, so the logged state tells the two cases apart.
     */
    override fun onFragmentActivityCreated(
        fm: FragmentManager,
        f: Fragment,
        savedInstanceState: Bundle?
    ) {
        // For a class named HomeFragment with tag "main", the prefix is "HomeFragmentmain",
        // already 16 characters before the marker is appended.
        logger.log(
            TAG,
            LogFormatter.padToWidth(
                f.javaClass.simpleName + (f.tag ?: ""),
                16
            ) + " >>>>>>>>  onFragmentActivityCreated savedInstanceState = " + savedInstanceState?.let {
                // When savedInstanceState is null, ?.let returns null and the string concatenation
                // writes the text "null" without calling format.
                LogFormatter.format(
                    it
                )
            })
    }

    override fun onFragmentAttached(fm: FragmentManager, f: Fragment, context: Context) {
        logger.log(
            TAG,
            LogFormatter.padToWidth(
                f.javaClass.simpleName + (f.tag ?: ""),
                16
            ) + " >>>>>>>>  onFragmentAttached"
        )
    }

    override fun onFragmentCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) {
        logger.log(
            TAG,
            LogFormatter.padToWidth(
                f.javaClass.simpleName + (f.tag ?: ""),
                16
            ) + " >>>>>>>>  onFragmentCreated savedInstanceState = " + savedInstanceState?.let {
                LogFormatter.format(
                    it
                )
            })
    }

    override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
        logger.log(
            TAG,
            LogFormatter.padToWidth(
                f.javaClass.simpleName + (f.tag ?: ""),
                16
            ) + " >>>>>>>>  onFragmentDestroyed"
        )
    }

    override fun onFragmentDetached(fm: FragmentManager, f: Fragment) {
        logger.log(
            TAG,
            LogFormatter.padToWidth(
                f.javaClass.simpleName + (f.tag ?: ""),
                16
            ) + " >>>>>>>>  onFragmentDetached"
        )
    }

    override fun onFragmentPaused(fm: FragmentManager, f: Fragment) {
        logger.log(
            TAG,
            LogFormatter.padToWidth(
                f.javaClass.simpleName + (f.tag ?: ""),
                16
            ) + " >>>>>>>>  onFragmentPaused"
        )
    }

    /**
     * The fragment library calls this before the fragment's onAttach, so this line appears ahead
     * of the onFragmentAttached line for the same fragment.
     */
    override fun onFragmentPreAttached(fm: FragmentManager, f: Fragment, context: Context) {
        logger.log(
            TAG,
            LogFormatter.padToWidth(
                f.javaClass.simpleName + (f.tag ?: ""),
                16
            ) + " >>>>>>>>  onFragmentPreAttached"
        )
    }

    /**
     * Likewise called before the fragment's onCreate, so it is logged ahead of onFragmentCreated
     * and shows the same nullable saved state.
     */
    override fun onFragmentPreCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) {
        logger.log(
            TAG,
            LogFormatter.padToWidth(
                f.javaClass.simpleName + (f.tag ?: ""),
                16
            ) + " >>>>>>>>  onFragmentPreCreated savedInstanceState = " + savedInstanceState?.let { LogFormatter.format(it) })
    }

    override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
        logger.log(
            TAG,
            LogFormatter.padToWidth(
                f.javaClass.simpleName + (f.tag ?: ""),
                16
            ) + " >>>>>>>>  onFragmentResumed"
        )
    }

    /**
     * outState is non-null in this callback, so it is formatted directly without the ?.let guard
     * the other Bundle callbacks need.
     */
    override fun onFragmentSaveInstanceState(
        fm: FragmentManager,
        f: Fragment,
        outState: Bundle
    ) {
        logger.log(
            TAG,
            LogFormatter.padToWidth(
                f.javaClass.simpleName + (f.tag ?: ""),
                16
            ) + " >>>>>>>>  onFragmentSaveInstanceState outState = " + LogFormatter.format(
                outState
            )
        )
    }

    override fun onFragmentStarted(fm: FragmentManager, f: Fragment) {
        logger.log(
            TAG,
            LogFormatter.padToWidth(
                f.javaClass.simpleName + (f.tag ?: ""),
                16
            ) + " >>>>>>>>  onFragmentStarted"
        )
    }

    override fun onFragmentStopped(fm: FragmentManager, f: Fragment) {
        logger.log(
            TAG,
            LogFormatter.padToWidth(
                f.javaClass.simpleName + (f.tag ?: ""),
                16
            ) + " >>>>>>>>  onFragmentStopped"
        )
    }

    /**
     * The created view v is not logged; only the fragment's identity and its saved state go into
     * the line.
     */
    override fun onFragmentViewCreated(
        fm: FragmentManager,
        f: Fragment,
        v: View,
        savedInstanceState: Bundle?
    ) {
        logger.log(
            TAG,
            LogFormatter.padToWidth(
                f.javaClass.simpleName + (f.tag ?: ""),
                16
            ) + " >>>>>>>>  onFragmentViewCreated savedInstanceState = " + savedInstanceState?.let { LogFormatter.format(it) })
    }

    /**
     * The view can be torn down while the fragment itself lives on, for example on the back stack,
     * so this line may appear without a following onFragmentDestroyed.
     */
    override fun onFragmentViewDestroyed(fm: FragmentManager, f: Fragment) {
        logger.log(
            TAG,
            LogFormatter.padToWidth(
                f.javaClass.simpleName + (f.tag ?: ""),
                16
            ) + " >>>>>>>>  onFragmentViewDestroyed"
        )
    }
}
