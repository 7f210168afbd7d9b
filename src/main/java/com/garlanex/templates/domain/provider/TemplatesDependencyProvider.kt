package com.garlanex.templates.domain.provider

import com.common.net.ApiClient
import com.garlanex.templates.domain.repository.TemplatesRepository

/**
 * Hands the templates list its repository, built on the app's ApiClient.
 */
object TemplatesDependencyProvider {

    @JvmStatic
    fun provideTemplatesRepository(): TemplatesRepository =
        TemplatesRepository(ApiClient.getInstance().create(TemplatesRepository.TemplatesService::class.java))
}
