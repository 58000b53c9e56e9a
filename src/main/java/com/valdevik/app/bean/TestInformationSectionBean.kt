/*
 * Item model for a QMUI sectioned list whose only data, its text, is also what identifies it when
 * diffing.
 */
package com.valdevik.app.bean

import com.qmuiteam.qmui.widget.section.QMUISection

class TestInformationSectionBean(var content:String) : QMUISection.Model<TestInformationSectionBean>{
    override fun isSameItem(other: TestInformationSectionBean): Boolean {
        return content == other.content
    }

    /**
     * Always true: identity already compares the whole content, so an item with equal text is
     * never redrawn.
     */
    override fun isSameContent(other: TestInformationSectionBean?): Boolean {
        return true
    }

    override fun cloneForDiff(): TestInformationSectionBean {
        return TestInformationSectionBean(content)
    }
}
