/*
 * Pairs a year string with one `Value`; both fields are read-only.
 */
package com.valdevik.app.bean

data class Educational(
    val values: Value,
    val year: String
)
