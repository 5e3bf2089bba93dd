// GraphQL model of the Rocket service: InviteCodesList.
package net.renretro.client.generated;

import java.util.List;

public class InviteCodesList {
    private List<InviteCode> inviteCodes;

    public List<InviteCode> getInviteCodes() {
        return inviteCodes;
    }
}
