// Stand-in for the Huawei Games players client (com.huawei.hms.jos.games.PlayersClient): the stand-in's player.
package com.huawei.hms.jos.games;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.jos.games.player.Player;

public class PlayersClient {
    private static int signs;

    public Task<Player> getCurrentPlayer() {
        // The same player id always; the sign is only a counter string, not a signature HMS
        // servers could verify.
        return new Task<>(new Player("hw-player-10001", "hw-player-sign-" + (++signs)), null);
    }
}
