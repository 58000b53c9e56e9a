// Stand-in for LoadSir (com.kingja.loadsir, not served by any registry here): the state that shows the registered view itself.
package com.kingja.loadsir.callback;

import android.content.Context;
import android.view.View;

public class SuccessCallback extends Callback {
    public SuccessCallback(View view, Context context, OnReloadListener onReloadListener) {
        setCallback(view, context, onReloadListener);
    }

    @Override
    protected int onCreateView() {
        return 0;
    }

    public void showWithCallback(boolean visible) {
        getRootView().setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
}
