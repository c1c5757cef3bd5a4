/* Stand-in for Glide's component Registry: the app's GlideModule registers nothing in it. */
package com.bumptech.glide;

public class Registry {
}
