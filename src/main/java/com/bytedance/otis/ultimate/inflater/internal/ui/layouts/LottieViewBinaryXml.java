/*
 * Yields a compiled Android binary XML layout with a single custom-view element, whose fully
 * qualified tag is string 10. It carries four android-namespace attributes and four res-auto
 * attributes. The chunk order is header, a 15-string UTF-8 pool, a resource-ID map,
 * start-namespace chunks, the start tag, the end tag and end-namespace chunks. Two res-auto values
 * are plain strings stored in the pool at indices 13 and 14, so the pool carries attribute values
 * as well as names.
 */
package com.bytedance.otis.ultimate.inflater.internal.ui.layouts;

import com.bytedance.otis.ultimate.inflater.internal.ui.view.ViewResources.LayoutBytesSource;

/**
 * Holds no state. Its chunk sizes add up as 8 + 408 (pool, 0x198) + 40 (map) + 48 (two namespace
 * starts) + 196 (start tag, 0xC4) + 24 (end tag) + 48 (two namespace ends) = 772, the 0x0304 in
 * the document header. Any change to a chunk's length must be reflected in both that chunk and
 * this total.
 */
public final class LottieViewBinaryXml implements LayoutBytesSource {
    /**
     * Builds a new array on each call. The map holds (40 - 8) / 4 = 8 IDs, matched in order with
     * strings 0 to 7, the attribute names. The value strings 13 and 14 sit after the prefixes and
     * URIs and so get no map entry. Strings begin at 28 + 15 × 4 = 88 (0x58). The last string
     * starts at 301 and takes 16 + 3 = 19 bytes, ending at 320, which is already a multiple of 4.
     * That is why no pad zeros follow it: 88 + 320 = 408.
     */
    @Override
    public final byte[] getCompiledXml() {
        return new byte[]{
                //Header resourceType
                3, 0, 8, 0,
                (byte) 0x4, 3, 0, 0,
                //String Pool
                1, 0, 0x1C, 0,
                (byte) 0x98, 1, 0, 0,
                15, 0, 0, 0,
                0, 0, 0, 0,
                0, 1, 0, 0,
                (byte) 0x58, 0, 0, 0,
                0, 0, 0, 0,
                //string offsets
                0, 0, 0, 0,
                17, 0, 0, 0,
                0x16, 0, 0, 0,
                (byte) 0x25, 0, 0, 0,
                (byte) 0x35, 0, 0, 0,
                (byte) 0x47, 0, 0, 0,
                (byte) 0x59, 0, 0, 0,
                (byte) 0x74, 0, 0, 0,
                (byte) 0x82, 0, 0, 0,
                (byte) 0x8C, 0, 0, 0,
                (byte) 0x92, 0, 0, 0,
                (byte) 0xC7, 0, 0, 0,
                (byte) 0xF1, 0, 0, 0,
                (byte) 0x1E, 1, 0, 0,
                (byte) 0x2D, 1, 0, 0,
                //14 layout_gravity
                14, 14, 108, 97, 121, 111, 117, 116, 95, 103, 114, 97, 118, 105, 116, 121, 0,
                //2 id
                2, 2, 105, 100, 0,
                           //12 layout_width
                12, 12, 108, 97, 121, 111, 117, 116, 95, 119, 105, 100, 116, 104, 0,
                //13 layout_height
                13, 13, 108, 97, 121, 111, 117, 116, 95, 104, 101, 105, 103, 104, 116, 0,
                //15 lottie_autoPlay
                15, 15, 108, 111, 116, 116, 105, 101, 95, 97, 117, 116, 111, 80, 108, 97, 121, 0,
                //15 lottie_fileName
                15, 15, 108, 111, 116, 116, 105, 101, 95, 102, 105, 108, 101, 78, 97, 109, 101, 0,
                //24 lottie_imageAssetsFolder
                24, 24, 108, 111, 116, 116, 105, 101, 95, 105, 109, 97, 103, 101, 65, 115, 115, 101, 116, 115, 70, 111, 108, 100, 101, 114, 0,
                //11 lottie_loop
                11, 11, 108, 111, 116, 116, 105, 101, 95, 108, 111, 111, 112, 0,
                //7 android
                7, 7, 97, 110, 100, 114, 111, 105, 100, 0,
                //3 app
                3, 3, 97, 112, 112, 0,
                //50 com.edu.tutor.guix.lottie.TutorLottieAnimationView
                50, 50, 99, 111, 109, 46, 101, 100, 117, 46, 116, 117, 116, 111, 114, 46, 103, 117, 105, 120, 46, 108, 111, 116, 116, 105, 101, 46, 84, 117, 116, 111, 114, 76, 111, 116, 116, 105, 101, 65, 110, 105, 109, 97, 116, 105, 111, 110, 86, 105, 101, 119, 0,
                //39 http://schemas.android.com/apk/res-auto
                39, 39, 104, 116, 116, 112, 58, 47, 47, 115, 99, 104, 101, 109, 97, 115, 46, 97, 110, 100, 114, 111, 105, 100, 46, 99, 111, 109, 47, 97, 112, 107, 47, 114, 101, 115, 45, 97, 117, 116, 111, 0,
                //42 http://schemas.android.com/apk/res/android
                42, 42, 104, 116, 116, 112, 58, 47, 47, 115, 99, 104, 101, 109, 97, 115, 46, 97, 110, 100, 114, 111, 105, 100, 46, 99, 111, 109, 47, 97, 112, 107, 47, 114, 101, 115, 47, 97, 110, 100, 114, 111, 105, 100, 0,
                //12 stream_image
                12, 12, 115, 116, 114, 101, 97, 109, 95, 105, 109, 97, 103, 101, 0,
                //16 stream_star.json
                16, 16, 115, 116, 114, 101, 97, 109, 95, 115, 116, 97, 114, 46, 106, 115, 111, 110, 0,
                //Resource table
                (byte) 0x80, 1, 8, 0, 0x28, 0, 0, 0, (byte) 0xB3, 0, 1, 1, (byte) 0xD0, 0, 1, 1, (byte) 0xF4, 0, 1, 1, (byte) 0xF5, 0, 1, 1, (byte) 0xD0, 2, 4, 127, (byte) 0xE2, 2, 4, 127,
                (byte) 0xE3, 2, 4, 127, (byte) 0xE5, 2, 4, 127,
                //START NAMESPACE
                //Header type
                0, 1, 16, 0,
                0x18, 0, 0, 0,
                2, 0, 0, 0,
                -1, -1, -1, -1,
                8, 0, 0, 0,
                //prefix_string_idx = 8 (android), uri_string_idx = 12 (http://schemas.android.com/apk/res/android)
                12, 0, 0, 0,
                0, 1, 16, 0,
                0x18, 0, 0, 0,
                2, 0, 0, 0,
                -1, -1, -1, -1,
                //ns_string_idx = 9 (xmlns:app)
                9, 0, 0, 0,
                //uri_string_idx = 11 (http://schemas.android.com/apk/res-auto)
                11, 0, 0, 0,
                //START TAG
                2, 1, 16, 0,
                //chunk size
                (byte) 0xC4, 0, 0, 0,
                //line number
                (byte) 0x16, 0, 0, 0,
                -1, -1, -1, -1,
                -1, -1, -1, -1,
                //name_string_idx = 10 (com.edu.tutor.guix.lottie.TutorLottieAnimationView)
                10, 0, 0, 0,
                20, 0, 20, 0,
                //attribute_count = 8, id_index = 2
                8, 0, 2, 0,
                0, 0, 0, 0,

                //layout_gravity, TYPE_INT_HEX = 0x11, value = 0x10
                12, 0, 0, 0,
                0, 0, 0, 0,
                -1, -1, -1, -1,
                8, 0, 0, 17,
                16, 0, 0, 0,

                //id, TYPE_REFERENCE = 0x01, value = 0x7F0B0986
                12, 0, 0, 0,
                1, 0, 0, 0,
                -1, -1, -1, -1,
                8, 0, 0, 1,
                -122, 9, 11, 127,

                //layout_width, TYPE_DIMENSION = 0x05, 14dp
                12, 0, 0, 0,
                2, 0, 0, 0,
                -1, -1, -1, -1,
                8, 0, 0, 5,
                1, 14, 0, 0,

                //layout_height, TYPE_DIMENSION = 0x05, 23dp
                12, 0, 0, 0,
                3, 0, 0, 0,
                -1, -1, -1, -1,
                8, 0, 0, 5,
                1, 23, 0, 0,

                //lottie_autoPlay, TYPE_INT_BOOLEAN = 0x12, false
                11, 0, 0, 0,
                4, 0, 0, 0,
                -1, -1, -1, -1,
                8, 0, 0, 18,
                0, 0, 0, 0,

                //lottie_fileName, TYPE_STRING = 0x03, string_idx = 14 (stream_star.json)
                11, 0, 0, 0,
                5, 0, 0, 0,
                14, 0, 0, 0,
                8, 0, 0, 3,
                14, 0, 0, 0,

                //lottie_imageAssetsFolder, TYPE_STRING = 0x03, string_idx = 13 (stream_image)
                11, 0, 0, 0,
                6, 0, 0, 0,
                13, 0, 0, 0,
                8, 0, 0, 3,
                13, 0, 0, 0,

                //lottie_loop, TYPE_INT_BOOLEAN = 0x12, true
                11, 0, 0, 0,
                7, 0, 0, 0,
                -1, -1, -1, -1,
                8, 0, 0, 18,
                -1, -1, -1, -1,

                //END TAG
                3, 1, 16, 0,
                0x18, 0, 0, 0,
                (byte) 0x16, 0, 0, 0,
                -1, -1, -1, -1,
                -1, -1, -1, -1,
                10, 0, 0, 0,

                //END NAMESPACE
                //(android)
                1, 1, 16, 0,
                0x18, 0, 0, 0,
                2, 0, 0, 0,
                -1, -1, -1, -1,
                8, 0, 0, 0,
                12, 0, 0, 0,

                //(app)
                1, 1, 16, 0,
                0x18, 0, 0, 0,
                2, 0, 0, 0,
                -1, -1, -1, -1,
                9, 0, 0, 0,
                11, 0, 0, 0
        };
    }
}
