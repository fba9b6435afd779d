package com.alneren.android.pynoo.utils;

/**
 * Same object files as FileUtil (getFileObj / saveToFile), reached under this name.
 */
public class FilesUtil extends FileUtil {
}
