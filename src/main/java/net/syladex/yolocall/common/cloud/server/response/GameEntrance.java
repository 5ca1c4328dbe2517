/*
 * Describes one game entry from the cloud config's game_list_entrance array, mapped field by field
 * from JSON by Gson. Two getters supply defaults for unset numbers: a credit of 0 reads as 300,
 * and a player count of 0 reads as 20000. Each getter writes its default back into the field on
 * first read.
 */
package net.syladex.yolocall.common.cloud.server.response;

import com.google.gson.annotations.SerializedName;

public class GameEntrance {

    @SerializedName("game_id")
    private String gameId;
    @SerializedName("game_img_url")
    private String imageUrl;
    @SerializedName("game_icon_url")
    private String iconUrl;
    @SerializedName("launch_url")
    private String launchUrl;
    @SerializedName("game_title")
    private String title;
    /**
     * No default applies here; an absent key leaves 0.
     */
    @SerializedName("game_rating")
    private float rating;
    @SerializedName("game_player_num")
    private int playerNum;
    @SerializedName("game_credit")
    private int credit;
    @SerializedName("game_desc")
    private String description;
    @SerializedName("is_new_game")
    private boolean isNewGame;

    public void setNewGame(boolean newGame) {
        isNewGame = newGame;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setLaunchUrl(String launchUrl) {
        this.launchUrl = launchUrl;
    }

    public float getRating() {
        return rating;
    }

    public String getTitle() {
        return title;
    }

    public String getLaunchUrl() {
        return launchUrl;
    }

    public boolean isNewGame() {
        return isNewGame;
    }

    /**
     * The default is stored, so setCredit(0) followed by getCredit() returns 300, not 0. A server
     * value of 150 is returned unchanged.
     */
    public int getCredit() {
        if (credit == 0) {
            credit = 300;
        }
        return credit;
    }

    public void setPlayerNum(int playerNum) {
        this.playerNum = playerNum;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameId() {
        return gameId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPlayerNum() {
        // Uses the same write-back rule: 0 becomes 20000 and stays that way, while any nonzero
        // count, e.g. 512, passes through.
        if (playerNum == 0) {
            playerNum = 20000;
        }
        return playerNum;
    }

    public String getDescription() {
        return description;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }
}
