package net.syladex.yolocall.shortvideo.player.utils;

/**
 * Work kept for later, such as a player initialization waiting for the network.
 */
public interface DeferredCall {
    void call();
}
