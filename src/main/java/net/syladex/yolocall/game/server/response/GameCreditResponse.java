package net.syladex.yolocall.game.server.response;

/**
 * What the play page is told after a score: the credits won and whether today's limit is reached.
 */
public class GameCreditResponse {
    private int reward;
    private boolean islimit;

    public void setReward(int reward) {
        this.reward = reward;
    }

    public void setIslimit(boolean islimit) {
        this.islimit = islimit;
    }
}
