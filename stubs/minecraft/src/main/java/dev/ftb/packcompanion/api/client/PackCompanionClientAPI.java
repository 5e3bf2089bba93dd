// Stand-in for FTB Pack Companion's dev.ftb.packcompanion.api.client.PackCompanionClientAPI: holds the registered
// pause screen providers (the stand-in PauseScreen adds their widgets).
package dev.ftb.packcompanion.api.client;

import dev.ftb.packcompanion.api.client.pause.AdditionalPauseProvider;
import dev.ftb.packcompanion.api.client.pause.AdditionalPauseTarget;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PackCompanionClientAPI {
    private static final PackCompanionClientAPI INSTANCE = new PackCompanionClientAPI();
    private final Map<AdditionalPauseTarget, List<AdditionalPauseProvider>> providers = new ConcurrentHashMap<>();

    public static PackCompanionClientAPI get() { return INSTANCE; }
    public void registerAdditionalPauseProvider(AdditionalPauseTarget target, AdditionalPauseProvider provider) { providers.computeIfAbsent(target, t -> new CopyOnWriteArrayList<>()).add(provider); }
    public List<AdditionalPauseProvider> providers(AdditionalPauseTarget target) { return providers.getOrDefault(target, List.of()); }
}
