package net.syladex.yolocall.game.server.response;

/**
 * game/reward_pool: the credits drawn from a game's reward pool, as text.
 */
public class GamePoolResponse {
    private String reward;

    public String getReward() {
        return reward;
    }
}
