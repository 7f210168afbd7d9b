package com.garlanex.store.bean

import java.io.Serializable

/**
 * The answer of the advertisements endpoint: groups of ads, each with its list of ads. The splash
 * screen keeps it as JSON; the banners show the ads' images and open their links.
 */
class Advertising : Serializable {
    var advertisements: List<AdvertisementsBean>? = null

    class AdvertisementsBean : Serializable {
        var name: String? = null
        var advertisementList: List<AdvertisementListBean>? = null

        /**
         * One ad. redirect_type "1" opens the special category [alias], "2" searches [keyWorkd],
         * anything else opens [jumpUrl].
         */
        class AdvertisementListBean : Serializable {
            var name: String? = null
            var url: String? = null
            var jumpUrl: String? = null
            var alias: String? = null
            var keyWorkd: String? = null
            var redirect_type: String? = null
        }
    }
}
