/*
 * Parses TrueType font files to find the family and subfamily names in their name table, then
 * groups the files by family into four style slots. collectFonts opens each file and passes its
 * stream to detectInfo, which reads the 12-byte header and table directory, then hands the name
 * table entry to readFontInfo. readFontInfo in turn calls readTable. The stream only moves
 * forward, so myPosition counts the bytes consumed so far, and readTable skips from it to the
 * table offset. Because this counter is instance state, one instance must not parse two streams at
 * the same time.
 */
package com.ixleria.klibrary.core.util;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.ixleria.android.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZLTTFInfoDetector {
    /**
     * Lower-case style words. The two-word entries come first so that suffix matching splits "Foo
     * Bold Italic" into "Foo" plus "Bold Italic", not "Foo Bold" plus "Italic".
     */
    private static final List<String> STYLES =
            Arrays.asList("bold italic", "bold oblique", "roman", "regular", "bold", "italic", "oblique");

    /**
     * Bytes consumed from the current stream. detectInfo resets it, and each read adds to it.
     */
    private int myPosition;

    public Map<String, File[]> collectFonts(Iterable<File> fonts) {
        final HashMap<String, File[]> result = new HashMap<String, File[]>();
        if (fonts == null) {
            return result;
        }

        for (File file : fonts) {
            InputStream stream = null;
            try {
                stream = new FileInputStream(file);
                final ZLTTFInfo info = detectInfo(stream);
                // A file with no name table or no family name is skipped, and an IOException is
                // logged, so the loop always moves on to the next file.
                if (info == null) {
                    continue;
                }
                String family = info.FamilyName;
                String style = info.SubfamilyName;

                LogUtil.i(family + ":" + style);
                if (family.equals("Microsoft YaHei")) {
                    family = "微软雅黑";
                } else if (family.equals("UniSun")) {
                    family = "华康少女";
                }

                // When the subfamily is missing or not a known style, a trailing style word is
                // split off the full name. For example, "Foo" with "Light Italic" becomes full
                // name "Foo Light Italic". This ends with " italic", so family is substring(0,
                // 16-6-1=9) "Foo Light" and style is "Italic". With no matching suffix, the whole
                // name becomes the family and the style is empty, which lands in slot 0.
                if (style == null || !STYLES.contains(style.toLowerCase())) {
                    final String fullName = style != null ? family + ' ' + style : family;
                    final String fullNameLowerCase = fullName.toLowerCase();
                    family = fullName;
                    style = "";
                    for (String s : STYLES) {
                        if (fullNameLowerCase.endsWith(' ' + s)) {
                            family = fullName.substring(0, fullNameLowerCase.length() - s.length() - 1);
                            style = fullName.substring(fullNameLowerCase.length() - s.length());
                            break;
                        }
                    }
                }

                // slots: 0 regular, 1 bold, 2 italic, 3 bold italic
                File[] fileList = result.get(family);
                // A new family starts with four null slots. A later file with the same family and
                // slot replaces the earlier one.
                if (fileList == null) {
                    fileList = new File[4];
                    result.put(family, fileList);
                }

                if ("bold".equalsIgnoreCase(style)) {
                    fileList[1] = file;
                } else if ("italic".equalsIgnoreCase(style) || "oblique".equalsIgnoreCase(style)) {
                    fileList[2] = file;
                } else if ("bold italic".equalsIgnoreCase(style) || "bold oblique".equalsIgnoreCase(style)) {
                    fileList[3] = file;
                } else {
                    // Regular, roman, empty and any unmatched style all fall into slot 0.
                    fileList[0] = file;
                }
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        return result;
    }

    public ZLTTFInfo detectInfo(InputStream stream) throws IOException {
        myPosition = 0;

        // The offset table is 12 bytes, and its table count is the 16-bit value at byte 4. Each
        // directory entry is 16 bytes: a tag, then offset at +8 and length at +12.
        byte[] header = new byte[12];
        myPosition += stream.read(header);
        final int numTables = getInt16(header, 4);

        final byte[] tableBuffer = new byte[numTables * 16];
        myPosition += stream.read(tableBuffer);

        TableInfo nameTableInfo = null;
        for (int i = 0; i < numTables; ++i) {
            // Tags are compared as four ASCII characters, and only the first "name" entry is used.
            if ("name".equals(new String(tableBuffer, i * 16, 4, "ascii"))) {
                nameTableInfo = new TableInfo(tableBuffer, i * 16);
                break;
            }
        }

        return nameTableInfo != null ? readFontInfo(stream, nameTableInfo) : null;
    }

    private static int getInt16(byte[] buffer, int position) {
        // Big-endian unsigned 16-bit value, for example bytes 0x01 0x02 give 258.
        return ((buffer[position] & 0xFF) << 8) + (buffer[position + 1] & 0xFF);
    }

    private static int getInt32(byte[] buffer, int position) {
        int n = 0;
        // When four bytes are available they are combined big-endian, for example 00 00 01 00
        // gives 256.
        if (position <= buffer.length - 4) {
            n += (buffer[position++] & 0xFF) << 24;
            n += (buffer[position++] & 0xFF) << 16;
            n += (buffer[position++] & 0xFF) << 8;
            n += buffer[position++] & 0xFF;
        } else {
            for (int i = 0; i < 4; ++i) {
                final int b = position < buffer.length ? buffer[position++] & 0xFF : 0;
                n += b;
                n <<= 8;
            }
        }
        return n;
    }

    private static class TableInfo {
        final String Name;
        final int Offset;
        final int Length;

        TableInfo(byte[] buffer, int position) throws IOException {
            Name = new String(buffer, position, 4, "ascii");
            Offset = getInt32(buffer, position + 8);
            Length = getInt32(buffer, position + 12);
        }
    }

    /**
     * Skips to the table offset, then reads in a loop because skip may move fewer bytes than
     * asked. It throws if the stream ends first. It then copies up to Length bytes in chunks of at
     * most 8192, stopping early at end of stream, so the array can be shorter than Length.
     */
    byte[] readTable(InputStream stream, TableInfo info) throws IOException {
        myPosition += (int)stream.skip(info.Offset - myPosition);
        final byte[] buffer = new byte[Math.max(0, Math.min(info.Length, 8192))];
        while (myPosition < info.Offset) {
            final int len = stream.read(buffer, 0, Math.min(info.Offset - myPosition, buffer.length));
            if (len <= 0) {
                throw new IOException("Table " + info.Name + " not found in TTF file");
            }
            myPosition += len;
        }
        final ByteArrayOutputStream table = new ByteArrayOutputStream(buffer.length);
        int remaining = info.Length;
        while (remaining > 0) {
            final int len = stream.read(buffer, 0, Math.min(remaining, buffer.length));
            if (len <= 0) {
                break;
            }
            table.write(buffer, 0, len);
            remaining -= len;
            myPosition += len;
        }
        return table.toByteArray();
    }

    private ZLTTFInfo readFontInfo(InputStream stream, TableInfo info) throws IOException {
        // The table has to start at or after the current position because the stream cannot go
        // back. A table whose offset falls inside the bytes already read yields null.
        if (info == null || info.Offset < myPosition || info.Length <= 0) {
            return null;
        }
        final byte[] nameTable;
        try {
            nameTable = readTable(stream, info);
        } catch (Throwable t) {
            return null;
        }
        // The header holds format, record count and string storage offset as 16-bit values at 0, 2
        // and 4, and the 12-byte records start at 6.
        if (nameTable.length < 6) {
            return null;
        }

        final int format = getInt16(nameTable, 0);
        if (format != 0) {
            throw new IOException("Name table format is invalid");
        }
        // The count is clipped to the records that actually fit. For example, a 100-byte table
        // allows at most (100-6)/12 = 7 records.
        final int count = Math.min(getInt16(nameTable, 2), (nameTable.length - 6) / 12);
        final int nameStorageOffset = getInt16(nameTable, 4);

        String familyName = null;
        String subfamilyName = null;

        for (int i = 0; i < count; ++i) {
            // The fields sit at record offsets +0 platform, +4 language, +6 name id, +8 length and
            // +10 string offset, which is relative to the storage offset.
            final int platformId = getInt16(nameTable, 6 + i * 12);
            final int languageId = getInt16(nameTable, 10 + i * 12);
            final int nameId = getInt16(nameTable, 12 + i * 12);
            final int length = getInt16(nameTable, 14 + i * 12);
            final int offset = getInt16(nameTable, 16 + i * 12);
            switch (nameId) {
                case 1:
                    // Name id 1 is the family and 2 the subfamily. The first record found is kept
                    // unless a record with language 1033 comes later and overrides it. Strings
                    // running past the table are skipped, and platform 1 text is decoded as
                    // ISO-8859-1, all others as UTF-16BE.
                    if ((familyName == null || languageId == 1033) &&
                        nameStorageOffset + offset + length <= nameTable.length) {
                        familyName = new String(nameTable, nameStorageOffset + offset, length,
                                platformId == 1 ? "ISO-8859-1" : "UTF-16BE");
                    }
                    break;
                case 2:
                    if ((subfamilyName == null || languageId == 1033) &&
                        nameStorageOffset + offset + length <= nameTable.length) {
                        subfamilyName = new String(nameTable, nameStorageOffset + offset, length,
                                platformId == 1 ? "ISO-8859-1" : "UTF-16BE");
                    }
                    break;
            }
        }

        // The subfamily may still be null here, which collectFonts handles.
        return familyName != null ? new ZLTTFInfo(familyName, subfamilyName) : null;
    }
}
