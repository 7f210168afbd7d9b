/*
 * Shows the sub-classifications of one Classify as a three-column grid. create puts the Classify
 * in the arguments, and onCreate reads it back. onViewCreated builds the adapter and resets
 * loaded. The next onResume flattens the tree into header, text and image rows. Tapping a text tag
 * or an image cell opens that item's jumpUrl through the JumpProvider and logs a booth click.
 */
package com.garlanex.store.ui.classify

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.common.base.log.EventTracker
import com.common.base.router.core.RouterManager
import com.common.base.router.services.webview.JumpProvider
import com.common.ktex.autoCleared
import com.garlanex.core.base.BaseFragment
import com.garlanex.store.R
import com.garlanex.store.data.classify.Classify
import com.garlanex.store.data.classify.ClassifyContentImage
import com.garlanex.store.data.classify.ClassifyContentText
import com.garlanex.store.data.classify.ClassifyHead
import kotlin.properties.Delegates

class ClassifyFragment : BaseFragment(R.layout.store_classify_fragment) {
    /**
     * Resolved from the router once for each fragment instance, when the fragment is constructed.
     */
    private val jumpProvider: JumpProvider = RouterManager.getInstance().build("/provider/jumpProvider").navigation() as JumpProvider
    /**
     * Reading this before onCreate assigns it throws.
     */
    private var mClassify by Delegates.notNull<Classify>()
    private var mRecyclerAdapter by autoCleared<ClassifyRecyclerAdapter>()

    private fun trackBoothClick(classify: Classify) {
        val props = hashMapOf<String, Any>("current_page_name" to "模版分类页")
        // putAll runs after the page name is added, so a current_page_name key in the item's
        // properties replaces the default value.
        classify.track?.properties?.let { props.putAll(it) }
        EventTracker.trackMapEvent("booths_click", props)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the fragment was created without a Classify under ARG_CLASSIFY, as create
        // supplies one.
        mClassify = requireNotNull(arguments?.getParcelable<Classify>(ARG_CLASSIFY))
    }

    /**
     * Cleared with each new view, so the list is built on the first resume after the view is
     * created and later resumes leave it as is.
     */
    private var loaded = false
    override fun onResume() {
        super.onResume()
        if (!loaded) {
            loaded = true
            val classifies = mClassify.subClassifies
            if (classifies == null || classifies.isEmpty()) {
                showError()
            } else {
                showContent()
                // Only the first level-2 item decides the layout. For example, with [A with two
                // children, B with none], the rows become a header for A followed by A's children,
                // and B is dropped.
                val hasLevel3 = classifies[0].subClassifies?.isNotEmpty() == true
                val newData = mutableListOf<Any>()
                if (hasLevel3) {
                    // One header per group, followed by the group's items
                    classifies.forEach { level2 ->
                        val level3 = level2.subClassifies
                        if (!level3.isNullOrEmpty()) {
                            // The first child's imageUrl sets the style for the whole group: a
                            // blank URL turns every child into tags in one text row, and otherwise
                            // each child becomes its own image cell.
                            val isImage = if (!level3[0].imageUrl.isNullOrBlank()) "image" else "text"
                            newData.add(ClassifyHead(level2.name))
                            if (isImage == "text") {
                                newData.add(ClassifyContentText(level3))
                            } else {
                                newData.addAll(level3.map { classify -> ClassifyContentImage(classify) })
                            }
                        }
                    }
                } else {
                    // This applies the same first-item rule to a list with no third level.
                    val isImage = if (!classifies[0].imageUrl.isNullOrBlank()) "image" else "text"
                    if (isImage == "text") {
                        newData.add(ClassifyContentText(classifies))
                    } else {
                        newData.addAll(classifies.map { classify -> ClassifyContentImage(classify) })
                    }
                }
                // This can only happen on the grouped path, when every group has no children.
                if (newData.isEmpty()) {
                    showError()
                } else {
                    mRecyclerAdapter?.setNewData(newData)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.rv_classifies).apply {
            layoutManager = GridLayoutManager(requireContext(), 3)
            mRecyclerAdapter = ClassifyRecyclerAdapter().apply {
                // position is the adapter row, which must hold a ClassifyContentText;
                // selectedPosition indexes into that row's classifies list.
                onTagSelectedListener = { position, selectedPosition ->
                    val content: ClassifyContentText = (data[position] as ClassifyContentText)
                    val tag = content.classifies[selectedPosition]
                    jumpProvider.showMessage(requireContext(), tag.jumpUrl)
                    trackBoothClick(tag)
                }
                // Headers and text rows give null on the cast and are ignored, so only image cells
                // respond here.
                setOnItemClickListener { _, _, position ->
                    (data[position] as? ClassifyContentImage)?.classify?.let {
                        jumpProvider.showMessage(requireContext(), it.jumpUrl)
                        trackBoothClick(it)
                    }
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rv_classifies).adapter = mRecyclerAdapter
        // The new adapter starts empty, so the reset makes the next onResume fill it.
        loaded = false
    }

    companion object Factory {
        private const val ARG_CLASSIFY = "arg_classify"
        /**
         * This is the way to build the fragment, since onCreate requires the argument it stores.
         */
        fun create(classify: Classify): ClassifyFragment {
            return ClassifyFragment().apply {
                arguments = Bundle().apply { putParcelable(ARG_CLASSIFY, classify) }
            }
        }
    }
}
