package com.garlanex.template.data.repository

import com.common.base.Injection

/**
 * The template module's repositories, built on the app's API client.
 */
object RepositoryFactory {
    fun provideTemplateRepository(): TemplateRepository =
        TemplateRepository(Injection.provideApi(TemplateRepository.TemplateService::class.java))
}
