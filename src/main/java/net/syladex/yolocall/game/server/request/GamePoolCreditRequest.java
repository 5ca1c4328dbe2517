/*
 * Request body holding a date and a game id as strings; unlike CreditRequest it has only the
 * default constructor, so both stay null until set.
 */
package net.syladex.yolocall.game.server.request;

import net.syladex.yolocall.http.BaseRequest;

public class GamePoolCreditRequest extends BaseRequest {
    private String date;
    private String game_id;

    public String getDate() {
        return date;
    }

    public String getGame_id() {
        return game_id;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }
}
