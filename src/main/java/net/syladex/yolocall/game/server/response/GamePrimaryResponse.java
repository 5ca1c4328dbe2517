package net.syladex.yolocall.game.server.response;

import com.google.gson.annotations.SerializedName;

/**
 * Who plays which game, with the web token the game page uses on the server.
 */
public class GamePrimaryResponse {
    private String uid;
    @SerializedName("game_id")
    private String gameId;
    @SerializedName("webtoken")
    private String webToken;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setWebToken(String webToken) {
        this.webToken = webToken;
    }
}
