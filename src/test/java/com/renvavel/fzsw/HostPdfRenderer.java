/*
 * Stands in for PdfRenderer under Robolectric. The constructor reads the whole descriptor, rejects
 * data lacking the "%PDF-" header with an IOException, and counts page objects. openPage builds a
 * real Page through reflection, which the nested HostPage shadow turns into a no-op page with a
 * fixed size. Closing closes only the descriptor.
 */
package com.renvavel.fzsw;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The host's part for PDFs: Robolectric has no pdfium behind android.graphics.pdf.PdfRenderer, so this host
 * counts a document's pages from its page objects and hands out A5 pages that render blank.
 */
@Implements(PdfRenderer.class)
public class HostPdfRenderer {

    @RealObject
    private PdfRenderer realRenderer;
    private ParcelFileDescriptor input;
    /**
     * Starts at 0, so a document with no page objects reports 0 pages.
     */
    private int pageCount;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        this.input = input;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (FileInputStream in = new FileInputStream(input.getFileDescriptor())) {
            byte[] buf = new byte[8192];
            // The loop stops once read returns -1 at end of file.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        // ISO-8859-1 maps each byte to one char, so binary streams decode without error and the
        // ASCII markers stay matchable.
        String pdf = new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
        if (!pdf.startsWith("%PDF-")) {
            throw new IOException("not a PDF document");
        }
        // The lookahead skips "/Pages" tree nodes, and \s* accepts "/Type/Page"; so "/Type /Pages
        // ... /Type /Page ... /Type/Page" counts 2.
        Matcher page = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])").matcher(pdf);
        while (page.find()) {
            pageCount++;
        }
    }

    @Implementation
    protected int getPageCount() {
        return pageCount;
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        // Reflection calls the real Page constructor, which HostPage's __constructor__ replaces,
        // so no native code runs.
        return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, realRenderer), ClassParameter.from(int.class, index));
    }

    @Implementation
    protected void close() throws IOException {
        input.close();
    }

    /** A page of 420 x 595 points. */
    @Implements(PdfRenderer.Page.class)
    public static class HostPage {

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
        }

        @Implementation
        protected int getWidth() {
            return 420;
        }

        @Implementation
        protected int getHeight() {
            return 595;
        }

        /**
         * The destination bitmap is left as it was, so a page renders as whatever the bitmap
         * already held.
         */
        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
        }

        @Implementation
        protected void close() {
        }
    }
}
