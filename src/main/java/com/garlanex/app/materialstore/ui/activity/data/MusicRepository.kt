/*
 * Wraps the Retrofit music service, passing most calls straight through and reshaping two
 * responses: tag groups become MyMusicTag lists with nested MyMusicSubTag entries, and
 * uploaded-music JSON becomes MaterialsModel items. Each method returns the service's Observable,
 * mapped where needed.
 */
package com.garlanex.app.materialstore.ui.activity.data

import com.common.base.Injection
import com.garlanex.app.materialstore.model.MaterialsModel
import com.garlanex.app.presenter.login.UserManager
import com.garlanex.app.util.http.HttpConfig

class MusicRepository private constructor(
    private val musicService: MusicService
) {

    companion object {

        /**
         * Builds a new repository on every call; no instance is cached.
         */
        fun getInstance(): MusicRepository {
            val musicService = Injection.provideApi(MusicService::class.java)
            return MusicRepository(musicService)
        }

    }

    fun getMusicTags() = musicService.getMusicTags()
        .map { objectBase ->
            objectBase.musicTags.map {
                // Each group is built with false first and 0 last, whatever its children.
                MyMusicTag(
                    false,
                    it.type,
                    it.name,
                    it.children.map {
                        MyMusicSubTag(it.id, it.name)
                    },
                    0
                )
            }
        }

    /**
     * Keyword and tag searches share one endpoint, each sending null for the other filter, which
     * Retrofit leaves out of the query.
     */
    fun getMusicsByKeyword(page: Int, keyword: String?) =
        musicService.getMusicsByTagId(page, null, keyword)

    fun getMusicsByTagId(page: Int, tagId: String) =
        musicService.getMusicsByTagId(page, tagId, null)

    fun getRecommendMusicUrl(id: String, type: String) =
        musicService.getRecommendMusicUrl(id, type)

    fun getRecommendMusics(type: String, categoryId: String) =
        musicService.getRecommendMusics(type, categoryId)

    /**
     * The timestamp query makes each request URL unique, so a cached copy of the JSON is not
     * reused.
     */
    fun getUserUploadedMusics() = musicService.getUserUploadedMusics(
        HttpConfig.BASE_RESOURCE_URL +
                "user/${UserManager.getInstance().userId}/data/uploadedMusic.json?timestamp=" +
                System.currentTimeMillis()
    ).map { userUploadedMusics ->
        userUploadedMusics.map {
            val materialsModel = MaterialsModel()
            // Uploaded items are marked non-recommended, and their id is stored as the path.
            materialsModel.setRecommend(false)
            materialsModel.setTitle(it.name)
            materialsModel.setPath(it.id)
            materialsModel
        }
    }

}
