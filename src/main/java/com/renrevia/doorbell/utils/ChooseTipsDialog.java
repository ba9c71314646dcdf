/*
 * Shows a dialog with three tappable text items and passes each tap to a listener that the caller
 * registers. During construction the window width is set from the activity's display width and the
 * window is centered. Callers can gray out and disable two of the items, and can store and read
 * back an integer tag.
 */
package com.renrevia.doorbell.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.renrevia.doorbell.R;

public class ChooseTipsDialog extends Dialog implements android.view.View.OnClickListener {
    private Activity mActivity;
    /**
     * Fraction of the display width used for the dialog width.
     */
    private final static double widthRatio = 0.85;

    private int flagIndex;

    private TextView tv_pic_tips;
    private TextView tv_video_tips;
    private TextView tv_video_devices;


    public ChooseTipsDialog(Activity mActivity) {
        this(mActivity, R.style.TipsDialog);
        this.mActivity = mActivity;
    }

    public ChooseTipsDialog(Activity mActivity, int theme) {
        super(mActivity, theme);
        this.mActivity = mActivity;
        // init() runs after mActivity is assigned because it reads the activity's window manager.
        init();
    }

    private void init() {
        setContentView(R.layout.choose_tips_dialog);
        tv_pic_tips = (TextView) findViewById(R.id.tv_pic_tips);
        tv_video_tips = (TextView) findViewById(R.id.tv_video_tips);
        tv_video_devices = (TextView) findViewById(R.id.tv_video_store);

        tv_pic_tips.setOnClickListener(this);
        tv_video_tips.setOnClickListener(this);
        tv_video_devices.setOnClickListener(this);

        //窗口宽度按屏幕宽度比例设置并居中
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        WindowManager wm = mActivity
                .getWindowManager();
        // For example, a 1080-pixel-wide display gives (int)(1080 * 0.85) = 918 pixels.
        params.width = (int) (wm.getDefaultDisplay().getWidth() * widthRatio);
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    public void setTag(int it) {
        this.flagIndex = it;
    }

    public int getTag() {
        return this.flagIndex;
    }

    /**
     * Passing false makes the video item unclickable and gray; passing true restores clicks and
     * the normal item color.
     */
    public void setDisableVideoItem(boolean flag) {
        if (tv_video_tips != null) {
            if (!flag) {
                tv_video_tips.setClickable(false);
                tv_video_tips.setTextColor(mActivity.getResources().getColor(R.color.gray));
            } else {
                tv_video_tips.setClickable(true);
                tv_video_tips.setTextColor(mActivity.getResources().getColor(R.color.item_txt_color));
            }
        }
    }

    /**
     * Same toggle as setDisableVideoItem, applied to the item with id tv_video_store.
     */
    public void setDisableDownloadVideo(boolean flag){
        if (tv_video_devices != null) {
            if (!flag) {
                tv_video_devices.setClickable(false);
                tv_video_devices.setTextColor(mActivity.getResources().getColor(R.color.gray));
            } else {
                tv_video_devices.setClickable(true);
                tv_video_devices.setTextColor(mActivity.getResources().getColor(R.color.item_txt_color));
            }
        }
    }

    /**
     * All three items hand the clicked view to one listener, which must tell them apart by view
     * id.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pic_tips:
            case R.id.tv_video_tips:
            case R.id.tv_video_store:
                listener.onClick(v);
                break;
        }
    }


    public interface TipsDialogListener {
        public void onClick(View v);
    }

    private TipsDialogListener listener;

    public void setTipsDialogOnClickListener(TipsDialogListener lis) {
        this.listener = lis;
    }
}
