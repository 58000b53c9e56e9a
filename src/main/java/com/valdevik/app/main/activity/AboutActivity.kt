/*
 * Shows the about page under a toolbar, hides or shows two blocks depending on
 * AppSettings.pageSize, and turns the service text into an underlined link that opens the user
 * agreement.
 */
package com.valdevik.app.main.activity

import android.graphics.Paint
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.valdevik.app.AppSettings
import com.valdevik.app.ViewIds
import com.valdevik.app.core.base.BaseActivity
import com.valdevik.kaogong.R
import org.jetbrains.anko.startActivity

class AboutActivity : BaseActivity() {

    override fun getContentView(): Int {
        return R.layout.activity_about_us
    }

    override fun hasToolbar(): Boolean {
        return true
    }

    override fun initView() {
        setToolbar("关于我们", true)
        val page = AppSettings.pageSize
        // A pageSize of 0 hides both views, and any other value, negative ones included, shows
        // them.
        if (page==0){
            findViewById<LinearLayout>(ViewIds.layout_zbdw).visibility=View.GONE
            findViewById<TextView>(ViewIds.tv_cbdw).visibility=View.GONE
        }
        else{
            findViewById<LinearLayout>(ViewIds.layout_zbdw).visibility=View.VISIBLE
            findViewById<TextView>(ViewIds.tv_cbdw).visibility=View.VISIBLE
        }
    }

    override fun setListener() {
        findViewById<TextView>(ViewIds.tv_service).setOnClickListener {
            startActivity<UserAgreementActivity>()
        }
//下滑线
       findViewById<TextView>(ViewIds.tv_service).paint.flags = Paint.UNDERLINE_TEXT_FLAG

        //下滑线清晰
       findViewById<TextView>(ViewIds.tv_service).paint.isAntiAlias = true


    }
}
