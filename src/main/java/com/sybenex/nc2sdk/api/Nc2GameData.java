package com.sybenex.nc2sdk.api;

import b.a.a.a.LogUtil;

import com.sybenex.nc2sdk.Nc2Sdk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Provides game data (Character, Guild, etc.).
 */
public class Nc2GameData extends Nc2Api
{
    @Deprecated
    public interface OnLoadGameData
    {
        void onLoaded(Nc2ApiResponse<Character> result);
    }

    /**
     * Loads the character of the lowest server id for the given game account.
     */
    @Deprecated
    public static void testLoadGameData(final String gameAccountId, final OnLoadGameData listener) {
        // Loads every character of the account, then requests full details for the one with the
        // lowest numeric serverId. The listener gets null when the list request fails or when
        // every entry is null.
        Character.getAll(gameAccountId, new Nc2ApiCallback<Character[]>() {
            @Override
            public void onResult(Nc2ApiResponse<Character[]> response) {
                if ( response.isSuccess() ) {
                    // Sorting a copy leaves the order of response.result as the server sent it.
                    List<Character> charList = new ArrayList<Character>(Arrays.asList(response.result));
                    Collections.sort(charList, new Comparator<Character>() {
                        @Override
                        public int compare(Character c, Character another) {
                            // Null entries sort after every character.
                            if ( c == null || another == null )
                                return c == null ? (another == null ? 0 : 1) : -1;
                            // Compares serverId as an int, so "2" sorts before "10", which string
                            // order would reverse. A serverId that is not numeric throws
                            // NumberFormatException.
                            return Integer.parseInt(c.serverId) - Integer.parseInt(another.serverId);
                        }
                    });

                    // Only the first non-null character is fetched. The return skips the null
                    // callback below, so the listener is called once on either path.
                    for ( Character c : charList ) {
                        if ( c != null ) {
                            Character.get(gameAccountId, Integer.parseInt(c.serverId), new Nc2ApiCallback<Character>() {
                                @Override
                                public void onResult(Nc2ApiResponse<Character> response) {
                                    // The detail response is forwarded whether or not it
                                    // succeeded; only a null response is dropped.
                                    if ( response != null && listener != null ) {
                                        listener.onLoaded(response);
                                    }
                                }
                            });
                            return;
                        }
                    }
                }
                // Reached when the list request failed or when the list had no non-null character.
                if ( listener != null )
                    listener.onLoaded(null);
            }
        });
    }

    /**
     * Server info such as id and name.
     */
    public static class Server {
        /**
         * server id
         */
        public int id;
        /**
         * server name
         */
        public String name;

        /**
         * Shared by all callers and filled only from successful list loads. Entries are never
         * removed. This synchronized map is written from request callbacks and from the task passed
         * to Nc2Sdk.post.
         */
        private static Map<Integer, Server> serverCache = Collections.synchronizedMap(new HashMap<Integer, Server>());

        private static String url() {
            StringBuilder sb = new StringBuilder(_Nc2InternalConfig.APIGATE_URL);
            // For example, APIGATE_URL + "gamedata.<game key>.<region>/v1.0/servers".
            sb.append("gamedata.").append(_Nc2InternalConfig.GAMEDATA_GAME_KEY).append(".").append(_Nc2InternalConfig.REGION).append("/").append(_Nc2InternalConfig.VERSION).append("servers");
            return sb.toString();
        }

        /**
         * Gets the server information list synchronously.
         * @return server information list
         */
        public static Nc2ApiResponse<Server[]> getAll() {
            Nc2ApiResponse<Server[]> response = apiRequestSync(Server[].class, url());
            // Caching before returning lets a later get(id) find the servers without another
            // request.
            keepCache(response);
            return response;
        }

        /**
         * Gets the server information list.
         * @param callback to be called when the result is loaded
         */
        public static void getAll(final Nc2ApiCallback<Server[]> callback) {
            apiRequest(Server[].class, url(), new Nc2ApiCallback<Server[]>() {
                @Override
                public void onResult(Nc2ApiResponse<Server[]> response) {
                    keepCache(response);
                    if ( callback != null )
                        callback.onResult(response);
                }
            });
        }

        /**
         * Becomes true only after a successful list load that contained this id.
         */
        public static boolean hasCache(int serverId) {
            return serverCache.containsKey(serverId);
        }

        /**
         * Gets server information item, loading the server list and waiting up to the
         * connect timeout when it is not cached yet.
         *
         * @param id serverId
         * @return server information item, or null if it could not be loaded
         */
        public static Server get(final int id) {
            Server server = serverCache.get(id);
            if ( server == null ) {
                final CountDownLatch latch = new CountDownLatch(1);
                // On a miss, the whole list is loaded through Nc2Sdk.post while this thread blocks
                // on the latch.
                Nc2Sdk.post(new Runnable() {
                    @Override
                    public void run() {
                        keepCache(getAll());
                        latch.countDown();
                    }
                });

                try {
                    // Waits for up to the HTTP connect timeout, in seconds. On timeout or
                    // interruption, execution falls through to the cache lookup below.
                    latch.await(Nc2Sdk.getHttpClient().getConnectTimeout(), TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    LogUtil.log(e);
                }
                // Null when the load failed, timed out, or returned a list without this id.
                server = serverCache.get(id);
            }
            return server;
        }

        /**
         * Gets server information item.
         *
         * @param id       server id
         * @param callback to be called when the result is loaded
         */
        public static void get(final int id, final Nc2Callback<Server> callback) {
            Server server = serverCache.get(id);
            if ( server != null && callback != null ) {
                callback.onResult(new Nc2Response<Server>(server));
            } else {
                // On a miss, the whole list is reloaded instead of a single server.
                getAll(new Nc2ApiCallback() {
                    @Override
                    public void onResult(Nc2ApiResponse response) {
                        // Relies on the getAll wrapper running keepCache before this callback, so
                        // the new entries are visible here.
                        if ( callback == null )
                            return;
                        if ( response.isSuccess() )
                            callback.onResult(new Nc2Response<Server>(serverCache.get(id)));
                        else
                            callback.onResult(new Nc2Response<Server>(null));
                    }
                });
            }
        }

        /**
         * Failed responses leave the cache unchanged. When ids repeat, the last entry wins.
         */
        private static void keepCache(Nc2ApiResponse<Server[]> response) {
            if ( response.isSuccess() ) {
                for ( Server s : response.result ) {
                    serverCache.put(s.id, s);
                }
            }
        }

        @Override
        public String toString() {
            return "Server{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    '}';
        }
    }

    /**
     * The guild information.
     */
    public static class Guild {
        /**
         * server ID to which the guild belongs
         */
        public int serverId;
        /**
         * guild Id
         */
        public String id;
        /**
         * guild Name
         */
        public String name;

        /**
         * Keyed by guild id only, so the same guild id on two servers shares one entry.
         */
        private static Map<String, Guild> guildCache = Collections.synchronizedMap(new HashMap<String, Guild>());

        private static String url(int serverId, String guildId) {
            StringBuilder sb = new StringBuilder(_Nc2InternalConfig.APIGATE_URL);
            // For example, APIGATE_URL + "gamedata.<game
            // key>.<region>/v1.0/<serverId>/guilds/<guildId>".
            sb.append("gamedata.").append(_Nc2InternalConfig.GAMEDATA_GAME_KEY).append(".").append(_Nc2InternalConfig.REGION).append("/").append(_Nc2InternalConfig.VERSION).append(serverId).append("/guilds/").append(guildId);
            return sb.toString();
        }

        public static Nc2ApiResponse<Guild> get(int serverId, String guildId) {
            Nc2ApiResponse<Guild> response = apiRequestSync(Guild.class, url(serverId, guildId));
            keepCache(response);
            return response;
        }

        public static void get(final int serverId, String guildId, final Nc2ApiCallback<Guild> callback) {
            apiRequest(Guild.class, url(serverId, guildId), new Nc2ApiCallback<Guild>() {
                @Override
                public void onResult(Nc2ApiResponse<Guild> response) {
                    keepCache(response);
                    if ( callback != null )
                        callback.onResult(response);
                }
            });
        }

        public static boolean hasCache(String guildId) {
            return guildCache.containsKey(guildId);
        }

        /**
         * Get GuildInfo (sync ver), loading it and waiting up to the connect timeout
         * when it is not cached yet.
         *
         * @param serverId ServerId
         * @param guildId guildId
         * @return guild information, or null if it could not be loaded
         */
        public static Guild getGuild(final int serverId, final String guildId) {
            // The cache lookup ignores serverId, and serverId is only used to build the request.
            Guild guild = guildCache.get(guildId);
            if ( guild == null ) {
                final CountDownLatch latch = new CountDownLatch(1);
                // On a miss, the guild is loaded through Nc2Sdk.post. This thread waits for up to
                // the connect timeout, then reads the cache again.
                Nc2Sdk.post(new Runnable() {
                    @Override
                    public void run() {
                        keepCache(get(serverId, guildId));
                        latch.countDown();
                    }
                });

                try {
                    latch.await(Nc2Sdk.getHttpClient().getConnectTimeout(), TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    LogUtil.log(e);
                }
                // Null when the load failed or timed out, or when the returned id differs from
                // guildId.
                guild = guildCache.get(guildId);
            }
            return guild;
        }

        /**
         * Get GuildInfo
         *
         * @param serverId ServerId
         * @param guildId guildId
         * @param callback To be called when the result is loaded
         */
        public static void getGuild(final int serverId, final String guildId, final Nc2Callback<Guild> callback) {
            Guild guild = guildCache.get(guildId);
            if ( guild != null && callback != null ) {
                callback.onResult(new Nc2Response<Guild>(guild));
            } else {
                get(serverId, guildId, new Nc2ApiCallback() {
                    @Override
                    public void onResult(Nc2ApiResponse response) {
                        if ( response.isSuccess() ) {
                            // Stores the result under the requested guildId. keepCache stores it
                            // under result.id, so both keys exist when the two differ.
                            guildCache.put(guildId, (Guild) response.result);
                            if ( callback != null )
                                callback.onResult(new Nc2Response<Guild>((Guild) response.result));
                        } else if ( callback != null ) {
                            callback.onResult(new Nc2Response<Guild>(null));
                        }
                    }
                });
            }
        }

        /**
         * A successful response with a null result is not cached.
         */
        private static void keepCache(Nc2ApiResponse<Guild> response) {
            if ( response.isSuccess() && response.result != null ) {
                guildCache.put(response.result.id, response.result);
            }
        }

        @Override
        public String toString() {
            return "Guild{" +
                    "serverId='" + serverId + "'" +
                    "id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    '}';
        }
    }

    /**
     * Guild member information.
     */
    public static class GuildMember {
        /**
         * game account Id
         */
        public String gameAccountId;
        /**
         * character name
         */
        public String name;
        /**
         * character level
         */
        public int level;
        /**
         * guild rank
         */
        public String rank;

        /**
         * Takes serverId as a String, unlike Guild.url, which takes an int.
         */
        public static String url(String serverId, String guildId) {
            StringBuilder sb = new StringBuilder(_Nc2InternalConfig.APIGATE_URL);
            sb.append("gamedata.").append(_Nc2InternalConfig.GAMEDATA_GAME_KEY).append(".").append(_Nc2InternalConfig.REGION).append("/").append(_Nc2InternalConfig.VERSION).append(serverId).append("/guilds/").append(guildId).append("/members");
            return sb.toString();
        }

        /**
         * Gets the guild member list synchronously.
         */
        public static Nc2ApiResponse<GuildMember[]> getAll(String serverId, String guildId) {
            // Member lists are not cached, so each call makes a request.
            return apiRequestSync(GuildMember[].class, url(serverId, guildId));
        }

        /**
         * Gets the guild member list.
         *
         * @param callback To be called when the result is loaded
         */
        public static void getAll(String serverId, String guildId, final Nc2ApiCallback<GuildMember[]> callback) {
            apiRequest(GuildMember[].class, url(serverId, guildId), callback);
        }

        @Override
        public String toString() {
            return "GuildMember{" +
                    "gameAccountId='" + gameAccountId + '\'' +
                    ", name='" + name + '\'' +
                    ", level=" + level +
                    ", rank='" + rank + '\'' +
                    '}';
        }
    }

    /**
     * The character information.
     */
    public static class Character {
        public String gameAccountId;
        public String name;
        public String serverId;
        public String serverName;
        public int level;
        public Guild guild;

        /**
         * Separate from Nc2GameData.Guild. Holds the guild summary embedded in a character.
         */
        public static class Guild {
            public String guildId;
            public String guildName;
            public String rank;

            @Override
            public String toString() {
                return "Guild{" +
                        "guildId=" + guildId +
                        ", guildName='" + guildName + '\'' +
                        ", rank='" + rank + '\'' +
                        '}';
            }
        }

        private static String getAllUrl(String gameAccountId) {
            StringBuilder sb = new StringBuilder(_Nc2InternalConfig.APIGATE_URL);
            // Account-scoped path: .../v1.0/accounts/<gameAccountId>/characters.
            sb.append("gamedata.").append(_Nc2InternalConfig.GAMEDATA_GAME_KEY).append(".").append(_Nc2InternalConfig.REGION).append("/").append(_Nc2InternalConfig.VERSION).append("accounts/").append(gameAccountId).append("/characters");
            return sb.toString();
        }

        private static String getUrl(String gameAccountId, int serverId) {
            StringBuilder sb = new StringBuilder(_Nc2InternalConfig.APIGATE_URL);
            // Server-scoped path, with the server first:
            // .../v1.0/<serverId>/characters/<gameAccountId>.
            sb.append("gamedata.").append(_Nc2InternalConfig.GAMEDATA_GAME_KEY).append(".").append(_Nc2InternalConfig.REGION).append("/").append(_Nc2InternalConfig.VERSION).append(serverId).append("/characters/").append(gameAccountId);
            return sb.toString();
        }

        /**
         * Gets the character information list synchronously.
         * @return character information list
         */
        public static Nc2ApiResponse<Character[]> getAll(String gameAccountId) {
            return apiRequestSync(Character[].class, getAllUrl(gameAccountId));
        }

        /**
         * Gets the character information list.
         *
         * @param callback to be called when the result is loaded
         */
        public static void getAll(String gameAccountId, Nc2ApiCallback<Character[]> callback) {
            apiRequest(Character[].class, getAllUrl(gameAccountId), callback);
        }

        /**
         * Gets the character information item.
         *
         * @param gameAccountId game account Id
         * @param serverId character’s server id
         *  @return character information item
         */
        public static Nc2ApiResponse<Character> get(String gameAccountId, int serverId) {
            return apiRequestSync(Character.class, getUrl(gameAccountId, serverId));
        }

        /**
         * Gets the character information item.
         *
         * @param gameAccountId game account Id
         * @param serverId character’s server id
         * @param callback to be called when the result is loaded
         */
        public static void get(String gameAccountId, int serverId, Nc2ApiCallback<Character> callback) {
            apiRequest(Character.class, getUrl(gameAccountId, serverId), callback);
        }

        @Override
        public String toString() {
            return "Character{" +
                    "gameAccountId='" + gameAccountId + '\'' +
                    ", name='" + name + '\'' +
                    ", serverId='" + serverId + '\'' +
                    ", serverName='" + serverName + '\'' +
                    ", level=" + level +
                    ", guild=" + guild +
                    '}';
        }
    }
}
