package com.ixvafen.hnwj.base;

import android.os.Environment;

/**
 * 全局配置
 */
public class Config {
    /**
     * 调试开关：打印日志、记录网络错误日志
     */
    public static final boolean DEBUG = true;

    /**
     * 应用在外部存储上的目录，以 '/' 结尾；日志在 dircache+"log/"，头像在 dircache+"images/"
     */
    public static String dircache = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hnwj/";
}
