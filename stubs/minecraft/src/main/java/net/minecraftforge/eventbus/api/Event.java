// Stand-in for Forge's net.minecraftforge.eventbus.api.Event: the base of events posted on a bus.
package net.minecraftforge.eventbus.api;

public abstract class Event {
    private boolean canceled;

    public boolean isCanceled() { return canceled; }
    public void setCanceled(boolean c) { canceled = c; }
}
