// Stand-in for the maker's downloader SDK (com.ss.android.socialbase.melveren): its HTTP service over the maker's network library; the stand-in's downloads go over the platform's URL connection.
package com.ss.android.socialbase.melveren;

public class b_2 {
}
