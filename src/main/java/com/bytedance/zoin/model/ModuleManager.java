/*
 * Keeps a hard-coded registry of native-library modules and answers lookups against it at runtime.
 * The static initializer fills the registry through initModuleInfos with per-ABI tables: packed
 * library files placed at offsets inside decompressed blocks, the compressed blocks themselves,
 * and per-library dependency records. A call to init then picks the device ABI's entry in each
 * library module, copies that entry's record names and file names into two shared sets, and keys
 * MetadataCache by sMetaMd5 and the ABI. The two query methods read those sets and fill them from
 * every ABI entry if they find them empty. init and both query methods synchronize on the class,
 * so these fills never interleave.
 */
package com.bytedance.zoin.model;

import android.content.Context;

import com.bytedance.zoin.MetadataCache;
import com.bytedance.zoin.ZoinLogger;
import com.bytedance.zoin.util.AbiResolver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * All state is static, so every caller in the process shares one registry and one pair of lookup
 * sets.
 */
public class ModuleManager {

    /**
     * Filled by initModuleInfos; the casts below rely on every entry of moduleType 0 being a
     * LibModuleInfo.
     */
    private static final List<AbstractModuleInfo> moduleInfos = new ArrayList<>();
    /**
     * Placeholder cache-key prefix that initModuleInfos overwrites during class loading, so init
     * builds its key from the value assigned at the end of initModuleInfos.
     */
    private static String sMetaMd5 = "defaultmd5";
    /**
     * Full library file names, each taken from the libName of a dependency record, such as
     * "libeffect.so". init adds only the current ABI's names, while isSoDepsNeedsResolve adds
     * every ABI's names when it finds the set empty.
     */
    private static final Set<String> depsNeedResolvedSo = new HashSet<>();
    /**
     * Filled the same way as depsNeedResolvedSo, but with the name of each packed file entry, e.g.
     * "libeffect.so".
     */
    private static final Set<String> realCompressedSo = new HashSet<>();
    /**
     * Set only at the end of init, so an exception partway through leaves it false. The next call
     * then reruns the whole body, and the sets simply absorb any names they already hold.
     */
    private static volatile boolean isReadMetadataSuccess = false;

    // Module metadata is populated once, when the class is loaded.
    static {
        // This block must stay textually after the initializers of moduleInfos and sMetaMd5,
        // because static initializers run top to bottom. Placed earlier, initModuleInfos would add
        // to a null list, or its sMetaMd5 value would be reset to the placeholder afterwards.
        initModuleInfos();
    }

    /**
     * Picks the device ABI's data and sets the cache key, and once a call has succeeded, later
     * calls return true at once. It returns true whenever it completes, even when no module has an
     * entry for this ABI. In that case the sets gain nothing, and the query methods later fill
     * them from all ABIs.
     */
    public static synchronized boolean init(Context context) {
        if (isReadMetadataSuccess) {
            return true;
        }
        // abiName must be non-null: the equals check below tolerates null, but the replace call at
        // the cache-key step would throw before the success flag is set.
        String abiName = AbiResolver.getAbi(context);
        ZoinLogger.getInstance().debug("Current ABI:" + abiName);
        // The list is new, but its elements are the registry's own objects. Assigning curAbiInfo
        // below therefore changes the modules that findModuleByName returns.
        final List<LibModuleInfo> libModuleInfos = getTotalLibModuleInfos();
        for (LibModuleInfo libModuleInfo : libModuleInfos) {
            for (LibModuleInfo.AbiLibInfo curAbiLibInfo : libModuleInfo.abiLibInfoList) {
                // The match is exact and case-sensitive, and the table holds only an "arm64-v8a"
                // entry, so for any other ABI name no module gets a curAbiInfo.
                if (curAbiLibInfo.abiName.equals(abiName)) {
                    // Written only on a match; a module with no entry for this ABI keeps whatever
                    // curAbiInfo it already had.
                    libModuleInfo.curAbiInfo = curAbiLibInfo;
                    for (LibDependency dependency : curAbiLibInfo.libDependencyList) {
                        depsNeedResolvedSo.add(dependency.libName);
                    }

                    for (ZoinBuildFileInfo zoinBuildFileInfo : curAbiLibInfo.libFileInfoList) {
                        realCompressedSo.add(zoinBuildFileInfo.name);
                    }
                    // Stops at the first entry for the ABI, so a later entry with the same abiName
                    // would contribute nothing.
                    break;
                }
            }
        }
        ZoinLogger.getInstance().debug("NeedResolveSo:" + depsNeedResolvedSo);
        ZoinLogger.getInstance().debug("CompressedSo:" + realCompressedSo);
        // Joins sMetaMd5 and the ABI, with dashes turned into underscores: for "arm64-v8a" the key
        // is sMetaMd5 + "_arm64_v8a". The key is set even when no ABI entry matched.
        MetadataCache.setKey(sMetaMd5 + "_" + abiName.replace("-", "_"));
        isReadMetadataSuccess = true;
        return isReadMetadataSuccess;
    }

    /**
     * Scans in registry order and returns the first module whose name equals the argument, or null
     * when none does, including for a null argument. With the table from initModuleInfos, only
     * "brisabex" matches.
     */
    public static AbstractModuleInfo findModuleByName(String moduleName) {
        for (AbstractModuleInfo module : moduleInfos) {
            if (module.moduleName.equals(moduleName)) {
                return module;
            }
        }
        return null;
    }

    public static void logModules() {
        for (AbstractModuleInfo module : moduleInfos) {
            ZoinLogger.getInstance().debug(module.toString());
        }
    }

    public static String prepareDeps() {
        StringBuilder sb =  new StringBuilder();
        return sb.toString();
    }

    /**
     * Builds a fresh list of the type-0 modules in registry order. Callers may add to or remove
     * from it without touching the registry, but changes to its elements do reach the registry.
     */
    public static List<LibModuleInfo> getTotalLibModuleInfos() {
        List<LibModuleInfo> libModuleInfoList = new ArrayList<>();
        for (AbstractModuleInfo module : moduleInfos) {
            // Type 0 marks a library module; this cast is what gives init access to
            // abiLibInfoList.
            if (module.moduleType == 0) {
                libModuleInfoList.add((LibModuleInfo) module);
            }
        }
        return libModuleInfoList;
    }

    /**
     * True whenever the registry holds at least one module; initModuleInfos adds one during class
     * loading, so this is true once the class is usable.
     */
    public static boolean waitToBeDecompressed(Context context) {
        return moduleInfos.size() > 0;
    }

    /**
     * Kept apart from the per-ABI dependency records and written only by setDependencyList.
     * getDependencyList returns this very list, so every caller shares it.
     */
    static List<LibDependency> dependencyList = new ArrayList<>();

    public static List<LibDependency> getDependencyList() {
        return dependencyList;
    }

    /**
     * Appends rather than replaces, so two calls with the same list store each record twice. The
     * parameter shadows the field, hence the class-qualified name.
     */
    public static void setDependencyList(List<LibDependency> dependencyList) {
        ModuleManager.dependencyList.addAll(dependencyList);
    }

    /**
     * Takes a bare name and tests its "lib" + name + ".so" form: "effect" becomes "libeffect.so",
     * which has a dependency record, so the result is true.
     */
    public static synchronized boolean isSoDepsNeedsResolve(String libName) {
        // Fills the set lazily when called before init, or after an init that matched no ABI. This
        // fill reads every ABI entry, not just the device's, and a later init only adds to the
        // set, so those extra names stay.
        if (depsNeedResolvedSo.isEmpty()) {
            for (AbstractModuleInfo abstractModuleInfo : moduleInfos) {
                if (abstractModuleInfo.moduleType == 0) {
                    LibModuleInfo libModuleInfo = (LibModuleInfo) abstractModuleInfo;
                    for (LibModuleInfo.AbiLibInfo info : libModuleInfo.abiLibInfoList) {
                        for (LibDependency dependency : info.libDependencyList) {
                            depsNeedResolvedSo.add(dependency.libName);
                        }
                    }
                }
            }
        }
        // Only record names count, never depsList contents: "libc++_shared.so" appears only inside
        // lists, so "c++_shared" gives false, while "onetex" gives true although its record lists
        // no dependencies.
        return depsNeedResolvedSo.contains("lib" + libName + ".so");
    }

    /**
     * Unlike isSoDepsNeedsResolve, this expects the full file name: "libeffect.so" gives true,
     * "effect" gives false.
     */
    public static synchronized boolean isSoCompressed(String libName) {
        // Uses the same lazy fill as isSoDepsNeedsResolve, here over the packed file names of
        // every ABI entry.
        if (realCompressedSo.isEmpty()) {
            for (AbstractModuleInfo abstractModuleInfo : moduleInfos) {
                if (abstractModuleInfo.moduleType == 0) {
                    LibModuleInfo libModuleInfo = (LibModuleInfo) abstractModuleInfo;
                    for (LibModuleInfo.AbiLibInfo info : libModuleInfo.abiLibInfoList) {
                        for (ZoinBuildFileInfo fileInfo : info.libFileInfoList) {
                            realCompressedSo.add(fileInfo.name);
                        }
                    }
                }
            }
        }
        // A library can have a dependency record without being packed: "libttmplayer.so" has a
        // record but no file entry, so this returns false for it.
        return realCompressedSo.contains(libName);
    }

    /**
     * Builds the single library module field by field: one arm64-v8a entry with thirteen packed
     * files, four compressed blocks and thirty-four dependency records. It then registers the
     * module and sets sMetaMd5. Each call appends a new module object, so a second call would
     * leave findModuleByName returning the first while getTotalLibModuleInfos returns both.
     */
    public static void initModuleInfos() {
        LibModuleInfo moduleInfo0 = new LibModuleInfo();
        moduleInfo0.moduleName = "brisabex";
        moduleInfo0.moduleType = 0;
        LibModuleInfo.AbiLibInfo abiLibInfo0 = new LibModuleInfo.AbiLibInfo();
        abiLibInfo0.abiName = "arm64-v8a";
        // A file entry places one library inside the decompressed data of the block named by
        // compressedName, spanning beginOffset to endOffset, with fileLength equal to their
        // difference. This entry fills all of libaitutor_1.so, which decompresses to 27029944
        // bytes.
        ZoinBuildFileInfo buildFileInfo1 = new ZoinBuildFileInfo();
        buildFileInfo1.name = "libeffect.so";
        buildFileInfo1.beginOffset = 0;
        buildFileInfo1.endOffset = 27029944;
        // Every entry in this table has offsetInFile 0 and an alignedFileLength equal to its
        // fileLength.
        buildFileInfo1.offsetInFile = 0;
        buildFileInfo1.fileLength = 27029944;
        buildFileInfo1.alignedFileLength = 27029944;
        // Several check numbers below, such as 2379961166L, exceed Integer.MAX_VALUE, which is why
        // they are written as long literals.
        buildFileInfo1.checkNumber = 283925464L;
        buildFileInfo1.compressedName = "libaitutor_1.so";
        buildFileInfo1.relativePath = "libeffect.so";
        abiLibInfo0.libFileInfoList.add(buildFileInfo1);
        ZoinBuildFileInfo buildFileInfo2 = new ZoinBuildFileInfo();
        buildFileInfo2.name = "libttffmpeg.so";
        // Check: 25352624 - 21809920 = 3542704, the fileLength. Entries are not listed in offset
        // order: this one comes before libttvesdk.so, which sits at offset 0, so file order has to
        // be read from the offsets, not from the list.
        buildFileInfo2.beginOffset = 21809920;
        buildFileInfo2.endOffset = 25352624;
        buildFileInfo2.offsetInFile = 0;
        buildFileInfo2.fileLength = 3542704;
        buildFileInfo2.alignedFileLength = 3542704;
        buildFileInfo2.checkNumber = 1134511805L;
        buildFileInfo2.compressedName = "libaitutor_2.so";
        buildFileInfo2.relativePath = "libttffmpeg.so";
        abiLibInfo0.libFileInfoList.add(buildFileInfo2);
        ZoinBuildFileInfo buildFileInfo3 = new ZoinBuildFileInfo();
        buildFileInfo3.name = "libttvesdk.so";
        buildFileInfo3.beginOffset = 0;
        buildFileInfo3.endOffset = 14983568;
        buildFileInfo3.offsetInFile = 0;
        buildFileInfo3.fileLength = 14983568;
        buildFileInfo3.alignedFileLength = 14983568;
        buildFileInfo3.checkNumber = 1713903756L;
        buildFileInfo3.compressedName = "libaitutor_2.so";
        buildFileInfo3.relativePath = "libttvesdk.so";
        abiLibInfo0.libFileInfoList.add(buildFileInfo3);
        ZoinBuildFileInfo buildFileInfo4 = new ZoinBuildFileInfo();
        buildFileInfo4.name = "libonetex.so";
        buildFileInfo4.beginOffset = 14983568;
        buildFileInfo4.endOffset = 21809920;
        buildFileInfo4.offsetInFile = 0;
        buildFileInfo4.fileLength = 6826352;
        buildFileInfo4.alignedFileLength = 6826352;
        buildFileInfo4.checkNumber = 2379961166L;
        buildFileInfo4.compressedName = "libaitutor_2.so";
        buildFileInfo4.relativePath = "libonetex.so";
        abiLibInfo0.libFileInfoList.add(buildFileInfo4);
        ZoinBuildFileInfo buildFileInfo5 = new ZoinBuildFileInfo();
        buildFileInfo5.name = "libtutor_ocr_client.so";
        buildFileInfo5.beginOffset = 25352624;
        buildFileInfo5.endOffset = 28639416;
        buildFileInfo5.offsetInFile = 0;
        buildFileInfo5.fileLength = 3286792;
        buildFileInfo5.alignedFileLength = 3286792;
        buildFileInfo5.checkNumber = 1331227344L;
        buildFileInfo5.compressedName = "libaitutor_2.so";
        buildFileInfo5.relativePath = "libtutor_ocr_client.so";
        abiLibInfo0.libFileInfoList.add(buildFileInfo5);
        // The five entries for libaitutor_3.so cover its data with no gaps, at boundaries 0,
        // 8473088, 15557240, 21528104, 25349336 and 28870952. Each file ends where the next
        // begins, and the last end equals block3's totalDecompressedLength.
        ZoinBuildFileInfo buildFileInfo6 = new ZoinBuildFileInfo();
        buildFileInfo6.name = "libMicrosoft.CognitiveServices.Speech.core.so";
        buildFileInfo6.beginOffset = 0;
        buildFileInfo6.endOffset = 8473088;
        buildFileInfo6.offsetInFile = 0;
        buildFileInfo6.fileLength = 8473088;
        buildFileInfo6.alignedFileLength = 8473088;
        buildFileInfo6.checkNumber = 3864910928L;
        buildFileInfo6.compressedName = "libaitutor_3.so";
        buildFileInfo6.relativePath = "libMicrosoft.CognitiveServices.Speech.core.so";
        abiLibInfo0.libFileInfoList.add(buildFileInfo6);
        ZoinBuildFileInfo buildFileInfo7 = new ZoinBuildFileInfo();
        buildFileInfo7.name = "libsscronet.so";
        buildFileInfo7.beginOffset = 15557240;
        buildFileInfo7.endOffset = 21528104;
        buildFileInfo7.offsetInFile = 0;
        buildFileInfo7.fileLength = 5970864;
        buildFileInfo7.alignedFileLength = 5970864;
        buildFileInfo7.checkNumber = 1715021892L;
        buildFileInfo7.compressedName = "libaitutor_3.so";
        buildFileInfo7.relativePath = "libsscronet.so";
        abiLibInfo0.libFileInfoList.add(buildFileInfo7);
        ZoinBuildFileInfo buildFileInfo8 = new ZoinBuildFileInfo();
        buildFileInfo8.name = "libaudioeffect.so";
        buildFileInfo8.beginOffset = 8473088;
        buildFileInfo8.endOffset = 15557240;
        buildFileInfo8.offsetInFile = 0;
        buildFileInfo8.fileLength = 7084152;
        buildFileInfo8.alignedFileLength = 7084152;
        buildFileInfo8.checkNumber = 3315529381L;
        buildFileInfo8.compressedName = "libaitutor_3.so";
        buildFileInfo8.relativePath = "libaudioeffect.so";
        abiLibInfo0.libFileInfoList.add(buildFileInfo8);
        ZoinBuildFileInfo buildFileInfo9 = new ZoinBuildFileInfo();
        buildFileInfo9.name = "libbytertc_ffmpeg_audio_extension.so";
        buildFileInfo9.beginOffset = 25349336;
        buildFileInfo9.endOffset = 28870952;
        buildFileInfo9.offsetInFile = 0;
        buildFileInfo9.fileLength = 3521616;
        buildFileInfo9.alignedFileLength = 3521616;
        buildFileInfo9.checkNumber = 1697865437L;
        buildFileInfo9.compressedName = "libaitutor_3.so";
        buildFileInfo9.relativePath = "libbytertc_ffmpeg_audio_extension.so";
        abiLibInfo0.libFileInfoList.add(buildFileInfo9);
        ZoinBuildFileInfo buildFileInfo10 = new ZoinBuildFileInfo();
        buildFileInfo10.name = "liblynx.so";
        buildFileInfo10.beginOffset = 21528104;
        buildFileInfo10.endOffset = 25349336;
        buildFileInfo10.offsetInFile = 0;
        buildFileInfo10.fileLength = 3821232;
        buildFileInfo10.alignedFileLength = 3821232;
        buildFileInfo10.checkNumber = 1456005392L;
        buildFileInfo10.compressedName = "libaitutor_3.so";
        buildFileInfo10.relativePath = "liblynx.so";
        abiLibInfo0.libFileInfoList.add(buildFileInfo10);
        ZoinBuildFileInfo buildFileInfo11 = new ZoinBuildFileInfo();
        buildFileInfo11.name = "libAndroidPitayaCore.so";
        buildFileInfo11.beginOffset = 21121624;
        buildFileInfo11.endOffset = 25453960;
        buildFileInfo11.offsetInFile = 0;
        buildFileInfo11.fileLength = 4332336;
        buildFileInfo11.alignedFileLength = 4332336;
        buildFileInfo11.checkNumber = 941747335L;
        buildFileInfo11.compressedName = "libaitutor_4.so";
        buildFileInfo11.relativePath = "libAndroidPitayaCore.so";
        abiLibInfo0.libFileInfoList.add(buildFileInfo11);
        ZoinBuildFileInfo buildFileInfo12 = new ZoinBuildFileInfo();
        buildFileInfo12.name = "libpy-cv-numpycv.so";
        buildFileInfo12.beginOffset = 15570248;
        buildFileInfo12.endOffset = 21121624;
        buildFileInfo12.offsetInFile = 0;
        buildFileInfo12.fileLength = 5551376;
        buildFileInfo12.alignedFileLength = 5551376;
        buildFileInfo12.checkNumber = 2979487232L;
        buildFileInfo12.compressedName = "libaitutor_4.so";
        buildFileInfo12.relativePath = "libpy-cv-numpycv.so";
        abiLibInfo0.libFileInfoList.add(buildFileInfo12);
        ZoinBuildFileInfo buildFileInfo13 = new ZoinBuildFileInfo();
        buildFileInfo13.name = "libvolcenginertc.so";
        buildFileInfo13.beginOffset = 0;
        buildFileInfo13.endOffset = 15570248;
        buildFileInfo13.offsetInFile = 0;
        buildFileInfo13.fileLength = 15570248;
        buildFileInfo13.alignedFileLength = 15570248;
        buildFileInfo13.checkNumber = 3645477035L;
        buildFileInfo13.compressedName = "libaitutor_4.so";
        buildFileInfo13.relativePath = "libvolcenginertc.so";
        abiLibInfo0.libFileInfoList.add(buildFileInfo13);
        // For each block, totalDecompressedLength equals the largest endOffset among the file
        // entries naming it, e.g. 28639416 for libaitutor_2.so, reached by libtutor_ocr_client.so.
        ZoinBlockInfo block1 = new ZoinBlockInfo();
        // All four blocks share this blockName. Their blockBeginOffset and blockEndOffset ranges
        // are contiguous, each begin equal to the previous block's end, from 0 to 25552668.
        block1.blockName = "libaitutor.so";
        block1.blockCompressedName = "libaitutor_1.so";
        block1.blockBeginOffset = 0;
        // Block 1 spans 6105459 - 0 = 6105459 bytes against 27029944 decompressed; block 4 spans
        // 25552668 - 18888335 = 6664333 bytes against 25453960.
        block1.blockEndOffset = 6105459;
        block1.totalDecompressedLength = 27029944;
        abiLibInfo0.blockInfoList.add(block1);
        ZoinBlockInfo block2 = new ZoinBlockInfo();
        block2.blockName = "libaitutor.so";
        block2.blockCompressedName = "libaitutor_2.so";
        block2.blockBeginOffset = 6105459;
        block2.blockEndOffset = 11750846;
        block2.totalDecompressedLength = 28639416;
        abiLibInfo0.blockInfoList.add(block2);
        ZoinBlockInfo block3 = new ZoinBlockInfo();
        block3.blockName = "libaitutor.so";
        block3.blockCompressedName = "libaitutor_3.so";
        block3.blockBeginOffset = 11750846;
        block3.blockEndOffset = 18888335;
        block3.totalDecompressedLength = 28870952;
        abiLibInfo0.blockInfoList.add(block3);
        ZoinBlockInfo block4 = new ZoinBlockInfo();
        block4.blockName = "libaitutor.so";
        block4.blockCompressedName = "libaitutor_4.so";
        block4.blockBeginOffset = 18888335;
        block4.blockEndOffset = 25552668;
        block4.totalDecompressedLength = 25453960;
        abiLibInfo0.blockInfoList.add(block4);
        // Each record names a library and lists what it depends on, but this class reads only
        // libName, which goes into depsNeedResolvedSo. A record may name a library with no file
        // entry here, as this one does.
        LibDependency libDependency0 = new LibDependency();
        libDependency0.libName = "libttmplayer.so";
        libDependency0.depsList.add("libByteVC1_dec.so");
        libDependency0.depsList.add("libttcrypto.so");
        libDependency0.depsList.add("libttboringssl.so");
        libDependency0.depsList.add("libttffmpeg.so");
        libDependency0.depsList.add("libc++_shared.so");
        libDependency0.depsList.add("libvcbasekit.so");
        abiLibInfo0.libDependencyList.add(libDependency0);
        LibDependency libDependency1 = new LibDependency();
        libDependency1.libName = "libAndroidPitayaCore.so";
        libDependency1.depsList.add("libc++_shared.so");
        libDependency1.depsList.add("libPitayaObject.so");
        libDependency1.depsList.add("libAndroidPitayaProxy.so");
        abiLibInfo0.libDependencyList.add(libDependency1);
        LibDependency libDependency2 = new LibDependency();
        libDependency2.libName = "libpy-numpy.so";
        libDependency2.depsList.add("libc++_shared.so");
        libDependency2.depsList.add("libpythonA.so");
        libDependency2.depsList.add("libPitayaObject.so");
        libDependency2.depsList.add("libAndroidPitayaProxy.so");
        libDependency2.depsList.add("libAndroidPitayaCore.so");
        abiLibInfo0.libDependencyList.add(libDependency2);
        LibDependency libDependency3 = new LibDependency();
        libDependency3.libName = "libvolcenginertc.so";
        libDependency3.depsList.add("libc++_shared.so");
        libDependency3.depsList.add("libiesapplogger.so");
        libDependency3.depsList.add("libbytenn.so");
        abiLibInfo0.libDependencyList.add(libDependency3);
        LibDependency libDependency4 = new LibDependency();
        libDependency4.libName = "libspeechengine.so";
        libDependency4.depsList.add("libttcrypto.so");
        libDependency4.depsList.add("libttboringssl.so");
        libDependency4.depsList.add("libsscronet.so");
        libDependency4.depsList.add("libc++_shared.so");
        libDependency4.depsList.add("libspeechsdk.so");
        abiLibInfo0.libDependencyList.add(libDependency4);
        LibDependency libDependency5 = new LibDependency();
        libDependency5.libName = "libtutor_ocr_client.so";
        // A record with an empty depsList still puts its libName into depsNeedResolvedSo, like any
        // other record.
        abiLibInfo0.libDependencyList.add(libDependency5);
        LibDependency libDependency6 = new LibDependency();
        libDependency6.libName = "libMicrosoft.CognitiveServices.Speech.java.bindings.so";
        libDependency6.depsList.add("libMicrosoft.CognitiveServices.Speech.core.so");
        abiLibInfo0.libDependencyList.add(libDependency6);
        LibDependency libDependency7 = new LibDependency();
        libDependency7.libName = "libNativeML.so";
        libDependency7.depsList.add("libc++_shared.so");
        libDependency7.depsList.add("libPitayaObject.so");
        libDependency7.depsList.add("libAndroidPitayaProxy.so");
        libDependency7.depsList.add("libAndroidPitayaCore.so");
        abiLibInfo0.libDependencyList.add(libDependency7);
        LibDependency libDependency8 = new LibDependency();
        libDependency8.libName = "libvcnverify.so";
        libDependency8.depsList.add("libttcrypto.so");
        libDependency8.depsList.add("libttboringssl.so");
        libDependency8.depsList.add("libc++_shared.so");
        libDependency8.depsList.add("libvcn.so");
        libDependency8.depsList.add("libsscronet.so");
        abiLibInfo0.libDependencyList.add(libDependency8);
        LibDependency libDependency9 = new LibDependency();
        libDependency9.libName = "libMicrosoft.CognitiveServices.Speech.extension.kws.so";
        libDependency9.depsList.add("libMicrosoft.CognitiveServices.Speech.core.so");
        abiLibInfo0.libDependencyList.add(libDependency9);
        LibDependency libDependency10 = new LibDependency();
        libDependency10.libName = "libttvesdk.so";
        libDependency10.depsList.add("libc++_shared.so");
        libDependency10.depsList.add("libiesapplogger.so");
        libDependency10.depsList.add("libbytenn.so");
        libDependency10.depsList.add("libfastcv.so");
        libDependency10.depsList.add("liblens.so");
        libDependency10.depsList.add("libttcrypto.so");
        libDependency10.depsList.add("libttboringssl.so");
        libDependency10.depsList.add("libttffmpeg.so");
        libDependency10.depsList.add("libquick.so");
        libDependency10.depsList.add("libnapi.so");
        libDependency10.depsList.add("libgaia_lib.so");
        libDependency10.depsList.add("libjazz.so");
        libDependency10.depsList.add("libAGFX.so");
        libDependency10.depsList.add("libeffect.so");
        libDependency10.depsList.add("libbytevc0.so");
        libDependency10.depsList.add("libyuv.so");
        libDependency10.depsList.add("libByteVC1_dec.so");
        libDependency10.depsList.add("libfdk-aac.so");
        libDependency10.depsList.add("libbytevc1enc.so");
        libDependency10.depsList.add("libttheif_enc.so");
        abiLibInfo0.libDependencyList.add(libDependency10);
        LibDependency libDependency11 = new LibDependency();
        libDependency11.libName = "libttmverifylite.so";
        libDependency11.depsList.add("libttcrypto.so");
        libDependency11.depsList.add("libttboringssl.so");
        libDependency11.depsList.add("libttffmpeg.so");
        abiLibInfo0.libDependencyList.add(libDependency11);
        LibDependency libDependency12 = new LibDependency();
        libDependency12.libName = "liblynx.so";
        libDependency12.depsList.add("libc++_shared.so");
        libDependency12.depsList.add("libquick.so");
        libDependency12.depsList.add("libnapi.so");
        abiLibInfo0.libDependencyList.add(libDependency12);
        LibDependency libDependency13 = new LibDependency();
        libDependency13.libName = "libonetex.so";
        abiLibInfo0.libDependencyList.add(libDependency13);
        LibDependency libDependency14 = new LibDependency();
        libDependency14.libName = "libMicrosoft.CognitiveServices.Speech.extension.audio.sys.so";
        libDependency14.depsList.add("libMicrosoft.CognitiveServices.Speech.core.so");
        abiLibInfo0.libDependencyList.add(libDependency14);
        LibDependency libDependency15 = new LibDependency();
        // libttffmpeg.so has both a record and a file entry, so isSoDepsNeedsResolve("ttffmpeg")
        // and isSoCompressed("libttffmpeg.so") both return true.
        libDependency15.libName = "libttffmpeg.so";
        libDependency15.depsList.add("libttcrypto.so");
        libDependency15.depsList.add("libttboringssl.so");
        abiLibInfo0.libDependencyList.add(libDependency15);
        LibDependency libDependency16 = new LibDependency();
        libDependency16.libName = "libMicrosoft.CognitiveServices.Speech.core.so";
        abiLibInfo0.libDependencyList.add(libDependency16);
        LibDependency libDependency17 = new LibDependency();
        libDependency17.libName = "libByteAINN.so";
        libDependency17.depsList.add("libc++_shared.so");
        libDependency17.depsList.add("libiesapplogger.so");
        libDependency17.depsList.add("libbytenn.so");
        libDependency17.depsList.add("libPitayaObject.so");
        libDependency17.depsList.add("libAndroidPitayaProxy.so");
        libDependency17.depsList.add("libAndroidPitayaCore.so");
        abiLibInfo0.libDependencyList.add(libDependency17);
        LibDependency libDependency18 = new LibDependency();
        libDependency18.libName = "libPitayaDebug.so";
        libDependency18.depsList.add("libc++_shared.so");
        libDependency18.depsList.add("libpythonA.so");
        libDependency18.depsList.add("libPitayaObject.so");
        libDependency18.depsList.add("libAndroidPitayaProxy.so");
        libDependency18.depsList.add("libAndroidPitayaCore.so");
        abiLibInfo0.libDependencyList.add(libDependency18);
        LibDependency libDependency19 = new LibDependency();
        libDependency19.libName = "liblynx_krypton.so";
        libDependency19.depsList.add("libc++_shared.so");
        libDependency19.depsList.add("libquick.so");
        libDependency19.depsList.add("libnapi.so");
        libDependency19.depsList.add("libskity.so");
        libDependency19.depsList.add("libkrypton.so");
        libDependency19.depsList.add("liblynx.so");
        abiLibInfo0.libDependencyList.add(libDependency19);
        LibDependency libDependency20 = new LibDependency();
        libDependency20.libName = "libMicrosoft.CognitiveServices.Speech.extension.silk_codec.so";
        libDependency20.depsList.add("libMicrosoft.CognitiveServices.Speech.core.so");
        abiLibInfo0.libDependencyList.add(libDependency20);
        LibDependency libDependency21 = new LibDependency();
        libDependency21.libName = "libeffect.so";
        libDependency21.depsList.add("libttcrypto.so");
        libDependency21.depsList.add("libttboringssl.so");
        libDependency21.depsList.add("libttffmpeg.so");
        libDependency21.depsList.add("libc++_shared.so");
        libDependency21.depsList.add("libiesapplogger.so");
        libDependency21.depsList.add("libquick.so");
        libDependency21.depsList.add("libnapi.so");
        libDependency21.depsList.add("libgaia_lib.so");
        libDependency21.depsList.add("libjazz.so");
        libDependency21.depsList.add("libbytenn.so");
        libDependency21.depsList.add("libAGFX.so");
        abiLibInfo0.libDependencyList.add(libDependency21);
        LibDependency libDependency22 = new LibDependency();
        libDependency22.libName = "libspeechsdk.so";
        libDependency22.depsList.add("libttcrypto.so");
        libDependency22.depsList.add("libttboringssl.so");
        libDependency22.depsList.add("libsscronet.so");
        libDependency22.depsList.add("libc++_shared.so");
        abiLibInfo0.libDependencyList.add(libDependency22);
        LibDependency libDependency23 = new LibDependency();
        libDependency23.libName = "libMicrosoft.CognitiveServices.Speech.extension.codec.so";
        libDependency23.depsList.add("libMicrosoft.CognitiveServices.Speech.core.so");
        abiLibInfo0.libDependencyList.add(libDependency23);
        LibDependency libDependency24 = new LibDependency();
        libDependency24.libName = "libBDMicroPythonVM.so";
        libDependency24.depsList.add("libc++_shared.so");
        libDependency24.depsList.add("libmicropy.so");
        libDependency24.depsList.add("libPitayaObject.so");
        libDependency24.depsList.add("libAndroidPitayaProxy.so");
        libDependency24.depsList.add("libAndroidPitayaCore.so");
        abiLibInfo0.libDependencyList.add(libDependency24);
        LibDependency libDependency25 = new LibDependency();
        libDependency25.libName = "libttmverify.so";
        libDependency25.depsList.add("libttcrypto.so");
        libDependency25.depsList.add("libttboringssl.so");
        libDependency25.depsList.add("libttffmpeg.so");
        libDependency25.depsList.add("libsscronet.so");
        abiLibInfo0.libDependencyList.add(libDependency25);
        LibDependency libDependency26 = new LibDependency();
        libDependency26.libName = "libBDPythonVM.so";
        libDependency26.depsList.add("libc++_shared.so");
        libDependency26.depsList.add("libpythonA.so");
        libDependency26.depsList.add("libPitayaObject.so");
        libDependency26.depsList.add("libAndroidPitayaProxy.so");
        libDependency26.depsList.add("libAndroidPitayaCore.so");
        abiLibInfo0.libDependencyList.add(libDependency26);
        LibDependency libDependency27 = new LibDependency();
        libDependency27.libName = "liblynx_v8_bridge.so";
        libDependency27.depsList.add("libc++_shared.so");
        libDependency27.depsList.add("libquick.so");
        libDependency27.depsList.add("libnapi.so");
        libDependency27.depsList.add("liblynx.so");
        libDependency27.depsList.add("libnapi_v8.so");
        abiLibInfo0.libDependencyList.add(libDependency27);
        LibDependency libDependency28 = new LibDependency();
        libDependency28.libName = "libaudioeffect.so";
        libDependency28.depsList.add("libttcrypto.so");
        libDependency28.depsList.add("libttboringssl.so");
        libDependency28.depsList.add("libsscronet.so");
        libDependency28.depsList.add("libc++_shared.so");
        libDependency28.depsList.add("libiesapplogger.so");
        libDependency28.depsList.add("libttffmpeg.so");
        libDependency28.depsList.add("libbytenn.so");
        abiLibInfo0.libDependencyList.add(libDependency28);
        LibDependency libDependency29 = new LibDependency();
        libDependency29.libName = "libbdvideouploader.so";
        libDependency29.depsList.add("libttcrypto.so");
        libDependency29.depsList.add("libttboringssl.so");
        libDependency29.depsList.add("libsscronet.so");
        libDependency29.depsList.add("libc++_shared.so");
        libDependency29.depsList.add("libvcn.so");
        libDependency29.depsList.add("libvcbasekit.so");
        abiLibInfo0.libDependencyList.add(libDependency29);
        LibDependency libDependency30 = new LibDependency();
        libDependency30.libName = "libpy-cv-numpycv.so";
        libDependency30.depsList.add("libc++_shared.so");
        libDependency30.depsList.add("libpythonA.so");
        libDependency30.depsList.add("libPitayaObject.so");
        libDependency30.depsList.add("libAndroidPitayaProxy.so");
        libDependency30.depsList.add("libAndroidPitayaCore.so");
        libDependency30.depsList.add("libBDPythonVM.so");
        abiLibInfo0.libDependencyList.add(libDependency30);
        LibDependency libDependency31 = new LibDependency();
        libDependency31.libName = "libbytertc_ffmpeg_audio_extension.so";
        abiLibInfo0.libDependencyList.add(libDependency31);
        LibDependency libDependency32 = new LibDependency();
        libDependency32.libName = "libMicrosoft.CognitiveServices.Speech.extension.lu.so";
        libDependency32.depsList.add("libMicrosoft.CognitiveServices.Speech.core.so");
        abiLibInfo0.libDependencyList.add(libDependency32);
        LibDependency libDependency33 = new LibDependency();
        libDependency33.libName = "libsscronet.so";
        libDependency33.depsList.add("libttcrypto.so");
        libDependency33.depsList.add("libttboringssl.so");
        abiLibInfo0.libDependencyList.add(libDependency33);
        // The module carries a single ABI entry, so init matches only when the resolved ABI is
        // exactly "arm64-v8a".
        moduleInfo0.abiLibInfoList.add(abiLibInfo0);
        moduleInfos.add(moduleInfo0);
        // Assigned last, after the module is registered; init reads it when building the cache
        // key.
        sMetaMd5 = "438d8b7ffc6e6f3a";
    }

    private interface ParserState {
        String TYPE = "moduleType:";
    }
}
