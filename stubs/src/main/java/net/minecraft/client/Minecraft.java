// Stand-in for Minecraft's client: its options and, in single player, the player it plays.
package net.minecraft.client;

import net.minecraft.world.entity.player.Player;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public final Options f_91066_ = new Options();
    /**
     * Typed Player here so a ServerPlayer fits; Minecraft's field holds a LocalPlayer.
     */
    public Player f_91074_;

    public static Minecraft m_91087_() {
        return INSTANCE;
    }
}
