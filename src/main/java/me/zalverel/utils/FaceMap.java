/*
 * Holds one shared, ordered map from bracketed emoji tokens to drawable resource ids.
 */
package me.zalverel.utils;

import java.util.LinkedHashMap;
import java.util.Map;

import me.zalverel.hci.R;

/**
 * Emoji tokens used in chat and comments, mapped to their drawables.
 */
public class FaceMap {

    private static FaceMap instance;
    /**
     * LinkedHashMap keeps the order the tokens are put in, so iteration yields them in that order.
     */
    private final Map<String, Integer> faceMap = new LinkedHashMap<>();

    private FaceMap() {
        faceMap.put("[微笑]", R.drawable.ui_face_smile);
        faceMap.put("[大笑]", R.drawable.ui_face_laugh);
        faceMap.put("[流泪]", R.drawable.ui_face_cry);
        faceMap.put("[发怒]", R.drawable.ui_face_angry);
    }

    public static synchronized FaceMap getInstance() {
        if (instance == null) {
            instance = new FaceMap();
        }
        return instance;
    }

    public Map<String, Integer> getFaceMap() {
        // The map itself is returned, not a copy.
        return faceMap;
    }
}
