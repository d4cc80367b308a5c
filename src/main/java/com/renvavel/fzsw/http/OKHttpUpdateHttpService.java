package com.renvavel.fzsw.http;

import com.xuexiang.xupdate.proxy.IUpdateHttpService;

/**
 * XUpdate's network access; no update check is started, so XUpdate calls none of it.
 */
public class OKHttpUpdateHttpService implements IUpdateHttpService {
}
