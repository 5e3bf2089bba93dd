// GraphQL model of the Rocket service: OnlineGameServerInfo.
package net.renretro.client.generated;

/**
 * port is a boxed Integer and onlineState is a reference that may be null, so check both before
 * use.
 */
public class OnlineGameServerInfo {
    private String ip;
    private Integer port;
    private OnlineGameServerStateInfo onlineState;

    public String getIp() {
        return ip;
    }

    public Integer getPort() {
        return port;
    }

    public OnlineGameServerStateInfo getOnlineState() {
        return onlineState;
    }
}
