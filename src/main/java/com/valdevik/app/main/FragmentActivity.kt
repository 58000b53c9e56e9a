/*
 * Hosts a screen chosen by the "type" extra. With type 1 it sets the toolbar title and puts an
 * ExamCenterFragment into the container. Any other type leaves the container empty, and a missing
 * extra reads as 0.
 */
package com.valdevik.app.main

import com.valdevik.app.core.base.BaseActivity
import com.valdevik.app.main.fragment.ExamCenterFragment
import com.valdevik.kaogong.R

class FragmentActivity : BaseActivity() {

    companion object

    private val type by lazy { intent.getIntExtra("type", 0) }
    private val id by lazy { intent.getIntExtra("id", 0) }

    override fun initView() {
        if (type == 1) {
            setToolbar("学习自测", true)
            val examCenterFragment = ExamCenterFragment()
            supportFragmentManager.beginTransaction().replace(R.id.container, examCenterFragment)
                .commit()
        }
    }

    override fun getContentView() = R.layout.activity_fragment

    override fun hasToolbar() = true

}
