// Stands in for multi-image-selector's photoUtil (me.nereo, not served by any registry): opens the
// image picker for a result with request code 1; the paths come back in "select_result".
package me.nereo.multi_image_selector.utils;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class photoUtil {
    public static final int REQUEST_IMAGE = 1;

    /**
     * singleMode picks one image, else up to maxCount including the already selected ones. The
     * system picker offers its own sources, camera included where the device has one, so
     * showCamera changes nothing.
     */
    public static void enterPhoto(Activity activity, boolean showCamera, boolean singleMode, int maxCount,
                                  ArrayList<String> selected) {
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, singleMode ? 1 : maxCount);
        if (!singleMode && selected != null)
            intent.putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, selected);
        activity.startActivityForResult(intent, REQUEST_IMAGE);
    }
}
