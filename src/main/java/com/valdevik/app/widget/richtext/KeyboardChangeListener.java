/*
 * Detects the soft keyboard opening or closing by watching the height of a content view on every
 * global layout pass. The first non-zero height is kept as the closed-keyboard height; after that,
 * each height change is reported to the listener, as closed when it matches that first height and
 * as open with the difference otherwise. Callers must call destroy to unregister.
 */
package com.valdevik.app.widget.richtext;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.fragment.app.FragmentActivity;

/**
 * Desc: 监听软键盘的是否弹出
 */
public class KeyboardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private static final String TAG = "ListenerHandler";
    private View mContentView;//内容布局view,即除了输入框/虚拟功能栏等视图
    private int mPreHeight;
    private int mOriginHeight;//available display height
    private KeyBoardListener mKeyBoardListener;

    /**
     * A null view leaves the listener unregistered, and destroy then does nothing.
     */
    public KeyboardChangeListener(View contentView) {
        if (contentView == null) {
            return;
        }
        mContentView = contentView;
        if (mContentView != null) {
            addContentTreeObserver();
        }
    }

    /**
     * Registers on the activity's decor view at once, as the view constructor does.
     */
    public KeyboardChangeListener(FragmentActivity activity) {
        mContentView = activity.getWindow().getDecorView();
        addContentTreeObserver();
    }

    private void addContentTreeObserver() {
        ViewTreeObserver observer = mContentView.getViewTreeObserver();
        //观察者注册之后，当窗口发生变化时，会调用OnGlobalLayoutListener里的监听onGlobalLayout()
        observer.addOnGlobalLayoutListener(this);
    }

    /** Unregisters the global layout listener. */
    @SuppressLint("NewApi")
    public void destroy() {
        // removeOnGlobalLayoutListener exists only from API 16, so on older versions the listener
        // stays registered.
        if (mContentView != null && Build.VERSION.SDK_INT >= 16) {
            mContentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    @Override
    public void onGlobalLayout() {
        //该方法每次键盘变化后都会被调用(包括横竖屏切换)

        boolean isLayoutChange = false;

        // A zero height means the view has not been laid out yet, so that pass is skipped and the
        // first real height can still become the baseline.
        int height = mContentView.getHeight();
        if (height == 0) {
            return;
        }
        if (mPreHeight == 0) {
            mPreHeight = height;

            mOriginHeight = height;
        } else { //每次软键盘变化时,实时更新preheight,保证下次比较时的正确性
            if (mPreHeight != height) {
                mPreHeight = height;
                isLayoutChange = true;
            }
        }

        if (isLayoutChange) {
            boolean isPopup;
            int keyboardHeight = 0;
            // For example, with a baseline of 2000 px and a height of 1200 px, the listener gets
            // true and 800; back at 2000 it gets false and 0. Any other height change, such as a
            // rotation, is also reported as open.
            if (mOriginHeight == height) {//键盘收起
                isPopup = false;
            } else {//键盘弹起
                isPopup = true;
                keyboardHeight = mOriginHeight - height;
            }

            // Changes before a listener is set still update mPreHeight but are not reported.
            if (mKeyBoardListener != null) {
                mKeyBoardListener.onKeyboardChange(isPopup, keyboardHeight);
            }

        }

    }

    /** When the key board listener is set! */
    public interface KeyBoardListener {
        /** Key board change callback! */
        void onKeyboardChange(boolean isPopup, int keyboardHeight);
    }

    public void setKeyBoardListener(KeyBoardListener keyBoardListener) {
        this.mKeyBoardListener = keyBoardListener;
    }
}
