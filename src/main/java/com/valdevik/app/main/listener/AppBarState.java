/*
 * Names the three app bar states: expanded, collapsed and idle.
 */
package com.valdevik.app.main.listener;

public enum AppBarState {
        EXPANDED,
        COLLAPSED,
        IDLE
    }
