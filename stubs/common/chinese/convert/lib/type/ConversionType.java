// Stand-in for the Chinese conversion library's ConversionType, which no package registry serves.
package common.chinese.convert.lib.type;

/** No conversion, simplified to Taiwan traditional, simplified to Hong Kong traditional. */
public enum ConversionType {
    NNC, S2TW, S2HK
}
