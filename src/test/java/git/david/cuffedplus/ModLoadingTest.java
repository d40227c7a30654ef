/*
 * Checks what loading the mod through TestWorld.load leaves behind. Six items must be registered
 * under cuffedplus, and twelve restraints in ModRestraints.REGISTRY must be tied to those items
 * and to the two types. The server-config setting added by the mixin is checked as well. Both the
 * restraint accessor and the config interface are checked with assertInstanceOf, which fails if
 * the mixins were not applied.
 */
package git.david.cuffedplus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lazrproductions.cuffed.CuffedMod;
import com.lazrproductions.cuffed.restraints.base.AbstractRestraint;
import com.lazrproductions.cuffed.restraints.base.RestraintType;

import git.david.cuffedplus.config.ICuffedPlusServerConfigMixin;
import git.david.cuffedplus.init.ModItems;
import git.david.cuffedplus.init.ModRestraints;
import git.david.cuffedplus.items.restraints.base.IAbstractRestraintAccessor;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

/** The mod starts as Forge loads it, its registries filled and both mixins applied. */
class ModLoadingTest {
    static {
        TestWorld.load();
    }

    @Test
    void registersTheTwelveRestraintsForTheirItemsAndTypes() {
        // The Map.of keys are the registry paths of the six restraint items and also serve as the
        // prefixes of the restraint ids.
        Map<String, Item> items = Map.of("wood_cuffs", ModItems.WOOD_CUFFS.get(), "gold_cuffs", ModItems.GOLD_CUFFS.get(),
                "emerald_cuffs", ModItems.EMERALD_CUFFS.get(), "diamond_cuffs", ModItems.DIAMOND_CUFFS.get(),
                "netherite_cuffs", ModItems.NETHERITE_CUFFS.get(), "hazard_tape", ModItems.HAZARD_TAPE.get());
        // Twelve is six items times the two RestraintType values, so an extra or missing
        // registration fails here before the per-id checks run.
        assertEquals(12, ModRestraints.REGISTRY.get().getValues().size());
        items.forEach((name, item) -> {
            assertEquals(new ResourceLocation("cuffedplus", name), ForgeRegistries.ITEMS.getKey(item));
            for (RestraintType type : RestraintType.values()) {
                // Restraint ids append _arms for Arm and _legs for the other type, for example
                // cuffedplus:hazard_tape_legs.
                ResourceLocation id = new ResourceLocation("cuffedplus", name + (type == RestraintType.Arm ? "_arms" : "_legs"));
                AbstractRestraint restraint = ModRestraints.REGISTRY.get().getValue(id);
                assertEquals(id, restraint.getId());
                assertEquals(item, restraint.getItem());
                assertEquals(type, restraint.getType());
                assertInstanceOf(IAbstractRestraintAccessor.class, restraint);
            }
        });
    }

    @Test
    void cuffedServerConfigGainsTheTimeLockSetting() {
        ICuffedPlusServerConfigMixin config = assertInstanceOf(ICuffedPlusServerConfigMixin.class, CuffedMod.SERVER_CONFIG);
        // The setting starts false, the default given in the mixin's define call.
        assertFalse(config.allowBreakingTimeLockedRestraints());
        TestWorld.allowBreakingTimeLocked(true);
        try {
            // The finally block sets it back to false, so later tests that share the loaded config
            // see the default.
            assertTrue(config.allowBreakingTimeLockedRestraints());
        } finally {
            TestWorld.allowBreakingTimeLocked(false);
        }
    }
}
