package standin;

import java.util.Map;

/**
 * The door stand-in's account commands (part of the stand-in doorbell, not rebuilt), answered from
 * its accounts (up to 4, the first its admin) and its door password: the list (1025 → 1026, and
 * 1029 its admin), adding another phone's account (515 → 516) and removing one (1027 → 1028).
 */
class DoorAccounts {

    static void register(DoorStandIn door) {
        door.on(1025, (r, from) -> {
            door.send(from, DoorStandIn.message(1029, "Admin_account=" + (door.accounts.isEmpty() ? "" : door.accounts.get(0))));
            String[] list = new String[1 + 2 * door.accounts.size()];
            list[0] = "Get_SMP_result=1";
            for (int i = 0; i < door.accounts.size(); i++) {
                list[1 + 2 * i] = "SMP_account" + (i + 1) + "=" + door.accounts.get(i);
                list[2 + 2 * i] = "SMP_account_state" + (i + 1) + "=" + (i == 0 ? 1 : 2);
            }
            return door.reply(r, list);
        });
        door.on(515, (r, from) -> {
            Map<String, String> v = DoorStandIn.values(r);
            String other = v.get("Other_login_account");
            boolean ok = door.systemPassword.equals(v.get("ODP_system_password")) && other != null
                    && (door.accounts.contains(other) || door.accounts.size() < DoorStandIn.MAX_ACCOUNTS);
            if (ok && !door.accounts.contains(other)) {
                door.accounts.add(other);
            }
            return door.reply(r, "ADD_other_result=" + (ok ? 1 : 2), "ODP_login_account=" + door.peerId,
                    "ODP_local_account=" + door.localAccount, "ODP_local_password=" + door.localPassword,
                    "Other_login_account=" + other);
        });
        door.on(1027, (r, from) -> {
            Map<String, String> v = DoorStandIn.values(r);
            boolean ok = door.systemPassword.equals(v.get("ODP_system_password")) && door.accounts.remove(v.get("SMP_account"));
            return door.replyByte(r, ok ? 1 : 2);
        });
    }
}
