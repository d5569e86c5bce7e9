/*
 * Loads the reader's bundled law texts and settings into the shared static GlobalData state when
 * the process starts, and offers static helpers that rebuild per-book lists later. onCreate sets
 * the singleton, sets up libraries and preferences, then for each book reads five asset files
 * under book/<folder>/ into parallel lists whose positions follow the book index. It then loads
 * the combined title and essay lists, restores settings from the MyPrefsFile preferences, and
 * picks the current book's lists and typeface. The order matters: the static getters need
 * instance, settings need the combined essay list for search, and the font switch needs the
 * restored fontType.
 */
package com.torrimex.zhang.chinalaw;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import io.reactivex.internal.functions.Functions;
import io.reactivex.plugins.RxJavaPlugins;

import common.chinese.convert.lib.type.ConversionType;
import common.library.app.core.base.AppManager;
import common.library.app.core.base.StorageHelper;
import common.library.app.core.config.CacheConfig;
import common.library.app.core.util.AppUtil;
import common.library.app.core.util.PreferencesUtil;

import com.torrimex.zhang.ishareyouenjoy.GlobalData;
import com.torrimex.zhang.ishareyouenjoy.TextParagraph;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * A custom Application
 * @see android.app.Application
 */
public class ReaderApplication extends Application {

    /**
     * Set in onCreate before anything else; the static getters below dereference it, so calling
     * them before onCreate throws NullPointerException.
     */
    private static ReaderApplication instance;

    /**
     * The CONFIG preferences opened in onCreate; read by isNightTheme and loadEInkMode and written
     * by setDownloadPath.
     */
    private SharedPreferences preferences;

    /**
     * Set only by setDownloadPath, which also derives the book cache path from it.
     */
    public static String downloadPath;

    /**
     * Filled from the E-InkMode key by loadEInkMode, defaulting to true when the key is absent.
     */
    public static boolean eInkMode;
    /**
     * Package version code read in onCreate, or 0 when the package lookup fails.
     */
    private static int versionCode;

    public ReaderApplication() {
    }

    public static Resources getAppResources() {
        return instance.getResources();
    }

    public static SharedPreferences getPreferences() {
        return instance.preferences;
    }

    public static ReaderApplication getInstance() {
        return instance;
    }

    public static int getVersionCode() {
        return versionCode;
    }

    /**
     * Writes the reading settings back to MyPrefsFile, the same file loadSettings reads, using
     * commit so the write finishes before the method returns. It expects GlobalData.essayIndexes
     * to hold at least one entry per book, which loadSettings provides; with fewer entries the get
     * in the loop throws.
     */
    public static void savePreferences(){
        SharedPreferences pref = getInstance().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("fontSize",GlobalData.fontSize);
        editor.putInt("fontType",GlobalData.fontType);
        editor.putInt("textBackgroundIndex",GlobalData.textBackgroundIndex);
        editor.putFloat("lineSpaceFloat",GlobalData.lineSpace);
        editor.putFloat("wordSpaceFloat",GlobalData.wordSpace);
        editor.putInt("chineseConversionTypeIndex",GlobalData.chineseConversionTypeIndex);

        editor.putInt("speakerSoundIndex",GlobalData.speakerSoundIndex);
        editor.putInt("soundSpeed",GlobalData.soundSpeed);
        editor.putInt("bookIndex",GlobalData.bookIndex);
        editor.putInt("searchType",GlobalData.searchType);
        editor.putInt("searchScope",GlobalData.searchScope);

        // One key per book, the book name followed by EssayIndex, stores that book's last essay
        // position, matched by array position.
        int size =GlobalData.bookNames.length ;
        for(int i=0;i<size;i++) {
           editor.putInt(GlobalData.bookNames[i] + "EssayIndex", GlobalData.essayIndexes.get(i));
        }

        editor.commit();

    }

    /**
     * Appends the essay file paths of three books to GlobalData.allLawEssays, each tagged with a
     * fixed number and a running position j. Blank lines are skipped without advancing j, commas
     * are removed, and every entry gets the book/alllaw/ prefix with no .txt suffix, which
     * loadSearchParagraphs adds when opening. Each block has its own try, so a missing file only
     * drops that book's entries.
     */
    public void loadAllLawEssays(){

        String filename = " ";

            try {

                filename = "book/alllaw/alllaw_essayfile.txt";
                InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(filename));
                BufferedReader bufReader = new BufferedReader(inputReader);
                String line = "";
                int j=0;

                while ((line = bufReader.readLine()) != null) {

                    if(line.length()> 0) {
                        // Example: the line x,y is stored as book/alllaw/xy, and j counts only
                        // kept lines.
                        line = line.replace(",","");
                        GlobalData.allLawEssays.add(new TextParagraph("book/alllaw/"+line,11, j ));
                        j++;
                    }
                }
                bufReader.close();
            }catch (Exception e) {
                e.printStackTrace();
            }
        //Si fa jie shi
        try {

            filename = "book/sifajieshi/sifajieshi_essayfile.txt";
            InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(filename));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            // Each block starts j again at 0, so positions restart for every book.
            int j=0;

            while ((line = bufReader.readLine()) != null) {

                if(line.length()> 0) {
                    line = line.replace(",","");
                    // The prefix is book/alllaw/ here too, not this book's own folder.
                    GlobalData.allLawEssays.add(new TextParagraph("book/alllaw/"+line,12, j ));
                    j++;
                }
            }
            bufReader.close();
        }catch (Exception e) {
            e.printStackTrace();
        }

        //Xi ze ban fa
        try {

            filename = "book/xizebanfa/xizebanfa_essayfile.txt";
            InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(filename));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            int j=0;

            while ((line = bufReader.readLine()) != null) {

                if(line.length()> 0) {
                    line = line.replace(",","");
                    GlobalData.allLawEssays.add(new TextParagraph("book/alllaw/"+line,14, j ));
                    j++;
                }
            }
            bufReader.close();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * MultiDex.install runs here, before onCreate, so classes in secondary dex files can be loaded
     * by the rest of startup.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * Builds GlobalData.allLawTitles from the same three books, with the same tags and the same
     * blank-line skipping as loadAllLawEssays, so a title and an essay at the same kept line of
     * their files get the same tag and position.
     */
    public void loadAllLawTitles(){
        String filename = " ";
        try {

            filename = "book/alllaw/alllaw_essaytitle.txt";
            InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(filename));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            int j=0;

                while ((line = bufReader.readLine()) != null) {
                    if(line.length()>0) {
                        line=line.replace(",","");
                        GlobalData.allLawTitles.add( new TextParagraph(line, 11,j));
                        j++;
                        }
                }
                bufReader.close();
        }catch (Exception e) {
            e.printStackTrace();

        }

        //Si fa jie shi
        try {

            filename = "book/sifajieshi/sifajieshi_essaytitle.txt";
            InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(filename));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            int j=0;

            while ((line = bufReader.readLine()) != null) {
                if(line.length()>0) {
                    line=line.replace(",","");
                    GlobalData.allLawTitles.add( new TextParagraph(line, 12,j));
                    j++;
                }
            }
            bufReader.close();
        }catch (Exception e) {
            e.printStackTrace();

        }

        //Xi ze ban fa
        try {

            filename = "book/xizebanfa/xizebanfa_essaytitle.txt";
            InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(filename));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            int j=0;

            while ((line = bufReader.readLine()) != null) {
                if(line.length()>0) {

                    // Exactly two parts keep the text after "_", so "A_B" gives "B". Any other
                    // shape keeps the whole line. Both remove commas.
                    String[] tt = line.split("_");
                    if(tt.length ==2 ) {
                        GlobalData.allLawTitles.add(new TextParagraph(tt[1].replace(",",""), 14, j));
                    }
                    else{
                        line = line.replace(",","");
                        GlobalData.allLawTitles.add( new TextParagraph(line, 14,j));
                    }
                    // j advances for both shapes, so positions stay in step with the kept lines.
                    j++;
                }
            }
            bufReader.close();
        }catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Reads only the first line of the asset as comma-separated integers and appends them as one
     * list to GlobalData.chapterCountLists; for example 3,5,2 becomes [3, 5, 2]. An empty file
     * makes readLine return null, and a non-numeric field throws; both are caught and nothing is
     * appended.
     */
    public void loadEssayIndexes(int ii, String strFileName) {
        ArrayList<Integer> chapterCounts = new ArrayList<Integer>();

        try {
            String filename = strFileName;
            InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(filename));
            BufferedReader bufReader = new BufferedReader(inputReader);

            String s = bufReader.readLine();
            bufReader.close();
            String[] tt = s.split(",");

            for (String oneval : tt) {
                chapterCounts.add(Integer.parseInt(oneval));

            }
            // Appended only on success, so list positions match book indices only while every
            // book's file loads.
            GlobalData.chapterCountLists.add(chapterCounts);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same first-line parsing as loadEssayIndexes, feeding GlobalData.chapterIndexLists instead.
     */
    public void loadChapterIndexes(int ii, String strFileName) {
        ArrayList<Integer> chapterIndexes = new ArrayList<Integer>();

        try {
            String filename = strFileName ;
            InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(filename));
            BufferedReader bufReader = new BufferedReader(inputReader);

            String s = bufReader.readLine();
            bufReader.close();
            String[] tt = s.split(",");

            for (String oneval : tt) {

                chapterIndexes.add(Integer.parseInt(oneval));
            }

            GlobalData.chapterIndexLists.add(chapterIndexes);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Keeps every line as read, blank ones included, and appends the list to
     * GlobalData.chapterLists.
     */
    public void loadChapters(int ii,String strFileName) {
        ArrayList<String> chapters = new ArrayList<String>();

        String filename = strFileName ;
        try {
            InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(filename));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";


            while ((line = bufReader.readLine()) != null) {
                chapters.add(line);
            }
            bufReader.close();

            // chapter list name
            GlobalData.chapterLists.add(chapters);
        } catch (Exception e) {
            e.printStackTrace();

        }

    }


    /**
     * Turns each line into the asset path book/alllaw/<line without commas>.txt. Blank lines are
     * not skipped, so list positions equal file lines.
     */
    public void loadEssayFiles(int ii,String strFileName) {
        ArrayList<String> essayFiles = new ArrayList<String>();
        String filename = strFileName ;
        try {
            InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(filename));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";


            while ((line = bufReader.readLine()) != null) {
                essayFiles.add("book/alllaw/" + line.replace(",","")+".txt");
            }
            bufReader.close();
            //subject list name

            GlobalData.essayFileLists.add(essayFiles);
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Appends one title per line to GlobalData.essayTitleLists, with commas removed and blank
     * lines kept. Only the last book in bookNames gets the underscore split: A_B gives B, while a
     * line with no underscore or several stays whole.
     */
    public void loadEssayTitles(int ii,String strFileName) {
        ArrayList<String> essayTitles = new ArrayList<String>();

        String filename = strFileName ;
        try {
            InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(filename));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";

            while ((line = bufReader.readLine()) != null) {
                if(ii == GlobalData.bookNames.length -1) { // last book: a title may carry a prefix before "_"
                   String[] tt = line.split("_");
                   if(tt.length ==2 ) {
                      essayTitles.add(tt[1].replace(",",""));
                   }
                   else{
                       essayTitles.add(line.replace(",",""));
                    }
                }
                else {
                        essayTitles.add(line.replace(",",""));
                    }
            }
            bufReader.close();

            //subject list name
            GlobalData.essayTitleLists.add(essayTitles);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Do some initialization when app start.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before everything that uses the static getters, including the loaders below.
        instance = this;

        AppManager.getInstance().init(this);

        // With an empty consumer, RxJava errors that cannot be delivered to a subscriber are
        // dropped instead of reaching the thread's uncaught-exception handler.
        RxJavaPlugins.setErrorHandler(Functions.emptyConsumer());
        AppUtil.init(this);

        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            versionCode = 0;
        }
        // Notification channels exist only from API 26 (Oreo), and NotificationChannel is not
        // available below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
        }

        preferences = getSharedPreferences("CONFIG", Context.MODE_PRIVATE);
        // initConfig sets up PreferencesUtil, which applyNightMode reads next, so these two calls
        // stay in this order.
        initConfig();
        applyNightMode();

        int ii;
        int iSize = GlobalData.bookNames.length;
        // For book ii the paths are book/<folder>/<folder>_essayfile.txt and its siblings; each
        // loader appends one list, so entry ii of every list belongs to book ii when all loads
        // succeed.
        for( ii=0; ii< iSize;ii++) {
            String bookFolder = GlobalData.bookFolders[ii];
            String book_essayfile = "book/" + bookFolder + "/" + bookFolder + "_essayfile.txt";
            String book_essaytitle = "book/" + bookFolder + "/" + bookFolder + "_essaytitle.txt";
            String book_chapter = "book/" + bookFolder + "/" + bookFolder + "_chapter.txt";
            String book_chaptercount = "book/" + bookFolder + "/" + bookFolder + "_chaptercount.txt";
            String book_chapterindex = "book/" + bookFolder + "/" + bookFolder + "_chapterindex.txt";


            loadEssayFiles(ii, book_essayfile);
            loadEssayTitles(ii, book_essaytitle);
            loadChapters(ii, book_chapter);
            loadEssayIndexes(ii, book_chaptercount);
            loadChapterIndexes(ii, book_chapterindex);

      }

      // loadAllLawEssays must finish before loadSettings, because loadSettings calls
      // loadSearchParagraphs when searchScope is 1, and that method reads allLawEssays.
      loadAllLawTitles();
      loadAllLawEssays();
      loadSettings();
      // bookIndex comes from loadSettings, which clamps it into range, so these lookups must
      // follow it.
      GlobalData.currentEssayTitles = GlobalData.essayTitleLists.get(GlobalData.bookIndex);
      GlobalData.currentEssayFiles = GlobalData.essayFileLists.get(GlobalData.bookIndex );


         GlobalData.typefaceDefault= Typeface.DEFAULT;
         GlobalData.typefaceLanting = Typeface.createFromAsset(getAssets(), "fonts/lanting.ttf");
         GlobalData.typefaceSongti = Typeface.createFromAsset(getAssets(), "fonts/songti.ttf");
         GlobalData.typefaceSimkai = Typeface.createFromAsset(getAssets(), "fonts/simkai.ttf");
         GlobalData.typefaceLibian = Typeface.createFromAsset(getAssets(), "fonts/libian.ttf");
         GlobalData.typefaceSystem= Typeface.DEFAULT;
        // Runs after loadSettings so fontType holds the restored value; 5 and unknown values also
        // end up as Typeface.DEFAULT, the same as 0.
        switch(GlobalData.fontType) {

            case 0: GlobalData.currentTypeface = GlobalData.typefaceDefault; break;
            case 1: GlobalData.currentTypeface = GlobalData.typefaceLanting; break;
            case 2: GlobalData.currentTypeface = GlobalData.typefaceSongti; break;
            case 3: GlobalData.currentTypeface = GlobalData.typefaceSimkai; break;
            case 4: GlobalData.currentTypeface = GlobalData.typefaceLibian; break;
            case 5: GlobalData.currentTypeface = GlobalData.typefaceSystem; break;
            default: GlobalData.currentTypeface = GlobalData.typefaceDefault;  break;
        }





    }


    /**
     * Applies the saved night mode setting.
     */
    protected void applyNightMode(){

        // Reads isNight through PreferencesUtil, a different store and key from the nightTheme
        // flag that isNightTheme reads from CONFIG.
        boolean nightTheme = PreferencesUtil.getInstance().getBoolean("isNight", false);
        if (nightTheme) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            // GlobalData.nightMode mirrors the choice as 1 for night and 0 for day.
            GlobalData.nightMode = 1;
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            GlobalData.nightMode = 0;
        }
    }
    public void refreshNightTheme() {
        boolean nightTheme = isNightTheme();
    }

    /**
     * Opens PreferencesUtil on a file named <package>_preference; it must run before
     * applyNightMode reads from it.
     */
    protected void initConfig() {
        String name = getPackageName() + "_preference";
        PreferencesUtil.init(getApplicationContext(), name , Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
    }

    public boolean isPageAnimationEnabled() {
        return true;
    }

    public boolean isNightTheme() {
        return preferences.getBoolean("nightTheme", false);
    }

    /**
     * Restores settings from MyPrefsFile into GlobalData, using the given default whenever a key
     * is missing.
     */
    public void loadSettings(){


        int iSize = GlobalData.bookNames.length;
        SharedPreferences pref =getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        GlobalData.fontSize = pref.getInt("fontSize",20);
        // displayFontSize is capped at 20: a stored 24 shows as 20, while 18 stays 18.
        if(GlobalData.fontSize <= 20){
            GlobalData.displayFontSize= GlobalData.fontSize;
        }
        else{
            GlobalData.displayFontSize= 20;
        }

        GlobalData.fontType = pref.getInt("fontType",0);
        GlobalData.fontTypeStyle = pref.getInt("fontTypeStyle",0);
        GlobalData.textBackgroundIndex = pref.getInt("textBackgroundIndex",2);
        GlobalData.lineSpace = pref.getFloat("lineSpaceFloat", 2.00f);
        GlobalData.wordSpace = pref.getFloat("wordSpaceFloat", 0.10f);
        GlobalData.chineseConversionTypeIndex = pref.getInt("chineseConversionTypeIndex",0);
        GlobalData.languageType = pref.getInt("languageType",0);


        //Sound speed
        GlobalData.speakerSoundIndex = pref.getInt("speakerSoundIndex",3);
        GlobalData.soundSpeed = pref.getInt("soundSpeed",5);


        GlobalData.bookIndex = pref.getInt("bookIndex",0);
        GlobalData.themeColor = pref.getInt("themeColor",0xFF009688);
        GlobalData.pageMode = pref.getInt("pageMode",2);
        GlobalData.textDirection = pref.getInt("textDirection",0);
        GlobalData.screenOrientationType = pref.getInt("screenOrientationType",1);
        GlobalData.searchType = pref.getInt("searchType",GlobalData.defaultSearchType);

        GlobalData.searchScope = pref.getInt("searchScope",0);

        // An out-of-range stored index, such as 7 with five books or any negative value, falls
        // back to 0 so the list lookups in onCreate stay in bounds.
        if(GlobalData.bookIndex >= iSize) {
            GlobalData.bookIndex = 0; // Set default to first book
        }
        else if(GlobalData.bookIndex < 0) {
            GlobalData.bookIndex = 0; // Set default to first book
        }


        for(int ii=0;ii<iSize;ii++){

            // Appends to essayIndexes rather than replacing entries, so a first call leaves one
            // entry per book in bookNames order.
            int EssayIndex = pref.getInt(GlobalData.bookNames[ii] + "EssayIndex", 0);
            GlobalData.essayIndexes.add(EssayIndex);

        }

        // Indexes 0 to 2 map to the three conversion types; any other value falls back to NNC, the
        // same as 0.
        switch(GlobalData.chineseConversionTypeIndex){
            case 0: GlobalData.conversionType = ConversionType.NNC; break;
            case 1: GlobalData.conversionType = ConversionType.S2TW;break;
            case 2: GlobalData.conversionType = ConversionType.S2HK;break;
            default: GlobalData.conversionType = ConversionType.NNC; break;
        }

        if(GlobalData.searchScope==1) {  // If search scope is all books
            loadSearchParagraphs();
        }

    }

    /**
     * Builds the all-books search list once: it runs only while searchParagraphs is empty, so
     * later calls reuse the list. Each kept line of each allLawEssays file becomes a paragraph
     * tagged with that file's position in allLawEssays and its character offset within the file.
     */
    public static void loadSearchParagraphs() {
        int ii;

        if (GlobalData.searchParagraphs.size() == 0) {
            GlobalData.searchParagraphs = new ArrayList<TextParagraph>();

            // essay paragragh list of all docs
            int sections = GlobalData.allLawEssays.size();

            for (ii = 0; ii < sections; ii++){// Each essay file
                String filename = GlobalData.allLawEssays.get(ii).getText() + ".txt";
                int offset = 0;
                try {

                    InputStreamReader inputReader = new InputStreamReader(getInstance().getResources().getAssets().open(filename));
                    BufferedReader bufReader = new BufferedReader(inputReader);
                    String str;
                    while ((str = bufReader.readLine()) != null) {
                        // Skips empty lines and lines holding only the two full-width spaces.
                        if (str.compareTo("") != 0 && str.compareTo("　　") != 0) {

                            GlobalData.searchParagraphs.add(new TextParagraph(str, ii, offset));
                            // The offset counts each kept line plus one separator: lines abc then
                            // de get offsets 0 and 4, and skipped lines add nothing.
                            offset = offset + str.length() + 1;
                        }
                    }
                    bufReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Creates the read-aloud channel at low importance with lights, vibration and sound off, so
     * its notifications stay silent.
     */
    private void createNotificationChannel(){

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationChannel mChannel = new NotificationChannel("channel_read_aloud", getString(R.string.read_aloud), NotificationManager.IMPORTANCE_LOW);
        mChannel.enableLights(false);
        mChannel.enableVibration(false);
        mChannel.setSound(null, null);

        if (manager != null) {
            manager.createNotificationChannels(Arrays.asList(mChannel));
        }
    }
    /**
     * Rebuilds GlobalData.bookEssays for the current bookIndex from that book's essayfile list,
     * skipping blank lines and numbering the kept ones from 0. Paths get the book/alllaw/ prefix
     * without .txt; loadBookChapters appends the suffix and must run after this.
     */
    public static void loadBookEssays() {

        String bookFolder = GlobalData.bookFolders[GlobalData.bookIndex];

        String filename = "book/" + bookFolder + "/" + bookFolder + "_essayfile.txt";
        GlobalData.bookEssays = new ArrayList<TextParagraph>();
        try {

            InputStreamReader inputReader = new InputStreamReader(getInstance().getResources().getAssets().open(filename));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String str;
            int pp = 0; // paragraph count
            while ((str = bufReader.readLine()) != null) {
                if (str.length()>0) {
                    str=str.replace(",","");
                    GlobalData.bookEssays.add(new TextParagraph("book/alllaw/"+str, GlobalData.bookIndex, pp));
                    pp++;
                }
            }
            bufReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds GlobalData.bookEssayTitles for the current book. Each title is prefixed with the
     * book name and a full-width space, and positions count only non-blank lines, as in
     * loadBookEssays.
     */
    public static void loadBookEssayTitles() {
        String bookFolder = GlobalData.bookFolders[GlobalData.bookIndex];

        String filename = "book/" + bookFolder + "/" + bookFolder + "_essaytitle.txt";
        GlobalData.bookEssayTitles = new ArrayList<TextParagraph>();
        try {

            InputStreamReader inputReader = new InputStreamReader(getInstance().getResources().getAssets().open(filename));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String str;
            int pp = 0; // paragraph count
            while ((str = bufReader.readLine()) != null) {
                if (str.length()>0) {
                    str = str.replace(",","");
                    GlobalData.bookEssayTitles.add(new TextParagraph(GlobalData.bookNames[GlobalData.bookIndex] + "　" + str, GlobalData.bookIndex, pp));
                    pp++;
                }
            }
            bufReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Reads every file listed in bookEssays into GlobalData.bookParagraphs, using the same
     * blank-line filter and offset rule as loadSearchParagraphs and tagging each paragraph with
     * its file's position in bookEssays. Unlike that method, it rebuilds the list on every call.
     */
    public static void loadBookChapters() {
        int ii;
        GlobalData.bookParagraphs = new ArrayList<TextParagraph>();

        // essay paragragh list of the current book
        int sections = GlobalData.bookEssays.size();

        for (ii = 0; ii < sections; ii++){// Each essay file
            String filename = GlobalData.bookEssays.get(ii).getText() + ".txt";
            int offset = 0;
            try {

                InputStreamReader inputReader = new InputStreamReader(getInstance().getResources().getAssets().open(filename));
                BufferedReader bufReader = new BufferedReader(inputReader);
                String str;
                while ((str = bufReader.readLine()) != null) {
                    if (str.compareTo("") != 0 && str.compareTo("　　") != 0) {

                        GlobalData.bookParagraphs.add(new TextParagraph(str, ii, offset));
                        offset = offset + str.length() + 1;
                    }
                }
                bufReader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Reads E-InkMode from the CONFIG preferences; the value is true when the key was never set.
     */
    public void loadEInkMode() {
        eInkMode = preferences.getBoolean("E-InkMode", true);
    }

    public void reloadNightTheme() {
        boolean nightTheme = isNightTheme();
    }


    /**
     * A null or empty argument falls back to the storage default path. The cache path becomes
     * <path>/book_cache/, so /x gives /x/book_cache/ where the separator is /.
     */
    public void setDownloadPath(String downloadPath){

        if (TextUtils.isEmpty(downloadPath)) {
            ReaderApplication.downloadPath = StorageHelper.getDefaultDownloadPath();
        } else {
            ReaderApplication.downloadPath = downloadPath;
        }

        CacheConfig.bookCachePath = ReaderApplication.downloadPath + File.separator + "book_cache" + File.separator;

        // Stores the argument as given, so an empty value is saved empty and the default is
        // resolved again on the next call; apply writes in the background.
        preferences.edit().putString(getString(R.string.pk_download_path), downloadPath).apply();
    }
}
