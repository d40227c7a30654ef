// Stand-in for lazrslib's ScreenTexture: a GUI texture, drawn whole.
package com.lazrproductions.lazrslib.client.screen.base;

import net.minecraft.resources.ResourceLocation;

public record ScreenTexture(ResourceLocation texture) {}
