// Stand-in for LoadSir (com.kingja.loadsir, not served by any registry here): the container that replaces the registered view in its parent.
package com.kingja.loadsir.core;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;

import java.util.HashMap;
import java.util.Map;

public class LoadLayout extends FrameLayout {
    private final Map<Class<? extends Callback>, Callback> callbacks = new HashMap<>();
    private final Callback.OnReloadListener onReloadListener;
    private Class<? extends Callback> currentCallback;

    public LoadLayout(Context context, Callback.OnReloadListener onReloadListener) {
        super(context);
        this.onReloadListener = onReloadListener;
    }

    void setupSuccess(SuccessCallback success) {
        callbacks.put(SuccessCallback.class, success);
        addView(success.getRootView(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Each registered view gets its own copy of a state, since one view can have one parent only. */
    void setupCallback(Callback callback) {
        Callback copy;
        try {
            copy = callback.getClass().newInstance();
        } catch (Exception e) {
            copy = callback;
        }
        callbacks.put(callback.getClass(), copy.setCallback(null, getContext(), onReloadListener));
    }

    public void showCallback(final Class<? extends Callback> status) {
        if (!callbacks.containsKey(status)) {
            throw new IllegalArgumentException(status.getSimpleName() + " was not added to LoadSir");
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(status);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    show(status);
                }
            });
        }
    }

    Class<? extends Callback> getCurrentCallback() {
        return currentCallback;
    }

    /**
     * Unlike LoadSir, which calls a state's onDetach when it leaves and onAttach once its view is
     * added, this stub calls neither hook when it switches states.
     */
    private void show(Class<? extends Callback> status) {
        if (status == currentCallback) return;
        if (currentCallback != null && currentCallback != SuccessCallback.class) {
            removeView(callbacks.get(currentCallback).getRootView());
        }
        Callback callback = callbacks.get(status);
        SuccessCallback success = (SuccessCallback) callbacks.get(SuccessCallback.class);
        if (status == SuccessCallback.class) {
            success.showWithCallback(true);
        } else {
            success.showWithCallback(callback.getSuccessVisible());
            View view = callback.getRootView();
            if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
            addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        currentCallback = status;
    }
}
