/*
 * Holds a province name together with the value sent or received as p_id.
 */
package com.valdevik.app.bean

class AddressBean( val province: String, val p_id: String)
