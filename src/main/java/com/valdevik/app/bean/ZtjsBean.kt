/*
 * Response model with a status code, a message and a list of entries whose selection flag and size
 * fields are mutable.
 */
package com.valdevik.app.bean

data class ZtjsBean(
    val code: Int,
    val `data`: List<Data>,
    val msg: String
) {
    data class Data(
        val grand_type_code: String,
        val is_last: String,
        val order_num: String,
        val type_code: String,
        val type_name: String,
        var is_sel: Boolean = false,
        var width: Int=0,
        var height: Int=0
    )
}
