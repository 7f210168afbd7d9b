/*
 * Receives the person-page welfare data and, only when its resource list is non-empty, loads the
 * first resource's image into iv_resource_one with Glide. It attaches a
 * PersonPageWealClickListener that holds the whole list and this consumer. The image is hidden
 * while it is being wired up and shown again at the end.
 */
package com.garlanex.app.mine

import android.util.Log
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.garlanex.app.R
import com.garlanex.store.bean.PersonPageWeal
import io.reactivex.functions.Consumer

internal class PersonPageWealConsumer(
    val fragment: OldMineFragment
) : Consumer<PersonPageWeal> {
    override fun accept(personPageWeal: PersonPageWeal?) {
        personPageWeal?.let {
            val resources = it.app_person_page_weal
            if (!resources.isNullOrEmpty() && resources.size > 0) {
                // Any exception here is swallowed by runCatching, including one from requireView
                // when the fragment has no view. The image then keeps whichever visibility was
                // last set.
                runCatching {
                    fragment.requireView().findViewById<ImageView>(R.id.iv_resource_one).visibility =
                        View.INVISIBLE
                    Glide.with(fragment)
                        .load(resources[0].image)
                        .into(fragment.requireView().findViewById<ImageView>(R.id.iv_resource_one))
                    fragment.requireView().findViewById<ImageView>(R.id.iv_resource_one)
                        .setOnClickListener(PersonPageWealClickListener(resources, this))
                    fragment.requireView().findViewById<ImageView>(R.id.iv_resource_one).visibility =
                        View.VISIBLE
                    Log.d("PersonPageWeal", " init ${resources.size}")
                }
            }
        }

    }
}
