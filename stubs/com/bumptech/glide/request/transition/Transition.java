// Stand-in for Glide's Transition; requests hand on none.
package com.bumptech.glide.request.transition;

public interface Transition {
}
