// Stand-in for the maker's Cronet build (com.melveren.org.chromium.net): the network exception a Cronet request fails with.
package com.melveren.org.chromium.net;

import java.io.IOException;

public class e extends IOException {
}
