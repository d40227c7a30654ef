// Stand-in for Minecraft's InputConstants: a key or mouse button code.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public enum Type {
        KEYSYM, MOUSE
    }

    public static final class Key {
        private final int value;

        Key(int value) {
            this.value = value;
        }

        public int m_84873_() {
            return value;
        }
    }

    public static Key of(Type type, int value) {
        return new Key(value);
    }
}
