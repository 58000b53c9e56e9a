package com.valdevik.app

import com.valdevik.app.bean.ConfigBean
import com.valdevik.app.core.utils.Preference
import com.valdevik.app.widget.FilterBarView

object AppSettings {
    /**
     * Preference-backed fields persist under the given keys, so renaming a key loses the stored
     * value.
     */
    var TOKEN: String by Preference("token", "")
    /**
     * The fields without Preference live only in memory and reset when the process restarts.
     */
    var config: ConfigBean? = null
    var agreed = false

    var IP_TYPE: String by Preference("ip_type", "0")
    var IS_REMEMBER_PWD: Boolean by Preference("remember", false)
    var PWD: String by Preference("pwd", "")
    var ACCOUNT: String by Preference("name", "")

    var PHONE: String by Preference("phone", "")
    var SCHOOL: String by Preference("school", "")

    var TYPE_CODE: String by Preference("type_code", "")
    var TYPE_CLASS_CODE: String by Preference("type_code2", "")
    /**
     * Default label shown until a course type is stored.
     */
    var TYPE_TEXT: String by Preference("type_text", "选择课程")

    var pageIndex = 0
    var pageSize = 0
    var HISTORY: String by Preference("history", "")

    var filterItems: ArrayList<FilterBarView.FilterItem> = arrayListOf()

    var selectedFilters: ArrayList<FilterBarView.FilterItem> = arrayListOf()

    var courseFilters: ArrayList<FilterBarView.FilterItem> = arrayListOf()
}
