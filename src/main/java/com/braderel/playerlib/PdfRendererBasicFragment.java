/*
 * Opens the file named by the argument in onStart and closes it in onStop, so the descriptor,
 * renderer and current page exist only while the fragment is started. The page index is saved with
 * the instance state and restored in onViewCreated, before onStart renders it. The previous and
 * next buttons ask showPage for the neighbouring index, and showPage clamps it and sets which
 * buttons are enabled. PdfRenderer allows only one open page at a time, so a single page field is
 * kept.
 */
package com.braderel.playerlib;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.IOException;

/**
 * Shows a PDF document one page at a time, rendered with PdfRenderer. The file path comes from
 * the "filename" argument. Touches on the page go to the TouchListener, if one is set.
 */
public class PdfRendererBasicFragment extends Fragment {

    public interface TouchListener {
        void onTouchEvent(MotionEvent event);
    }

    private static final String LOG_TAG = PdfRendererBasicFragment.class.getSimpleName();
    private static final String ARG_FILENAME = "filename";
    private static final String STATE_PAGE_INDEX = "pageIndex";

    private TouchListener mTouchListener;
    private ParcelFileDescriptor mFileDescriptor;
    private PdfRenderer mPdfRenderer;
    /**
     * The one open page; it is closed before another opens and in closeRenderer.
     */
    private PdfRenderer.Page mCurrentPage;
    private int mPageIndex = 0;

    private ImageView mImageView;
    private ImageButton mPreviousButton;
    private ImageButton mNextButton;

    public void setZoomTouchListener(TouchListener listener) {
        mTouchListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pdf_renderer_basic, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mImageView = view.findViewById(R.id.pdfImage);
        mPreviousButton = view.findViewById(R.id.pdfPrevious);
        mNextButton = view.findViewById(R.id.pdfNext);

        mImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mTouchListener != null) {
                    mTouchListener.onTouchEvent(event);
                }
                // Returning true consumes every touch, even with no listener, so the image view
                // keeps getting the rest of each gesture (moves and the final up).
                return true;
            }
        });
        mPreviousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(mPageIndex - 1);
            }
        });
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(mPageIndex + 1);
            }
        });

        // Restoring here, before onStart, makes the first render show the saved page rather than
        // page 0.
        if (savedInstanceState != null) {
            mPageIndex = savedInstanceState.getInt(STATE_PAGE_INDEX, 0);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (openRenderer()) {
            showPage(mPageIndex);
        }
    }

    @Override
    public void onStop() {
        // The file is released each time the fragment stops, and onStart opens it again.
        closeRenderer();
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_PAGE_INDEX, mPageIndex);
    }

    /**
     * False when there is no file argument or the file cannot be opened as a PDF.
     */
    private boolean openRenderer() {
        Bundle arguments = getArguments();
        String filename = arguments != null ? arguments.getString(ARG_FILENAME) : null;
        if (filename == null) {
            return false;
        }
        try {
            mFileDescriptor = ParcelFileDescriptor.open(new File(filename), ParcelFileDescriptor.MODE_READ_ONLY);
            mPdfRenderer = new PdfRenderer(mFileDescriptor);
            return true;
        } catch (IOException | SecurityException e) {
            Log.e(LOG_TAG, "Cannot open " + filename + ": " + e.getMessage());
            // Releases whatever did open, for example a descriptor whose file PdfRenderer
            // rejected.
            closeRenderer();
            return false;
        }
    }

    private void closeRenderer() {
        try {
            // The page is closed before the renderer and the renderer before the descriptor. If
            // one close throws, the later ones are skipped, but the fields are still cleared
            // below.
            if (mCurrentPage != null) {
                mCurrentPage.close();
            }
            if (mPdfRenderer != null) {
                mPdfRenderer.close();
            }
            if (mFileDescriptor != null) {
                mFileDescriptor.close();
            }
        } catch (IOException e) {
            Log.e(LOG_TAG, "Cannot close the document: " + e.getMessage());
        }
        mCurrentPage = null;
        mPdfRenderer = null;
        mFileDescriptor = null;
    }

    /**
     * The index is kept within the document. The page is rendered as wide as the screen, on a
     * white background.
     */
    private void showPage(int index) {
        // If the open failed or the document has no pages, nothing is drawn and the buttons are
        // left as they are.
        if (mPdfRenderer == null || mPdfRenderer.getPageCount() == 0) {
            return;
        }
        // With 5 pages, an index of -1 becomes 0 and an index of 7 becomes 4.
        mPageIndex = Math.max(0, Math.min(index, mPdfRenderer.getPageCount() - 1));
        if (mCurrentPage != null) {
            mCurrentPage.close();
        }
        mCurrentPage = mPdfRenderer.openPage(mPageIndex);

        int width = Math.max(1, getResources().getDisplayMetrics().widthPixels);
        // The height follows the page's aspect ratio. A 612 x 792 page on a 1080 px wide screen
        // gives 792 * 1080 / 612 = 1397.6, which rounds to 1398. The float cast avoids integer
        // division, and the Math.max calls keep both dimensions at least 1.
        int height = Math.max(1, Math.round((float) mCurrentPage.getHeight() * width / Math.max(1, mCurrentPage.getWidth())));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Areas the PDF leaves unpainted show white instead of transparent.
        bitmap.eraseColor(Color.WHITE);
        mCurrentPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        mImageView.setImageBitmap(bitmap);

        // The buttons are only enabled where a neighbouring page exists, so on a one-page document
        // both are disabled.
        mPreviousButton.setEnabled(mPageIndex > 0);
        mNextButton.setEnabled(mPageIndex + 1 < mPdfRenderer.getPageCount());
    }
}
