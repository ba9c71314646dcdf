package standin;

import com.obbefen.door.BuildConfig;
import com.obbefen.door.message.PPDataParse;
import com.obbefen.door.message.ReceivedMessageType;
import com.obbefen.door.message.RequestMessageType;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in of another user's phone (a device, not rebuilt), registered with the C2C server
 * stand-in under that user's C2C account. When a door's admin invites the user, the admin's app
 * hands it the door's logins (517); it keeps the door and answers 518.
 */
public class PhoneStandIn implements C2CServerStandIn.Peer {

    /** The C2C accounts of the doors it was handed. */
    public final List<String> doors = new ArrayList<String>();
    private final String peerId;

    public PhoneStandIn(String peerId) {
        this.peerId = peerId;
        C2CServerStandIn.get().addPeer(peerId, this);
    }

    @Override
    public synchronized void receive(String from, String account, String password, byte[] data) {
        ReceivedMessageType msg = new ReceivedMessageType(data, data.length, null);
        if (msg.getEventType() != 517 || !BuildConfig.Account_Local_Default.equals(account)
                || !BuildConfig.Password_Local_Default.equals(password)) {
            return;
        }
        String door = PPDataParse.parsePPDataStrArray(msg.getPayloadStr()).get("ODP_login_account");
        doors.add(door);
        RequestMessageType ack = new RequestMessageType();
        ack.updateMessage((short) 518, new String[]{"Add_result=1", "ODP_login_account=" + door});
        C2CServerStandIn.get().sendToApp(peerId, from, ack.getByteArrayFromMessage());
    }
}
