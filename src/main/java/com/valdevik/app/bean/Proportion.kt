/*
 * Holds a list of integer ratios alongside a list of year strings.
 */
package com.valdevik.app.bean

data class Proportion(
        val ratios: List<Int>,
        val years: List<String>
)
