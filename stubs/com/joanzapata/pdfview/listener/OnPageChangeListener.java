package com.joanzapata.pdfview.listener;

/** Stand-in of the android-pdfview library's page listener (see PDFView). */
public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
