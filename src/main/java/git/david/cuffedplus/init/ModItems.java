/*
 * Declares every item of the mod through one deferred register, which CuffedPlus attaches to the
 * mod event bus. Each field is a RegistryObject that resolves only once Forge has fired the item
 * registry event. Two helpers build the entries and differ only in their properties: restraints
 * get durability, and everything else is a plain item.
 */
package git.david.cuffedplus.init;

import git.david.cuffedplus.CuffedPlus;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModItems {
    /**
     * Must stay above the fields below, because static initialisers run top to bottom and each
     * helper call registers into this register; moving it down would throw a NullPointerException
     * during class loading.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, CuffedPlus.MOD_ID);

    // Restraint items carry the restraints' durability
    public static final RegistryObject<Item> WOOD_CUFFS = restraint("wood_cuffs");
    public static final RegistryObject<Item> GOLD_CUFFS = restraint("gold_cuffs");
    public static final RegistryObject<Item> EMERALD_CUFFS = restraint("emerald_cuffs");
    public static final RegistryObject<Item> DIAMOND_CUFFS = restraint("diamond_cuffs");
    public static final RegistryObject<Item> NETHERITE_CUFFS = restraint("netherite_cuffs");
    public static final RegistryObject<Item> HAZARD_TAPE = restraint("hazard_tape");

    public static final RegistryObject<Item> WOOD_CUFFS_KEY = item("wood_cuffs_key");
    public static final RegistryObject<Item> GOLD_CUFFS_KEY = item("gold_cuffs_key");
    public static final RegistryObject<Item> EMERALD_CUFFS_KEY = item("emerald_cuffs_key");
    public static final RegistryObject<Item> DIAMOND_CUFFS_KEY = item("diamond_cuffs_key");
    public static final RegistryObject<Item> NETHERITE_CUFFS_KEY = item("netherite_cuffs_key");
    public static final RegistryObject<Item> TIME_LOCK = item("time_lock");

    // Smithing templates of the gear modifiers
    public static final RegistryObject<Item> LOCK_MODIFIER = item("lock_modifier");
    public static final RegistryObject<Item> HIGH_VISIBILITY_MODIFIER = item("high_visibility_modifier");
    public static final RegistryObject<Item> GLOWING_MODIFIER = item("glowing_modifier");

    private static RegistryObject<Item> restraint(String name) {
        // Durability 100 also limits the stack to one in Minecraft. The supplier runs only at
        // registration, so calling get() on these fields fails before then.
        return ITEMS.register(name, () -> new Item(new Item.Properties().m_41503_(100)));
    }

    private static RegistryObject<Item> item(String name) {
        return ITEMS.register(name, () -> new Item(new Item.Properties()));
    }
}
