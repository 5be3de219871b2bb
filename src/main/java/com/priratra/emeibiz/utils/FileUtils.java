package com.priratra.emeibiz.utils;

import android.os.Environment;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * 应用根目录
     */
    private static final String ROOT_DIR = Environment.getExternalStorageDirectory().getPath() + "/EMeiBiz";

    /**
     * 安装包下载目录
     */
    private static final String APK_DIR = ROOT_DIR + "/apk";

    /**
     * 下载的安装包文件路径
     */
    public static String apkFilePath = APK_DIR + "/EMeiBiz.apk";

    /**
     * 创建应用根目录
     *
     * @return 根目录路径
     */
    public static String ensureRootDir() {
        new File(ROOT_DIR).mkdirs();
        return ROOT_DIR;
    }

    /**
     * 删除文件或目录(含其下所有文件)
     *
     * @param path
     */
    public static void deleteRecursive(String path) {
        deleteRecursive(new File(path));
    }

    private static void deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (null != children) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }

    /**
     * 获取安装包下载目录
     *
     * @return
     */
    public static File getApkDir() {
        return new File(APK_DIR);
    }

    /**
     * 获取下载的安装包文件
     *
     * @return
     */
    public static File getApkFile() {
        return new File(apkFilePath);
    }

    /**
     * 路径末尾补上分隔符
     *
     * @param path
     * @return 以分隔符结尾的路径
     */
    public static String withTrailingSeparator(String path) {
        return path.endsWith(File.separator) ? path : path + File.separator;
    }

}
