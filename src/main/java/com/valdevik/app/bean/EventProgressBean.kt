/*
 * Mutable holder of a single body string, compared by reference rather than content.
 */
package com.valdevik.app.bean

class EventProgressBean(
        var body:String
)
