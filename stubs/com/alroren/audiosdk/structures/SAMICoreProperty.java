// Stand-in for the speech SDK (com.alroren.audiosdk): one property set on the engine, with its parameter objects.
package com.alroren.audiosdk.structures;

import com.alroren.audiosdk.enums.SAMICoreDataType;
import com.alroren.audiosdk.enums.SAMICorePropertyId;

public class SAMICoreProperty {
    public SAMICorePropertyId id;
    public SAMICoreDataType type;
    public Object[] dataObjectArray;
    public int dataArrayLen;
}
