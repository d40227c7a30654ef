// Stand-in for Minecraft's ServerPlayer: a player with a game mode.
package net.minecraft.server.level;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    private GameType gameMode = GameType.SURVIVAL;

    public ServerPlayer(Level level, String name) {
        super(level, name);
    }

    /**
     * Only records the mode, where Minecraft also updates abilities and notifies clients.
     */
    public boolean m_143403_(GameType gameMode) {
        boolean changed = this.gameMode != gameMode;
        this.gameMode = gameMode;
        return changed;
    }

    public GameType getGameMode() {
        return gameMode;
    }
}
