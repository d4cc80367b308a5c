// Stand-in for AndroidPdfViewer's PDFView: hands the document on to the platform's android.graphics.pdf.PdfRenderer
// and shows one page at a time, scaled to the view's width; a vertical fling goes to the next or previous page.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;

import java.io.File;
import java.io.IOException;

/**
 * Unlike AndroidPdfViewer, which decodes the document in a background task and reports open
 * failures to its error listener, this stub opens and renders the page on the calling thread, and
 * a file it cannot open is only logged: onLoad is never called and the view stays blank. Pages are
 * not laid out one after another for scrolling or zooming. A swipe changes the page only when it
 * is a vertical fling.
 */
public class PDFView extends View {

    private static final String TAG = "PDFView";

    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final GestureDetector mGestureDetector;
    private PdfRenderer mRenderer;
    private Bitmap mBitmap;
    private int mPageCount;
    private int mCurrentPage;
    private boolean mSwipeEnabled;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityY) <= Math.abs(velocityX)) {
                    return false;
                }
                int page = velocityY < 0 ? mCurrentPage + 1 : mCurrentPage - 1;
                if (page >= 0 && page < mPageCount) {
                    showPage(page);
                }
                return true;
            }
        });
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    public int getPageCount() {
        return mPageCount;
    }

    private void load(File file, boolean swipeEnabled, int defaultPage, OnLoadCompleteListener onLoad) {
        recycle();
        mSwipeEnabled = swipeEnabled;
        ParcelFileDescriptor fd = null;
        try {
            fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            mRenderer = new PdfRenderer(fd);
            mPageCount = mRenderer.getPageCount();
            showPage(Math.max(0, Math.min(defaultPage, mPageCount - 1)));
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "cannot open " + file, e);
            if (mRenderer == null && fd != null) {
                try {
                    fd.close();
                } catch (IOException ignored) {
                }
            }
            recycle();
            return;
        }
        if (onLoad != null) {
            onLoad.loadComplete(mPageCount);
        }
    }

    private void showPage(int index) {
        PdfRenderer.Page page = mRenderer.openPage(index);
        float density = getResources().getDisplayMetrics().density;
        Bitmap bitmap = Bitmap.createBitmap((int) (page.getWidth() * density), (int) (page.getHeight() * density),
                Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        page.close();
        mBitmap = bitmap;
        mCurrentPage = index;
        invalidate();
    }

    private void recycle() {
        if (mRenderer != null) {
            try {
                mRenderer.close();
            } catch (RuntimeException e) {
                Log.e(TAG, "close", e);
            }
        }
        mRenderer = null;
        mBitmap = null;
        mPageCount = 0;
        mCurrentPage = 0;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null) {
            return;
        }
        // The page is scaled to the view's width with no scrolling, so any part of a tall page
        // below the view's height is cut off rather than reachable by scrolling as in the library.
        float scale = (float) getWidth() / mBitmap.getWidth();
        canvas.save();
        canvas.scale(scale, scale);
        canvas.drawBitmap(mBitmap, 0, 0, mPaint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mSwipeEnabled && mRenderer != null) {
            return mGestureDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    /** The load options; those the platform renderer has no use for are accepted and ignored. */
    public class Configurator {

        private final File file;
        private boolean enableSwipe = true;
        private int defaultPage;
        private OnLoadCompleteListener onLoadCompleteListener;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            this.enableSwipe = enableSwipe;
            return this;
        }

        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            return this;
        }

        public Configurator enableDoubletap(boolean enableDoubletap) {
            return this;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener onLoadCompleteListener) {
            this.onLoadCompleteListener = onLoadCompleteListener;
            return this;
        }

        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            return this;
        }

        public void load() {
            PDFView.this.load(file, enableSwipe, defaultPage, onLoadCompleteListener);
        }
    }
}
