package com.joanzapata.pdfview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.joanzapata.pdfview.listener.OnPageChangeListener;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in of the android-pdfview library's PDFView (its renderer is native code and is not
 * rebuilt): a plain view that opens a PDF asset, counts its page objects, shows "page / count",
 * reports each page (1-based, as the library does) to the listener once loaded, and moves one page
 * on a horizontal swipe. Page contents are not drawn.
 */
public class PDFView extends TextView {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");

    private OnPageChangeListener listener;
    private boolean swipe;
    private int page;
    private int pageCount;
    private float downX;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromAsset(String assetName) {
        return new Configurator(assetName);
    }

    public class Configurator {
        private final String asset;
        private int defaultPage;

        Configurator(String asset) {
            this.asset = asset;
        }

        public Configurator enableSwipe(boolean enabled) {
            swipe = enabled;
            return this;
        }

        public Configurator defaultPage(int p) {
            defaultPage = p;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener l) {
            listener = l;
            return this;
        }

        /** Counts the pages now; shows and reports the first page afterwards, as the library's loading task does. */
        public void load() {
            try (InputStream in = getContext().getAssets().open(asset)) {
                Matcher m = PAGE.matcher(IOUtils.toString(in, StandardCharsets.ISO_8859_1));
                pageCount = 0;
                while (m.find()) pageCount++;
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            new Handler(Looper.getMainLooper()).post(() -> showPage(defaultPage));
        }
    }

    private void showPage(int p) {
        page = Math.max(1, Math.min(p, pageCount));
        setText(page + " / " + pageCount);
        if (listener != null) listener.onPageChanged(page, pageCount);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!swipe) return super.onTouchEvent(e);
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
        } else if (e.getAction() == MotionEvent.ACTION_UP
                && Math.abs(e.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            showPage(page + (e.getX() < downX ? 1 : -1));
        }
        return true;
    }
}
