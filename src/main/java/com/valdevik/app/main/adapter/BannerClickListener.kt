/*
 * Turns a tap on a home banner into a navigation action chosen by a code string on the BannerBean.
 * The code comes from is_skip, or from skip_type when is_skip is empty. The code then picks a
 * screen to start, a web page to open or an EventBus message to post. HomeBannerAdapter attaches
 * one instance to each banner image.
 */
package com.valdevik.app.main.adapter

import android.text.TextUtils
import android.view.View
import com.valdevik.app.bean.BannerBean
import com.valdevik.app.bean.EventMainBean
import com.valdevik.app.main.activity.ClassicListActivity
import com.valdevik.app.main.activity.PartysHistoryActivity
import com.valdevik.app.main.activity.SubjectActivity
import com.valdevik.app.main.activity.ThemeActivity
import com.valdevik.app.main.activity.WebUrlActivity
import com.valdevik.app.main.activity.ZclxActivity
import org.greenrobot.eventbus.EventBus

internal class BannerClickListener(val data: Any) :
    View.OnClickListener {
    override fun onClick(v: View) {
        // Data is typed Any because the banner adapter also binds plain String URLs; a tap on a
        // non-BannerBean item does nothing.
        if (data is BannerBean) {
            // is_skip takes precedence, skip_type is the fallback
            val isSkip = when {
                !TextUtils.isEmpty(data.is_skip) -> data.is_skip
                !TextUtils.isEmpty(data.skip_type) -> data.skip_type
                else -> ""
            }
            val context = v.context
            when (isSkip) {
                "0" -> return
                "1", "2" -> {
                    ThemeActivity.start(context,
                        data.topic_name, data.banner_title, data.banner_content_url
                    )
                }
                "3" -> {
                    PartysHistoryActivity.start(context)
                }
                "4" -> {
                    // The elvis operator falls back to line_url only when link_url is null; an
                    // empty link_url is still passed on.
                    val url = data.link_url ?: data.line_url
                    WebUrlActivity.start(context, url, true)
                }
                "5" -> {
                    ClassicListActivity.launch(context, "", "全部")
                }
                "6" -> {
                    SubjectActivity.start(context)
                }
                "7" -> {
                    ZclxActivity.start(context)
                }
                "8" -> {
                    // Code "8" starts no screen: it posts EventMainBean(2) to the default EventBus
                    // for whatever subscriber handles main-screen events.
                    EventBus.getDefault().post(EventMainBean(2))
                }
                else -> {
                }
            }
        }
    }

}
