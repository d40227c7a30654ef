// Stand-in for Minecraft's KeyMapping, with Forge's getKey().
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    private final String name;
    private final InputConstants.Key key;

    public KeyMapping(String name, InputConstants.Type type, int value) {
        this.name = name;
        this.key = InputConstants.of(type, value);
    }

    public InputConstants.Key getKey() {
        return key;
    }

    @Override
    public String toString() {
        return name;
    }
}
