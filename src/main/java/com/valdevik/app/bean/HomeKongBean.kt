/*
 * Pairs a title and icon with an optional target class and extras.
 */
package com.valdevik.app.bean

import android.os.Bundle

class HomeKongBean(val title: String, val icon: Int, val act: Class<*>?, val extras: Bundle? = null)
