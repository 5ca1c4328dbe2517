/*
 * Request body naming a game and a date, both plain strings set through the constructor or the
 * setters; it extends BaseRequest, and its field names keep their underscores as written.
 */
package net.syladex.yolocall.game.server.request;

import net.syladex.yolocall.http.BaseRequest;

public class CreditRequest extends BaseRequest {
    private String game_id;
    private String date;

    public CreditRequest(String game_id, String date) {
        this.game_id = game_id;
        this.date = date;
    }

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
