// Stand-in for a Huawei Games player (com.huawei.hms.jos.games.player.Player).
package com.huawei.hms.jos.games.player;

public class Player {
    private final String playerId;
    private final String sign;

    public Player(String playerId, String sign) {
        this.playerId = playerId;
        this.sign = sign;
    }

    public String getSignTs() {
        // A fixed value; HMS gives the time the sign was made.
        return "1700000000000";
    }

    public String getPlayerId() {
        return playerId;
    }

    public int getLevel() {
        return 1;
    }

    public String getPlayerSign() {
        return sign;
    }
}
