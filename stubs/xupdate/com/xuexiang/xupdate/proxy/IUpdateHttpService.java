// Stand-in for the XUpdate library: the network access an app hands to XUpdate for its version checks.
// This stand-in starts no check, so it asks nothing of it.
package com.xuexiang.xupdate.proxy;

public interface IUpdateHttpService {
}
