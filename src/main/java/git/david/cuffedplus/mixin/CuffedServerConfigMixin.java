/*
 * Adds a boolean setting, allowBreakingTimeLockedRestraints with default false, to Cuffed's
 * CuffedServerConfig and exposes it through ICuffedPlusServerConfigMixin. Other code reads the
 * setting by casting CuffedMod.SERVER_CONFIG to that interface. The value is defined when the
 * config's constructor returns and is read back through the stored BooleanValue.
 */
package git.david.cuffedplus.mixin;

import com.lazrproductions.cuffed.config.CuffedServerConfig;

import git.david.cuffedplus.config.ICuffedPlusServerConfigMixin;

import net.minecraftforge.common.ForgeConfigSpec;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * remap = false leaves the target class and method names unmapped.
 */
@Mixin(value = CuffedServerConfig.class, remap = false)
public abstract class CuffedServerConfigMixin implements ICuffedPlusServerConfigMixin {
    @Unique
    private ForgeConfigSpec.BooleanValue allowBreakingTimeLockedRestraints;

    // Adds our value to Cuffed's server config while it is being built
    @Inject(method = "<init>", at = @At("RETURN"))
    private void cuffedplus$defineConfig(ForgeConfigSpec.Builder builder, CallbackInfo ci) {
        // Runs at the constructor's RETURN and uses the Builder argument that the constructor
        // received.
        allowBreakingTimeLockedRestraints = builder.define("allowBreakingTimeLockedRestraints", false);
    }

    @Override
    public boolean allowBreakingTimeLockedRestraints() {
        // The field is set only by the constructor injection, so calling this before that
        // injection has run throws NullPointerException.
        return allowBreakingTimeLockedRestraints.get();
    }
}
