/*
 * Hands out Player instances per integer type from a lazily created pool keyed by type.
 * PlayerFactory builds the players, and only type 0 is known, backed by a MediaPlayerEngine. A
 * pooled player that has been released is replaced in the same slot with a new one. A player taken
 * back from the pool gets looping turned off, while a newly created one has it on.
 */
package com.obnoro.tvbrowser.player;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public enum PlayerManager {

    INSTANCE;

    /**
     * here only used for pool, not work as cache
     */
    private SparseArray<List<Player>> players = null;

    public Player getDefaultPlayer() {
        return getPlayer(0);
    }

    public Player getPlayer(int type) {
        return acquirePlayer(type, 0);
    }

    /**
     * A negative index selects slot 0. An index within the list selects that slot. A larger index
     * grows the pool if the type allows it, and otherwise returns the last player. For type 0 the
     * pool never grows past one, so acquirePlayer(0, 5) returns the single pooled player.
     */
    public Player acquirePlayer(int type, int index) {
        if (players == null) {
            players = new SparseArray<List<Player>>();
        }

        Player player = null;
        List<Player> candidate = players.get(type);
        if (candidate == null) {
            candidate = new ArrayList<Player>();
            player = PlayerFactory.create(type);
            if (player == null) {
                // An unknown type gets the type 0 default player and is not recorded under its own
                // key, so each such call goes through this branch again.
                player = getDefaultPlayer();
            } else {
                candidate.add(player);
                players.put(type, candidate);
            }
        } else if (index < 0) {
            player = candidate.get(0);
            player.setLooping(false);

            if (player.isReleased()) {
                player = PlayerFactory.create(type);
                candidate.set(0, player);
            }
        } else if (index < candidate.size()) {
            player = candidate.get(index);
            player.setLooping(false);

            if (player.isReleased()) {
                player = PlayerFactory.create(type);
                candidate.set(index, player);
            }
        } else if (PlayerFactory.isPoolable(type) && candidate.size() < PlayerFactory.getMaxPoolSize(type)) {
            player = PlayerFactory.create(type);
            candidate.add(player);
        } else {
            player = candidate.get(candidate.size() - 1);
            player.setLooping(false);

            if (player.isReleased()) {
                player = PlayerFactory.create(type);
                candidate.set(candidate.size() - 1, player);
            }
        }

        return player;
    }


    // --------------用于创建各类（播放器）容器的实例------------------
    private static class PlayerFactory {

        public static Player create(int playerType) {
            Player p = null;
            switch (playerType) {
                case 0:
                    p = new BasePlayer(new MediaPlayerEngine());
                    // New type 0 players start with looping on. A player reused from the pool has
                    // looping switched off.
                    p.setLooping(true);
                    break;
                default:
                    break;
            }
            return p;
        }

        public static boolean isPoolable(int playerType) {
            boolean ret = false;
            switch (playerType) {
                case 0:
                    // Each call constructs a new MediaPlayerEngine, and with it a MediaPlayer, to
                    // read this value, and releases it.
                    MediaPlayerEngine engine = new MediaPlayerEngine();
                    ret = engine.isPoolable();
                    engine.release();
                    break;

                default:
                    break;
            }
            return ret;
        }

        public static int getMaxPoolSize(int playerType) {
            int ret = 0;
            switch (playerType) {
                case 0:
                    MediaPlayerEngine engine = new MediaPlayerEngine();
                    ret = engine.getMaxPoolSize();
                    engine.release();
                    break;

                default:
                    break;
            }

            return ret;
        }
    }
    // ----------------------------------------------------------------

}
