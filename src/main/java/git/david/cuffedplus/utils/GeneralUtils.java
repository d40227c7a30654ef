/*
 * Static helpers that send a colored text message to a player and strip a literal{...} wrapper
 * from a name string.
 */
package git.david.cuffedplus.utils;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class GeneralUtils {

    final static String literalPrefix =  "literal{";
    final static String literalSuffix =  "}";

    public static void displayClientMessage(Player player, String text, ChatFormatting color){
        // A null color falls back to white, so callers may pass null.
        if(color == null) color = ChatFormatting.WHITE;

        player.m_5661_(Component.m_237113_(text).m_130940_(color), false);
    }
    // Strips the "literal{...}" wrapper from the given name
    public static String extractPlayerName(String name){
        // Removes every occurrence of the prefix and of any "}", not only the outer wrapper, so
        // "literal{Steve}" gives "Steve".
        return name.replace(literalPrefix, "").replace(literalSuffix, "");
    }

}
