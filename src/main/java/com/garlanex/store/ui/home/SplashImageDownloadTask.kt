/*
 * Downloads the first splash banner image through Glide at its original size, then stores the
 * local file path in LocalStore under the image URL as key. The fragment must still be added both
 * before the download and before the write; any exception is logged and ends the task.
 */
package com.garlanex.store.ui.home

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.common.core.storage.LocalStore
import com.garlanex.store.ResourceDataCotnent
import kotlin.jvm.internal.Ref

internal class SplashImageDownloadTask(
    private val fragment: HomeNewChannelFragment,
    private val resourceRef: Ref.ObjectRef<List<ResourceDataCotnent>?>,
) : Runnable {
    override fun run() {
        val file = try {
            if (fragment.isAdded) {
                Glide.with(fragment.requireContext())
                    .download(resourceRef.element!![0].image)
                    .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .get()
            } else null
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }

        if (file == null || !fragment.isAdded) return

        LocalStore.putString(
            fragment.requireContext(),
            resourceRef.element!![0].image,
            file.absolutePath
        )
    }
}
