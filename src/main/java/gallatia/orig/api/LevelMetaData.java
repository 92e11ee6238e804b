package gallatia.orig.api;

import androidx.annotation.NonNull;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ordering and equality use the level number only, so a TreeSet of these holds at most one entry
 * per level, whatever its stars or score.
 */
public class LevelMetaData implements Comparable<LevelMetaData> {

    /**
     * These key strings are the stored format of each level entry: renaming one makes previously
     * saved entries fail isLegit and get skipped when loaded.
     */
    public static final String JSON_KEY_STARS = "s";
    public static final String JSON_KEY_INDEX = "l";
    public static String JSON_KEY_TOP_SCORE = "t";

    private final int mLevelNumber;
    private int mTopScore;
    private int mStarsCount;

    @SuppressWarnings("WeakerAccess")
    public LevelMetaData(int levelNumber, int topScore, int stars) {
        mLevelNumber = levelNumber;
        mTopScore = topScore;
        mStarsCount = stars;
    }

    /**
     * Create {@link LevelMetaData} from a JSON object.
     * <p>
     * For example, from the following {@link JSONObject}
     * <pre>
     *     {
     *         "s": 2,
     *         "l": 5,
     *         "t": 125582
     *     }
     * </pre>
     * </p>
     * The resulting {@link LevelMetaData} will have:
     * <ul>
     *     <li>2 stars</li>
     *     <li>5 as the level number</li>
     *     <li>125582 as top score</li>
     * </ul>
     *
     * @param jsonObject Legit json object that can create a new version of this object
     */
    @SuppressWarnings("WeakerAccess")
    public LevelMetaData(@NonNull JSONObject jsonObject) {
        // A missing or non-integer value makes getInt throw, and the error is rethrown unchecked,
        // so callers should filter with isLegit first.
        try {
            mLevelNumber = jsonObject.getInt(JSON_KEY_INDEX);
            mTopScore = jsonObject.getInt(JSON_KEY_TOP_SCORE);
            mStarsCount = jsonObject.getInt(JSON_KEY_STARS);

        } catch (JSONException jsonException) {
            throw new RuntimeException(jsonException);
        }
    }

    /**
     * Verify if {@link JSONObject} is indeed a legit JSON to create a new {@link LevelMetaData} object based on it.
     *
     * Signs of illegitimacy
     * <ul>
     *     <li>null is an obvious missing value, illegitimate</li>
     *     <li>Illegitimate if at least one key is missing</li>
     * </ul>
     *
     * @param jsonObject Object to test
     * @return true if creating a new instance of this object if a good idea
     */
    @SuppressWarnings("All")
    public static boolean isLegit(JSONObject jsonObject) {
        // Checks that the keys are present, not their types: a key holding a non-numeric string
        // passes here but still makes the JSON constructor throw.
        return jsonObject != null
                && jsonObject.has(JSON_KEY_INDEX)
                && jsonObject.has(JSON_KEY_STARS)
                && jsonObject.has(JSON_KEY_TOP_SCORE)
                ;
    }

    @Override
    public int compareTo(LevelMetaData other) {
        // This agrees with equals, which TreeSet.remove relies on to find the existing entry for
        // the same level.
        return Integer.compare(mLevelNumber, other.mLevelNumber);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (other == null || getClass() != other.getClass())
            return false;

        LevelMetaData that = (LevelMetaData) other;
        return mLevelNumber == that.mLevelNumber;
    }

    @SuppressWarnings("WeakerAccess")
    public int getLevelNumber() {
        return mLevelNumber;
    }

    @SuppressWarnings("WeakerAccess")
    public int getStarsCount() {
        return mStarsCount;
    }

    @SuppressWarnings("WeakerAccess")
    public int getTopScore() {
        return mTopScore;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mLevelNumber);
    }

    public void setStarsCount(int starsCount) {
        mStarsCount = starsCount;
    }

    public void setTopScore(int topScore) {
        mTopScore = topScore;
    }

    /**
     * Creates a legit {@link JSONObject} that represents current {@link LevelMetaData} instance, returning null if
     * failed to do so.
     *
     * @return legit {@link JSONObject} that represents current {@link LevelMetaData} instance; null in case of error
     */
    @SuppressWarnings("WeakerAccess")
    public JSONObject toJson() {
        JSONObject retVal;

        try {
            retVal = new JSONObject();

            retVal.put(JSON_KEY_INDEX, getLevelNumber());
            retVal.put(JSON_KEY_TOP_SCORE, getTopScore());
            retVal.put(JSON_KEY_STARS, getStarsCount());

        } catch (JSONException jsonException) {
            retVal = null;
        }

        return retVal;
    }
}
