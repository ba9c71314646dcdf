/*
 * Loads the image named by the thumbUrl extra into one ImageView through ImageLoaderCache, passing
 * R.drawable.ic_launcher as the default image. If that call throws, a short toast is shown
 * instead.
 */
package com.renrevia.doorbell.ui.v7;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import com.renrevia.doorbell.R;
import com.renrevia.doorbell.utils.ImageLoaderCache;

public class PreviewPicActivity extends Activity {
    private ImageView previewImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_pic_activity);
        previewImage = (ImageView) findViewById(R.id.preview_image);
        String thumbUrl = getIntent().getStringExtra("thumbUrl");
        try{
            ImageLoaderCache.getInstance().loader(thumbUrl, previewImage, R.drawable.ic_launcher);
        } catch (Exception e) {
            Toast.makeText(PreviewPicActivity.this, getResources().getString(R.string.preview_thumbnail_tips), Toast.LENGTH_SHORT).show();
        }
    }
}
