/*
 * Bottom sheet dialog with one button that shows a toast, used to check that a toast appears above
 * a dialog.
 */
package com.garlanex.debug

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast
import com.common.core.toast.ToastUtils2
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class ToastDialogFragment : BottomSheetDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment machinery adds the returned view itself.
        return inflater.inflate(R.layout.dialog_fragment_toast, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<Button>(R.id.btn_toast).setOnClickListener {
            // context is null once the fragment is detached, so a late click shows nothing.
            context?.let { context ->
                ToastUtils2.show(context, "这个Toast看不出是否简单，但是应该并不简单", Toast.LENGTH_SHORT)
            }
        }
    }
}
