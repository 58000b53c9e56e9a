package com.valdevik.app.widget.richtext.audio;

/**
 * Base type for recorder states: handleMessage is required, and enter is an optional no-op hook.
 */
public abstract class IAudioState {

    /**
     * 处理消息队列的消息,在消息循环中调用
     */
    abstract void handleMessage(AudioStateMessage message);

    /**
     * 进入状态时的初始化操作
     */
    void enter() {
    }
}
