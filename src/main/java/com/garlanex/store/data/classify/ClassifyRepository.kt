/*
 * Fetches category trees per layout and industry pair, caches each non-empty response in memory,
 * and merges layout tracking properties into nested categories. Cached keys return immediately
 * without a request.
 */
package com.garlanex.store.data.classify

import com.blankj.utilcode.util.Utils
import com.common.core.storage.LocalStore
import io.reactivex.Observable

class ClassifyRepository(private val classifyService: ClassifyService) {

    /**
     * Filled only, never cleared, so entries live as long as this instance.
     */
    private val classifiesModelMap = HashMap<String, ClassifiesModel>()

    /**
     * Depth-first; skipped entirely when the layout has no properties, and layout values overwrite
     * equal keys.
     */
    private fun appendTrackParams(model: ClassifiesModel, classify: Classify) {
        model.common?.track?.properties?.let {
            classify.track?.properties?.putAll(it)
            classify.subClassifies?.forEach { subClassify ->
                appendTrackParams(model, subClassify)
            }
        }
    }

    fun getClassifies(layout: String, industryId: Int, secondIndustryId: Int): Observable<ClassifiesModel> {
        // Example: LAYOUT_HOME, 3, 0 gives category-3-0.
        val key = "$layout-$industryId-$secondIndustryId"
        if (classifiesModelMap[key] != null) {
            return Observable.just(classifiesModelMap[key])
        }
        return classifyService.getClassifies(
            layout,
            LocalStore.getString(Utils.getApp(),"preference_id","0")?:"0",
            industryId,
            secondIndustryId
        ).doOnNext {
            // Empty results stay uncached, so the next call requests again.
            if (it.classifies.isNullOrEmpty().not()) {
                it.classifies?.forEach { classify ->
                    appendTrackParams(it, classify)
                }
                classifiesModelMap[key] = it
            }
        }
    }

    companion object {
        @Volatile
        private var instance: ClassifyRepository? = null

        /**
         * Double-checked locking; later calls ignore their service argument.
         */
        fun getInstance(classifyService: ClassifyService): ClassifyRepository =
            instance ?: synchronized(ClassifyRepository::class.java) {
                instance ?: ClassifyRepository(classifyService).also { instance = it }
            }
    }

}
