/*
 * Builds one ScreenTexture for each chain icon plus the caution tape icon, each pointing at a PNG
 * in the mod's textures/gui folder.
 */
package git.david.cuffedplus.misc;

import com.lazrproductions.lazrslib.client.screen.base.ScreenTexture;

import git.david.cuffedplus.CuffedPlus;

import net.minecraft.resources.ResourceLocation;

// The HUD icons the restraints draw above the hotbar.
public class Icons {
    public static final ScreenTexture WOOD_CHAIN_ICON = icon("wood_chain_icon");
    public static final ScreenTexture GOLD_CHAIN_ICON = icon("gold_chain_icon");
    public static final ScreenTexture EMERALD_CHAIN_ICON = icon("emerald_chain_icon");
    public static final ScreenTexture DIAMOND_CHAIN_ICON = icon("diamond_chain_icon");
    public static final ScreenTexture NETHERITE_CHAIN_ICON = icon("netherite_chain_icon");
    public static final ScreenTexture CAUTION_TAPE_ICON = icon("caution_tape_icon");

    /**
     * For example, icon("wood_chain_icon") points at cuffedplus:textures/gui/wood_chain_icon.png.
     * Nothing here checks that the file exists.
     */
    private static ScreenTexture icon(String name) {
        return new ScreenTexture(new ResourceLocation(CuffedPlus.MOD_ID, "textures/gui/" + name + ".png"));
    }
}
