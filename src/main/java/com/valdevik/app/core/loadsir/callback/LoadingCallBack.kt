/*
 * LoadSir loading state built from layout_loading. Because getSuccessVisible returns true, the
 * content view stays visible while this state is shown.
 */
package com.valdevik.app.core.loadsir.callback

import android.content.Context
import android.view.View
import com.kingja.loadsir.callback.Callback
import com.valdevik.app.core.R

class LoadingCallBack : Callback() {
    override fun onCreateView(): Int {
        return R.layout.layout_loading
    }

    override fun onViewCreate(context: Context?, view: View?) {
        super.onViewCreate(context, view)
    }

    override fun getSuccessVisible(): Boolean {
        return true
    }
}
