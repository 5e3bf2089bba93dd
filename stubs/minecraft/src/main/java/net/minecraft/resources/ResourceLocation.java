// Stand-in for Minecraft's net.minecraft.resources.ResourceLocation: a checked namespace:path pair.
package net.minecraft.resources;

import net.minecraft.ResourceLocationException;

public final class ResourceLocation implements Comparable<ResourceLocation> {
    private final String namespace, path;

    public ResourceLocation(String namespace, String path) {
        // An empty path fails here though Minecraft accepts it, so "minecraft:" parses there but
        // throws here, and tryParse gives null.
        if (!namespace.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9/._-]+")) throw new ResourceLocationException("Non [a-z0-9_.-] character in resource location: " + namespace + ":" + path);
        this.namespace = namespace;
        this.path = path;
    }
    public ResourceLocation(String location) { this(split(location)[0], split(location)[1]); }
    private static String[] split(String s) { int i = s.indexOf(':'); return i < 0 ? new String[] {"minecraft", s} : new String[] {i == 0 ? "minecraft" : s.substring(0, i), s.substring(i + 1)}; }
    public static ResourceLocation parse(String location) { return new ResourceLocation(location); }
    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) { return new ResourceLocation(namespace, path); }
    public static ResourceLocation withDefaultNamespace(String path) { return new ResourceLocation("minecraft", path); }
    public static ResourceLocation tryParse(String location) { try { return parse(location); } catch (ResourceLocationException e) { return null; } }
    public String getNamespace() { return namespace; }
    public String getPath() { return path; }
    public String toString() { return namespace + ":" + path; }
    public boolean equals(Object o) { return o instanceof ResourceLocation r && namespace.equals(r.namespace) && path.equals(r.path); }
    public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }
    public int compareTo(ResourceLocation o) { int c = path.compareTo(o.path); return c != 0 ? c : namespace.compareTo(o.namespace); }
}
