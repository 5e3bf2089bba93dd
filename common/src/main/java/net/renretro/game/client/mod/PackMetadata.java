package net.renretro.game.client.mod;

/**
 * The modpack this game runs, as {@code config/metadata.json} describes it.
 */
public class PackMetadata {
    private int id;
    private Version version;

    public int getId() {
        return id;
    }

    public Version getVersion() {
        return version;
    }

    public static class Version {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
