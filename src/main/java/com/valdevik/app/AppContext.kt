/*
 * Stores the Application in a static field during onCreate so getInstance can return it anywhere.
 */
package com.valdevik.app

import android.app.Application

class AppContext : Application() {
    override fun onCreate() {
        super.onCreate()
        context = this
    }

    companion object {
        private lateinit var context: AppContext
        fun getInstance(): AppContext {
            return context
        }
    }
}
