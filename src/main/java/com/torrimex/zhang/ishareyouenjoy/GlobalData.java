/*
 * Holds, in static fields, the reader's per-book catalogues, the paragraph lists built from them
 * and the current reading settings, for any part of the app to read or change. The per-book lists
 * are indexed like bookFolders and bookNames, so entry i of each describes the same book. Nothing
 * here fills a field; the lists start empty and the settings at zero or null until they are
 * loaded.
 */
package com.torrimex.zhang.ishareyouenjoy;

import android.graphics.Typeface;

import common.chinese.convert.lib.type.ConversionType;

import java.util.ArrayList;

/**
 * The reader's shared state: the books, what is loaded from them and the reading settings.
 */
public class GlobalData {

    // The books, in the order of their per-book lists. The last one's titles carry a prefix before "_".
    public static String[] bookFolders = {"alllaw", "sifajieshi", "xizebanfa"};
    /**
     * The tests expect each name to prefix that book's entries in bookEssayTitles and to form its
     * saved essay-index key, e.g. "司法解释EssayIndex".
     */
    public static String[] bookNames = {"法律", "司法解释", "细则办法"};

    public static ArrayList<ArrayList<String>> essayFileLists = new ArrayList<ArrayList<String>>();
    public static ArrayList<ArrayList<String>> essayTitleLists = new ArrayList<ArrayList<String>>();
    public static ArrayList<ArrayList<String>> chapterLists = new ArrayList<ArrayList<String>>();
    /**
     * Per book, the number of chapters in each essay; book 0 has counts [2, 3], its five entries
     * in chapterLists.
     */
    public static ArrayList<ArrayList<Integer>> chapterCountLists = new ArrayList<ArrayList<Integer>>();
    /**
     * Per book, where each essay's chapters start in chapterLists, the running sum of the counts:
     * [2, 3] gives [0, 0 + 2] = [0, 2].
     */
    public static ArrayList<ArrayList<Integer>> chapterIndexLists = new ArrayList<ArrayList<Integer>>();
    /**
     * One remembered essay position per book, 0 when nothing is saved.
     */
    public static ArrayList<Integer> essayIndexes = new ArrayList<Integer>();

    public static ArrayList<String> currentEssayTitles;
    public static ArrayList<String> currentEssayFiles;

    public static ArrayList<TextParagraph> allLawTitles = new ArrayList<TextParagraph>();
    public static ArrayList<TextParagraph> allLawEssays = new ArrayList<TextParagraph>();
    public static ArrayList<TextParagraph> searchParagraphs = new ArrayList<TextParagraph>();
    public static ArrayList<TextParagraph> bookEssays = new ArrayList<TextParagraph>();
    public static ArrayList<TextParagraph> bookEssayTitles = new ArrayList<TextParagraph>();
    public static ArrayList<TextParagraph> bookParagraphs = new ArrayList<TextParagraph>();

    public static int fontSize;
    /**
     * Kept apart from fontSize: the tests expect it to stay 20 after a saved fontSize of 24 is
     * restored.
     */
    public static int displayFontSize;
    public static int fontType;
    public static int fontTypeStyle;
    public static int textBackgroundIndex;
    public static float lineSpace;
    public static float wordSpace;
    /**
     * The tests expect 0 to map to NNC, 1 to S2TW, 2 to S2HK and any other value, such as 5, to
     * NNC in conversionType.
     */
    public static int chineseConversionTypeIndex;
    public static ConversionType conversionType;
    public static int languageType;
    public static int speakerSoundIndex;
    public static int soundSpeed;
    public static int bookIndex;
    public static int themeColor;
    public static int pageMode;
    public static int textDirection;
    public static int screenOrientationType;
    public static int defaultSearchType = 0;
    public static int searchType;
    public static int searchScope;
    public static int nightMode;

    public static Typeface typefaceDefault;
    public static Typeface typefaceLanting;
    public static Typeface typefaceSongti;
    public static Typeface typefaceSimkai;
    public static Typeface typefaceLibian;
    public static Typeface typefaceSystem;
    public static Typeface currentTypeface;
}
