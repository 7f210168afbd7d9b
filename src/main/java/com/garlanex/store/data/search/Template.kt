/*
 * Describes one template record: text, tag strings, price, popularity score and version.
 */
package com.garlanex.store.data.search

/**
 * Every property is nullable with a null default, allowing a no-argument instance.
 */
data class Template(
    var color_tags:String?=null,
    var desc:String?=null,
    var festival_tags:String?=null,
    var industry_tags:String?=null,
    var latest_on_sale_time:Int?=null,
    var name:String?=null,
    var popularity_score:Double?=null,
    var preview_image_url:String?=null,
    var price:Int?=null,
    var scene_tags:String?=null,
    var spec_name:String?=null,
    var style_tags:String?=null,
    var template:String?=null,
    var version:Int?=null,
)
