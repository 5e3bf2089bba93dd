// GraphQL model of the Rocket service: InviteCode.
package net.renretro.client.generated;

public class InviteCode {
    private String code;
    private Integer usesRemaining;

    public String getCode() {
        return code;
    }

    public Integer getUsesRemaining() {
        return usesRemaining;
    }
}
