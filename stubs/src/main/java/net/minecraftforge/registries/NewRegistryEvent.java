// Stand-in for Forge's NewRegistryEvent: fired before the register events, so that new registries exist.
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;

/**
 * Empty here; Forge's event offers create to add registries.
 */
public class NewRegistryEvent extends Event {
}
