/*
 * Bottom-anchored dialog that lists work folders and reports the tapped one. create packs the
 * folders into the arguments, onCreate unpacks them, and onViewCreated binds them to a
 * FoldersRecyclerAdapter whose item clicks go to the listener given through setClickListener.
 */
package com.garlanex.work

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlanex.core.base.BaseDialogFragment
import com.garlanex.works.domain.bean.WorkFolder

class FoldersDialog : BaseDialogFragment(R.layout.work_folders_dialog, false) {
    private lateinit var folders: List<WorkFolder>
    /**
     * Null until setClickListener is called, so taps before that do nothing; as a plain field it
     * is not restored when the fragment is recreated.
     */
    private var clickListener: FolderClickListener? = null

    companion object {
        fun create(folders: List<WorkFolder>): FoldersDialog = FoldersDialog().apply {
            // Copied into an ArrayList because the Bundle method accepts only that type.
            arguments = Bundle().apply { putParcelableArrayList("folders", ArrayList<WorkFolder>(folders)) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Fails fast if the dialog was not built through create.
        folders = arguments?.getParcelableArrayList("folders")
                ?: throw IllegalArgumentException("Required value was null.")
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window

        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val dm = DisplayMetrics()
        activity!!.windowManager.defaultDisplay.getMetrics(dm)
        val params = window?.attributes
        // Full width and content height at the bottom of the screen; the edited attributes are set
        // back on the window so they take effect.
        params?.gravity = Gravity.BOTTOM
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.attributes = params
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 关闭按钮
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener { dismiss() }

        // 文件夹列表
        view.findViewById<RecyclerView>(R.id.rv_folders).layoutManager = LinearLayoutManager(context)
        FoldersRecyclerAdapter(folders).run {
            // position indexes the adapter's own list, which holds the folders passed in.
            setOnItemClickListener { _, _, position -> clickListener?.onFolderSelected(data[position]) }
            view.findViewById<RecyclerView>(R.id.rv_folders).adapter = this
        }
    }

    fun setClickListener(folderClickListener: FolderClickListener) {
        clickListener = folderClickListener
    }

    interface FolderClickListener {
        fun onFolderSelected(folder: WorkFolder)
    }
}
