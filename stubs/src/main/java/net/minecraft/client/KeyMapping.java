// Stand-in for Minecraft's KeyMapping, with Forge's getKey().
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    private final InputConstants.Key key;

    /**
     * Name ignored; unlike Minecraft, never rebindable.
     */
    public KeyMapping(String name, InputConstants.Type type, int value) {
        this.key = InputConstants.of(type, value);
    }

    public InputConstants.Key getKey() {
        return key;
    }
}
