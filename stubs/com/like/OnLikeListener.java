// Stand-in for the LikeButton library's OnLikeListener (com.like), not served by a registry.
package com.like;

public interface OnLikeListener {

    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
