/*
 * Wraps the second-level industry list; each entry's icon and name feed Industry2RecyclerAdapter.
 */
package com.garlanex.preferences.domain.bean

data class SecondaryIndustryModel(
        val secondIndustries: List<SecondaryIndustry>
) {
    data class SecondaryIndustry(
            val id: Int,
            val name: String,
            val icon: String
    )
}
