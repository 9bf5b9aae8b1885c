/*
 * Returns a hand-built Android binary XML layout for one ImageView element with eleven attributes:
 * seven in the android namespace and four in res-auto. The array is a run of little-endian chunks,
 * each opened by a 2-byte type, a 2-byte header size and a 4-byte total size. They come in this
 * order: document header, a 16-string UTF-8 pool, a resource-ID map, start-namespace chunks for
 * prefixes 12 and 13, the start tag, the end tag and matching end-namespace chunks. Names,
 * prefixes and URIs are all pool indices, so reordering strings means rewriting every chunk that
 * cites them.
 */
package com.bytedance.otis.ultimate.inflater.internal.ui.layouts;

import com.bytedance.otis.ultimate.inflater.internal.ui.view.ViewResources.LayoutBytesSource;

/**
 * Holds no state, and its totals must balance: 8 + 400 (pool, 0x190) + 52 (map) + 48 (two
 * namespace starts) + 256 (start tag, 0x100) + 24 (end tag) + 48 (two namespace ends) = 836. That
 * total is the 0x0344 in the document header, so growing any chunk means updating both that
 * chunk's own size word and the total.
 */
public final class ImageViewBinaryXml implements LayoutBytesSource {
    /**
     * The map holds (52 - 8) / 4 = 11 IDs, paired in order with string indices 0 to 10. That is
     * why the eleven attribute names open the pool and the tag name, prefixes and URIs follow at
     * 11 to 15. Strings begin at 28 + 16 × 4 = 92. Each offset advances by the text length plus 3,
     * for example id at 0, then tag at 0 + 2 + 3 = 5. A single trailing zero pads 262 + 45 = 307
     * bytes of string data to 308, which gives 92 + 308 = 400.
     */
    @Override
    public final byte[] getCompiledXml() {
        return new byte[]{
                //Header
                3, 0, 8, 0,
                (byte) 0x44, 3, 0, 0,
                //StringPool
                1, 0, 0x1C, 0,                       //type, header-size
                (byte) 0x90, 1, 0, 0,               //size
                16, 0, 0, 0,                        //string_count
                0, 0, 0, 0,                         //style_count
                0, 1, 0, 0,                         //flags: UTF-8
                92, 0, 0, 0,                        //strings_start
                0, 0, 0, 0,                         //styles_start
                //string offsets
                0, 0, 0, 0,
                5, 0, 0, 0,
                0xB, 0, 0, 0,
                0x1A, 0, 0, 0,
                0x2A, 0, 0, 0,
                0x30, 0, 0, 0,
                0x3C, 0, 0, 0,
                0x4F, 0, 0, 0,
                0x5B, 0, 0, 0,
                (byte) 0x80, 0, 0, 0,
                (byte) 0xA1, 0, 0, 0,
                (byte) 0xC0, 0, 0, 0,
                (byte) 0xCC, 0, 0, 0,
                (byte) 0xD6, 0, 0, 0,
                (byte) 0xDC, 0, 0, 0,
                6, 1, 0, 0,
                //string
                2, 2, 105, 100, 0,                        //id
                3, 3, 116, 97, 103, 0,                    //tag
                12, 12, 108, 97, 121, 111, 117, 116, 95, 119, 105, 100, 116, 104, 0,   //(layout_width)
                13, 13, 108, 97, 121, 111, 117, 116, 95, 104, 101, 105, 103, 104, 116, 0, //(layout_height)
                3, 3, 115, 114, 99, 0,                   //src
                9, 9, 115, 99, 97, 108, 101, 84, 121, 112, 101, 0,             //(scaleType)
                16, 16, 108, 97, 121, 111, 117, 116, 95, 109, 97, 114, 103, 105, 110, 69, 110, 100, 0,    //(layout_marginEnd)
                9, 9, 97, 108, 112, 104, 97, 77, 111, 100, 101, 0,          //alphaMode
                34, 34, 108, 97, 121, 111, 117, 116, 95, 99, 111, 110, 115, 116, 114, 97, 105, 110, 116, 66, 111, 116, 116, 111, 109, 95, 116, 111, 66, 111, 116, 116, 111, 109, 79, 102, 0, //(layout_constraintBottom_toBottomOf)
                30, 30, 108, 97, 121, 111, 117, 116, 95, 99, 111, 110, 115, 116, 114, 97, 105, 110, 116, 69, 110, 100, 95, 116, 111, 83, 116, 97, 114, 116, 79, 102, 0,    //(layout_constraintEnd_toStartOf)
                28, 28, 108, 97, 121, 111, 117, 116, 95, 99, 111, 110, 115, 116, 114, 97, 105, 110, 116, 84, 111, 112, 95, 116, 111, 84, 111, 112, 79, 102, 0,  //(layout_constraintTop_toTopOf)
                9, 9, 73, 109, 97, 103, 101, 86, 105, 101, 119, 0,       //ImageView
                7, 7, 97, 110, 100, 114, 111, 105, 100, 0,    //android
                3, 3, 97, 112, 112, 0,                    //app
                39, 39, 104, 116, 116, 112, 58, 47, 47, 115, 99, 104, 101, 109, 97, 115, 46, 97, 110, 100, 114, 111, 105, 100, 46, 99, 111, 109, 47, 97, 112, 107, 47, 114, 101, 115, 45, 97, 117, 116, 111, 0, //http://schemas.android.com/apk/res-auto
                42, 42, 104, 116, 116, 112, 58, 47, 47, 115, 99, 104, 101, 109, 97, 115, 46, 97, 110, 100, 114, 111, 105, 100, 46, 99, 111, 109, 47, 97, 112, 107, 47, 114, 101, 115, 47, 97, 110, 100, 114, 111, 105, 100, 0, 0, //http://schemas.android.com/apk/res/android

                //Resource table
                -128, 1, 8, 0,
                52, 0, 0, 0,
                -48, 0, 1, 1,
                -47, 0, 1, 1, -12, 0, 1, 1, -11, 0, 1, 1, 25, 1, 1, 1, 29, 1, 1, 1, -74, 3, 1, 1, 53, 0, 4, 127, 115, 2, 4, 127, 122, 2, 4, 127, -112, 2, 4, 127,

                //StartNamespace
                //android
                0, 1, 16, 0,
                24, 0, 0, 0,
                2, 0, 0, 0,
                -1, -1, -1, -1,
                12, 0, 0, 0,
                15, 0, 0, 0,

                //StartNamespace
                //app
                0, 1, 16, 0,
                24, 0, 0, 0,
                2, 0, 0, 0,
                -1, -1, -1, -1,
                13, 0, 0, 0,
                14, 0, 0, 0,

                //StartTag
                //ImageView
                2, 1, 16, 0,
                0, 1, 0, 0,
                -32, 0, 0, 0,
                -1, -1, -1, -1,
                -1, -1, -1, -1,
                11, 0, 0, 0,
                20, 0, 20, 0,

                //attribute_count = 11, id_index = 1
                11, 0, 1, 0,
                0, 0, 0, 0,

                //BEGIN
                //(id)
                15, 0, 0, 0,
                0, 0, 0, 0,
                -1, -1, -1, -1,
                8, 0, 0, 1,
                //TYPE_REFERENCE = 0x01, value = 0x7F0B0276
                118, 2, 11, 127,
                //END
                //(id)

                //BEGIN
                //(tag)
                15, 0, 0, 0,
                1, 0, 0, 0,
                -1, -1, -1, -1,
                8, 0, 0, 1,
                42, 2, 18, 127,   //TYPE_REFERENCE = 0x01, value = 0x7F12022A

                //END
                //(tag)

                //BEGiN
                //(layout_width)
                15, 0, 0, 0,
                2, 0, 0, 0,
                -1, -1, -1, -1,
                8, 0, 0, 5,
                1, 48, 0, 0, //TYPE_DIMENSION = 0x05, 48dp

                //END
                //(layout_width)

                //BEGiN
                //(layout_height)
                15, 0, 0, 0,
                3, 0, 0, 0,
                -1, -1, -1, -1,
                8, 0, 0, 5,
                1, 48, 0, 0,//TYPE_DIMENSION = 0x05, 48dp

                //END
                //(layout_height)

                //BEGIN
                //(src)
                15, 0, 0, 0,
                4, 0, 0, 0,
                -1, -1, -1, -1,
                8, 0, 0, 1, //TYPE_REFERENCE = 0x01
                61, 6, 8, 127,  //0x7F08063D

                //END
                //(src)

                //BEGIN
                //(scaleType)
                15, 0, 0, 0,
                5, 0, 0, 0,
                -1, -1, -1, -1,
                8, 0, 0, 16,
                //TYPE_INT_DEC = 0x10
                1, 0, 0, 0,    //value = 1
                //END
                //(scaleType)

                //BEGIN
                //(layout_marginEnd)
                15, 0, 0, 0,
                6, 0, 0, 0,
                -1, -1, -1, -1,
                8, 0, 0, 5,
                1, 56, 0, 0, //TYPE_DIMENSION = 0x05, 56dp

                //END
                //(layout_marginEnd)

                //BEGIN
                //(alphaMode)
                14, 0, 0, 0,
                7, 0, 0, 0,
                -1, -1, -1, -1,
                8, 0, 0, 18,
                //TYPE_INT_BOOLEAN = 0x12
                -1, -1, -1, -1,    //true
                //END
                //(alphaMode)

                //BEGIN
                //(layout_constraintBottom_toBottomOf)
                14, 0, 0, 0,
                8, 0, 0, 0,
                -1, -1, -1, -1,
                8, 0, 0, 1,
                //TYPE_REFERENCE = 0x01
                -128, 2, 11, 127,  //0x7F0B0280
                //END
                //(layout_constraintBottom_toBottomOf)

                //BEGIN
                //(layout_constraintEnd_toStartOf)
                14, 0, 0, 0,
                9, 0, 0, 0,
                -1, -1, -1, -1,
                8, 0, 0, 1,
                //TYPE_REFERENCE = 0x01
                -128, 2, 11, 127,     //0x7F0B0280

                //END
                //(layout_constraintEnd_toStartOf)

                //BEGIN
                //(layout_constraintTop_toTopOf)
                14, 0, 0, 0,
                10, 0, 0, 0,
                -1, -1, -1, -1,
                8, 0, 0, 1,
                //TYPE_REFERENCE = 0x01
                -128, 2, 11, 127, //0x7F0B0280

                //END
                //(layout_constraintTop_toTopOf)

                //EndTag
                //ImageView
                3, 1, 16, 0,
                24, 0, 0, 0,
                -32, 0, 0, 0,
                -1, -1, -1, -1,
                -1, -1, -1, -1,
                11, 0, 0, 0,

                //ENDNamespace
                //android
                1, 1, 16, 0,
                24, 0, 0, 0,
                2, 0, 0, 0,
                -1, -1, -1, -1,
                12, 0, 0, 0,
                15, 0, 0, 0,

                //app
                1, 1, 16, 0,
                24, 0, 0, 0,
                2, 0, 0, 0,
                -1, -1, -1, -1,
                13, 0, 0, 0,
                14, 0, 0, 0};
    }
}
