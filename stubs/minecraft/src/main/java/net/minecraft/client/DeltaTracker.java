// Stand-in for Minecraft's net.minecraft.client.DeltaTracker (1.21 frame timer): a fixed step.
package net.minecraft.client;

public interface DeltaTracker {
    float getRealtimeDeltaTicks();
}
