// Stand-in for Cuffed's server config, built from a ForgeConfigSpec.Builder (add-ons mix their values into it).
package com.lazrproductions.cuffed.config;

import net.minecraftforge.common.ForgeConfigSpec;

public class CuffedServerConfig {
    public CuffedServerConfig(ForgeConfigSpec.Builder builder) {
    }
}
