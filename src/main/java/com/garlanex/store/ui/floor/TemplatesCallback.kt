/*
 * Wraps a function that takes a list of TemplateBean in a named callback object and forwards each
 * call to it unchanged.
 */
package com.garlanex.store.ui.floor

import com.garlanex.store.data.TemplateBean

import java.util.ArrayList

internal class TemplatesCallback(
    private val block: ((ArrayList<TemplateBean>) -> Unit)
) : (ArrayList<TemplateBean>) -> Unit {
    override fun invoke(templates: ArrayList<TemplateBean>) = block(templates)
}
