/*
 * Fixed source and title, with num and limit reassignable strings.
 */
package com.valdevik.app.bean

class IntegralBean(
    val source: String,
    val title: String,
    var num: String,
    var limit: String
)
