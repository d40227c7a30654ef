// Stand-in for lazrslib's ScreenUtilities: a texture stretched over a rectangle, and a 2-pixel progress bar along a rectangle's top.
package com.lazrproductions.lazrslib.client.screen;

import com.lazrproductions.lazrslib.client.screen.base.BlitCoordinates;
import com.lazrproductions.lazrslib.client.screen.base.ScreenTexture;

import net.minecraft.client.gui.GuiGraphics;

public class ScreenUtilities {
    public static void drawTexture(GuiGraphics graphics, BlitCoordinates coordinates, ScreenTexture texture) {
        graphics.m_280163_(texture.texture(), coordinates.x(), coordinates.y(), 0.0F, 0.0F, coordinates.width(), coordinates.height(),
                coordinates.width(), coordinates.height());
    }

    public static void drawGenericProgressBar(GuiGraphics graphics, BlitCoordinates coordinates, float progress) {
        int x = coordinates.x();
        int y = coordinates.y();
        graphics.m_280509_(x, y, x + coordinates.width(), y + 2, 0xFF000000);
        graphics.m_280509_(x, y, x + Math.round(coordinates.width() * progress), y + 2, 0xFFFFFFFF);
    }
}
