// Stand-in for NeoForge's net.neoforged.bus.api.Event: the base of events posted on a bus.
package net.neoforged.bus.api;

public abstract class Event {
}
