/*
 * Mutable holder of seven non-null integer fields for collect and like state.
 */
package com.valdevik.app.bean

class CollectionBean(
    var iscollect: Int,
    var islike: Int,
    var collectTotal: Int,
    var likeTotle: Int,
    var likeTotal: Int,
    var collect_total: Int,
    var is_collection: Int
)
