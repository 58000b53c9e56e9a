/*
 * Holds one page of list items with its paging numbers and total.
 */
package com.valdevik.app.core.network

data class XListData<T>(
    val current_page: Int,
    val data: List<T>,
    val last_page: Int,
    val per_page: Int,
    val total: Int
)
