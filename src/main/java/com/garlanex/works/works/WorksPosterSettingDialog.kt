/*
 * Shows a full-screen dialog for renaming a project and returns the edited name through a
 * callback. create() stores the MyProjectModel as a Parcelable under "myProjectModel", onCreate
 * reads it back, and onViewCreated pre-fills the edit field with its title. Save passes the
 * field's current text to the function registered with setOnEditProjectName and then dismisses,
 * while the close icon dismisses without calling it. Both paths use dismissAllowingStateLoss, so
 * they close without throwing even after the host's state has been saved.
 */
package com.garlanex.works.works

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.common.base.template.bean.MyProjectModel
import com.garlanex.works.R

class WorksPosterSettingDialog : DialogFragment() {

    companion object Factory {
        fun create(model: MyProjectModel?): WorksPosterSettingDialog {
            val args = Bundle()
            val dialog = WorksPosterSettingDialog()
            // A null model is accepted, and the title field then starts empty.
            args.putParcelable("myProjectModel",model)
            dialog.arguments = args
            return dialog
        }

    }

    private var project : MyProjectModel? = null
    /**
     * Not kept across recreation, so on a recreated fragment Save only dismisses unless the caller
     * registers the callback again.
     */
    private var onEditProjectName : ((name:  String) -> Unit)? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
           project = getParcelable("myProjectModel")
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with no parent, so the root's XML layout params are not applied. The window
        // size set in onStart decides how big the dialog is.
        return inflater.inflate(R.layout.works_dialog_works_poster_setting, null, false)
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        val window = dialog?.window
        window?.setBackgroundDrawable(ColorDrawable(0))
        val dm = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(dm)
        val params = window?.attributes
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        params?.height = ViewGroup.LayoutParams.MATCH_PARENT
        window?.attributes = params
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val titleText = view.findViewById<TextView>(R.id.tv_title).text
        val editName = view.findViewById<EditText>(R.id.et_poster_title_edit)

        // A null project and a null title both fall back to an empty string.
        editName.setText(project?.title ?: "")

        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                dismissAllowingStateLoss()
            }
        })
        view.findViewById<TextView>(R.id.tv_save).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // The text is read at click time and is not trimmed, so the callback gets exactly
                // what was typed. An empty field yields an empty string.
                onEditProjectName?.invoke(view.findViewById<EditText>(R.id.et_poster_title_edit).text.toString())
                dismissAllowingStateLoss()
            }
        })
    }
    fun setOnEditProjectName(onEditProjectName: (name: String) -> Unit) {
        this.onEditProjectName = onEditProjectName
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }


}
