// Stand-in for the LikeButton library's OnAnimationEndListener (com.like), not served by a registry.
package com.like;

public interface OnAnimationEndListener {

    void onAnimationEnd(LikeButton likeButton);
}
