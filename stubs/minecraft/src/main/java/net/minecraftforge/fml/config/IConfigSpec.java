// Stand-in for Forge's net.minecraftforge.fml.config.IConfigSpec: a config spec that can be loaded from a file.
package net.minecraftforge.fml.config;

import java.nio.file.Path;

public interface IConfigSpec {
    void load(Path file);
}
