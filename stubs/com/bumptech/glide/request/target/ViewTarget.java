/* Stand-in for Glide's ViewTarget: keeps the view tag id under which Glide would store its request. */
package com.bumptech.glide.request.target;

public class ViewTarget {
    private static int tagId;

    /**
     * A second call just overwrites the id here, while Glide throws IllegalArgumentException when
     * the tag id is set more than once.
     */
    public static void setTagId(int tagViewId) {
        tagId = tagViewId;
    }
}
