// GraphQL model of the Rocket service: PlayerModpackServersList.
package net.renretro.client.generated;

import java.util.List;

public class PlayerModpackServersList {
    private List<PlayerModpackServer> servers;
    /**
     * Each element is read through ContextValue.Adapter by its __typename. Test the concrete class
     * (BoolContextValue, IntContextValue or StringContextValue) to get the value.
     */
    private List<ContextValue> clientContext;

    public List<PlayerModpackServer> getServers() {
        return servers;
    }

    public List<ContextValue> getClientContext() {
        return clientContext;
    }
}
