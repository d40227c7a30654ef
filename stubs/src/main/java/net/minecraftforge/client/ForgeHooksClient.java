// Stand-in for Forge's ForgeHooksClient: gathers the mods' layer definitions into the EntityModelSet.
package net.minecraftforge.client;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.IEventBus;

public class ForgeHooksClient {
    /**
     * Fills the shared set from the given bus, where Forge posts the event itself and fills a
     * builder it is passed.
     */
    public static void loadLayerDefinitions(IEventBus modBus) {
        Map<ModelLayerLocation, Supplier<LayerDefinition>> definitions = new HashMap<>();
        modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions(definitions));
        definitions.forEach((layer, supplier) -> EntityModelSet.INSTANCE.roots.put(layer, supplier.get()));
    }
}
