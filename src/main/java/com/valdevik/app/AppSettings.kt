/*
 * Holds app-wide settings in one singleton object. Properties delegated to Preference are read and
 * written through it under the listed key with the listed default. The other fields are plain
 * in-memory values shared by every caller.
 */
package com.valdevik.app

import com.valdevik.app.bean.ConfigBean
import com.valdevik.app.core.utils.Preference
import com.valdevik.app.widget.FilterBarView

object AppSettings {
    var token: String by Preference("token", "")
    var config: ConfigBean? = null
    var isAgreed = false

    var IP_TYPE: String by Preference("ip_type", "0")
    var isRememberPwd: Boolean by Preference("remember", false)
    var pwd: String by Preference("pwd", "")
    var account: String by Preference("name", "")

    var phone: String by Preference("phone", "")
    var school: String by Preference("school", "")

    var typeCode: String by Preference("type_code", "")
    var typeCode2: String by Preference("type_code2", "")
    var typeText: String by Preference("type_text", "选择课程")

    var pageIndex = 0
    var pageSize = 0
    var history: String by Preference("history", "")

    /**
     * The three filter lists are mutable and shared, so clearing or changing one is seen by every
     * reader.
     */
    var filterItems: ArrayList<FilterBarView.FilterItem> = arrayListOf()

    var selectedFilters: ArrayList<FilterBarView.FilterItem> = arrayListOf()

    var courseFilters: ArrayList<FilterBarView.FilterItem> = arrayListOf()
}
