// Stand-in for Forge's RegistryBuilder.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

public class RegistryBuilder<T> {
    IForgeRegistry<T> create(ResourceLocation name) {
        return new ForgeRegistry<>(name);
    }
}
