/*
 * An EditText whose input connection turns a single-character backward delete from the soft
 * keyboard into DEL key events. Listeners that watch for the delete key, for example to remove an
 * embedded item when the text is empty, then see backspace from soft keyboards as well.
 */
package com.valdevik.app.widget.richtext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import androidx.appcompat.widget.AppCompatEditText;

public class DeletableEditText extends AppCompatEditText {

    public DeletableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DeletableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeletableEditText(Context context) {
        super(context);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Wraps the platform connection as mutable, so it can be retargeted later, and routes
        // deletes through DeleteInputConnection.
        return new DeleteInputConnection(super.onCreateInputConnection(outAttrs), true);
    }

    /**
     * InputConnection delegate class for sending additional key events
     */
    private class DeleteInputConnection extends InputConnectionWrapper {

        public DeleteInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean sendKeyEvent(final KeyEvent event) {
            return super.sendKeyEvent(event);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // Only the case of one character before the cursor and none after becomes a DEL key
            // press; the up event is sent only if the down event succeeds, and true is returned
            // only when both are accepted. Longer deletes pass through unchanged.
            if (beforeLength == 1 && afterLength == 0) {
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                        && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
            return super.deleteSurroundingText(beforeLength, afterLength);
        }
    }
}
