// Stand-in for the video engine SDK (com.ss.ttvideoengine.utils): one CDN request's log record of the media data loader.
package com.ss.ttvideoengine.utils;

public class DataLoaderCDNLog {
}
