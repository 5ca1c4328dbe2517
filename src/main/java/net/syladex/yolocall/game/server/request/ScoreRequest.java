/*
 * Request body that carries a game id, an integer score and an extra_second flag, filled through
 * setters on a BaseRequest subclass; before any setter runs, the id is null, the score 0 and the
 * flag false.
 */
package net.syladex.yolocall.game.server.request;

import net.syladex.yolocall.http.BaseRequest;

public class ScoreRequest extends BaseRequest {
    private String game_id;

    private int score;

    private boolean extra_second;

    public String getGame_id() {
        return game_id;
    }

    public int getScore() {
        return score;
    }

    public boolean isExtra_second() {
        return extra_second;
    }

    public void setExtra_second(boolean extra_second) {
        this.extra_second = extra_second;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
