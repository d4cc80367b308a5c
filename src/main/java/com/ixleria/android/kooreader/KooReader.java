/*
 * Turns an EPUB into a list of fixed-size text pages and shows them one at a time. onCreate first
 * calls openBook, which goes from container.xml to the OPF, reads the title and manifest, then
 * turns each spine document into plain text and cuts it into pages. Only after that succeeds does
 * it inflate the layout and show page 0. The previous and next controls move mCurrentPage by one
 * through showPage, which also writes the "n/total" counter. A failed open shows a toast and
 * finishes before any view exists.
 */
package com.ixleria.android.kooreader;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvavel.fzsw.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * EPUB reader: the text of the spine's documents, in pages of a fixed number of characters; each
 * document starts a page.
 * Extra "bookPath": the .epub file.
 */
public class KooReader extends AppCompatActivity implements View.OnClickListener {

    /**
     * Counts characters, not bytes or lines: a chapter of 1300 characters becomes pages of 600,
     * 600 and 100.
     */
    private static final int PAGE_SIZE = 600;

    /**
     * Set by ReadBookUtil before a book is opened.
     */
    public static String userId;
    public static String bookID;

    private String mTitle;
    private List<String> pageList = new ArrayList<>();
    /**
     * Index into pageList of the page on screen; showPage is the only method that sets it.
     */
    private int mCurrentPage;
    private TextView tvKooPage, tvKooPageNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String bookPath = getIntent().getStringExtra("bookPath");
        try {
            // Runs before setContentView, so the failure path finishes without touching the views
            // that showPage needs.
            openBook(bookPath);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "打开失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        setContentView(R.layout.activity_kooreader);
        ImageView img_kooBack = findViewById(R.id.img_kooBack);
        TextView tvKooTitle = findViewById(R.id.tv_kooTitle);
        tvKooPage = findViewById(R.id.tv_kooPage);
        tvKooPageNum = findViewById(R.id.tv_kooPageNum);
        TextView tvKooPrev = findViewById(R.id.tv_kooPrev);
        TextView tvKooNext = findViewById(R.id.tv_kooNext);
        img_kooBack.setOnClickListener(this);
        tvKooPrev.setOnClickListener(this);
        tvKooNext.setOnClickListener(this);
        tvKooTitle.setText(mTitle);
        showPage(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_kooBack:
                finish();
                break;
            case R.id.tv_kooPrev:
                // showPage does no range check, so these two branches keep the index within 0 to
                // size minus 1.
                if (mCurrentPage == 0) {
                    Toast.makeText(this, "已经是第一页", Toast.LENGTH_SHORT).show();
                } else {
                    showPage(mCurrentPage - 1);
                }
                break;
            case R.id.tv_kooNext:
                if (mCurrentPage == pageList.size() - 1) {
                    Toast.makeText(this, "已经是最后一页", Toast.LENGTH_SHORT).show();
                } else {
                    showPage(mCurrentPage + 1);
                }
                break;
        }
    }

    private void showPage(int page) {
        mCurrentPage = page;
        // pageList is never empty here, because openBook throws on a book with no text.
        tvKooPage.setText(pageList.get(page));
        tvKooPageNum.setText((page + 1) + "/" + pageList.size());
    }

    /**
     * container.xml → the OPF → its spine's documents in order; sets mTitle and pageList.
     * Throws when the file is no readable EPUB or holds no text.
     */
    private void openBook(String bookPath) throws IOException {
        ZipFile zipFile = new ZipFile(bookPath);
        try {
            String container = readEntry(zipFile, "META-INF/container.xml");
            // The first full-path attribute in container.xml is taken as the OPF's path inside the
            // zip.
            Matcher rootFile = Pattern.compile("full-path\\s*=\\s*[\"']([^\"']+)[\"']").matcher(container);
            if (!rootFile.find()) {
                throw new IOException("no rootfile in container.xml");
            }
            String opfPath = rootFile.group(1);
            String opf = readEntry(zipFile, opfPath);
            // Folder of the OPF, with its trailing slash, is put before every manifest href:
            // "OEBPS/content.opf" gives "OEBPS/", and an OPF at the zip root gives "" because
            // lastIndexOf returns -1.
            String baseDir = opfPath.substring(0, opfPath.lastIndexOf('/') + 1);

            Matcher title = Pattern.compile("(?s)<dc:title[^>]*>(.*?)</dc:title>").matcher(opf);
            // fromHtml decodes entities and drops inner tags in the title; a missing or blank
            // title falls back to the file's name below.
            mTitle = title.find() ? Html.fromHtml(title.group(1)).toString().trim() : "";
            if (mTitle.length() == 0) {
                mTitle = new File(bookPath).getName();
            }

            Map<String, String> manifest = new HashMap<>();
            Matcher item = Pattern.compile("<item\\b[^>]*>").matcher(opf);
            while (item.find()) {
                // Maps manifest id to href; an item that repeats an id overwrites the earlier one.
                manifest.put(attr(item.group(), "id"), attr(item.group(), "href"));
            }

            // Spine order decides page order; itemrefs whose idref has no manifest entry, or whose
            // file is absent from the zip, are skipped instead of failing the book.
            Matcher itemRef = Pattern.compile("<itemref\\b[^>]*>").matcher(opf);
            while (itemRef.find()) {
                String href = manifest.get(attr(itemRef.group(), "idref"));
                if (href == null || zipFile.getEntry(baseDir + href) == null) {
                    continue;
                }
                // Drops the head so title and style text do not end up in the pages.
                String html = readEntry(zipFile, baseDir + href).replaceAll("(?is)<head\\b.*?</head>", "");
                // Html keeps paragraphs apart with blank lines; images become \uFFFC.
                String chapter = Html.fromHtml(html).toString().replace("\uFFFC", "").trim();
                // A chapter with no text adds no pages; each non-empty chapter starts on a fresh
                // page, so its last page may be short.
                for (int start = 0; start < chapter.length(); start += PAGE_SIZE) {
                    pageList.add(chapter.substring(start, Math.min(chapter.length(), start + PAGE_SIZE)));
                }
            }
            if (pageList.isEmpty()) {
                throw new IOException("no text in " + bookPath);
            }
        } finally {
            zipFile.close();
        }
    }

    /**
     * The value of the attribute in the tag, or null.
     */
    private static String attr(String tag, String name) {
        // The leading whitespace keeps the name from matching the tail of a longer attribute such
        // as "xml:id"; the name goes into the pattern unescaped, and single or double quotes are
        // accepted.
        Matcher m = Pattern.compile("\\s" + name + "\\s*=\\s*[\"']([^\"']*)[\"']").matcher(tag);
        return m.find() ? m.group(1) : null;
    }

    /**
     * Reads a whole zip entry into memory and decodes it as UTF-8; a missing entry throws, so
     * openBook fails with that entry's name.
     */
    private static String readEntry(ZipFile zipFile, String name) throws IOException {
        ZipEntry entry = zipFile.getEntry(name);
        if (entry == null) {
            throw new IOException("no " + name);
        }
        InputStream in = zipFile.getInputStream(entry);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
