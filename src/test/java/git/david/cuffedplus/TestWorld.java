package git.david.cuffedplus;

import com.lazrproductions.cuffed.CuffedMod;
import com.lazrproductions.cuffed.api.CuffedAPI;
import com.lazrproductions.cuffed.cap.RestrainableCapability;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.loading.StandInLoader;

/** Loads the mod once, as the stand-in loader does, and makes players in a fresh level. */
final class TestWorld {
    static void load() {
        StandInLoader.load(CuffedPlus.class.getName());
    }

    /** A new player in a new level, played by this client (single player). */
    static ServerPlayer player() {
        load();
        ServerPlayer player = new ServerPlayer(new Level(), "Prisoner");
        // Server packets find their player through this field, so it must hold this ServerPlayer.
        Minecraft.m_91087_().f_91074_ = player;
        return player;
    }

    static RestrainableCapability cap(ServerPlayer player) {
        // The API keeps one RestrainableCapability per player, so the cast holds.
        return (RestrainableCapability) CuffedAPI.Capabilities.getRestrainableCapability(player);
    }

    /**
     * The spec is static; the value stays for later tests.
     */
    static void allowBreakingTimeLocked(boolean allow) {
        ((ForgeConfigSpec.BooleanValue) CuffedMod.SERVER_SPEC.getValues().get("allowBreakingTimeLockedRestraints")).set(allow);
    }
}
