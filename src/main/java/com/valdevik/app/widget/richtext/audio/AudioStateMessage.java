package com.valdevik.app.widget.richtext.audio;

/**
 * Holds one state-machine message: a status code and its data.
 */
public class AudioStateMessage {
    public Object obj;//需要传递的数据
    public int what;//需要传递的状态值

    /**
     * Returns a new instance on every call; nothing is pooled.
     */
    public static AudioStateMessage obtain() {
        return new AudioStateMessage();
    }


}
