// Stand-in for Google Play services' Games: achievements unlocked and best scores for the connected
// account are kept (Games.getUnlocked(), Games.getScores(); a run or test may read or clear
// them); the board intents name the board to show. Calls on a client that is not connected throw
// IllegalStateException.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class Games {
    public static final Api API = new Api("Games.API");
    public static final Scope SCOPE_GAMES = new Scope("games");

    private static final Set<String> unlocked = new LinkedHashSet<String>();
    private static final Map<String, Long> scores = new LinkedHashMap<String, Long>();

    private Games() {
    }

    /** Achievement ids unlocked, as "accountName/achievementId". */
    public static synchronized Set<String> getUnlocked() {
        return unlocked;
    }

    /** Best score submitted, by "accountName/leaderboardId". */
    public static synchronized Map<String, Long> getScores() {
        return scores;
    }

    public static final class Achievements {
        public static void unlock(GoogleApiClient client, String id) {
            String key = client.getAccount().name + "/" + id;
            synchronized (Games.class) {
                unlocked.add(key);
            }
        }

        public static Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent("games.SHOW_ACHIEVEMENTS").putExtra("account", client.getAccount().name);
        }
    }

    public static final class Leaderboards {
        public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            String key = client.getAccount().name + "/" + leaderboardId;
            synchronized (Games.class) {
                // A higher score always counts as best here; a Play Games board may be set to rank
                // lower scores first.
                scores.merge(key, score, Math::max);
            }
        }

        public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            return new Intent("games.SHOW_LEADERBOARD").putExtra("account", client.getAccount().name)
                    .putExtra("leaderboard", leaderboardId);
        }
    }
}
