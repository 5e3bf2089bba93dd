// GraphQL model of the Rocket service: StartAllPlayerModpackServersResponse.
package net.renretro.client.generated;

import java.util.List;

public class StartAllPlayerModpackServersResponse {
    /**
     * versionSupported is a boxed Boolean that may be null. clientContext holds the same
     * ContextValue kinds as PlayerModpackServersList, chosen by __typename.
     */
    private Boolean versionSupported;
    private List<ContextValue> clientContext;

    public Boolean getVersionSupported() {
        return versionSupported;
    }

    public List<ContextValue> getClientContext() {
        return clientContext;
    }
}
