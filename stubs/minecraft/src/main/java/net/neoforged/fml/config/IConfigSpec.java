// Stand-in for NeoForge's net.neoforged.fml.config.IConfigSpec: a config spec that can be loaded from a file.
package net.neoforged.fml.config;

import java.nio.file.Path;

public interface IConfigSpec {
    void load(Path file);
}
