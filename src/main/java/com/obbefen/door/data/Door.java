package com.obbefen.door.data;

import android.content.Context;

import com.obbefen.door.model.ODPInfo;
import com.obbefen.door.model.ODPManager;

/** A paired door as the phone keeps it. */
public class Door {

    /** The paired door with this C2C account, or null. */
    public static ODPInfo read(Context context, String doorId) {
        return ODPManager.getmInstance().getOneODP(doorId);
    }
}
