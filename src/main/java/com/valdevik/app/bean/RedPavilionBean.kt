/*
 * Holds one record's numeric id, province, contents text, image string and pavilion name.
 */
package com.valdevik.app.bean

data class RedPavilionBean(
        val h_id: Int,
        val province: String,
        val red_contents: String,
        val red_image: String,
        val red_pavilionname: String
)
