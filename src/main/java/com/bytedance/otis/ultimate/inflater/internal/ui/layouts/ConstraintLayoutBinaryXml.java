/*
 * Supplies a hand-built Android binary XML layout holding one empty element, whose tag is the
 * fully qualified class name kept as string 5, with four attributes. The bytes are little-endian
 * chunks in a fixed order: document header, UTF-8 string pool, resource-ID map, two
 * start-namespace chunks, the start tag, its end tag and two end-namespace chunks. Every tag name,
 * attribute name, prefix and URI in the later chunks is an index into the string pool, so the pool
 * order ties all chunks together.
 */
package com.bytedance.otis.ultimate.inflater.internal.ui.layouts;

import com.bytedance.otis.ultimate.inflater.internal.ui.view.ViewResources.LayoutBytesSource;

/**
 * Holds no state, so the array is its only output. Each size word must match the bytes that follow
 * it, or every later chunk boundary shifts.
 */
public final class ConstraintLayoutBinaryXml implements LayoutBytesSource {
    /**
     * Builds a new array on each call, so a caller may change its copy without affecting later
     * calls. The map holds (24 - 8) / 4 = 4 resource IDs, paired in order with string indices 0 to
     * 3. That is why the four attribute names open the pool and the prefixes, class name and URIs
     * follow at 4 to 8.
     */
    @Override
    public final byte[] getCompiledXml() {
        // Sizes add up as 8 (header) + 288 (pool, 0x120) + 24 (map) + 2 × 24 (namespace starts) +
        // 116 (start tag) + 24 (end tag) + 2 × 24 (namespace ends) = 556, the 0x022C in the
        // header. The start tag's 116 is 36 header-and-extension bytes plus 4 attributes × 20.
        // Strings begin at 28 + 9 × 4 = 64, and each UTF-8 string takes two length bytes, its text
        // and a zero. The two extra zeros after the last string pad the pool to a multiple of 4.
        // id_index is 1-based, so 1 selects attribute 0.
        return new byte[]{
                //Header resourceType
                3, 0, 8, 0,
                44, 2, 0, 0,
                //String Pool
                1, 0, 28, 0,
                (byte)0x20, 1, 0, 0,
                9, 0, 0, 0, //strcount =9
                0, 0, 0, 0,
                0, 1, 0, 0,
                64, 0, 0, 0,
                //styles_start
                0, 0, 0, 0,
                //string offsets
                0, 0, 0, 0,

                5, 0, 0, 0,
                20, 0, 0, 0,
                36, 0, 0, 0,
                67, 0, 0, 0,
                77, 0, 0, 0,

                (byte)0x81, 0, 0, 0,
                (byte)0x87, 0, 0, 0,
                (byte)0xB1, 0, 0, 0,
                //id
                2, 2, 105, 100, 0,
                //layout_width
                12, 12, 108, 97, 121, 111, 117, 116, 95, 119, 105, 100, 116, 104, 0,
                //layout_height
                13, 13, 108, 97, 121, 111, 117, 116, 95, 104, 101, 105, 103, 104, 116, 0,
                //layout_constraintTop_toTopOf
                28, 28, 108, 97, 121, 111, 117, 116, 95, 99, 111, 110, 115, 116, 114, 97, 105, 110, 116, 84, 111, 112, 95, 116, 111, 84, 111, 112, 79, 102, 0,
                //android
                7, 7, 97, 110, 100, 114, 111, 105, 100, 0,
                //androidx.constraintlayout.widget.ConstraintLayout
                49, 49, 97, 110, 100, 114,
                111, 105, 100, 120, 46, 99, 111,
                110, 115, 116, 114, 97, 105, 110,
                116, 108, 97, 121, 111, 117, 116,
                46, 119, 105, 100, 103, 101, 116, 46,
                67, 111, 110, 115, 116, 114, 97,
                105, 110, 116, 76, 97, 121, 111,
                117, 116, 0,
                //app
                3, 3, 97, 112, 112, 0,
                //http://schemas.android.com/apk/res-auto
                39, 39, 104, 116, 116, 112, 58, 47, 47, 115, 99, 104, 101, 109, 97, 115, 46, 97, 110, 100, 114, 111, 105, 100, 46, 99, 111, 109, 47, 97, 112, 107, 47, 114, 101, 115, 45, 97, 117, 116, 111, 0,
                //http://schemas.android.com/apk/res/android
                42, 42, 104, 116, 116, 112, 58, 47, 47, 115, 99, 104, 101, 109, 97, 115, 46, 97, 110, 100, 114, 111, 105, 100, 46, 99, 111, 109, 47, 97, 112, 107, 47, 114, 101, 115, 47, 97, 110, 100, 114, 111, 105, 100, 0, 0, 0,

                //Resource table
                (byte)0x80, 1, 8, 0,
                24, 0, 0, 0,
                (byte)0xD0,0, 1, 1,
                (byte)0xF4, 0, 1, 1,
                (byte)0xF5, 0, 1, 1,
                (byte)0x90, 2, 4, 127,

                //START NAMESPACE
                //Header type
                0, 1, 16, 0,
                24, 0, 0, 0,
                2, 0, 0, 0,
                -1, -1, -1, -1,
                4, 0, 0, 0,
                8, 0, 0, 0,

                0, 1, 16, 0,
                24, 0, 0, 0,
                2, 0, 0, 0,
                -1, -1, -1, -1,
                6, 0, 0, 0,
                7, 0, 0, 0,

                //START TAG
                2, 1, 16, 0,
                116, 0, 0, 0,
                (byte)149, 1, 0, 0,
                (byte)0xFF,(byte)0xFF,(byte)0xFF, (byte)0xFF,
                (byte)0xFF,(byte)0xFF,(byte)0xFF, (byte)0xFF,
                5,0,0,0,
                20, 0, 20, 0,

                //attribute_count = 4, id_index = 1
                4,0,
                1, 0,
                0, 0, 0, 0,

                //E-1 (id)
                8, 0, 0, 0,
                0, 0, 0, 0,
                //value
                -1, -1, -1, -1,
                8, 0, 0, 1,
                //TYPE_REFERENCE
                (byte)0x6D, (byte)0x0A, (byte)0x0B, (byte)0x7F,

                //E-2 (layout_width)
                8, 0, 0, 0,
                1, 0, 0, 0,
                -1, -1, -1, -1,
                8, 0, 0, 16,
                //match_parent
                -1, -1, -1, -1,

                //E-3 (layout_height)
                8, 0, 0, 0,
                2, 0, 0, 0,
                -1, -1, -1, -1,
                //type
                8, 0, 0, 1,
                //TYPE_REFERENCE
                (byte)0x72, 0, 7, (byte)0x7F,

                //E-4 (layout_constraintTop_toTopOf)
                7, 0, 0, 0,
                3, 0, 0, 0,
                -1, -1, -1, -1,
                8, 0, 0, 16,
                //TYPE_INT_DEC
                0, 0, 0, 0,

                //END TAG
                3, 1, 16, 0,
                24, 0, 0, 0,
                (byte)149, 1, 0, 0,
                (byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF,
                (byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF,
                5, 0, 0, 0,

                //END NAMESPACE
                //(android)
                1, 1, 16, 0,
                24, 0, 0, 0,
                2, 0, 0, 0,
                -1, -1, -1, -1,
                4, 0, 0, 0,
                8, 0, 0, 0,

                //(app)
                1, 1, 16, 0,
                24, 0, 0, 0,
                2, 0, 0, 0,
                -1, -1, -1, -1,
                6, 0, 0, 0,
                7, 0, 0, 0
        };
    }
}
