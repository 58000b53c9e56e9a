// Stand-in for LoadSir (com.kingja.loadsir, not served by any registry here): a load state whose layout is shown over the registered view.
package com.kingja.loadsir.callback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class Callback {
    private View rootView;
    private Context context;
    private OnReloadListener onReloadListener;

    /** Layout of this state. */
    protected abstract int onCreateView();

    /** Called once the layout is inflated. */
    protected void onViewCreate(Context context, View view) {
    }

    /** True keeps the registered (success) view visible under this state's layout. */
    public boolean getSuccessVisible() {
        return false;
    }

    public Callback setCallback(View view, Context context, OnReloadListener onReloadListener) {
        this.rootView = view;
        this.context = context;
        this.onReloadListener = onReloadListener;
        return this;
    }

    public View getRootView() {
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(onCreateView(), null);
            onViewCreate(context, rootView);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks always reach onReloadListener here; LoadSir first asks onReloadEvent,
                    // which may consume them.
                    if (onReloadListener != null) onReloadListener.onReload(v);
                }
            });
        }
        return rootView;
    }

    public interface OnReloadListener {
        void onReload(View v);
    }
}
