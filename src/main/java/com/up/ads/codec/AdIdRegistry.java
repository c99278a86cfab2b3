/*
 * Holds decoded string constants and cached id values that the rest of the package reads as plain
 * static fields. On first use of the class, each constant is built by passing an int array and the
 * shared key DELTA to StringDecoder.decode. Then 255 id fields are filled in declaration order:
 * fetchId1 to fetchId10 on twenty-five source classes, and fetchId1 to fetchId5 on a twenty-sixth.
 * The id fields are public and not final, so every caller shares and can change them.
 * ensureIdsLoaded walks the same fields in the same order and calls the matching fetch method
 * again only where a field is null or empty.
 */
package com.up.ads.codec;

import android.text.TextUtils;

/**
 * Only static members are declared and there is no explicit constructor, so Java still supplies a
 * default public one. An instance would carry no state; all reads and writes go through the class
 * name.
 */
public class AdIdRegistry {
    // Named strings read by prefs, user id and event cache code, hidden like the ids below.
    private static final int DELTA = 71;
    /**
     * Java runs static initializers in textual order, so all of these string constants are set
     * before any id fetch further down begins. They are final but not compile-time constants,
     * because each value comes from a method call. Other classes therefore cannot inline them, and
     * reading one from elsewhere triggers this class's full initialization, including all 255
     * fetch calls.
     */
    public static final String prefsPrefix = StringDecoder.decode(new int[]{42234, 90183, 12194, 30171, 58920, 35475}, DELTA);
    /**
     * None of these initializers is wrapped in a try. If StringDecoder.decode throws for any
     * array, the first use of the class fails with ExceptionInInitializerError and later uses fail
     * with NoClassDefFoundError. This is unlike the per-field catches in ensureIdsLoaded, where a
     * failure in one call is absorbed.
     */
    public static final String ACTION_AD_ID = StringDecoder.decode(new int[]{81099, 22222, 80180, 65230, 82234, 20183, 41046, 83291, 46600, 60186, 52092, 75485, 50170, 23348, 17735, 11111, 6660, 60117, 80136, 87476, 63285, 77511, 10139}, DELTA);
    /**
     * Built from the same five-element array and the same key as KEY_AD_ID on the next line, so
     * the two constants get identical decode input. If either array is edited, edit the other too,
     * or any code that relies on the two being equal will see them differ.
     */
    public static final String EXTRA_AD_ID = StringDecoder.decode(new int[]{93291, 53300, 68760, 69945, 95500}, DELTA);
    public static final String KEY_AD_ID = StringDecoder.decode(new int[]{93291, 53300, 68760, 69945, 95500}, DELTA);
    /**
     * Values are stored as int arrays, and the readable text exists only after decoding at class
     * load. To change one, produce a new array through StringDecoder's scheme with the same DELTA
     * rather than editing single numbers. Element order and key both feed into the result.
     */
    public static final String KEY_CODE = StringDecoder.decode(new int[]{170, 16666, 90171, 49909}, DELTA);
    /**
     * Uses the same seven-element array as VALUE_SUCCESS further down, so the two decode from
     * identical input. STATUS_USER_ID is also seven elements long but holds different numbers, so
     * it is a separate value and not an alias of either.
     */
    public static final String KEY_SUCCESS = StringDecoder.decode(new int[]{92230, 43351, 90170, 96594, 80172, 41115, 10186}, DELTA);
    public static final String STATUS_USER_ID = StringDecoder.decode(new int[]{3351, 77805, 60172, 93342, 72190, 1105, 30171}, DELTA);
    public static final String VALUE_SUCCESS = StringDecoder.decode(new int[]{92230, 43351, 90170, 96594, 80172, 41115, 10186}, DELTA);
    /**
     * The decoded result is computed once and kept in a final field, so reads cost nothing after
     * class load, and no code can reassign it. This differs from the id fields below, which are
     * meant to be rewritten.
     */
    public static final String VALUE_FAILED = StringDecoder.decode(new int[]{81102, 92194, 74420, 93324, 30172, 77700}, DELTA);
    public static final String PREF_CODE_OK = StringDecoder.decode(new int[]{62234, 68920, 57707, 20185, 46570, 60176, 36600, 67665, 30170, 30182, 21100, 37707, 33285, 99999, 38856}, DELTA);
    /**
     * This starts a run of six constants that the existing note ties to the event cache. This
     * class only decodes them and never joins, runs or checks them. Any spacing, quoting or
     * placeholders a caller needs must already be in the decoded text, since nothing here adds
     * them.
     */
    public static final String TABLE = StringDecoder.decode(new int[]{33303, 75590, 6606, 74440, 4464, 12190, 74396, 21097, 16594, 50175, 85505}, DELTA);
    public static final String DELETE_FROM = StringDecoder.decode(new int[]{28544, 19621, 33228, 26414, 60155, 140, 65160, 61070, 90153, 10150, 13231, 75160}, DELTA);
    public static final String SELECT_COUNT = StringDecoder.decode(new int[]{60154, 74276, 91076, 29621, 41067, 20155, 90103, 20138, 79711, 90156, 67546, 18672, 81040, 80113, 20112, 10103, 75350, 81082, 86474, 13231, 40103}, DELTA);
    public static final String WHERE_FAILTIME = StringDecoder.decode(new int[]{67224, 36522, 51072, 35345, 50153, 30140, 70103, 58920, 76606, 80181, 17700, 80154, 34464, 91097, 35580, 72202, 23180, 59558, 47273, 66300, 44156, 64128, 25325, 77546, 43204, 11032, 26240}, DELTA);
    public static final String LIMIT = StringDecoder.decode(new int[]{50103, 59684, 71073, 42154, 10144, 83252, 90103}, DELTA);
    /**
     * The longest array in the class, at fifty-two elements. Like every other constant, it is
     * decoded once during class initialization and stored, not decoded again on each read, so its
     * length adds only to first-load time.
     */
    public static final String SET_FAILTIME = StringDecoder.decode(new int[]{59288, 50154, 46414, 40155, 53096, 87805, 72202, 2220, 42200, 40154, 83348, 52194, 83348, 90172, 90132, 21039, 37336, 26234, 93132, 30103, 45505, 10191, 7812, 70185, 74388, 17665, 3315, 84440, 34464, 43183, 10172, 73360, 11116, 48912, 27679, 85475, 60176, 40181, 40187, 40114, 1049, 70115, 43096, 10173, 35485, 10176, 68864, 1116, 12210, 73327, 96606, 61061}, DELTA);
    /**
     * The three column constants decode from arrays of two, three and five elements. Being final
     * they cannot be reassigned, so any change to a column name means changing its array here.
     */
    public static final String COLUMN_ID = StringDecoder.decode(new int[]{33219, 60139}, DELTA);
    public static final String COLUMN_KEY = StringDecoder.decode(new int[]{25535, 31101, 71121}, DELTA);
    public static final String COLUMN_VALUE = StringDecoder.decode(new int[]{40189, 19873, 63324, 27819, 50172}, DELTA);
    /**
     * The three URL_ constants decode from arrays of thirty-eight, thirty-nine and forty-one
     * elements. This class makes no request with them and does not check their form. Whatever a
     * caller sends or loads uses the decoded text exactly as produced.
     */
    public static final String URL_EVENTS = StringDecoder.decode(new int[]{37728, 35580, 63348, 70183, 40186, 90129, 57329, 90118, 50172, 77826, 20172, 84440, 3348, 98920, 20117, 54468, 70183, 3291, 41100, 93345, 45230, 54404, 30191, 90168, 10180, 6672, 27756, 70172, 91047, 50189, 96294, 16282, 70172, 5590, 60172, 37770, 88928, 91115}, DELTA);
    public static final String URL_USER_ID = StringDecoder.decode(new int[]{20175, 48928, 15580, 77784, 95575, 18464, 50118, 97329, 25585, 26690, 30172, 87798, 52210, 97700, 99414, 84468, 57784, 85485, 80171, 95575, 80117, 47707, 90191, 10168, 26654, 70183, 66648, 72202, 20118, 34472, 55245, 26282, 80188, 42230, 172, 14456, 83285, 40176, 7700}, DELTA);
    public static final String URL_USER_LOAD = StringDecoder.decode(new int[]{20175, 75580, 45580, 30183, 86690, 30129, 20118, 29423, 86702, 91115, 50172, 51114, 81105, 91100, 73138, 90188, 83336, 70168, 29900, 70186, 20117, 60172, 8960, 65485, 20180, 183, 38864, 56606, 34188, 50189, 60120, 74188, 42234, 68920, 68808, 72228, 11095, 62216, 20182, 73291, 30171}, DELTA);

    /**
     * This is the first of 255 id fields. Each is set once during class initialization by a direct
     * call with no try. A fetch method that throws here makes the whole class fail to load,
     * instead of leaving one field empty. A fetch that returns null or an empty string does not
     * fail; the field just stays empty until ensureIdsLoaded retries it.
     */
    public static String sourceOneId1 = AdIdSourceOne.fetchId1();
    public static String sourceOneId2 = AdIdSourceOne.fetchId2();
    public static String sourceOneId3 = AdIdSourceOne.fetchId3();
    public static String sourceOneId4 = AdIdSourceOne.fetchId4();
    public static String sourceOneId5 = AdIdSourceOne.fetchId5();
    public static String sourceOneId6 = AdIdSourceOne.fetchId6();
    public static String sourceOneId7 = AdIdSourceOne.fetchId7();
    public static String sourceOneId8 = AdIdSourceOne.fetchId8();
    public static String sourceOneId9 = AdIdSourceOne.fetchId9();
    public static String sourceOneId10 = AdIdSourceOne.fetchId10();
    /**
     * Each field's name encodes its source class and index, so sourceTwoId7 always comes from
     * AdIdSourceTwo.fetchId7. ensureIdsLoaded relies on the same pairing when it refills a field.
     * A mismatch between a name and its call would not be caught by the compiler.
     */
    public static String sourceTwoId1 = AdIdSourceTwo.fetchId1();
    public static String sourceTwoId2 = AdIdSourceTwo.fetchId2();
    public static String sourceTwoId3 = AdIdSourceTwo.fetchId3();
    public static String sourceTwoId4 = AdIdSourceTwo.fetchId4();
    public static String sourceTwoId5 = AdIdSourceTwo.fetchId5();
    public static String sourceTwoId6 = AdIdSourceTwo.fetchId6();
    public static String sourceTwoId7 = AdIdSourceTwo.fetchId7();
    public static String sourceTwoId8 = AdIdSourceTwo.fetchId8();
    public static String sourceTwoId9 = AdIdSourceTwo.fetchId9();
    public static String sourceTwoId10 = AdIdSourceTwo.fetchId10();
    /**
     * These fields are neither volatile nor guarded by a lock. Values set during class
     * initialization are visible to all threads once initialization completes, as the Java memory
     * model guarantees. A later write from ensureIdsLoaded on one thread, however, carries no such
     * guarantee for readers on another thread.
     */
    public static String sourceThreeId1 = AdIdSourceThree.fetchId1();
    public static String sourceThreeId2 = AdIdSourceThree.fetchId2();
    public static String sourceThreeId3 = AdIdSourceThree.fetchId3();
    public static String sourceThreeId4 = AdIdSourceThree.fetchId4();
    public static String sourceThreeId5 = AdIdSourceThree.fetchId5();
    public static String sourceThreeId6 = AdIdSourceThree.fetchId6();
    public static String sourceThreeId7 = AdIdSourceThree.fetchId7();
    public static String sourceThreeId8 = AdIdSourceThree.fetchId8();
    public static String sourceThreeId9 = AdIdSourceThree.fetchId9();
    public static String sourceThreeId10 = AdIdSourceThree.fetchId10();
    /**
     * The fields are public and writable, so any code in the program can overwrite an id.
     * ensureIdsLoaded looks only at emptiness, so a non-empty value written from outside is kept
     * and never fetched again.
     */
    public static String sourceFourId1 = AdIdSourceFour.fetchId1();
    public static String sourceFourId2 = AdIdSourceFour.fetchId2();
    public static String sourceFourId3 = AdIdSourceFour.fetchId3();
    public static String sourceFourId4 = AdIdSourceFour.fetchId4();
    public static String sourceFourId5 = AdIdSourceFour.fetchId5();
    public static String sourceFourId6 = AdIdSourceFour.fetchId6();
    public static String sourceFourId7 = AdIdSourceFour.fetchId7();
    public static String sourceFourId8 = AdIdSourceFour.fetchId8();
    public static String sourceFourId9 = AdIdSourceFour.fetchId9();
    public static String sourceFourId10 = AdIdSourceFour.fetchId10();
    /**
     * Initialization makes exactly one fetch call per field, so the first use of the class runs
     * 255 fetch calls in a row on whichever thread touches it first. Other threads that touch the
     * class meanwhile wait for that initialization to finish, so a slow fetch method delays all of
     * them.
     */
    public static String sourceFiveId1 = AdIdSourceFive.fetchId1();
    public static String sourceFiveId2 = AdIdSourceFive.fetchId2();
    public static String sourceFiveId3 = AdIdSourceFive.fetchId3();
    public static String sourceFiveId4 = AdIdSourceFive.fetchId4();
    public static String sourceFiveId5 = AdIdSourceFive.fetchId5();
    public static String sourceFiveId6 = AdIdSourceFive.fetchId6();
    public static String sourceFiveId7 = AdIdSourceFive.fetchId7();
    public static String sourceFiveId8 = AdIdSourceFive.fetchId8();
    public static String sourceFiveId9 = AdIdSourceFive.fetchId9();
    public static String sourceFiveId10 = AdIdSourceFive.fetchId10();
    public static String sourceSixId1 = AdIdSourceSix.fetchId1();
    public static String sourceSixId2 = AdIdSourceSix.fetchId2();
    public static String sourceSixId3 = AdIdSourceSix.fetchId3();
    public static String sourceSixId4 = AdIdSourceSix.fetchId4();
    public static String sourceSixId5 = AdIdSourceSix.fetchId5();
    public static String sourceSixId6 = AdIdSourceSix.fetchId6();
    public static String sourceSixId7 = AdIdSourceSix.fetchId7();
    public static String sourceSixId8 = AdIdSourceSix.fetchId8();
    public static String sourceSixId9 = AdIdSourceSix.fetchId9();
    public static String sourceSixId10 = AdIdSourceSix.fetchId10();
    /**
     * The Fifteen group sits between Six and Seven rather than in numeric order, and
     * ensureIdsLoaded repeats this order. Each field is set by its own call, so the order only
     * affects the sequence in which fetch methods run, not which value lands in which field.
     */
    public static String sourceFifteenId1 = AdIdSourceFifteen.fetchId1();
    public static String sourceFifteenId2 = AdIdSourceFifteen.fetchId2();
    public static String sourceFifteenId3 = AdIdSourceFifteen.fetchId3();
    public static String sourceFifteenId4 = AdIdSourceFifteen.fetchId4();
    public static String sourceFifteenId5 = AdIdSourceFifteen.fetchId5();
    public static String sourceFifteenId6 = AdIdSourceFifteen.fetchId6();
    public static String sourceFifteenId7 = AdIdSourceFifteen.fetchId7();
    public static String sourceFifteenId8 = AdIdSourceFifteen.fetchId8();
    public static String sourceFifteenId9 = AdIdSourceFifteen.fetchId9();
    public static String sourceFifteenId10 = AdIdSourceFifteen.fetchId10();
    public static String sourceSevenId1 = AdIdSourceSeven.fetchId1();
    public static String sourceSevenId2 = AdIdSourceSeven.fetchId2();
    public static String sourceSevenId3 = AdIdSourceSeven.fetchId3();
    public static String sourceSevenId4 = AdIdSourceSeven.fetchId4();
    public static String sourceSevenId5 = AdIdSourceSeven.fetchId5();
    public static String sourceSevenId6 = AdIdSourceSeven.fetchId6();
    public static String sourceSevenId7 = AdIdSourceSeven.fetchId7();
    public static String sourceSevenId8 = AdIdSourceSeven.fetchId8();
    public static String sourceSevenId9 = AdIdSourceSeven.fetchId9();
    public static String sourceSevenId10 = AdIdSourceSeven.fetchId10();
    public static String sourceEightId1 = AdIdSourceEight.fetchId1();
    public static String sourceEightId2 = AdIdSourceEight.fetchId2();
    public static String sourceEightId3 = AdIdSourceEight.fetchId3();
    public static String sourceEightId4 = AdIdSourceEight.fetchId4();
    public static String sourceEightId5 = AdIdSourceEight.fetchId5();
    public static String sourceEightId6 = AdIdSourceEight.fetchId6();
    public static String sourceEightId7 = AdIdSourceEight.fetchId7();
    public static String sourceEightId8 = AdIdSourceEight.fetchId8();
    public static String sourceEightId9 = AdIdSourceEight.fetchId9();
    public static String sourceEightId10 = AdIdSourceEight.fetchId10();
    public static String sourceNineId1 = AdIdSourceNine.fetchId1();
    public static String sourceNineId2 = AdIdSourceNine.fetchId2();
    public static String sourceNineId3 = AdIdSourceNine.fetchId3();
    public static String sourceNineId4 = AdIdSourceNine.fetchId4();
    public static String sourceNineId5 = AdIdSourceNine.fetchId5();
    public static String sourceNineId6 = AdIdSourceNine.fetchId6();
    public static String sourceNineId7 = AdIdSourceNine.fetchId7();
    public static String sourceNineId8 = AdIdSourceNine.fetchId8();
    public static String sourceNineId9 = AdIdSourceNine.fetchId9();
    public static String sourceNineId10 = AdIdSourceNine.fetchId10();
    public static String sourceTenId1 = AdIdSourceTen.fetchId1();
    public static String sourceTenId2 = AdIdSourceTen.fetchId2();
    public static String sourceTenId3 = AdIdSourceTen.fetchId3();
    public static String sourceTenId4 = AdIdSourceTen.fetchId4();
    public static String sourceTenId5 = AdIdSourceTen.fetchId5();
    public static String sourceTenId6 = AdIdSourceTen.fetchId6();
    public static String sourceTenId7 = AdIdSourceTen.fetchId7();
    public static String sourceTenId8 = AdIdSourceTen.fetchId8();
    public static String sourceTenId9 = AdIdSourceTen.fetchId9();
    public static String sourceTenId10 = AdIdSourceTen.fetchId10();
    public static String sourceElevenId1 = AdIdSourceEleven.fetchId1();
    public static String sourceElevenId2 = AdIdSourceEleven.fetchId2();
    public static String sourceElevenId3 = AdIdSourceEleven.fetchId3();
    public static String sourceElevenId4 = AdIdSourceEleven.fetchId4();
    public static String sourceElevenId5 = AdIdSourceEleven.fetchId5();
    public static String sourceElevenId6 = AdIdSourceEleven.fetchId6();
    public static String sourceElevenId7 = AdIdSourceEleven.fetchId7();
    public static String sourceElevenId8 = AdIdSourceEleven.fetchId8();
    public static String sourceElevenId9 = AdIdSourceEleven.fetchId9();
    public static String sourceElevenId10 = AdIdSourceEleven.fetchId10();
    public static String sourceTwelveId1 = AdIdSourceTwelve.fetchId1();
    public static String sourceTwelveId2 = AdIdSourceTwelve.fetchId2();
    public static String sourceTwelveId3 = AdIdSourceTwelve.fetchId3();
    public static String sourceTwelveId4 = AdIdSourceTwelve.fetchId4();
    public static String sourceTwelveId5 = AdIdSourceTwelve.fetchId5();
    public static String sourceTwelveId6 = AdIdSourceTwelve.fetchId6();
    public static String sourceTwelveId7 = AdIdSourceTwelve.fetchId7();
    public static String sourceTwelveId8 = AdIdSourceTwelve.fetchId8();
    public static String sourceTwelveId9 = AdIdSourceTwelve.fetchId9();
    public static String sourceTwelveId10 = AdIdSourceTwelve.fetchId10();
    /**
     * Sixteen is followed by TwentyFour, then Fourteen and Thirteen, before the run from Seventeen
     * onward. A new source group can go anywhere in this list, but it needs a matching set of
     * empty-check blocks in ensureIdsLoaded, or its ids are filled once at load and never retried.
     */
    public static String sourceSixteenId1 = AdIdSourceSixteen.fetchId1();
    public static String sourceSixteenId2 = AdIdSourceSixteen.fetchId2();
    public static String sourceSixteenId3 = AdIdSourceSixteen.fetchId3();
    public static String sourceSixteenId4 = AdIdSourceSixteen.fetchId4();
    public static String sourceSixteenId5 = AdIdSourceSixteen.fetchId5();
    public static String sourceSixteenId6 = AdIdSourceSixteen.fetchId6();
    public static String sourceSixteenId7 = AdIdSourceSixteen.fetchId7();
    public static String sourceSixteenId8 = AdIdSourceSixteen.fetchId8();
    public static String sourceSixteenId9 = AdIdSourceSixteen.fetchId9();
    public static String sourceSixteenId10 = AdIdSourceSixteen.fetchId10();
    public static String sourceTwentyFourId1 = AdIdSourceTwentyFour.fetchId1();
    public static String sourceTwentyFourId2 = AdIdSourceTwentyFour.fetchId2();
    public static String sourceTwentyFourId3 = AdIdSourceTwentyFour.fetchId3();
    public static String sourceTwentyFourId4 = AdIdSourceTwentyFour.fetchId4();
    public static String sourceTwentyFourId5 = AdIdSourceTwentyFour.fetchId5();
    public static String sourceTwentyFourId6 = AdIdSourceTwentyFour.fetchId6();
    public static String sourceTwentyFourId7 = AdIdSourceTwentyFour.fetchId7();
    public static String sourceTwentyFourId8 = AdIdSourceTwentyFour.fetchId8();
    public static String sourceTwentyFourId9 = AdIdSourceTwentyFour.fetchId9();
    public static String sourceTwentyFourId10 = AdIdSourceTwentyFour.fetchId10();
    public static String sourceFourteenId1 = AdIdSourceFourteen.fetchId1();
    public static String sourceFourteenId2 = AdIdSourceFourteen.fetchId2();
    public static String sourceFourteenId3 = AdIdSourceFourteen.fetchId3();
    public static String sourceFourteenId4 = AdIdSourceFourteen.fetchId4();
    public static String sourceFourteenId5 = AdIdSourceFourteen.fetchId5();
    public static String sourceFourteenId6 = AdIdSourceFourteen.fetchId6();
    public static String sourceFourteenId7 = AdIdSourceFourteen.fetchId7();
    public static String sourceFourteenId8 = AdIdSourceFourteen.fetchId8();
    public static String sourceFourteenId9 = AdIdSourceFourteen.fetchId9();
    public static String sourceFourteenId10 = AdIdSourceFourteen.fetchId10();
    public static String sourceThirteenId1 = AdIdSourceThirteen.fetchId1();
    public static String sourceThirteenId2 = AdIdSourceThirteen.fetchId2();
    public static String sourceThirteenId3 = AdIdSourceThirteen.fetchId3();
    public static String sourceThirteenId4 = AdIdSourceThirteen.fetchId4();
    public static String sourceThirteenId5 = AdIdSourceThirteen.fetchId5();
    public static String sourceThirteenId6 = AdIdSourceThirteen.fetchId6();
    public static String sourceThirteenId7 = AdIdSourceThirteen.fetchId7();
    public static String sourceThirteenId8 = AdIdSourceThirteen.fetchId8();
    public static String sourceThirteenId9 = AdIdSourceThirteen.fetchId9();
    public static String sourceThirteenId10 = AdIdSourceThirteen.fetchId10();
    public static String sourceSeventeenId1 = AdIdSourceSeventeen.fetchId1();
    public static String sourceSeventeenId2 = AdIdSourceSeventeen.fetchId2();
    public static String sourceSeventeenId3 = AdIdSourceSeventeen.fetchId3();
    public static String sourceSeventeenId4 = AdIdSourceSeventeen.fetchId4();
    public static String sourceSeventeenId5 = AdIdSourceSeventeen.fetchId5();
    public static String sourceSeventeenId6 = AdIdSourceSeventeen.fetchId6();
    public static String sourceSeventeenId7 = AdIdSourceSeventeen.fetchId7();
    public static String sourceSeventeenId8 = AdIdSourceSeventeen.fetchId8();
    public static String sourceSeventeenId9 = AdIdSourceSeventeen.fetchId9();
    public static String sourceSeventeenId10 = AdIdSourceSeventeen.fetchId10();
    public static String sourceEighteenId1 = AdIdSourceEighteen.fetchId1();
    public static String sourceEighteenId2 = AdIdSourceEighteen.fetchId2();
    public static String sourceEighteenId3 = AdIdSourceEighteen.fetchId3();
    public static String sourceEighteenId4 = AdIdSourceEighteen.fetchId4();
    public static String sourceEighteenId5 = AdIdSourceEighteen.fetchId5();
    public static String sourceEighteenId6 = AdIdSourceEighteen.fetchId6();
    public static String sourceEighteenId7 = AdIdSourceEighteen.fetchId7();
    public static String sourceEighteenId8 = AdIdSourceEighteen.fetchId8();
    public static String sourceEighteenId9 = AdIdSourceEighteen.fetchId9();
    public static String sourceEighteenId10 = AdIdSourceEighteen.fetchId10();
    public static String sourceNineteenId1 = AdIdSourceNineteen.fetchId1();
    public static String sourceNineteenId2 = AdIdSourceNineteen.fetchId2();
    public static String sourceNineteenId3 = AdIdSourceNineteen.fetchId3();
    public static String sourceNineteenId4 = AdIdSourceNineteen.fetchId4();
    public static String sourceNineteenId5 = AdIdSourceNineteen.fetchId5();
    public static String sourceNineteenId6 = AdIdSourceNineteen.fetchId6();
    public static String sourceNineteenId7 = AdIdSourceNineteen.fetchId7();
    public static String sourceNineteenId8 = AdIdSourceNineteen.fetchId8();
    public static String sourceNineteenId9 = AdIdSourceNineteen.fetchId9();
    public static String sourceNineteenId10 = AdIdSourceNineteen.fetchId10();
    public static String sourceTwentyId1 = AdIdSourceTwenty.fetchId1();
    public static String sourceTwentyId2 = AdIdSourceTwenty.fetchId2();
    public static String sourceTwentyId3 = AdIdSourceTwenty.fetchId3();
    public static String sourceTwentyId4 = AdIdSourceTwenty.fetchId4();
    public static String sourceTwentyId5 = AdIdSourceTwenty.fetchId5();
    public static String sourceTwentyId6 = AdIdSourceTwenty.fetchId6();
    public static String sourceTwentyId7 = AdIdSourceTwenty.fetchId7();
    public static String sourceTwentyId8 = AdIdSourceTwenty.fetchId8();
    public static String sourceTwentyId9 = AdIdSourceTwenty.fetchId9();
    public static String sourceTwentyId10 = AdIdSourceTwenty.fetchId10();
    public static String sourceTwentyOneId1 = AdIdSourceTwentyOne.fetchId1();
    public static String sourceTwentyOneId2 = AdIdSourceTwentyOne.fetchId2();
    public static String sourceTwentyOneId3 = AdIdSourceTwentyOne.fetchId3();
    public static String sourceTwentyOneId4 = AdIdSourceTwentyOne.fetchId4();
    public static String sourceTwentyOneId5 = AdIdSourceTwentyOne.fetchId5();
    public static String sourceTwentyOneId6 = AdIdSourceTwentyOne.fetchId6();
    public static String sourceTwentyOneId7 = AdIdSourceTwentyOne.fetchId7();
    public static String sourceTwentyOneId8 = AdIdSourceTwentyOne.fetchId8();
    public static String sourceTwentyOneId9 = AdIdSourceTwentyOne.fetchId9();
    public static String sourceTwentyOneId10 = AdIdSourceTwentyOne.fetchId10();
    public static String sourceTwentyTwoId1 = AdIdSourceTwentyTwo.fetchId1();
    public static String sourceTwentyTwoId2 = AdIdSourceTwentyTwo.fetchId2();
    public static String sourceTwentyTwoId3 = AdIdSourceTwentyTwo.fetchId3();
    public static String sourceTwentyTwoId4 = AdIdSourceTwentyTwo.fetchId4();
    public static String sourceTwentyTwoId5 = AdIdSourceTwentyTwo.fetchId5();
    public static String sourceTwentyTwoId6 = AdIdSourceTwentyTwo.fetchId6();
    public static String sourceTwentyTwoId7 = AdIdSourceTwentyTwo.fetchId7();
    public static String sourceTwentyTwoId8 = AdIdSourceTwentyTwo.fetchId8();
    public static String sourceTwentyTwoId9 = AdIdSourceTwentyTwo.fetchId9();
    public static String sourceTwentyTwoId10 = AdIdSourceTwentyTwo.fetchId10();
    public static String sourceTwentyThreeId1 = AdIdSourceTwentyThree.fetchId1();
    public static String sourceTwentyThreeId2 = AdIdSourceTwentyThree.fetchId2();
    public static String sourceTwentyThreeId3 = AdIdSourceTwentyThree.fetchId3();
    public static String sourceTwentyThreeId4 = AdIdSourceTwentyThree.fetchId4();
    public static String sourceTwentyThreeId5 = AdIdSourceTwentyThree.fetchId5();
    public static String sourceTwentyThreeId6 = AdIdSourceTwentyThree.fetchId6();
    public static String sourceTwentyThreeId7 = AdIdSourceTwentyThree.fetchId7();
    public static String sourceTwentyThreeId8 = AdIdSourceTwentyThree.fetchId8();
    public static String sourceTwentyThreeId9 = AdIdSourceTwentyThree.fetchId9();
    public static String sourceTwentyThreeId10 = AdIdSourceTwentyThree.fetchId10();
    public static String sourceTwentyFiveId1 = AdIdSourceTwentyFive.fetchId1();
    public static String sourceTwentyFiveId2 = AdIdSourceTwentyFive.fetchId2();
    public static String sourceTwentyFiveId3 = AdIdSourceTwentyFive.fetchId3();
    public static String sourceTwentyFiveId4 = AdIdSourceTwentyFive.fetchId4();
    public static String sourceTwentyFiveId5 = AdIdSourceTwentyFive.fetchId5();
    public static String sourceTwentyFiveId6 = AdIdSourceTwentyFive.fetchId6();
    public static String sourceTwentyFiveId7 = AdIdSourceTwentyFive.fetchId7();
    public static String sourceTwentyFiveId8 = AdIdSourceTwentyFive.fetchId8();
    public static String sourceTwentyFiveId9 = AdIdSourceTwentyFive.fetchId9();
    public static String sourceTwentyFiveId10 = AdIdSourceTwentyFive.fetchId10();
    /**
     * AdIdSourceTwentySix is the only source read for five ids instead of ten: 25 groups of ten
     * plus this group of five gives the 255 fields. Adding sourceTwentySixId6 would also need a
     * matching block at the end of ensureIdsLoaded.
     */
    public static String sourceTwentySixId1 = AdIdSourceTwentySix.fetchId1();
    public static String sourceTwentySixId2 = AdIdSourceTwentySix.fetchId2();
    public static String sourceTwentySixId3 = AdIdSourceTwentySix.fetchId3();
    public static String sourceTwentySixId4 = AdIdSourceTwentySix.fetchId4();
    /**
     * Last id field. Its initializer is the final step of class initialization, so once this line
     * has run, every constant and every id field above holds its first value.
     */
    public static String sourceTwentySixId5 = AdIdSourceTwentySix.fetchId5();

    // Re-fetches every id that is still empty; returns false if any re-fetched id comes back empty.
    public static boolean ensureIdsLoaded(){
        // ok starts as true. If every field already holds text, no fetch method is called and the
        // method returns true. ok can only turn false through the & updates below and never turns
        // back to true within a call.
        boolean ok = true;
        // Each block reads the current field first. TextUtils.isEmpty is true for both null and a
        // zero-length string, so either state triggers one retry and any other value skips the
        // block entirely.
        if(TextUtils.isEmpty(sourceOneId1)){
            // The field is assigned only if fetchId1 returns normally. If it throws, the catch
            // swallows the exception, the field keeps its old empty value, and ok is not touched.
            // For example, if sourceOneId1 is null and fetchId1 throws, sourceOneId1 stays null,
            // ok stays true, and a throwing source alone cannot make the method return false.
            try{ sourceOneId1 = AdIdSourceOne.fetchId1(); ok = ok & !TextUtils.isEmpty(sourceOneId1); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceOneId2)){
            // Trace of a failed retry: sourceOneId2 holds an empty string and fetchId2 returns
            // another empty string. The field is set to it, !isEmpty gives false, and ok & false
            // makes ok false for the rest of the call, whatever later blocks find.
            try{ sourceOneId2 = AdIdSourceOne.fetchId2(); ok = ok & !TextUtils.isEmpty(sourceOneId2); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceOneId3)){
            // The non-short-circuit & still evaluates its right side after ok is false, but that
            // side only reads the field just assigned, so it behaves like && here. What matters is
            // that no block returns early. Every empty field therefore gets its retry in a single
            // call, even after an earlier retry has failed.
            try{ sourceOneId3 = AdIdSourceOne.fetchId3(); ok = ok & !TextUtils.isEmpty(sourceOneId3); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceOneId4)){
            try{ sourceOneId4 = AdIdSourceOne.fetchId4(); ok = ok & !TextUtils.isEmpty(sourceOneId4); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceOneId5)){
            try{ sourceOneId5 = AdIdSourceOne.fetchId5(); ok = ok & !TextUtils.isEmpty(sourceOneId5); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceOneId6)){
            try{ sourceOneId6 = AdIdSourceOne.fetchId6(); ok = ok & !TextUtils.isEmpty(sourceOneId6); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceOneId7)){
            try{ sourceOneId7 = AdIdSourceOne.fetchId7(); ok = ok & !TextUtils.isEmpty(sourceOneId7); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceOneId8)){
            try{ sourceOneId8 = AdIdSourceOne.fetchId8(); ok = ok & !TextUtils.isEmpty(sourceOneId8); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceOneId9)){
            try{ sourceOneId9 = AdIdSourceOne.fetchId9(); ok = ok & !TextUtils.isEmpty(sourceOneId9); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceOneId10)){
            try{ sourceOneId10 = AdIdSourceOne.fetchId10(); ok = ok & !TextUtils.isEmpty(sourceOneId10); }catch(Exception ignored){}
        }
        // Example with two empty fields: sourceTwoId1 and sourceTwoId2 are both null, fetchId1
        // returns a non-empty id, and fetchId2 returns null. The first block leaves ok as it was.
        // The second sets sourceTwoId2 to null and ok to false. The method still returns false
        // even though one of the two fields is now filled.
        if(TextUtils.isEmpty(sourceTwoId1)){
            try{ sourceTwoId1 = AdIdSourceTwo.fetchId1(); ok = ok & !TextUtils.isEmpty(sourceTwoId1); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTwoId2)){
            try{ sourceTwoId2 = AdIdSourceTwo.fetchId2(); ok = ok & !TextUtils.isEmpty(sourceTwoId2); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTwoId3)){
            try{ sourceTwoId3 = AdIdSourceTwo.fetchId3(); ok = ok & !TextUtils.isEmpty(sourceTwoId3); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTwoId4)){
            try{ sourceTwoId4 = AdIdSourceTwo.fetchId4(); ok = ok & !TextUtils.isEmpty(sourceTwoId4); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTwoId5)){
            try{ sourceTwoId5 = AdIdSourceTwo.fetchId5(); ok = ok & !TextUtils.isEmpty(sourceTwoId5); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTwoId6)){
            try{ sourceTwoId6 = AdIdSourceTwo.fetchId6(); ok = ok & !TextUtils.isEmpty(sourceTwoId6); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTwoId7)){
            try{ sourceTwoId7 = AdIdSourceTwo.fetchId7(); ok = ok & !TextUtils.isEmpty(sourceTwoId7); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTwoId8)){
            try{ sourceTwoId8 = AdIdSourceTwo.fetchId8(); ok = ok & !TextUtils.isEmpty(sourceTwoId8); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTwoId9)){
            try{ sourceTwoId9 = AdIdSourceTwo.fetchId9(); ok = ok & !TextUtils.isEmpty(sourceTwoId9); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTwoId10)){
            try{ sourceTwoId10 = AdIdSourceTwo.fetchId10(); ok = ok & !TextUtils.isEmpty(sourceTwoId10); }catch(Exception ignored){}
        }
        // A field that already holds text is skipped without a call. Once every field is filled,
        // each further call costs only 255 emptiness checks and no fetches. Only fields that are
        // still empty are asked again on each call.
        if(TextUtils.isEmpty(sourceThreeId1)){
            try{ sourceThreeId1 = AdIdSourceThree.fetchId1(); ok = ok & !TextUtils.isEmpty(sourceThreeId1); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceThreeId2)){
            try{ sourceThreeId2 = AdIdSourceThree.fetchId2(); ok = ok & !TextUtils.isEmpty(sourceThreeId2); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceThreeId3)){
            try{ sourceThreeId3 = AdIdSourceThree.fetchId3(); ok = ok & !TextUtils.isEmpty(sourceThreeId3); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceThreeId4)){
            try{ sourceThreeId4 = AdIdSourceThree.fetchId4(); ok = ok & !TextUtils.isEmpty(sourceThreeId4); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceThreeId5)){
            try{ sourceThreeId5 = AdIdSourceThree.fetchId5(); ok = ok & !TextUtils.isEmpty(sourceThreeId5); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceThreeId6)){
            try{ sourceThreeId6 = AdIdSourceThree.fetchId6(); ok = ok & !TextUtils.isEmpty(sourceThreeId6); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceThreeId7)){
            try{ sourceThreeId7 = AdIdSourceThree.fetchId7(); ok = ok & !TextUtils.isEmpty(sourceThreeId7); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceThreeId8)){
            try{ sourceThreeId8 = AdIdSourceThree.fetchId8(); ok = ok & !TextUtils.isEmpty(sourceThreeId8); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceThreeId9)){
            try{ sourceThreeId9 = AdIdSourceThree.fetchId9(); ok = ok & !TextUtils.isEmpty(sourceThreeId9); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceThreeId10)){
            try{ sourceThreeId10 = AdIdSourceThree.fetchId10(); ok = ok & !TextUtils.isEmpty(sourceThreeId10); }catch(Exception ignored){}
        }
        // The result covers only this call's retries. A field left empty by an earlier call and
        // filled now counts as success, and a field that was never empty is not rechecked. If 3 of
        // the 255 fields are empty on entry, exactly 3 fetch calls are made, and the result
        // depends on those 3 alone.
        if(TextUtils.isEmpty(sourceFourId1)){
            try{ sourceFourId1 = AdIdSourceFour.fetchId1(); ok = ok & !TextUtils.isEmpty(sourceFourId1); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceFourId2)){
            try{ sourceFourId2 = AdIdSourceFour.fetchId2(); ok = ok & !TextUtils.isEmpty(sourceFourId2); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceFourId3)){
            try{ sourceFourId3 = AdIdSourceFour.fetchId3(); ok = ok & !TextUtils.isEmpty(sourceFourId3); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceFourId4)){
            try{ sourceFourId4 = AdIdSourceFour.fetchId4(); ok = ok & !TextUtils.isEmpty(sourceFourId4); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceFourId5)){
            try{ sourceFourId5 = AdIdSourceFour.fetchId5(); ok = ok & !TextUtils.isEmpty(sourceFourId5); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceFourId6)){
            try{ sourceFourId6 = AdIdSourceFour.fetchId6(); ok = ok & !TextUtils.isEmpty(sourceFourId6); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceFourId7)){
            try{ sourceFourId7 = AdIdSourceFour.fetchId7(); ok = ok & !TextUtils.isEmpty(sourceFourId7); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceFourId8)){
            try{ sourceFourId8 = AdIdSourceFour.fetchId8(); ok = ok & !TextUtils.isEmpty(sourceFourId8); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceFourId9)){
            try{ sourceFourId9 = AdIdSourceFour.fetchId9(); ok = ok & !TextUtils.isEmpty(sourceFourId9); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceFourId10)){
            try{ sourceFourId10 = AdIdSourceFour.fetchId10(); ok = ok & !TextUtils.isEmpty(sourceFourId10); }catch(Exception ignored){}
        }
        // The catch takes Exception, not Throwable. An Error thrown inside a fetch method, such as
        // OutOfMemoryError or StackOverflowError, is not caught here. It leaves the method
        // part-way through, with every field handled before that point already updated and no
        // value returned.
        if(TextUtils.isEmpty(sourceFiveId1)){
            try{ sourceFiveId1 = AdIdSourceFive.fetchId1(); ok = ok & !TextUtils.isEmpty(sourceFiveId1); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceFiveId2)){
            try{ sourceFiveId2 = AdIdSourceFive.fetchId2(); ok = ok & !TextUtils.isEmpty(sourceFiveId2); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceFiveId3)){
            try{ sourceFiveId3 = AdIdSourceFive.fetchId3(); ok = ok & !TextUtils.isEmpty(sourceFiveId3); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceFiveId4)){
            try{ sourceFiveId4 = AdIdSourceFive.fetchId4(); ok = ok & !TextUtils.isEmpty(sourceFiveId4); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceFiveId5)){
            try{ sourceFiveId5 = AdIdSourceFive.fetchId5(); ok = ok & !TextUtils.isEmpty(sourceFiveId5); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceFiveId6)){
            try{ sourceFiveId6 = AdIdSourceFive.fetchId6(); ok = ok & !TextUtils.isEmpty(sourceFiveId6); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceFiveId7)){
            try{ sourceFiveId7 = AdIdSourceFive.fetchId7(); ok = ok & !TextUtils.isEmpty(sourceFiveId7); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceFiveId8)){
            try{ sourceFiveId8 = AdIdSourceFive.fetchId8(); ok = ok & !TextUtils.isEmpty(sourceFiveId8); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceFiveId9)){
            try{ sourceFiveId9 = AdIdSourceFive.fetchId9(); ok = ok & !TextUtils.isEmpty(sourceFiveId9); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceFiveId10)){
            try{ sourceFiveId10 = AdIdSourceFive.fetchId10(); ok = ok & !TextUtils.isEmpty(sourceFiveId10); }catch(Exception ignored){}
        }
        // Nothing here is synchronized. Two threads calling this at once may both find the same
        // field empty and both call its fetch method, and the later assignment wins. Each thread's
        // ok uses the value it reads back right after assigning, which may already be the other
        // thread's write.
        if(TextUtils.isEmpty(sourceSixId1)){
            try{ sourceSixId1 = AdIdSourceSix.fetchId1(); ok = ok & !TextUtils.isEmpty(sourceSixId1); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceSixId2)){
            try{ sourceSixId2 = AdIdSourceSix.fetchId2(); ok = ok & !TextUtils.isEmpty(sourceSixId2); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceSixId3)){
            try{ sourceSixId3 = AdIdSourceSix.fetchId3(); ok = ok & !TextUtils.isEmpty(sourceSixId3); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceSixId4)){
            try{ sourceSixId4 = AdIdSourceSix.fetchId4(); ok = ok & !TextUtils.isEmpty(sourceSixId4); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceSixId5)){
            try{ sourceSixId5 = AdIdSourceSix.fetchId5(); ok = ok & !TextUtils.isEmpty(sourceSixId5); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceSixId6)){
            try{ sourceSixId6 = AdIdSourceSix.fetchId6(); ok = ok & !TextUtils.isEmpty(sourceSixId6); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceSixId7)){
            try{ sourceSixId7 = AdIdSourceSix.fetchId7(); ok = ok & !TextUtils.isEmpty(sourceSixId7); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceSixId8)){
            try{ sourceSixId8 = AdIdSourceSix.fetchId8(); ok = ok & !TextUtils.isEmpty(sourceSixId8); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceSixId9)){
            try{ sourceSixId9 = AdIdSourceSix.fetchId9(); ok = ok & !TextUtils.isEmpty(sourceSixId9); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceSixId10)){
            try{ sourceSixId10 = AdIdSourceSix.fetchId10(); ok = ok & !TextUtils.isEmpty(sourceSixId10); }catch(Exception ignored){}
        }
        // This follows the declaration order, with Fifteen after Six. Keep the two lists aligned
        // when adding or removing a source, so that a field declared above always has exactly one
        // retry block here.
        if(TextUtils.isEmpty(sourceFifteenId1)){
            try{ sourceFifteenId1 = AdIdSourceFifteen.fetchId1(); ok = ok & !TextUtils.isEmpty(sourceFifteenId1); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceFifteenId2)){
            try{ sourceFifteenId2 = AdIdSourceFifteen.fetchId2(); ok = ok & !TextUtils.isEmpty(sourceFifteenId2); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceFifteenId3)){
            try{ sourceFifteenId3 = AdIdSourceFifteen.fetchId3(); ok = ok & !TextUtils.isEmpty(sourceFifteenId3); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceFifteenId4)){
            try{ sourceFifteenId4 = AdIdSourceFifteen.fetchId4(); ok = ok & !TextUtils.isEmpty(sourceFifteenId4); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceFifteenId5)){
            try{ sourceFifteenId5 = AdIdSourceFifteen.fetchId5(); ok = ok & !TextUtils.isEmpty(sourceFifteenId5); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceFifteenId6)){
            try{ sourceFifteenId6 = AdIdSourceFifteen.fetchId6(); ok = ok & !TextUtils.isEmpty(sourceFifteenId6); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceFifteenId7)){
            try{ sourceFifteenId7 = AdIdSourceFifteen.fetchId7(); ok = ok & !TextUtils.isEmpty(sourceFifteenId7); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceFifteenId8)){
            try{ sourceFifteenId8 = AdIdSourceFifteen.fetchId8(); ok = ok & !TextUtils.isEmpty(sourceFifteenId8); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceFifteenId9)){
            try{ sourceFifteenId9 = AdIdSourceFifteen.fetchId9(); ok = ok & !TextUtils.isEmpty(sourceFifteenId9); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceFifteenId10)){
            try{ sourceFifteenId10 = AdIdSourceFifteen.fetchId10(); ok = ok & !TextUtils.isEmpty(sourceFifteenId10); }catch(Exception ignored){}
        }
        // A RuntimeException from a fetch method, such as NullPointerException or
        // IllegalStateException, is absorbed the same way as a checked one. No failure inside a
        // single block can stop the remaining blocks from running.
        if(TextUtils.isEmpty(sourceSevenId1)){
            try{ sourceSevenId1 = AdIdSourceSeven.fetchId1(); ok = ok & !TextUtils.isEmpty(sourceSevenId1); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceSevenId2)){
            try{ sourceSevenId2 = AdIdSourceSeven.fetchId2(); ok = ok & !TextUtils.isEmpty(sourceSevenId2); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceSevenId3)){
            try{ sourceSevenId3 = AdIdSourceSeven.fetchId3(); ok = ok & !TextUtils.isEmpty(sourceSevenId3); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceSevenId4)){
            try{ sourceSevenId4 = AdIdSourceSeven.fetchId4(); ok = ok & !TextUtils.isEmpty(sourceSevenId4); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceSevenId5)){
            try{ sourceSevenId5 = AdIdSourceSeven.fetchId5(); ok = ok & !TextUtils.isEmpty(sourceSevenId5); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceSevenId6)){
            try{ sourceSevenId6 = AdIdSourceSeven.fetchId6(); ok = ok & !TextUtils.isEmpty(sourceSevenId6); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceSevenId7)){
            try{ sourceSevenId7 = AdIdSourceSeven.fetchId7(); ok = ok & !TextUtils.isEmpty(sourceSevenId7); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceSevenId8)){
            try{ sourceSevenId8 = AdIdSourceSeven.fetchId8(); ok = ok & !TextUtils.isEmpty(sourceSevenId8); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceSevenId9)){
            try{ sourceSevenId9 = AdIdSourceSeven.fetchId9(); ok = ok & !TextUtils.isEmpty(sourceSevenId9); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceSevenId10)){
            try{ sourceSevenId10 = AdIdSourceSeven.fetchId10(); ok = ok & !TextUtils.isEmpty(sourceSevenId10); }catch(Exception ignored){}
        }
        // Trace after an earlier failure: ok is already false, sourceEightId1 is null, and
        // fetchId1 throws. The catch leaves both sourceEightId1 and ok unchanged, and the call
        // moves on to sourceEightId2. A throw can neither set ok to false nor restore it to true.
        if(TextUtils.isEmpty(sourceEightId1)){
            try{ sourceEightId1 = AdIdSourceEight.fetchId1(); ok = ok & !TextUtils.isEmpty(sourceEightId1); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceEightId2)){
            try{ sourceEightId2 = AdIdSourceEight.fetchId2(); ok = ok & !TextUtils.isEmpty(sourceEightId2); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceEightId3)){
            try{ sourceEightId3 = AdIdSourceEight.fetchId3(); ok = ok & !TextUtils.isEmpty(sourceEightId3); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceEightId4)){
            try{ sourceEightId4 = AdIdSourceEight.fetchId4(); ok = ok & !TextUtils.isEmpty(sourceEightId4); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceEightId5)){
            try{ sourceEightId5 = AdIdSourceEight.fetchId5(); ok = ok & !TextUtils.isEmpty(sourceEightId5); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceEightId6)){
            try{ sourceEightId6 = AdIdSourceEight.fetchId6(); ok = ok & !TextUtils.isEmpty(sourceEightId6); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceEightId7)){
            try{ sourceEightId7 = AdIdSourceEight.fetchId7(); ok = ok & !TextUtils.isEmpty(sourceEightId7); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceEightId8)){
            try{ sourceEightId8 = AdIdSourceEight.fetchId8(); ok = ok & !TextUtils.isEmpty(sourceEightId8); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceEightId9)){
            try{ sourceEightId9 = AdIdSourceEight.fetchId9(); ok = ok & !TextUtils.isEmpty(sourceEightId9); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceEightId10)){
            try{ sourceEightId10 = AdIdSourceEight.fetchId10(); ok = ok & !TextUtils.isEmpty(sourceEightId10); }catch(Exception ignored){}
        }
        // The boolean result does not say which field failed. A caller that needs to know must
        // read the public fields after the call, since each one still holds whatever its last
        // successful fetch returned, or its old value if the fetch threw.
        if(TextUtils.isEmpty(sourceNineId1)){
            try{ sourceNineId1 = AdIdSourceNine.fetchId1(); ok = ok & !TextUtils.isEmpty(sourceNineId1); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceNineId2)){
            try{ sourceNineId2 = AdIdSourceNine.fetchId2(); ok = ok & !TextUtils.isEmpty(sourceNineId2); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceNineId3)){
            try{ sourceNineId3 = AdIdSourceNine.fetchId3(); ok = ok & !TextUtils.isEmpty(sourceNineId3); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceNineId4)){
            try{ sourceNineId4 = AdIdSourceNine.fetchId4(); ok = ok & !TextUtils.isEmpty(sourceNineId4); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceNineId5)){
            try{ sourceNineId5 = AdIdSourceNine.fetchId5(); ok = ok & !TextUtils.isEmpty(sourceNineId5); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceNineId6)){
            try{ sourceNineId6 = AdIdSourceNine.fetchId6(); ok = ok & !TextUtils.isEmpty(sourceNineId6); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceNineId7)){
            try{ sourceNineId7 = AdIdSourceNine.fetchId7(); ok = ok & !TextUtils.isEmpty(sourceNineId7); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceNineId8)){
            try{ sourceNineId8 = AdIdSourceNine.fetchId8(); ok = ok & !TextUtils.isEmpty(sourceNineId8); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceNineId9)){
            try{ sourceNineId9 = AdIdSourceNine.fetchId9(); ok = ok & !TextUtils.isEmpty(sourceNineId9); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceNineId10)){
            try{ sourceNineId10 = AdIdSourceNine.fetchId10(); ok = ok & !TextUtils.isEmpty(sourceNineId10); }catch(Exception ignored){}
        }
        // A retry writes the field even when the new value is also empty. A null field can
        // therefore become an empty string, or an empty string can become null, depending on what
        // the fetch returns. Both count as empty on the next call, so the field is retried again.
        if(TextUtils.isEmpty(sourceTenId1)){
            try{ sourceTenId1 = AdIdSourceTen.fetchId1(); ok = ok & !TextUtils.isEmpty(sourceTenId1); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTenId2)){
            try{ sourceTenId2 = AdIdSourceTen.fetchId2(); ok = ok & !TextUtils.isEmpty(sourceTenId2); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTenId3)){
            try{ sourceTenId3 = AdIdSourceTen.fetchId3(); ok = ok & !TextUtils.isEmpty(sourceTenId3); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTenId4)){
            try{ sourceTenId4 = AdIdSourceTen.fetchId4(); ok = ok & !TextUtils.isEmpty(sourceTenId4); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTenId5)){
            try{ sourceTenId5 = AdIdSourceTen.fetchId5(); ok = ok & !TextUtils.isEmpty(sourceTenId5); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTenId6)){
            try{ sourceTenId6 = AdIdSourceTen.fetchId6(); ok = ok & !TextUtils.isEmpty(sourceTenId6); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTenId7)){
            try{ sourceTenId7 = AdIdSourceTen.fetchId7(); ok = ok & !TextUtils.isEmpty(sourceTenId7); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTenId8)){
            try{ sourceTenId8 = AdIdSourceTen.fetchId8(); ok = ok & !TextUtils.isEmpty(sourceTenId8); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTenId9)){
            try{ sourceTenId9 = AdIdSourceTen.fetchId9(); ok = ok & !TextUtils.isEmpty(sourceTenId9); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTenId10)){
            try{ sourceTenId10 = AdIdSourceTen.fetchId10(); ok = ok & !TextUtils.isEmpty(sourceTenId10); }catch(Exception ignored){}
        }
        // There is no delay, counter or cap on retries. A source that keeps returning empty is
        // asked once per call to this method, for as long as callers keep calling it, and each
        // such call reports false.
        if(TextUtils.isEmpty(sourceElevenId1)){
            try{ sourceElevenId1 = AdIdSourceEleven.fetchId1(); ok = ok & !TextUtils.isEmpty(sourceElevenId1); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceElevenId2)){
            try{ sourceElevenId2 = AdIdSourceEleven.fetchId2(); ok = ok & !TextUtils.isEmpty(sourceElevenId2); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceElevenId3)){
            try{ sourceElevenId3 = AdIdSourceEleven.fetchId3(); ok = ok & !TextUtils.isEmpty(sourceElevenId3); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceElevenId4)){
            try{ sourceElevenId4 = AdIdSourceEleven.fetchId4(); ok = ok & !TextUtils.isEmpty(sourceElevenId4); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceElevenId5)){
            try{ sourceElevenId5 = AdIdSourceEleven.fetchId5(); ok = ok & !TextUtils.isEmpty(sourceElevenId5); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceElevenId6)){
            try{ sourceElevenId6 = AdIdSourceEleven.fetchId6(); ok = ok & !TextUtils.isEmpty(sourceElevenId6); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceElevenId7)){
            try{ sourceElevenId7 = AdIdSourceEleven.fetchId7(); ok = ok & !TextUtils.isEmpty(sourceElevenId7); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceElevenId8)){
            try{ sourceElevenId8 = AdIdSourceEleven.fetchId8(); ok = ok & !TextUtils.isEmpty(sourceElevenId8); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceElevenId9)){
            try{ sourceElevenId9 = AdIdSourceEleven.fetchId9(); ok = ok & !TextUtils.isEmpty(sourceElevenId9); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceElevenId10)){
            try{ sourceElevenId10 = AdIdSourceEleven.fetchId10(); ok = ok & !TextUtils.isEmpty(sourceElevenId10); }catch(Exception ignored){}
        }
        // The only state this method changes is the static id fields themselves. Nothing records
        // that a retry was tried, so two calls in a row on the same empty field behave the same
        // way.
        if(TextUtils.isEmpty(sourceTwelveId1)){
            try{ sourceTwelveId1 = AdIdSourceTwelve.fetchId1(); ok = ok & !TextUtils.isEmpty(sourceTwelveId1); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTwelveId2)){
            try{ sourceTwelveId2 = AdIdSourceTwelve.fetchId2(); ok = ok & !TextUtils.isEmpty(sourceTwelveId2); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTwelveId3)){
            try{ sourceTwelveId3 = AdIdSourceTwelve.fetchId3(); ok = ok & !TextUtils.isEmpty(sourceTwelveId3); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTwelveId4)){
            try{ sourceTwelveId4 = AdIdSourceTwelve.fetchId4(); ok = ok & !TextUtils.isEmpty(sourceTwelveId4); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTwelveId5)){
            try{ sourceTwelveId5 = AdIdSourceTwelve.fetchId5(); ok = ok & !TextUtils.isEmpty(sourceTwelveId5); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTwelveId6)){
            try{ sourceTwelveId6 = AdIdSourceTwelve.fetchId6(); ok = ok & !TextUtils.isEmpty(sourceTwelveId6); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTwelveId7)){
            try{ sourceTwelveId7 = AdIdSourceTwelve.fetchId7(); ok = ok & !TextUtils.isEmpty(sourceTwelveId7); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTwelveId8)){
            try{ sourceTwelveId8 = AdIdSourceTwelve.fetchId8(); ok = ok & !TextUtils.isEmpty(sourceTwelveId8); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTwelveId9)){
            try{ sourceTwelveId9 = AdIdSourceTwelve.fetchId9(); ok = ok & !TextUtils.isEmpty(sourceTwelveId9); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTwelveId10)){
            try{ sourceTwelveId10 = AdIdSourceTwelve.fetchId10(); ok = ok & !TextUtils.isEmpty(sourceTwelveId10); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceSixteenId1)){
            try{ sourceSixteenId1 = AdIdSourceSixteen.fetchId1(); ok = ok & !TextUtils.isEmpty(sourceSixteenId1); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceSixteenId2)){
            try{ sourceSixteenId2 = AdIdSourceSixteen.fetchId2(); ok = ok & !TextUtils.isEmpty(sourceSixteenId2); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceSixteenId3)){
            try{ sourceSixteenId3 = AdIdSourceSixteen.fetchId3(); ok = ok & !TextUtils.isEmpty(sourceSixteenId3); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceSixteenId4)){
            try{ sourceSixteenId4 = AdIdSourceSixteen.fetchId4(); ok = ok & !TextUtils.isEmpty(sourceSixteenId4); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceSixteenId5)){
            try{ sourceSixteenId5 = AdIdSourceSixteen.fetchId5(); ok = ok & !TextUtils.isEmpty(sourceSixteenId5); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceSixteenId6)){
            try{ sourceSixteenId6 = AdIdSourceSixteen.fetchId6(); ok = ok & !TextUtils.isEmpty(sourceSixteenId6); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceSixteenId7)){
            try{ sourceSixteenId7 = AdIdSourceSixteen.fetchId7(); ok = ok & !TextUtils.isEmpty(sourceSixteenId7); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceSixteenId8)){
            try{ sourceSixteenId8 = AdIdSourceSixteen.fetchId8(); ok = ok & !TextUtils.isEmpty(sourceSixteenId8); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceSixteenId9)){
            try{ sourceSixteenId9 = AdIdSourceSixteen.fetchId9(); ok = ok & !TextUtils.isEmpty(sourceSixteenId9); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceSixteenId10)){
            try{ sourceSixteenId10 = AdIdSourceSixteen.fetchId10(); ok = ok & !TextUtils.isEmpty(sourceSixteenId10); }catch(Exception ignored){}
        }
        // Ids for TwentyFour come right after Sixteen, matching the declarations. Visiting groups
        // in this order means that when several fetches fail, the fields that end up filled are
        // the same whichever order callers expect, because each block touches only its own field.
        if(TextUtils.isEmpty(sourceTwentyFourId1)){
            try{ sourceTwentyFourId1 = AdIdSourceTwentyFour.fetchId1(); ok = ok & !TextUtils.isEmpty(sourceTwentyFourId1); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTwentyFourId2)){
            try{ sourceTwentyFourId2 = AdIdSourceTwentyFour.fetchId2(); ok = ok & !TextUtils.isEmpty(sourceTwentyFourId2); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTwentyFourId3)){
            try{ sourceTwentyFourId3 = AdIdSourceTwentyFour.fetchId3(); ok = ok & !TextUtils.isEmpty(sourceTwentyFourId3); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTwentyFourId4)){
            try{ sourceTwentyFourId4 = AdIdSourceTwentyFour.fetchId4(); ok = ok & !TextUtils.isEmpty(sourceTwentyFourId4); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTwentyFourId5)){
            try{ sourceTwentyFourId5 = AdIdSourceTwentyFour.fetchId5(); ok = ok & !TextUtils.isEmpty(sourceTwentyFourId5); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTwentyFourId6)){
            try{ sourceTwentyFourId6 = AdIdSourceTwentyFour.fetchId6(); ok = ok & !TextUtils.isEmpty(sourceTwentyFourId6); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTwentyFourId7)){
            try{ sourceTwentyFourId7 = AdIdSourceTwentyFour.fetchId7(); ok = ok & !TextUtils.isEmpty(sourceTwentyFourId7); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTwentyFourId8)){
            try{ sourceTwentyFourId8 = AdIdSourceTwentyFour.fetchId8(); ok = ok & !TextUtils.isEmpty(sourceTwentyFourId8); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTwentyFourId9)){
            try{ sourceTwentyFourId9 = AdIdSourceTwentyFour.fetchId9(); ok = ok & !TextUtils.isEmpty(sourceTwentyFourId9); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTwentyFourId10)){
            try{ sourceTwentyFourId10 = AdIdSourceTwentyFour.fetchId10(); ok = ok & !TextUtils.isEmpty(sourceTwentyFourId10); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceFourteenId1)){
            try{ sourceFourteenId1 = AdIdSourceFourteen.fetchId1(); ok = ok & !TextUtils.isEmpty(sourceFourteenId1); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceFourteenId2)){
            try{ sourceFourteenId2 = AdIdSourceFourteen.fetchId2(); ok = ok & !TextUtils.isEmpty(sourceFourteenId2); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceFourteenId3)){
            try{ sourceFourteenId3 = AdIdSourceFourteen.fetchId3(); ok = ok & !TextUtils.isEmpty(sourceFourteenId3); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceFourteenId4)){
            try{ sourceFourteenId4 = AdIdSourceFourteen.fetchId4(); ok = ok & !TextUtils.isEmpty(sourceFourteenId4); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceFourteenId5)){
            try{ sourceFourteenId5 = AdIdSourceFourteen.fetchId5(); ok = ok & !TextUtils.isEmpty(sourceFourteenId5); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceFourteenId6)){
            try{ sourceFourteenId6 = AdIdSourceFourteen.fetchId6(); ok = ok & !TextUtils.isEmpty(sourceFourteenId6); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceFourteenId7)){
            try{ sourceFourteenId7 = AdIdSourceFourteen.fetchId7(); ok = ok & !TextUtils.isEmpty(sourceFourteenId7); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceFourteenId8)){
            try{ sourceFourteenId8 = AdIdSourceFourteen.fetchId8(); ok = ok & !TextUtils.isEmpty(sourceFourteenId8); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceFourteenId9)){
            try{ sourceFourteenId9 = AdIdSourceFourteen.fetchId9(); ok = ok & !TextUtils.isEmpty(sourceFourteenId9); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceFourteenId10)){
            try{ sourceFourteenId10 = AdIdSourceFourteen.fetchId10(); ok = ok & !TextUtils.isEmpty(sourceFourteenId10); }catch(Exception ignored){}
        }
        // Thirteen comes after Fourteen here, as above. A reorder on one side only would not
        // change any field's value, but it would change which fetch methods run first, which
        // matters only if those methods depend on one another.
        if(TextUtils.isEmpty(sourceThirteenId1)){
            try{ sourceThirteenId1 = AdIdSourceThirteen.fetchId1(); ok = ok & !TextUtils.isEmpty(sourceThirteenId1); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceThirteenId2)){
            try{ sourceThirteenId2 = AdIdSourceThirteen.fetchId2(); ok = ok & !TextUtils.isEmpty(sourceThirteenId2); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceThirteenId3)){
            try{ sourceThirteenId3 = AdIdSourceThirteen.fetchId3(); ok = ok & !TextUtils.isEmpty(sourceThirteenId3); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceThirteenId4)){
            try{ sourceThirteenId4 = AdIdSourceThirteen.fetchId4(); ok = ok & !TextUtils.isEmpty(sourceThirteenId4); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceThirteenId5)){
            try{ sourceThirteenId5 = AdIdSourceThirteen.fetchId5(); ok = ok & !TextUtils.isEmpty(sourceThirteenId5); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceThirteenId6)){
            try{ sourceThirteenId6 = AdIdSourceThirteen.fetchId6(); ok = ok & !TextUtils.isEmpty(sourceThirteenId6); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceThirteenId7)){
            try{ sourceThirteenId7 = AdIdSourceThirteen.fetchId7(); ok = ok & !TextUtils.isEmpty(sourceThirteenId7); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceThirteenId8)){
            try{ sourceThirteenId8 = AdIdSourceThirteen.fetchId8(); ok = ok & !TextUtils.isEmpty(sourceThirteenId8); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceThirteenId9)){
            try{ sourceThirteenId9 = AdIdSourceThirteen.fetchId9(); ok = ok & !TextUtils.isEmpty(sourceThirteenId9); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceThirteenId10)){
            try{ sourceThirteenId10 = AdIdSourceThirteen.fetchId10(); ok = ok & !TextUtils.isEmpty(sourceThirteenId10); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceSeventeenId1)){
            try{ sourceSeventeenId1 = AdIdSourceSeventeen.fetchId1(); ok = ok & !TextUtils.isEmpty(sourceSeventeenId1); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceSeventeenId2)){
            try{ sourceSeventeenId2 = AdIdSourceSeventeen.fetchId2(); ok = ok & !TextUtils.isEmpty(sourceSeventeenId2); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceSeventeenId3)){
            try{ sourceSeventeenId3 = AdIdSourceSeventeen.fetchId3(); ok = ok & !TextUtils.isEmpty(sourceSeventeenId3); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceSeventeenId4)){
            try{ sourceSeventeenId4 = AdIdSourceSeventeen.fetchId4(); ok = ok & !TextUtils.isEmpty(sourceSeventeenId4); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceSeventeenId5)){
            try{ sourceSeventeenId5 = AdIdSourceSeventeen.fetchId5(); ok = ok & !TextUtils.isEmpty(sourceSeventeenId5); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceSeventeenId6)){
            try{ sourceSeventeenId6 = AdIdSourceSeventeen.fetchId6(); ok = ok & !TextUtils.isEmpty(sourceSeventeenId6); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceSeventeenId7)){
            try{ sourceSeventeenId7 = AdIdSourceSeventeen.fetchId7(); ok = ok & !TextUtils.isEmpty(sourceSeventeenId7); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceSeventeenId8)){
            try{ sourceSeventeenId8 = AdIdSourceSeventeen.fetchId8(); ok = ok & !TextUtils.isEmpty(sourceSeventeenId8); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceSeventeenId9)){
            try{ sourceSeventeenId9 = AdIdSourceSeventeen.fetchId9(); ok = ok & !TextUtils.isEmpty(sourceSeventeenId9); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceSeventeenId10)){
            try{ sourceSeventeenId10 = AdIdSourceSeventeen.fetchId10(); ok = ok & !TextUtils.isEmpty(sourceSeventeenId10); }catch(Exception ignored){}
        }
        // Each block has the same shape: an emptiness check, one fetch call inside a try, an
        // assignment, and an & update of ok. A block that differs, such as calling fetchId4 for an
        // Id5 field, would compile and run without complaint, so compare the field name and the
        // called index when editing.
        if(TextUtils.isEmpty(sourceEighteenId1)){
            try{ sourceEighteenId1 = AdIdSourceEighteen.fetchId1(); ok = ok & !TextUtils.isEmpty(sourceEighteenId1); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceEighteenId2)){
            try{ sourceEighteenId2 = AdIdSourceEighteen.fetchId2(); ok = ok & !TextUtils.isEmpty(sourceEighteenId2); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceEighteenId3)){
            try{ sourceEighteenId3 = AdIdSourceEighteen.fetchId3(); ok = ok & !TextUtils.isEmpty(sourceEighteenId3); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceEighteenId4)){
            try{ sourceEighteenId4 = AdIdSourceEighteen.fetchId4(); ok = ok & !TextUtils.isEmpty(sourceEighteenId4); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceEighteenId5)){
            try{ sourceEighteenId5 = AdIdSourceEighteen.fetchId5(); ok = ok & !TextUtils.isEmpty(sourceEighteenId5); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceEighteenId6)){
            try{ sourceEighteenId6 = AdIdSourceEighteen.fetchId6(); ok = ok & !TextUtils.isEmpty(sourceEighteenId6); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceEighteenId7)){
            try{ sourceEighteenId7 = AdIdSourceEighteen.fetchId7(); ok = ok & !TextUtils.isEmpty(sourceEighteenId7); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceEighteenId8)){
            try{ sourceEighteenId8 = AdIdSourceEighteen.fetchId8(); ok = ok & !TextUtils.isEmpty(sourceEighteenId8); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceEighteenId9)){
            try{ sourceEighteenId9 = AdIdSourceEighteen.fetchId9(); ok = ok & !TextUtils.isEmpty(sourceEighteenId9); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceEighteenId10)){
            try{ sourceEighteenId10 = AdIdSourceEighteen.fetchId10(); ok = ok & !TextUtils.isEmpty(sourceEighteenId10); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceNineteenId1)){
            try{ sourceNineteenId1 = AdIdSourceNineteen.fetchId1(); ok = ok & !TextUtils.isEmpty(sourceNineteenId1); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceNineteenId2)){
            try{ sourceNineteenId2 = AdIdSourceNineteen.fetchId2(); ok = ok & !TextUtils.isEmpty(sourceNineteenId2); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceNineteenId3)){
            try{ sourceNineteenId3 = AdIdSourceNineteen.fetchId3(); ok = ok & !TextUtils.isEmpty(sourceNineteenId3); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceNineteenId4)){
            try{ sourceNineteenId4 = AdIdSourceNineteen.fetchId4(); ok = ok & !TextUtils.isEmpty(sourceNineteenId4); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceNineteenId5)){
            try{ sourceNineteenId5 = AdIdSourceNineteen.fetchId5(); ok = ok & !TextUtils.isEmpty(sourceNineteenId5); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceNineteenId6)){
            try{ sourceNineteenId6 = AdIdSourceNineteen.fetchId6(); ok = ok & !TextUtils.isEmpty(sourceNineteenId6); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceNineteenId7)){
            try{ sourceNineteenId7 = AdIdSourceNineteen.fetchId7(); ok = ok & !TextUtils.isEmpty(sourceNineteenId7); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceNineteenId8)){
            try{ sourceNineteenId8 = AdIdSourceNineteen.fetchId8(); ok = ok & !TextUtils.isEmpty(sourceNineteenId8); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceNineteenId9)){
            try{ sourceNineteenId9 = AdIdSourceNineteen.fetchId9(); ok = ok & !TextUtils.isEmpty(sourceNineteenId9); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceNineteenId10)){
            try{ sourceNineteenId10 = AdIdSourceNineteen.fetchId10(); ok = ok & !TextUtils.isEmpty(sourceNineteenId10); }catch(Exception ignored){}
        }
        // Through this point no block depends on another's result. Only ok is carried from one
        // block to the next, and since a false value never returns to true, the first failing
        // retry already fixes the final result.
        if(TextUtils.isEmpty(sourceTwentyId1)){
            try{ sourceTwentyId1 = AdIdSourceTwenty.fetchId1(); ok = ok & !TextUtils.isEmpty(sourceTwentyId1); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTwentyId2)){
            try{ sourceTwentyId2 = AdIdSourceTwenty.fetchId2(); ok = ok & !TextUtils.isEmpty(sourceTwentyId2); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTwentyId3)){
            try{ sourceTwentyId3 = AdIdSourceTwenty.fetchId3(); ok = ok & !TextUtils.isEmpty(sourceTwentyId3); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTwentyId4)){
            try{ sourceTwentyId4 = AdIdSourceTwenty.fetchId4(); ok = ok & !TextUtils.isEmpty(sourceTwentyId4); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTwentyId5)){
            try{ sourceTwentyId5 = AdIdSourceTwenty.fetchId5(); ok = ok & !TextUtils.isEmpty(sourceTwentyId5); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTwentyId6)){
            try{ sourceTwentyId6 = AdIdSourceTwenty.fetchId6(); ok = ok & !TextUtils.isEmpty(sourceTwentyId6); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTwentyId7)){
            try{ sourceTwentyId7 = AdIdSourceTwenty.fetchId7(); ok = ok & !TextUtils.isEmpty(sourceTwentyId7); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTwentyId8)){
            try{ sourceTwentyId8 = AdIdSourceTwenty.fetchId8(); ok = ok & !TextUtils.isEmpty(sourceTwentyId8); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTwentyId9)){
            try{ sourceTwentyId9 = AdIdSourceTwenty.fetchId9(); ok = ok & !TextUtils.isEmpty(sourceTwentyId9); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTwentyId10)){
            try{ sourceTwentyId10 = AdIdSourceTwenty.fetchId10(); ok = ok & !TextUtils.isEmpty(sourceTwentyId10); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTwentyOneId1)){
            try{ sourceTwentyOneId1 = AdIdSourceTwentyOne.fetchId1(); ok = ok & !TextUtils.isEmpty(sourceTwentyOneId1); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTwentyOneId2)){
            try{ sourceTwentyOneId2 = AdIdSourceTwentyOne.fetchId2(); ok = ok & !TextUtils.isEmpty(sourceTwentyOneId2); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTwentyOneId3)){
            try{ sourceTwentyOneId3 = AdIdSourceTwentyOne.fetchId3(); ok = ok & !TextUtils.isEmpty(sourceTwentyOneId3); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTwentyOneId4)){
            try{ sourceTwentyOneId4 = AdIdSourceTwentyOne.fetchId4(); ok = ok & !TextUtils.isEmpty(sourceTwentyOneId4); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTwentyOneId5)){
            try{ sourceTwentyOneId5 = AdIdSourceTwentyOne.fetchId5(); ok = ok & !TextUtils.isEmpty(sourceTwentyOneId5); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTwentyOneId6)){
            try{ sourceTwentyOneId6 = AdIdSourceTwentyOne.fetchId6(); ok = ok & !TextUtils.isEmpty(sourceTwentyOneId6); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTwentyOneId7)){
            try{ sourceTwentyOneId7 = AdIdSourceTwentyOne.fetchId7(); ok = ok & !TextUtils.isEmpty(sourceTwentyOneId7); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTwentyOneId8)){
            try{ sourceTwentyOneId8 = AdIdSourceTwentyOne.fetchId8(); ok = ok & !TextUtils.isEmpty(sourceTwentyOneId8); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTwentyOneId9)){
            try{ sourceTwentyOneId9 = AdIdSourceTwentyOne.fetchId9(); ok = ok & !TextUtils.isEmpty(sourceTwentyOneId9); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTwentyOneId10)){
            try{ sourceTwentyOneId10 = AdIdSourceTwentyOne.fetchId10(); ok = ok & !TextUtils.isEmpty(sourceTwentyOneId10); }catch(Exception ignored){}
        }
        // Worked count: with all twenty-six groups present, at most 255 fetch calls happen in one
        // call, and that happens only when every field is empty on entry, as it would be if every
        // fetch returned empty during class initialization.
        if(TextUtils.isEmpty(sourceTwentyTwoId1)){
            try{ sourceTwentyTwoId1 = AdIdSourceTwentyTwo.fetchId1(); ok = ok & !TextUtils.isEmpty(sourceTwentyTwoId1); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTwentyTwoId2)){
            try{ sourceTwentyTwoId2 = AdIdSourceTwentyTwo.fetchId2(); ok = ok & !TextUtils.isEmpty(sourceTwentyTwoId2); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTwentyTwoId3)){
            try{ sourceTwentyTwoId3 = AdIdSourceTwentyTwo.fetchId3(); ok = ok & !TextUtils.isEmpty(sourceTwentyTwoId3); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTwentyTwoId4)){
            try{ sourceTwentyTwoId4 = AdIdSourceTwentyTwo.fetchId4(); ok = ok & !TextUtils.isEmpty(sourceTwentyTwoId4); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTwentyTwoId5)){
            try{ sourceTwentyTwoId5 = AdIdSourceTwentyTwo.fetchId5(); ok = ok & !TextUtils.isEmpty(sourceTwentyTwoId5); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTwentyTwoId6)){
            try{ sourceTwentyTwoId6 = AdIdSourceTwentyTwo.fetchId6(); ok = ok & !TextUtils.isEmpty(sourceTwentyTwoId6); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTwentyTwoId7)){
            try{ sourceTwentyTwoId7 = AdIdSourceTwentyTwo.fetchId7(); ok = ok & !TextUtils.isEmpty(sourceTwentyTwoId7); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTwentyTwoId8)){
            try{ sourceTwentyTwoId8 = AdIdSourceTwentyTwo.fetchId8(); ok = ok & !TextUtils.isEmpty(sourceTwentyTwoId8); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTwentyTwoId9)){
            try{ sourceTwentyTwoId9 = AdIdSourceTwentyTwo.fetchId9(); ok = ok & !TextUtils.isEmpty(sourceTwentyTwoId9); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTwentyTwoId10)){
            try{ sourceTwentyTwoId10 = AdIdSourceTwentyTwo.fetchId10(); ok = ok & !TextUtils.isEmpty(sourceTwentyTwoId10); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTwentyThreeId1)){
            try{ sourceTwentyThreeId1 = AdIdSourceTwentyThree.fetchId1(); ok = ok & !TextUtils.isEmpty(sourceTwentyThreeId1); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTwentyThreeId2)){
            try{ sourceTwentyThreeId2 = AdIdSourceTwentyThree.fetchId2(); ok = ok & !TextUtils.isEmpty(sourceTwentyThreeId2); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTwentyThreeId3)){
            try{ sourceTwentyThreeId3 = AdIdSourceTwentyThree.fetchId3(); ok = ok & !TextUtils.isEmpty(sourceTwentyThreeId3); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTwentyThreeId4)){
            try{ sourceTwentyThreeId4 = AdIdSourceTwentyThree.fetchId4(); ok = ok & !TextUtils.isEmpty(sourceTwentyThreeId4); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTwentyThreeId5)){
            try{ sourceTwentyThreeId5 = AdIdSourceTwentyThree.fetchId5(); ok = ok & !TextUtils.isEmpty(sourceTwentyThreeId5); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTwentyThreeId6)){
            try{ sourceTwentyThreeId6 = AdIdSourceTwentyThree.fetchId6(); ok = ok & !TextUtils.isEmpty(sourceTwentyThreeId6); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTwentyThreeId7)){
            try{ sourceTwentyThreeId7 = AdIdSourceTwentyThree.fetchId7(); ok = ok & !TextUtils.isEmpty(sourceTwentyThreeId7); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTwentyThreeId8)){
            try{ sourceTwentyThreeId8 = AdIdSourceTwentyThree.fetchId8(); ok = ok & !TextUtils.isEmpty(sourceTwentyThreeId8); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTwentyThreeId9)){
            try{ sourceTwentyThreeId9 = AdIdSourceTwentyThree.fetchId9(); ok = ok & !TextUtils.isEmpty(sourceTwentyThreeId9); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTwentyThreeId10)){
            try{ sourceTwentyThreeId10 = AdIdSourceTwentyThree.fetchId10(); ok = ok & !TextUtils.isEmpty(sourceTwentyThreeId10); }catch(Exception ignored){}
        }
        // TwentyFive is the last full group of ten, ending at fetchId10, before the shorter
        // TwentySix group that stops at five.
        if(TextUtils.isEmpty(sourceTwentyFiveId1)){
            try{ sourceTwentyFiveId1 = AdIdSourceTwentyFive.fetchId1(); ok = ok & !TextUtils.isEmpty(sourceTwentyFiveId1); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTwentyFiveId2)){
            try{ sourceTwentyFiveId2 = AdIdSourceTwentyFive.fetchId2(); ok = ok & !TextUtils.isEmpty(sourceTwentyFiveId2); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTwentyFiveId3)){
            try{ sourceTwentyFiveId3 = AdIdSourceTwentyFive.fetchId3(); ok = ok & !TextUtils.isEmpty(sourceTwentyFiveId3); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTwentyFiveId4)){
            try{ sourceTwentyFiveId4 = AdIdSourceTwentyFive.fetchId4(); ok = ok & !TextUtils.isEmpty(sourceTwentyFiveId4); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTwentyFiveId5)){
            try{ sourceTwentyFiveId5 = AdIdSourceTwentyFive.fetchId5(); ok = ok & !TextUtils.isEmpty(sourceTwentyFiveId5); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTwentyFiveId6)){
            try{ sourceTwentyFiveId6 = AdIdSourceTwentyFive.fetchId6(); ok = ok & !TextUtils.isEmpty(sourceTwentyFiveId6); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTwentyFiveId7)){
            try{ sourceTwentyFiveId7 = AdIdSourceTwentyFive.fetchId7(); ok = ok & !TextUtils.isEmpty(sourceTwentyFiveId7); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTwentyFiveId8)){
            try{ sourceTwentyFiveId8 = AdIdSourceTwentyFive.fetchId8(); ok = ok & !TextUtils.isEmpty(sourceTwentyFiveId8); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTwentyFiveId9)){
            try{ sourceTwentyFiveId9 = AdIdSourceTwentyFive.fetchId9(); ok = ok & !TextUtils.isEmpty(sourceTwentyFiveId9); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTwentyFiveId10)){
            try{ sourceTwentyFiveId10 = AdIdSourceTwentyFive.fetchId10(); ok = ok & !TextUtils.isEmpty(sourceTwentyFiveId10); }catch(Exception ignored){}
        }
        // The TwentySix group has only five blocks, matching its five declared fields. There is no
        // block for an index above five, so any such field added above would not be retried here.
        if(TextUtils.isEmpty(sourceTwentySixId1)){
            try{ sourceTwentySixId1 = AdIdSourceTwentySix.fetchId1(); ok = ok & !TextUtils.isEmpty(sourceTwentySixId1); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTwentySixId2)){
            try{ sourceTwentySixId2 = AdIdSourceTwentySix.fetchId2(); ok = ok & !TextUtils.isEmpty(sourceTwentySixId2); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTwentySixId3)){
            try{ sourceTwentySixId3 = AdIdSourceTwentySix.fetchId3(); ok = ok & !TextUtils.isEmpty(sourceTwentySixId3); }catch(Exception ignored){}
        }
        if(TextUtils.isEmpty(sourceTwentySixId4)){
            try{ sourceTwentySixId4 = AdIdSourceTwentySix.fetchId4(); ok = ok & !TextUtils.isEmpty(sourceTwentySixId4); }catch(Exception ignored){}
        }
        // Last retry block. After it, every field that was empty on entry has had exactly one
        // fetch attempt in this call, whether that attempt returned a value, returned empty or
        // threw.
        if(TextUtils.isEmpty(sourceTwentySixId5)){
            try{ sourceTwentySixId5 = AdIdSourceTwentySix.fetchId5(); ok = ok & !TextUtils.isEmpty(sourceTwentySixId5); }catch(Exception ignored){}
        }
        // True means every fetch that returned normally gave non-empty text, including the case
        // where no fetch was needed. False means at least one returned null or empty. Fields whose
        // fetch threw may still be empty even when this returns true.
        return ok;
    }

}
