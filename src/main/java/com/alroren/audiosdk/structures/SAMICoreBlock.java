/*
 * Holds one block of data for the audio core: a user context object, a data type kept as an enum,
 * and an array of audio data whose count starts at 1. The int accessors turn the type into its
 * numeric value and back.
 */
package com.alroren.audiosdk.structures;

import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.alroren.audiosdk.enums.SAMICoreDataType;

public class SAMICoreBlock {
    public Object userContext;
    public SAMICoreDataType dataType;
    public int numberAudioData = 1;
    public Object[] audioData;

    //region Public Methods
    public int getDataType(){
        MethodCollector.i(21066);
        int value = dataType.getValue();
        MethodCollector.o(21066);
        return value;
    }
    public void setDataType(int dataType){
        MethodCollector.i(21153);
        this.dataType = SAMICoreDataType.fromInt(dataType);
        MethodCollector.o(21153);
    }
    //endregion
}
