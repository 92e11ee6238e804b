/*
 * Records Google Play Games progress either online or offline. When the account is non-null and
 * its f2() is false, achievements go to b.a(...) and scores go to b.c(...); otherwise they are
 * kept in the activity's default SharedPreferences. Unlocks, increments and the best offline score
 * use separate keys: pubAch, pubAchInc with one int per achievement id, and levelSaved. Save later
 * replays the stored achievements through b.a(...), then clears those preferences and keeps only
 * FirstTime.
 */
package gallatia.orig.outsource.gamecenter;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import gallatia.orig.main.GallaTiaOriginal;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.d_2;
import com.google.android.gms.games.a;
import com.google.android.gms.games.b;

import java.util.HashSet;
import java.util.Set;

public class GameProgress
{

    /**
     * The stored set is copied before the add, because the set returned by getStringSet must not
     * be changed in place. Adding the same id twice leaves only one entry.
     */
    void PublishAchievement(GoogleSignInAccount a_account, String achId)
    {
        if (a_account != null && !a_account.f2())
        {
            b.a(GallaTiaOriginal._activity, a_account).e(achId);
        }
        else
        {
            SharedPreferences stats = PreferenceManager.getDefaultSharedPreferences(GallaTiaOriginal._activity);
            Set<String> achList = new HashSet<String>(stats.getStringSet("pubAch", new HashSet<String>()));
            achList.add(achId);
            SharedPreferences.Editor editor = stats.edit();
            editor.putStringSet("pubAch", achList);
            editor.apply();
        }
    }


    /**
     * Offline increments add up: a stored value of 3 plus inc 2 stores 5 under the achievement id
     * itself, as a key in the same preferences, and the id joins pubAchInc.
     */
    void IncreamentAchievement(GoogleSignInAccount a_account, String achId, int inc)
    {
        if(a_account != null && !a_account.f2() )
        {
            b.a(GallaTiaOriginal._activity, a_account).d(achId, inc);
        }
        else
        {
            SharedPreferences stats = PreferenceManager.getDefaultSharedPreferences(GallaTiaOriginal._activity);
            Set<String> achIncList = stats.getStringSet("pubAchInc", new HashSet<String>());
            achIncList.add(achId);
            int val = stats.getInt(achId, 0);
            SharedPreferences.Editor editor = stats.edit();
            editor.putStringSet("pubAchInc", achIncList);
            editor.putInt(achId, inc+val);
            editor.apply();
        }
    }

    /**
     * Offline, only the highest score is kept under levelSaved, whatever achId is. With 7 stored,
     * a score of 5 is ignored and a score of 9 replaces it.
     */
    void SubmitScore(GoogleSignInAccount a_account, String achId, int score)
    {
        if(a_account != null && !a_account.f2() )
        {
            b.c(GallaTiaOriginal._activity, a_account).a(achId, score);
        }
        else
        {
            SharedPreferences stats = PreferenceManager.getDefaultSharedPreferences(GallaTiaOriginal._activity);
            int offlineScore = stats.getInt("levelSaved", 0);
            if (score > offlineScore)
            {
                SharedPreferences.Editor editor = stats.edit();
                editor.putInt("levelSaved", score);
                editor.apply();
            }
        }
    }

    void SubmitEvent(d_2 a_client, String achId, int score)
    {
    }

    /**
     * Has no account check of its own. It replays each unlock first, then each increment with its
     * stored total.
     */
    public void Save(GoogleSignInAccount a_account)
    {
        SharedPreferences stats = PreferenceManager.getDefaultSharedPreferences(GallaTiaOriginal._activity);
        Set<String> achList = stats.getStringSet("pubAch", new HashSet<String>());
        Set<String> achIncList = stats.getStringSet("pubAchInc", new HashSet<String>());

        a lAchievementClient = b.a(GallaTiaOriginal._activity, a_account);

        //Push offline achievements
        for (String achId : achList)
        {
            lAchievementClient.e(achId);
        }

        //Push offline achievements increasing
        for (String achId : achIncList)
        {
            lAchievementClient.d(achId, stats.getInt(achId, 0));
        }

        int mFirstTime = stats.getInt("FirstTime", 0);

        //Reset offline stats
        SharedPreferences.Editor editor = stats.edit();
        // clear() removes every key in the default preferences, not only pubAch, pubAchInc and the
        // per-id totals. levelSaved is lost as well, and only FirstTime is written back.
        editor.clear();
        editor.putInt("FirstTime", mFirstTime);
        editor.apply();
    }
}
