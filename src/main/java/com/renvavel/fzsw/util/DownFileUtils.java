/*
 * Reports storage sizes through Android's StatFs, sums folder contents recursively, collects PDF
 * and Word files under a directory tree, and checks names in the app's private files directory.
 * The byte counts from the size methods go to DownStringUtils.formatFileSize when text is wanted,
 * and the methods share no state between calls.
 */
package com.renvavel.fzsw.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.renvavel.fzsw.config.AppConfig;

import java.io.File;
import java.util.List;

public class DownFileUtils {

    /**
     * Byte threshold for isFreeSpaceInsufficient: 200,000,000 in decimal units. The int product
     * stays below 2^31, so it needs no long arithmetic.
     */
    private static final long MAX_FREE_SPACE = 200 * 1000 * 1000;

    public static String getTotalSpace(String path) {
        return DownStringUtils.formatFileSize(getTotalSize(path));
    }

    public static long getTotalSize(String path) {
        StatFs fileStats = new StatFs(path);
        // The cast to long comes before the multiply so the product cannot overflow int; 1,000,000
        // blocks of 4096 bytes gives 4,096,000,000, which is above the int range.
        return (long) fileStats.getBlockCount() * fileStats.getBlockSize();
    }

    /**
     * @return true 表示存储空间不足，需要提示用户清理数据
     */
    public static boolean isFreeSpaceInsufficient() {
        // Always measures the primary external storage root, whatever path the other methods are
        // given.
        if (getAvailableSize(Environment.getExternalStorageDirectory().getAbsolutePath()) < MAX_FREE_SPACE) {
            return true;
        }
        return false;
    }

    public static long getAvailableSize(String path) {
        StatFs fileStats = new StatFs(path);
        // Available blocks count only the space open to apps, so this can be less than the raw
        // free space on the volume.
        return (long) fileStats.getAvailableBlocks() * fileStats.getBlockSize();
    }

    /**
     * 获取手机内部可用空间大小（GB）
     */
    public static long getSystemAvailable() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        // Integer division truncates to whole units of 1024^3 bytes, so 3.9 such units free
        // returns 3.
        return (long) stat.getAvailableBlocks() *stat.getBlockSize()/1024/1024/1024;
    }

    public static long getFolderSize(File f) {
        // Adds file lengths depth-first, and directory entries themselves add nothing. A directory
        // that can't be listed (listFiles gives null) counts as zero, and an exception ends that
        // level's walk, returning the sum gathered so far.
        long size = 0;
        try {
            //遍历file下的文件，获取内部存储空间
            File flist[] = f.listFiles();
            if (flist != null) {
                for (int i = 0; i < flist.length; i++) {
                    if (flist[i].isDirectory()) {
                        size = size + getFolderSize(flist[i]);
                    } else {
                        size = size + flist[i].length();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }


    public static String getAvailable(String path) {
        return DownStringUtils.formatFileSize(getAvailableSize(path));
    }


    private static File makeSomeDir(Context context, String path, int type) {
        File dir = new File(AppConfig.getInstance().PATH_APP_VIDEO + File.separator + type + File.separator);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * @param targetDirectory 遍历的目录
     */
    public static void getPdfFiles(List<File> pdfFileList, String targetDirectory) {
        // Walks targetDirectory depth-first and appends matches to the caller's list. The contains
        // check skips files already present, so a second call with the same list adds no
        // duplicates; a path that can't be listed returns with the list unchanged.
        File baseFile = new File(targetDirectory);  // 输入要读取文件的目录
        File[] files = baseFile.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                getPdfFiles(pdfFileList, file.getAbsolutePath());
                System.out.println("显示" + targetDirectory + "下所有子目录及其文件" + file.getAbsolutePath());
            } else {
                if (isReaderFile(file.getName()) && !pdfFileList.contains(file)) {
                    pdfFileList.add(file);
                }
                System.out.println("显示" + targetDirectory + "下所有子目录" + file.getAbsolutePath());
            }
        }
    }

    private static boolean isReaderFile(String name) {
        return isPdf(name) || isWord(name);
    }

    public static boolean isPdf(String name) {
        // The suffix test is case-sensitive, so "a.PDF" or "b.DOCX" is not collected.
        return name.endsWith(".pdf");
    }

    public static boolean isWord(String name) {
        return name.endsWith(".doc") || name.endsWith(".docx");
    }

    public static boolean deleteFile(Context context, String name) {
        // Deletes by plain file name inside the app's private files directory, the same directory
        // that exists looks in.
        return context.deleteFile(name);
    }

    public static boolean exists(Context context, String name){
        File file = new File(context.getFilesDir(), name);
        return file.exists();
    }

    private static String getDefaultPercent() {
        return "0.0%";
    }
}
