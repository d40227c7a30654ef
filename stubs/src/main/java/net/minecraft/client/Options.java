// Stand-in for Minecraft's Options: the default key bindings the mod reads.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class Options {
    public final KeyMapping f_92086_ = new KeyMapping("key.left", InputConstants.Type.KEYSYM, 65);
    public final KeyMapping f_92088_ = new KeyMapping("key.right", InputConstants.Type.KEYSYM, 68);
    public final KeyMapping f_92096_ = new KeyMapping("key.attack", InputConstants.Type.MOUSE, 0);
    public final KeyMapping f_92095_ = new KeyMapping("key.use", InputConstants.Type.MOUSE, 1);
}
