/*
 * An ImageView that flips a checked flag on each click and shows one of two drawables to match,
 * with isChecked() reporting the current state.
 */
package com.obbefen.door.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.renrevia.doorbell.R;

public class ImageViewCheck extends ImageView {

    /**
     * Starts false, and no checked or unchecked image is set until the first click.
     */
    private boolean isChecked;


    public boolean isChecked() {
        return isChecked;
    }

    public ImageViewCheck(Context context)
    {
        super(context);

    }

    public ImageViewCheck(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public ImageViewCheck(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }


    @Override
    public boolean performClick() {
        // Toggling before super.performClick() lets a click listener read the new state through
        // isChecked().
        setChecked(!isChecked);
        return super.performClick();
    }

    private void setChecked(boolean checked) {
        if(checked){
            setImageResource(R.drawable.quadrant_checked);
        }else{
            setImageResource(R.drawable.quadrant_unchecked);
        }
        // Flips rather than assigns checked; the only caller passes !isChecked, so the result
        // equals checked.
        isChecked = !isChecked;
    }
}
