/*
 * The users of the "nearby" stand-in (BesideServer) taken from the IM stand-in's data
 * (ImAccounts): the credential the IM server gave at login, the nicknames, and the contacts both
 * sides agreed to as friends. addGroups puts the IM server's public groups on the nearby server,
 * so that their owners can place them on landmarks.
 */
package standin;

import java.util.ArrayList;
import java.util.List;

public class BesideImAccounts implements BesideServer.Accounts {
    private final ImAccounts im;

    public BesideImAccounts(ImAccounts im) {
        this.im = im;
    }

    public Long userOf(String ckey) {
        ImAccounts.Account a = im.byCredential(ckey);
        return a == null ? null : Long.valueOf(a.userId);
    }

    public String nickname(long userId) {
        ImAccounts.Account a = im.find(String.valueOf(userId));
        return a == null ? null : a.nickname;
    }

    public boolean friends(long a, long b) {
        synchronized (im) {
            ImAccounts.Account x = im.byId.get((int) a);
            ImAccounts.Contact c = x == null ? null : x.contacts.get((int) b);
            return c != null && c.relation == 1;
        }
    }

    public static void addGroups(ImAccounts im, BesideServer beside) {
        synchronized (im) {
            for (ImAccounts.Pg g : im.pgs.values()) {
                List<Long> members = new ArrayList<>();
                for (int userId : g.members.keySet()) {
                    members.add((long) userId);
                }
                beside.addGroup(g.id, g.uri, g.name, g.ownerId, members);
            }
        }
    }
}
