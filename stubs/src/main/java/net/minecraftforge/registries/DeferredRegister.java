// Stand-in for Forge's DeferredRegister: entries made and registered when their registry's RegisterEvent fires.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    private final ResourceLocation registryName;
    private final String modid;
    private final Map<RegistryObject<T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private IForgeRegistry<T> registry;
    private RegistryBuilder<T> builder;

    private DeferredRegister(ResourceLocation registryName, IForgeRegistry<T> registry, String modid) {
        this.registryName = registryName;
        this.registry = registry;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) {
        return new DeferredRegister<>(registry.getRegistryName(), registry, modid);
    }

    public static <B> DeferredRegister<B> create(ResourceLocation registryName, String modid) {
        return new DeferredRegister<>(registryName, null, modid);
    }

    public Supplier<IForgeRegistry<T>> makeRegistry(Supplier<RegistryBuilder<T>> sup) {
        builder = sup.get();
        return () -> registry;
    }

    @SuppressWarnings("unchecked")
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> sup) {
        RegistryObject<I> object = new RegistryObject<>(new ResourceLocation(modid, name));
        // Forge throws on a duplicate name or on a call after RegisterEvent has fired; no such
        // check here.
        entries.put((RegistryObject<T>) object, sup);
        return object;
    }

    public void register(IEventBus bus) {
        bus.addListener(NewRegistryEvent.class, event -> {
            if (builder != null) {
                registry = builder.create(registryName);
            }
        });
        bus.addListener(RegisterEvent.class, event -> {
            if (event.getRegistryKey().equals(registryName)) {
                entries.forEach((object, sup) -> {
                    T value = sup.get();
                    registry.register(object.getId(), value);
                    object.bind(value);
                });
            }
        });
    }
}
