package com.garlanex.market.bean

/**
 * The texts of the dialog that offers to open the visitor collection: its title, the body (paragraphs
 * separated by a literal "\n") and the small note under it.
 */
data class Tip(
        val title: String?,
        val contents: String?,
        val tip: String?
)
