// Stand-in for the maker's Fresco network fetcher (com.facebook.net): images are fetched through Fresco's served HttpURLConnection fetcher.
package com.facebook.net

import com.facebook.imagepipeline.producers.HttpUrlConnectionNetworkFetcher

class d : HttpUrlConnectionNetworkFetcher()
