/*
 * Wraps one list of strings; the field name `object` needs backticks because it is a Kotlin
 * keyword.
 */
package com.valdevik.app.bean

data class Data(
    val `object`: List<String>
)
