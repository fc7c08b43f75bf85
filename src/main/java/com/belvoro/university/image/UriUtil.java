package com.belvoro.university.image;

/**
 * CameraActivity调用的UriUtil：即tools.UriUtil（相册Uri转成文件路径）
 */
public class UriUtil extends com.belvoro.university.tools.UriUtil {
}
