/*
 * Wraps one mutable key string in a plain class with reference equality.
 */
package com.valdevik.app.bean

class EventSearchBean(var key: String)
