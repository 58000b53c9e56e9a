/*
 * Header model for a QMUI sectioned list, identified by its title when the list is diffed.
 */
package com.valdevik.app.bean

import com.qmuiteam.qmui.widget.section.QMUISection

class TestInformationHeadBean(var title:String) : QMUISection.Model<TestInformationHeadBean>{
    override fun isSameItem(other: TestInformationHeadBean): Boolean {
        return title == other.title
    }

    /**
     * Always true, so a header whose title matches is never treated as changed.
     */
    override fun isSameContent(other: TestInformationHeadBean?): Boolean {
        return true
    }

    override fun cloneForDiff(): TestInformationHeadBean {
        return TestInformationHeadBean(title)
    }

}
