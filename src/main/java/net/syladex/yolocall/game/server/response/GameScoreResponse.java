package net.syladex.yolocall.game.server.response;

/**
 * game/reward: today's plays, the daily limit, and the credits this score earned.
 */
public class GameScoreResponse {
    private int count;
    private int total_count;
    private int reward;

    public int getCount() {
        return count;
    }

    public int getTotal_count() {
        return total_count;
    }

    public int getReward() {
        return reward;
    }
}
