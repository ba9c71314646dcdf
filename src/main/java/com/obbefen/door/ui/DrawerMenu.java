/*
 * Builds the six rows of the log screens' side menu and routes each tap. The first three rows open
 * app screens, the fourth opens the build config's store address in a viewer, and the fifth mails
 * the log file. The last row asks the host screen, through its handler, to confirm logging out.
 * The arrays are read in parallel by row position.
 */
package com.obbefen.door.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbefen.door.BuildConfig;
import com.obbefen.door.model.ODPManager;
import com.renrevia.doorbell.R;
import com.renrevia.doorbell.ui.v7.UserAboutDevice;
import com.renrevia.doorbell.ui.v7.UserAccountManager;
import com.renrevia.doorbell.ui.v7.UserSystemSettings;
import com.renrevia.doorbell.utils.LogUtils;

/**
 * The right-hand menu of the log screens.
 */
public class DrawerMenu {

    /**
     * Settings, account, about devices (marked red while a door has new firmware), where to buy,
     * feedback, and log out, which posts 10 (the screen's "sure to log out?") on its handler.
     */
    public static class MenuItemAdapter extends BaseAdapter {
        /**
         * ICONS and NAMES run in parallel by position and each has six entries. A new row needs an
         * entry in both, and getCount takes its count from ICONS alone.
         */
        private static final int[] ICONS = {R.drawable.menu_system_settings, R.drawable.menu_account_management,
                R.drawable.menu_about_device, R.drawable.where_to_buy, R.drawable.feedback, R.drawable.menu_system_logout};
        private static final int[] NAMES = {R.string.system_settings, R.string.account_management,
                R.string.about_devices, R.string.nortek_where_to_buy, R.string.nortek_feedback, R.string.system_logout};
        /**
         * Only positions 0 to 2 open an Activity. onClick uses SCREENS.length as the boundary, so
         * rows 3 and beyond fall to the explicit cases below.
         */
        private static final Class<?>[] SCREENS = {UserSystemSettings.class, UserAccountManager.class, UserAboutDevice.class};
        private final Context context;
        private final Handler handler;

        public MenuItemAdapter(Context context, Handler handler) {
            this.context = context;
            this.handler = handler;
        }

        @Override
        public int getCount() {
            return ICONS.length;
        }

        @Override
        public Object getItem(int position) {
            return context.getString(NAMES[position]);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            TextView item = (TextView) (convertView != null ? convertView
                    : LayoutInflater.from(context).inflate(R.layout.design_drawer_item, parent, false));
            item.setText(NAMES[position]);
            // Only row 2 (about devices) can get the red marker. It is worked out from ODPManager
            // on every getView call, so a change shows once the list is redrawn.
            boolean newFirmware = position == 2 && ODPManager.getmInstance().getUpdateFlag();
            item.setCompoundDrawablesRelativeWithIntrinsicBounds(ICONS[position], 0,
                    newFirmware ? R.drawable.menu_about_device_red : 0, 0);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position < SCREENS.length) {
                        context.startActivity(new Intent(context, SCREENS[position]));
                    } else if (position == 3) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(BuildConfig.nortekUri)));
                    } else if (position == 4) {
                        LogUtils.SendLogFileToEmail(context);
                    } else {
                        // Any position not handled above, here the sixth row (5), posts message
                        // 10, and the screen's handler decides what to show.
                        handler.sendEmptyMessage(10);
                    }
                }
            });
            return item;
        }
    }
}
