// Stand-in for Glide's SimpleTarget: receives the loaded resource.
package com.bumptech.glide.request.target;

import com.bumptech.glide.request.transition.Transition;

public interface SimpleTarget {
    void onResourceReady(Object resource, Transition transition);
}
