// Stand-in for the Cuffed mod's main class: its server config.
package com.lazrproductions.cuffed;

import com.lazrproductions.cuffed.config.CuffedServerConfig;

import net.minecraftforge.common.ForgeConfigSpec;

public class CuffedMod {
    public static final CuffedServerConfig SERVER_CONFIG;
    public static final ForgeConfigSpec SERVER_SPEC;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        SERVER_CONFIG = new CuffedServerConfig(builder);
        SERVER_SPEC = builder.build();
    }
}
