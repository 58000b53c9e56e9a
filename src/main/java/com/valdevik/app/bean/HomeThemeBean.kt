/*
 * Wraps a theme list; equals and hashCode delegate to it.
 */
package com.valdevik.app.bean

data class HomeThemeBean(val list: List<ThemeBean>)
