/*
 * When run, re-enables suggestions on the fragment the shared reference currently holds, or does
 * nothing if it holds null.
 */
package com.garlanex.store.ui.search.filter

import com.garlanex.store.ui.search.result.SearchResultFragment
import kotlin.jvm.internal.Ref

internal class SearchResultRefreshTask(private val fragmentRef: Ref.ObjectRef<SearchResultFragment?>) : Runnable {

    override fun run() {
        val resultFragment = fragmentRef.element
        resultFragment?.suggestionsEnabled = true
    }
}
