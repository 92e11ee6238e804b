/*
 * Holds a saved-game state (a set of per-level records sorted by level number, several counters, a
 * segment, a premium flag and id strings) and converts it to and from a JSON payload wrapped under
 * a "data" key. Incoming bytes pass through the byte-array constructor, which invalidates first
 * and then fills fields through the setters; outgoing data goes toJson, then toString, then
 * toByteArray. Level sets change in two ways: setLevelsData(JSONArray) only adds level numbers not
 * yet present, while mergeLevelsData replaces records by level number. invalidate marks counters
 * with -1 and ids with null, and isValid checks only the ids. toHumanReadableString builds
 * multi-line log text only when logging is enabled.
 */
package gallatia.orig.api.google.savedgames;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import gallatia.orig.api.LevelMetaData;
import gallatia.orig.api.Segment;

import com.nortarix.global_module.Logger;
import com.nortarix.global_module.utils.NortarixTimeUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameSnapShot {

    /**
     * Prefix shared by most keys. Keys without it ("data", "arcade_greatest_level", "coinsCount",
     * "puzzle_levels") are written and read as they stand, so renaming any key stops this class
     * reading payloads written with the old name.
     */
    private static final String JSON_KEY = "json_key_";

    public static String JSON_KEY_ALL_DATA = "data";
    public static String JSON_KEY_ARCADE_GREATEST_LEVEL = "arcade_greatest_level";
    public static String JSON_KEY_BOMB_AMOUNT = JSON_KEY + "bomb_amount";
    public static String JSON_KEY_COINS_AMOUNT = "coinsCount";
    public static String JSON_KEY_FIREBALL_AMOUNT = JSON_KEY + "fireball_amount";
    public static String JSON_KEY_INSTALLATION_DATE = JSON_KEY + "installation_date";
    public static String JSON_KEY_IS_PREMIUM = JSON_KEY + "is_premium";
    public static String JSON_KEY_NUM_OF_SHOWS_DAILY_BONUS = JSON_KEY + "num_of_daily_bonus_shown";
    public static String JSON_KEY_LEVELS_DATA = "puzzle_levels";
    public static String JSON_KEY_SEGMENT = JSON_KEY + "segment";
    public static String JSON_KEY_SUPPORT_ID = JSON_KEY + "support_id";
    public static String JSON_KEY_USER_ID = JSON_KEY + "user_id";

    /**
     * Display labels keyed by JSON key, read only by toHumanReadableString; the map cannot be
     * changed after static initialization, and get returns null for a key with no entry.
     */
    private static final Map<String, String> mHumanReadableParametersNames;

    static {
        mHumanReadableParametersNames = Collections.unmodifiableMap(
             new HashMap<String, String>() {{
                 put(JSON_KEY_BOMB_AMOUNT, "Bombs amount");
                 put(JSON_KEY_SEGMENT, "Segment");
                 put(JSON_KEY_COINS_AMOUNT, "Coins amount");
                 put(JSON_KEY_FIREBALL_AMOUNT, "Fireball amount");
                 put(JSON_KEY_LEVELS_DATA, "Levels data");
                 put(JSON_KEY_ARCADE_GREATEST_LEVEL, "Arcade greatest Level");
                 put(JSON_KEY_SUPPORT_ID, "Support id");
                 put(JSON_KEY_IS_PREMIUM, "Is premium");
                 put(JSON_KEY_INSTALLATION_DATE, "Installation Date");
                 put(JSON_KEY_USER_ID, "User id");
             }}
        );
    }

    private String mSupportId;
    /**
     * Ordered by LevelMetaData.compareTo, so the level number alone decides both order and
     * duplicates: two records for the same level with different stars or scores cannot both be
     * held. Null until a setter fills it.
     */
    private TreeSet<LevelMetaData> mLevelsData;
    private int mArcadeGreatestLevel;
    /**
     * Like the bomb and fireball counts, holds -1 after invalidate.
     */
    private int mCoinsAmount;
    private Segment mSegment;
    private int mBombAmount;
    private int mFireBallAmount;
    private boolean mIsPremium;
    private String mInstallationDate;
    private String mUserId;

    /**
     * Creates a {@link GameSnapShot} object with default values
     */
    public GameSnapShot() {
        // Starts invalidated: counters are -1 and ids and segment are null. Levels data stays
        // null, the arcade level 0 and premium false, from field defaults.
        invalidate();
    }

    /**
     * Creates a deep copy of a provided {@link GameSnapShot} object
     *
     * @param other Entity to create a deep copy of
     */
    public GameSnapShot(GameSnapShot other) {
        if (other != null) {
            //  Invalidate current object, then start copying field
            //  by field
            this.invalidate();

            setBombAmount(other.mBombAmount);
            // Copies the set, but not the LevelMetaData objects, which stay shared with other.
            setLevelsData(other.mLevelsData);
            // Parses other's levels from JSON and adds them to the set just copied; for any level
            // number already present, TreeSet.add keeps the copied record.
            setLevelsData(other.getLevelsDataAsJsonArray());
            setArcadeGreatestLevel(other.mArcadeGreatestLevel);
            setCoinsAmount(other.mCoinsAmount);
            setSegment(other.mSegment);
            setSupportId(other.mSupportId);
            setFireBallAmount(other.mFireBallAmount);
            setPremium(other.mIsPremium);
            setInstallationDate(other.mInstallationDate);
            setUserId(other.mUserId);
        } else {
            // A null source gives the same state as the no-argument constructor.
            invalidate();
        }
    }

    /**
     * Constructor used to create {@link GameSnapShot} from leaked fields, better not use them, will bypass the
     * validation of {@link GameSnapShot#setLevelsData(TreeSet)}
     *
     * @param supportId           Support field
     * @param levelsData          Array lLevel meta data
     * @param arcadeGreatestLevel Indicates arcade max level achieved
     * @param coinsAmount         Amount of coins
     * @param segment             The segment to which the user belongs
     * @param bombAmount          Amount of bombs
     * @param fireBallAmount      Amount of fireballs
     * @param isPremium           Indicates a premium user
     * @param installationDate    The installation date of the application
     * @param userId              Indicates the specific user id
     */
    public GameSnapShot(String supportId,
                        TreeSet<LevelMetaData> levelsData,
                        int arcadeGreatestLevel,
                        int coinsAmount,
                        Segment segment,
                        int bombAmount,
                        int fireBallAmount,
                        boolean isPremium,
                        String installationDate,
                        String userId) {
        // Assigned directly, without the copy setLevelsData makes, so the caller's set is shared
        // and later changes to it show up here.
        mSupportId = supportId;
        mLevelsData = levelsData;
        mArcadeGreatestLevel = arcadeGreatestLevel;
        mCoinsAmount = coinsAmount;
        mSegment = segment;
        mBombAmount = bombAmount;
        mFireBallAmount = fireBallAmount;
        mIsPremium = isPremium;
        mInstallationDate = installationDate;
        mUserId = userId;
    }

    /**
     * Creates a new {@link GameSnapShot} given its json
     *
     * @param byteArray String based byte array representing instance of {@link GameSnapShot}
     */
    public GameSnapShot(@NonNull byte[] byteArray) {
        // Invalidating first means an early return or a parse failure leaves the invalidated
        // state.
        invalidate();

        if (GoogleSavedGamesManager.isValidByteArrayObject(byteArray)) {
            String strValue = new String(byteArray, StandardCharsets.UTF_8);

            if (!TextUtils.isEmpty(strValue)) {
                try {
                    JSONObject container = new JSONObject(strValue);
                    // A payload without the "data" wrapper is ignored, and the object stays
                    // invalidated.
                    if (container.has(JSON_KEY_ALL_DATA)) {

                        JSONObject data = (JSONObject) container.get(JSON_KEY_ALL_DATA);

                        // Required values use get* and throw JSONException when missing; support
                        // id, premium, installation date and user id use opt* and default to "" or
                        // false. Levels are parsed first and survive a later failure, because
                        // invalidate does not clear mLevelsData.
                        setLevelsData(data.getJSONArray(JSON_KEY_LEVELS_DATA));
                        setArcadeGreatestLevel(data.getInt(JSON_KEY_ARCADE_GREATEST_LEVEL));
                        setCoinsAmount(data.getInt(JSON_KEY_COINS_AMOUNT));
                        setSupportId(data.optString(JSON_KEY_SUPPORT_ID, ""));
                        // The segment is stored as its ordinal, e.g. stored 1 gives
                        // Segment.values()[1]; a negative or too large value throws
                        // ArrayIndexOutOfBoundsException, which is caught below.
                        setSegment(Segment.values()[data.getInt(JSON_KEY_SEGMENT)]);
                        setBombAmount(data.getInt(JSON_KEY_BOMB_AMOUNT));
                        setFireBallAmount(data.getInt(JSON_KEY_FIREBALL_AMOUNT));
                        setPremium(data.optBoolean(JSON_KEY_IS_PREMIUM, false));
                        setInstallationDate(data.optString(JSON_KEY_INSTALLATION_DATE, ""));
                        setUserId(data.optString(JSON_KEY_USER_ID, ""));
                    }
                } catch (JSONException | ArrayIndexOutOfBoundsException ignore) {
                    // Resets only the scalars and ids; levels, arcade level and premium set before
                    // the failure remain.
                    invalidate();
                }
            }
        }
    }

    public static String convertToReadableTime(long timeInSeconds) {
        // Converts seconds to millis before formatting, e.g. 90 becomes 90000.
        return NortarixTimeUtils.convertEpochMillisToReadableDate(timeInSeconds * 1000L);// NOTE: the utils expects millis
    }

    private int getBombAmount() {
        return mBombAmount;
    }

    private int getFireBallAmount() {
        return mFireBallAmount;
    }

    private JSONArray getLevelsDataAsJsonArray() {
        // Yields one entry per record, from LevelMetaData.toJson, in ascending level number; an
        // empty array when the set is null or empty.
        JSONArray retVal = new JSONArray();

        TreeSet<LevelMetaData> levelMetaData = getLevelsData();

        if (levelMetaData != null && !levelMetaData.isEmpty()) {

            for (LevelMetaData iterator : levelMetaData)
                retVal.put(iterator.toJson());
        }

        return retVal;
    }

    /**
     * Format the {@link LevelMetaData} contained within current instance as a single String, used by
     * {@link GameSnapShot#toHumanReadableString()}
     *
     * @return The String that contains the {@link LevelMetaData} entries
     */
    @NonNull
    private String getLevelsDataForLogsAsStrings() {

        // Output looks like "[(number=1,stars=3,score=500),(number=2,stars=1,score=80)]"; a null
        // set gives "[]".
        StringBuilder retval = new StringBuilder();

        retval.append("[");

        if (getLevelsData() != null) {

            int itemsProcessed = 0;
            int numOfItems = getLevelsData().size();
            StringBuilder buffer = new StringBuilder();

            for (LevelMetaData levelMetaData : getLevelsData()) {

                itemsProcessed++;

                buffer.append("(");

                {
                    buffer.append("number=")
                            .append(levelMetaData.getLevelNumber())
                            .append(",");

                    buffer.append("stars=")
                            .append(levelMetaData.getStarsCount())
                            .append(",");
                    buffer.append("score=")
                            .append(levelMetaData.getTopScore());
                }

                buffer.append(")");

                // A comma goes between records but not after the last, counted against the set
                // size.
                if (itemsProcessed != numOfItems) {
                    buffer.append(",");
                }

                // Flushing the buffer each time it passes 200 chars gives the same text as
                // appending it all at the end.
                if (buffer.length() > 200) {
                    retval.append(buffer.toString());
                    buffer.setLength(0);
                }
            }

            if (buffer.length() > 0)
                retval.append(buffer.toString());
        }

        retval.append("]");

        return retval.toString();
    }

    private Segment getSegment() {
        return mSegment;
    }

    private String getSupportId() {
        return mSupportId;
    }

    /**
     * Leaves mLevelsData, mArcadeGreatestLevel and mIsPremium as they are.
     */
    private void invalidate() {
        mSupportId = null;
        mCoinsAmount = -1;
        mSegment = null;
        mBombAmount = -1;
        mFireBallAmount = -1;
        mInstallationDate = null;
        mUserId = null;
    }

    private boolean levelDataAreEqual(@Nullable TreeSet<LevelMetaData> first,
                                      @Nullable TreeSet<LevelMetaData> second) {
        boolean retVal;

        if (first == null
                && second == null) {
            retVal = true;
        } else {
            if (first == null
                    || second == null) {
                retVal = false;
            } else {
                // Both TreeSets iterate in ascending level number, so walking them together pairs
                // records of the same rank; checking sizes first means secondIterator.next never
                // runs out. Stars and score are compared too, which compareTo ignores, e.g. {level
                // 5, 2 stars, 100} vs {level 5, 3 stars, 100} gives false.
                retVal = first.size() == second.size();
                Iterator<LevelMetaData> secondIterator = second.iterator();
                for (LevelMetaData item : first) {
                    // Stops at the first mismatch, keeping false.
                    if (!retVal)
                        break;
                    LevelMetaData otherItem = secondIterator.next();
                    retVal = Objects.equals(item.getLevelNumber(), otherItem.getLevelNumber())
                            && Objects.equals(item.getStarsCount(), otherItem.getStarsCount())
                            && Objects.equals(item.getTopScore(), otherItem.getTopScore());
                }
            }
        }

        return retVal;
    }

    /**
     * @return A {@link JSONObject} representing the object itself
     */
    private JSONObject toJson() {
        JSONObject retVal;

        try {

            //  Add the fields that will make the data
            JSONObject data = new JSONObject();

            // Empty support id, installation date and user id are left out; levels are always
            // written, possibly as [].
            if (!TextUtils.isEmpty(getSupportId())) {
                data.put(JSON_KEY_SUPPORT_ID, getSupportId());
            }

            data.put(JSON_KEY_LEVELS_DATA, getLevelsDataAsJsonArray());
            data.put(JSON_KEY_ARCADE_GREATEST_LEVEL, getArcadeGreatestLevel());
            data.put(JSON_KEY_COINS_AMOUNT, getCoinsAmount());
            // A null segment is written as ordinal 0, so reading it back gives Segment.values()[0]
            // rather than null.
            data.put(JSON_KEY_SEGMENT, getSegment() != null ? getSegment().ordinal() : 0);
            data.put(JSON_KEY_BOMB_AMOUNT, getBombAmount());
            data.put(JSON_KEY_FIREBALL_AMOUNT, getFireBallAmount());
            data.put(JSON_KEY_IS_PREMIUM, isPremium());

            //  If installation date has value, add it...
            if (!TextUtils.isEmpty(getInstallationDate())) {
                data.put(JSON_KEY_INSTALLATION_DATE, getInstallationDate());
            }

            //  If userId has value, add it...
            if (!TextUtils.isEmpty(getUserId())) {
                data.put(JSON_KEY_USER_ID, getUserId());
            }

            //  Create the container of all containers (e.g. just simply wrap up the data and return it)
            JSONObject container = new JSONObject();
            // Wraps the fields in the shape the byte-array constructor expects, e.g.
            // {"data":{"puzzle_levels":[{"l":1,"t":500,"s":3}],"arcade_greatest_level":4,"coinsCount":120,...}}.
            container.put(JSON_KEY_ALL_DATA, data);

            retVal = container;
        } catch (JSONException jsonException) {
            // A null result makes toString return "Invalid".
            retVal = null;
        }

        return retVal;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        // Uses instanceof, so an instance of a subclass can compare equal.
        if (!(other instanceof GameSnapShot))
            return false;
        GameSnapShot that = (GameSnapShot) other;
        // Levels are compared record by record through levelDataAreEqual, not with TreeSet.equals.
        return mCoinsAmount == that.mCoinsAmount &&
                mArcadeGreatestLevel == that.mArcadeGreatestLevel &&
                mBombAmount == that.mBombAmount &&
                mFireBallAmount == that.mFireBallAmount &&
                mIsPremium == that.mIsPremium &&
                Objects.equals(mSupportId, that.mSupportId) &&
                levelDataAreEqual(mLevelsData, that.mLevelsData) &&
                mSegment == that.mSegment &&
                Objects.equals(mInstallationDate, that.mInstallationDate) &&
                Objects.equals(mUserId, that.mUserId);
    }

    public int getArcadeGreatestLevel() {
        return mArcadeGreatestLevel;
    }

    public int getCoinsAmount() {
        return mCoinsAmount;
    }

    public String getInstallationDate() {
        return mInstallationDate;
    }

    public TreeSet<LevelMetaData> getLevelsData() {
        return mLevelsData;
    }

    public String getUserId() {
        return mUserId;
    }

    @Override
    public int hashCode() {
        // Hashes only fields that equals also compares (levels and arcade level are left out), so
        // equal snapshots hash equally.
        return Objects.hash(mSupportId,
                mCoinsAmount,
                mSegment,
                mBombAmount,
                mFireBallAmount,
                mIsPremium,
                mInstallationDate,
                mUserId);
    }

    public boolean isPremium() {
        return mIsPremium;
    }

    public boolean isValid() {
        // The literal "Invalid" counts as no support id.
        boolean hasSupportId = !TextUtils.isEmpty(mSupportId)
                && !"Invalid".equals(mSupportId);
        boolean hasUserId = !TextUtils.isEmpty(mUserId);

        // Either id is enough; after invalidate both are null, so the result is false.
        return hasSupportId || hasUserId;
    }

    /**
     * Merges levels data possessed by current {@link GameSnapShot} object into new.
     *
     * @param levels JSON object that will be used to merge is values into the level data possessed
     */
    public void mergeLevelsData(JSONArray levels) {

        //  Allow no possibly corrupted data be processed
        if (!GoogleSavedGamesManager.isLegitJSONArray(levels)) {
            // Arrays that GoogleSavedGamesManager rejects leave levels unchanged.
            return;
        }

        if (getLevelsData() == null) {

            //  Nothing to merge with, simply assign the level data
            try {
                // With no set yet, a re-parsed copy goes through setLevelsData(JSONArray), which
                // skips items failing LevelMetaData.isLegit; a JSONException from re-parsing is
                // swallowed and the set stays null.
                setLevelsData(new JSONArray(levels.toString()));
            } catch (JSONException jsonException) {
            }
        } else {

            for (int i = 0; i < levels.length(); ++i) {

                JSONObject item;
                try {
                    item = levels.getJSONObject(i);

                    // Here no isLegit check is made: a record missing a key makes the
                    // LevelMetaData constructor throw RuntimeException, and a non-object element
                    // makes getJSONObject throw, which is rethrown.
                    LevelMetaData temp = new LevelMetaData(item);

                    //  Remove first so that the new entry replaces an existing one with the same level number

                    getLevelsData().remove(temp);
                    // TreeSet.add ignores an element equal by compareTo, so without the remove the
                    // old record would stay. E.g. existing (level 5, 1 star) and incoming (level
                    // 5, 3 stars): after remove and add the set holds 3 stars.
                    getLevelsData().add(temp);

                } catch (JSONException impossible) {
                    throw new RuntimeException(impossible);
                }
            }
        }
    }

    public void setArcadeGreatestLevel(int arcadeGreatestLevel) {
        mArcadeGreatestLevel = arcadeGreatestLevel;
    }

    public void setBombAmount(int bombAmount) {
        mBombAmount = bombAmount;
    }

    public void setCoinsAmount(int coinsAmount) {
        mCoinsAmount = coinsAmount;
    }

    public void setFireBallAmount(int fireBallAmount) {
        mFireBallAmount = fireBallAmount;
    }

    public void setInstallationDate(String installationDate) {
        mInstallationDate = installationDate;
    }

    /**
     * Set the level meta data to the dasta in the provided {@link TreeSet}, create a deep copy (e.g. if the set passed is being
     * modified it will have no effect on the private field residing in current instance)
     *
     * @param levelsData {@link TreeSet} of {@link LevelMetaData}
     */
    public void setLevelsData(TreeSet<LevelMetaData> levelsData) {
        if (levelsData != null) {
            // Copies the comparator order and element references; changes to a caller's
            // LevelMetaData through setStarsCount or setTopScore still show here.
            mLevelsData = new TreeSet<>(levelsData);
        } else {
            mLevelsData = null;
        }

    }

    /**
     * Fill mLevelsData with values from a {@link JSONArray}
     *
     * @param levels JSON array containing level meta data (for each level as separated object)
     */
    public void setLevelsData(JSONArray levels) {

        // Rejected arrays return early, leaving the set unchanged.
        if (!GoogleSavedGamesManager.isLegitJSONArray(levels)) {
            return;
        }

        // Adds to any existing set instead of replacing it. A level already present keeps its
        // record, and within the array the first record per level wins, e.g. existing level 3 with
        // 2 stars plus incoming level 3 with 3 stars stays 2 stars.
        if (getLevelsData() == null)
            mLevelsData = new TreeSet<>();

        for (int i = 0; i < levels.length(); ++i) {
            JSONObject item;
            try {
                item = levels.getJSONObject(i);

                // Items missing a key are skipped silently, and non-object elements are dropped
                // through the swallowed JSONException.
                if (LevelMetaData.isLegit(item)) {
                    getLevelsData().add(new LevelMetaData(item));
                }

            } catch (JSONException impossible) {
            }
        }
    }

    public void setPremium(boolean premium) {
        mIsPremium = premium;
    }

    public void setSegment(Segment segment) {
        mSegment = segment;
    }

    public void setSupportId(String supportId) {
        mSupportId = supportId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    /**
     * Splits the level String into numerous level value pairs
     *
     * @param levelsData String Value of the levels data (e.g. as derived from the {@link GameSnapShot#getLevelsData()}
     * @param maxLength  The max length of each emitted String
     * @return A list of split levels data Strings (according to the required split size provided)
     */
    public List<String> splitLargeLevelsData(String levelsData, int maxLength) {
        List<String> parts = new ArrayList<>();

        if (levelsData != null && !levelsData.isEmpty()) {
            int levelsDataSize = levelsData.length();
            // chunks is ceil(length / maxLength), e.g. 7000 chars with maxLength 3000 gives chunks
            // of 3000, 3000 and 1000. A null or empty string gives an empty list; maxLength must
            // be positive.
            int chunks = (int) Math.ceil((double) levelsDataSize / maxLength);

            for (int i = 0; i < chunks; i++) {
                int start = i * maxLength;
                int end = Math.min(start + maxLength, levelsDataSize);
                String part = levelsData.substring(start, end);
                parts.add(part);
            }
        }

        return parts;
    }

    public byte[] toByteArray() {
        // Builds the JSON twice through toString; returns null when JSON building failed and
        // toString gave "Invalid".
        return !"Invalid".contentEquals(toString())
                ? toString().getBytes()
                : null;
    }

    @Nullable
    public String toHumanReadableString() {

        String retVal;
        try {
            // Returns "" while logging is disabled; any exception below yields a fixed error text
            // instead of propagating.
            if (!Logger.isLoggingEnabled()) {
                retVal = "";
            } else {

                StringBuilder output_buffer = new StringBuilder();

                final String separator = "************************************************************************";
                output_buffer.append("\n");
                output_buffer.append(separator);
                output_buffer.append("\n");

                output_buffer.append(mHumanReadableParametersNames.get(JSON_KEY_SUPPORT_ID))
                        .append(" = ")
                        .append(getSupportId())
                        .append("\n");

                output_buffer.append(mHumanReadableParametersNames.get(JSON_KEY_ARCADE_GREATEST_LEVEL))
                        .append(" = ")
                        .append(getArcadeGreatestLevel())
                        .append("\n");

                output_buffer.append(mHumanReadableParametersNames.get(JSON_KEY_COINS_AMOUNT))
                        .append(" = ")
                        .append(getCoinsAmount())
                        .append("\n");

                output_buffer.append(mHumanReadableParametersNames.get(JSON_KEY_SEGMENT))
                        .append(" = ")
                        .append(getSegment() != null ? getSegment().name() : "NO_STATE")
                        .append("\n");

                output_buffer.append(mHumanReadableParametersNames.get(JSON_KEY_BOMB_AMOUNT))
                        .append(" = ")
                        .append(getBombAmount())
                        .append("\n");

                output_buffer.append(mHumanReadableParametersNames.get(JSON_KEY_FIREBALL_AMOUNT))
                        .append(" = ")
                        .append(getFireBallAmount())
                        .append("\n");

                output_buffer.append(mHumanReadableParametersNames.get(JSON_KEY_IS_PREMIUM))
                        .append(" = ")
                        .append(isPremium())
                        .append("\n");

                output_buffer.append(mHumanReadableParametersNames.get(JSON_KEY_INSTALLATION_DATE))
                        .append(" = ")
                        .append(getInstallationDate())
                        .append("\n");

                output_buffer.append(mHumanReadableParametersNames.get(JSON_KEY_USER_ID))
                        .append(" = ")
                        .append(getUserId())
                        .append("\n");

                output_buffer.append(separator)
                        .append("\n");

                String levelsDataRawData = getLevelsDataForLogsAsStrings();
                int levelsDataSize = levelsDataRawData.length();

                {
                    // Level text longer than 3000 chars is cut into 3000-char chunks; otherwise it
                    // stays a single chunk.
                    final int MAX_LENGTH = 3000;

                    List<String> segregatedLevelsData = splitLargeLevelsData(levelsDataRawData, MAX_LENGTH);

                    final boolean MULTIPLE_SEGREGATE_ITEMS = levelsDataSize > MAX_LENGTH;

                    if (MULTIPLE_SEGREGATE_ITEMS) {
                        segregatedLevelsData = splitLargeLevelsData(levelsDataRawData, MAX_LENGTH);
                    } else {
                        segregatedLevelsData = new ArrayList<>();
                        segregatedLevelsData.add(levelsDataRawData);
                    }

                    for (int i = 0; i < segregatedLevelsData.size(); i++) {

                        final int LINE_LENGTH = 100;
                        String rawDataItem = segregatedLevelsData.get(i);

                        // A chunk over 100 chars gets the "Levels data = " prefix and is wrapped
                        // at 100 chars, e.g. a 250-char chunk plus the 14-char prefix is 264,
                        // giving lines of 100, 100 and 64. Every such chunk gets its own prefix.
                        if (rawDataItem.length() > LINE_LENGTH) {

                            String info_line_prefix = mHumanReadableParametersNames.get(JSON_KEY_LEVELS_DATA) + " = ";
                            int someNum = info_line_prefix.length() + rawDataItem.length();

                            int position = 0;
                            while (position < someNum) {
                                final int remaining = someNum - position;
                                int minRemaining = Math.min(remaining, LINE_LENGTH);

                                // append(CharSequence, start, end) takes a slice of prefix plus
                                // chunk; minRemaining keeps the end within the combined length.
                                output_buffer.append(
                                        mHumanReadableParametersNames.get(JSON_KEY_LEVELS_DATA)
                                                + " = " +
                                                rawDataItem,
                                        position,
                                        position + minRemaining);
                                output_buffer.append("\n");

                                position += LINE_LENGTH;
                            }
                        } else {
                            // A chunk of 100 chars or fewer is appended as it is, with no prefix
                            // or newline.
                            output_buffer.append(rawDataItem);
                        }
                    }
                }

                retVal = output_buffer.toString();
            }
        } catch (Exception ignored) {
            retVal = "Error in log crash detected";
        }

        return retVal;
    }

    @NonNull
    @Override
    public String toString() {
        JSONObject buildJson = toJson();
        // "Invalid" is the marker toByteArray checks for.
        return buildJson != null ? buildJson.toString() : "Invalid";
    }
}
