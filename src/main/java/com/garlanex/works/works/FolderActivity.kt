/*
 * Screen that shows one folder's name as its title and hosts a FolderTabFragment for it. start
 * packs the chosen folder and the whole folder list into the Intent. onCreate reads both back,
 * failing fast if either is absent, and then adds the fragment.
 */
package com.garlanex.works.works

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.common.core.util.ScreenUtils
import com.garlanex.core.base.BaseActivity
import com.garlanex.works.R
import com.garlanex.works.domain.bean.WorkFolder

class FolderActivity : BaseActivity() {

    private lateinit var folder: WorkFolder
    private lateinit var folders: List<WorkFolder>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.works_folder_activity)
        ScreenUtils.StatusBarUtil.setLightMode(this, true)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener{
            finish()
        }

        // requireNotNull throws IllegalArgumentException if the activity is launched without the
        // extras that start supplies.
        folder = requireNotNull(intent.getParcelableExtra<WorkFolder>(ARG_FOLDER))
        folders = requireNotNull(intent.getParcelableArrayListExtra<WorkFolder>(ARG_FOLDERS))

        findViewById<TextView>(R.id.tv_title).text = folder.name

        // After recreation the fragment manager restores the existing fragment, so adding only
        // when the container is empty avoids stacking a duplicate.
        if (supportFragmentManager.findFragmentById(R.id.fragment_container) == null) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.fragment_container, FolderTabFragment.newInstance(folder, folders))
                    .commit()
        }
    }

    companion object {
        private const val ARG_FOLDER = "arg_folder"
        private const val ARG_FOLDERS = "arg_folders"

        fun start(context: Context, folder: WorkFolder, folders: List<WorkFolder>) {
            val args = Intent(context, FolderActivity::class.java)
            args.putExtra(ARG_FOLDER, folder)
            // The list is copied into an ArrayList because the Intent extra needs an ArrayList of
            // Parcelables rather than any List.
            args.putExtra(ARG_FOLDERS, ArrayList<WorkFolder>(folders))
            context.startActivity(args)
        }
    }
}
