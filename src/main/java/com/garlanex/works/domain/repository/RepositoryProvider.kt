package com.garlanex.works.domain.repository

import com.common.net.ApiClient
import com.garlanex.work.data.WorkRepository
import com.garlanex.works.domain.WorksRepository
import com.garlanex.works.domain.WorksService

/**
 * Hands the works screens their repository, built on the app's ApiClient.
 */
object RepositoryProvider {

    @JvmStatic
    fun provideWorksRepository(): WorksRepository =
        WorksRepository(ApiClient.getInstance().create(WorksService::class.java))

    @JvmStatic
    fun provideWorkRepository(): WorkRepository = WorkRepository.getInstance()
}
