/*
 * Shows a PDF manual bundled in the app's assets, opening on its first page with swipe paging. The
 * action bar title starts as the file name alone. On each page change, the callback records the
 * current page and rewrites that title.
 */
package com.renrevia.doorbell.ui.v7;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.joanzapata.pdfview.PDFView;
import com.joanzapata.pdfview.listener.OnPageChangeListener;
import com.renrevia.doorbell.R;

public class GuideActivity extends Activity implements OnPageChangeListener {
    private PDFView pdfView;
    private TextView txtTitle;
    /**
     * Last page reported by the viewer; only onPageChanged writes it.
     */
    Integer pageNumber = 1;
    String pdfName="doorcam_manual.pdf";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        View viewTitleBar = getLayoutInflater().inflate(R.layout.actionbar, null);
        getActionBar().setCustomView(viewTitleBar, lp);
        getActionBar().setDisplayShowCustomEnabled(true);
        // Hides the back button of the shared action bar layout on this screen.
        getActionBar().getCustomView().findViewById(R.id.btn_back).setVisibility(View.GONE);
        txtTitle = (TextView) getActionBar().getCustomView()
                .findViewById(android.R.id.title);
        txtTitle.setTextSize(14);
        setContentView(R.layout.guide_activity);
        pdfView = (PDFView) findViewById(R.id.pdfView);
        pdfView.fromAsset(pdfName)
                .enableSwipe(true) // allows to block changing pages using swipe
                .defaultPage(0)
                .onPageChange(this)
                .load();
        setPdfTitle(pdfName);
    }

    private void setPdfTitle(String title) {
        // Guards against a call before the title view is bound.
        if(txtTitle != null)
            txtTitle.setText(title);
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        pageNumber = page;
        // For page 3 of 10 this gives "doorcam_manual.pdf 3 / 10".
        setPdfTitle(String.format("%s %s / %s", pdfName, page, pageCount));
    }
}
