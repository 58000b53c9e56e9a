// Stand-in for ielse ImageWatcher (com.github.ielse.imagewatcher, not served by any registry here): puts an ImageWatcher over an activity's content.
package com.github.ielse.imagewatcher;

import android.app.Activity;
import android.net.Uri;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class ImageWatcherHelper {
    private final Activity activity;
    private final ImageWatcher.Loader loader;
    private ImageWatcher watcher;

    private ImageWatcherHelper(Activity activity, ImageWatcher.Loader loader) {
        this.activity = activity;
        this.loader = loader;
    }

    public static ImageWatcherHelper with(Activity activity, ImageWatcher.Loader loader) {
        return new ImageWatcherHelper(activity, loader);
    }

    /** Opens urlList at the position that i holds in imageGroupList (the first image if i is not there). */
    public void show(ImageView i, SparseArray<ImageView> imageGroupList, List<Uri> urlList) {
        if (watcher == null) {
            watcher = new ImageWatcher(activity, loader);
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(watcher,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        int index = imageGroupList.indexOfValue(i);
        watcher.show(urlList, index < 0 ? 0 : imageGroupList.keyAt(index));
    }

    public boolean handleBackPressed() {
        return watcher != null && watcher.handleBackPressed();
    }
}
