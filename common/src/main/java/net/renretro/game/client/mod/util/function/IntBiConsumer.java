package net.renretro.game.client.mod.util.function;

/**
 * Takes two ints, e.g. an x and y position.
 */
@FunctionalInterface
public interface IntBiConsumer {
    void accept(int a, int b);
}
