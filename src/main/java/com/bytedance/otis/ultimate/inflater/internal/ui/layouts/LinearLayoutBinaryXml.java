/*
 * Provides a compiled Android binary XML layout with one LinearLayout element carrying nine
 * attributes, all in the android namespace. Chunks run in a fixed order: document header, a
 * 14-string UTF-8 pool, a resource-ID map, start-namespace chunks for android and app, the start
 * tag, the end tag and two end-namespace chunks. Chunks refer to each other only through
 * string-pool indices, with prefix 10 bound to URI string 13 and prefix 11 to URI string 12.
 * Inserting or moving a string therefore means renumbering every index that follows it.
 */
package com.bytedance.otis.ultimate.inflater.internal.ui.layouts;

import com.bytedance.otis.ultimate.inflater.internal.ui.view.ViewResources.LayoutBytesSource;

/**
 * Holds no state. Its chunk sizes add up as 8 + 332 (pool) + 44 (map) + 48 (two namespace starts)
 * + 216 (start tag, 0xD8) + 24 (end tag) + 48 (two namespace ends) = 720, which the header stores
 * as 0x02D0. Every size word has to change together whenever bytes are added or removed.
 */
public final class LinearLayoutBinaryXml implements LayoutBytesSource {
    /**
     * Returns a new array on each call. The map holds (44 - 8) / 4 = 9 IDs for string indices 0 to
     * 8, so the nine attribute names must stay first in the pool. Strings begin at 28 + 14 × 4 =
     * 84, and each offset grows by text length plus 3, for example orientation takes 11 + 3 = 14.
     * The last string starts at 200 and ends at 245. Its two following zeros, plus the lone zero
     * just under the resource-table label, are three pad bytes that belong to the pool: 84 + 248 =
     * 332.
     */
    @Override
    public final byte[] getCompiledXml() {
        return new byte[]{
                //Header
                3, 0, 8, 0,
                (byte)0xD0, 2, 0, 0,

                //String pool
                1, 0, 28, 0,
                76, 1, 0, 0,
                14, 0, 0, 0,               //strcount
                0, 0, 0, 0,
                0, 1, 0, 0,
                84, 0, 0, 0,
                0, 0, 0, 0,                //styles_start

                //Offsets
                0, 0, 0, 0,
                14, 0, 0, 0,
                19, 0, 0, 0,
                33, 0, 0, 0,
                48, 0, 0, 0,

                61, 0, 0, 0,
                76, 0, 0, 0,
                92, 0, 0, 0,
                107, 0, 0, 0,
                127, 0, 0, 0,

                (byte)0x8E, 0, 0, 0,
                (byte)0x98, 0, 0, 0,
                (byte)0x9E, 0, 0, 0,
                (byte)0xC8, 0, 0, 0,

                //strings
                11, 11, 111, 114, 105, 101, 110, 116, 97, 116, 105, 111, 110, 0,    //orientation_str
                2, 2, 105, 100, 0,                        //id_str
                11, 11, 112, 97, 100, 100, 105, 110, 103, 76, 101, 102, 116, 0, //paddingLeft
                12, 12, 112, 97, 100, 100, 105, 110, 103, 82, 105, 103, 104, 116, 0,   //paddingRight
                10, 10, 118, 105, 115, 105, 98, 105, 108, 105, 116, 121, 0,            //visibility
                12, 12, 108, 97, 121, 111, 117, 116, 95, 119, 105, 100, 116, 104, 0,  //(layout_width)
                13, 13, 108, 97, 121, 111, 117, 116, 95, 104, 101, 105, 103, 104, 116, 0, //(layout_height)
                12, 12, 108, 97, 121, 111, 117, 116, 95, 98, 101, 108, 111, 119, 0,   //(layout_below)
                17, 17, 112, 97, 100, 100, 105, 110, 103, 72, 111, 114, 105, 122, 111, 110, 116, 97, 108, 0,  //(paddingHorizontal)
                12, 12, 76, 105, 110, 101, 97, 114, 76, 97, 121, 111, 117, 116, 0,  //LinearLayout
                7, 7, 97, 110, 100, 114, 111, 105, 100, 0,    //android
                3, 3, 97, 112, 112, 0,                    //app
                39, 39, 104, 116, 116, 112, 58, 47, 47, 115, 99, 104, 101, 109, 97, 115, 46, 97, 110, 100, 114, 111, 105, 100, 46, 99, 111, 109, 47, 97, 112, 107, 47, 114, 101, 115, 45, 97, 117, 116, 111, 0, //http://schemas.android.com/apk/res-auto
                42, 42, 104, 116, 116, 112, 58, 47, 47, 115, 99, 104, 101, 109, 97, 115, 46, 97, 110, 100, 114, 111, 105, 100, 46, 99, 111, 109, 47, 97, 112, 107, 47, 114, 101, 115, 47, 97, 110, 100, 114, 111, 105, 100, 0, 0, 0,

                //Resource table
                0,
                (byte)128, 1, 8, 0,
                0x2C, 0, 0, 0,
                (byte)196, 0, 1, 1,
                (byte)208, 0, 1, 1,
                (byte)214, 0, 1, 1,
                (byte)216, 0, 1, 1,
                (byte)220, 0, 1, 1,
                (byte)244, 0, 1, 1,
                (byte)245, 0, 1, 1,
                (byte)133, 1, 1, 1,
                61, 5, 1, 1,
                //START NAMESPACE
                //(android)
                0, 1, 16, 0,
                0x18, 0, 0, 0,
                2, 0, 0, 0,
                //~0
                -1, -1, -1, -1,
                //(android)_id
                10, 0, 0, 0,
                13, 0, 0, 0,
                //(app)
                0, 1, 16, 0,
                0x18, 0, 0, 0,
                2, 0, 0, 0,
                //~0
                -1, -1, -1, -1,
                //(app)_id
                11, 0, 0, 0,
                12, 0, 0, 0,
                //START TAG
                2, 1, 16, 0,
                (byte)0xD8, 0, 0, 0,
                0x34, 0, 0, 0,
                //~0
                -1, -1, -1, -1,
                //~0
                -1, -1, -1, -1,
                //str_id = 9 (LinearLayout)
                9, 0, 0, 0,
                0x14, 0, 0x14, 0,
                //attribute_count = 9, id_index = 2
                9, 0, 2, 0,
                0, 0, 0, 0,
                //str_idx_0 (orientation), TYPE_INT_DEC, vertical
                13, 0, 0, 0,
                0, 0, 0, 0,
                -1, -1, -1, -1,
                8, 0, 0, 16,
                1, 0, 0, 0,
                //str_idx_1 (id), TYPE_REFERENCE, 0x7F0B03BA
                13, 0, 0, 0,
                1, 0, 0, 0,
                -1, -1, -1, -1,
                8, 0, 0, 1,
                (byte)186, 3, 11, 127,
                //str_idx_2 (paddingLeft), TYPE_DIMENSION, 16dp
                13, 0, 0, 0,
                2, 0, 0, 0,
                -1, -1, -1, -1,
                8, 0, 0, 5,
                1, 16, 0, 0,
                //str_idx_3 (paddingRight), TYPE_DIMENSION, 16dp
                13, 0, 0, 0,
                3, 0, 0, 0,
                -1, -1, -1, -1,
                8, 0, 0, 5,
                1, 16, 0, 0,
                //str_idx_4 (visibility), TYPE_INT_DEC, gone
                13, 0, 0, 0,
                4, 0, 0, 0,
                -1, -1, -1, -1,
                8, 0, 0, 16,
                2, 0, 0, 0,
                //str_idx_5 (layout_width), TYPE_INT_DEC, match_parent
                13, 0, 0, 0,
                5, 0, 0, 0,
                -1, -1, -1, -1,
                8, 0, 0, 16,
                (byte)255, (byte)255, (byte)255, (byte)255,
                //str_idx_6 (layout_height), TYPE_INT_DEC, wrap_content
                13, 0, 0, 0,
                6, 0, 0, 0,
                -1, -1, -1, -1,
                8, 0, 0, 16,
                (byte)254, (byte)255, (byte)255, (byte)255,
                //str_idx_7 (layout_below), TYPE_REFERENCE, 0x7F0B008A
                13, 0, 0, 0,
                7, 0, 0, 0,
                -1, -1, -1, -1,
                8, 0, 0, 1,
                (byte)138, 0, 11, 127,
                //str_idx_8 (paddingHorizontal), TYPE_DIMENSION, 16dp
                13, 0, 0, 0,
                8, 0, 0, 0,
                -1, -1, -1, -1,
                8, 0, 0, 5,
                1, 16, 0, 0,
                //END TAG
                3, 1, 16, 0,
                0x18, 0, 0, 0,
                0x34, 0, 0, 0,
                (byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF,
                (byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF,
                9, 0, 0, 0,
                //END NAMESPACE
                //(android)
                1, 1, 16, 0,
                0x18, 0, 0, 0,
                2, 0, 0, 0,
                -1, -1, -1, -1,
                10, 0, 0, 0,
                13, 0, 0, 0,
                //(app)
                1, 1, 16, 0,
                0x18, 0, 0, 0,
                2, 0, 0, 0,
                -1, -1, -1, -1,
                11, 0, 0, 0,
                12, 0, 0, 0,
        };
    }
}
