// Stand-in server's market routes: the categories, an account's favourite items and the items
// recommended for a class and level (with their lowest price on sale), a character's sales and
// bids, and the search over the sales (name, grade, category, sale type, sort; pages of `size`),
// from the market of the Game kept in State. Paths carry the pseudo-host prefixes the app sends
// them with.
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.StandInServer.Handler;
import standin.StandInServer.Reply;
import standin.State.User;

final class MarketRoutes implements StandInServer.Routes {
    @Override
    public void register(StandInServer server) {
        final State state = server.state();
        final Game game = state.game();
        final JSONObject market = game.market();

        server.route("GET", "/bnsapi/market/categories", r -> Reply.json(new JSONObject().put("records", market.getJSONArray("categories"))));

        // the account's favourites and the items a class (job=its abbreviation) can use at the
        // level, of the category ct (and its sub-categories) when given
        server.route("GET", "/bnsapi/v1.0/market/user/favoriterecommend", r -> {
            User user = PlatformRoutes.signedIn(state, r).user;
            String job = r.query("job");
            int level = Integer.parseInt(r.query("level"));
            String ct = r.query("ct");
            JSONArray favoriteIds = market.getJSONObject("favorites").optJSONArray(user.loginName);
            JSONArray favorites = new JSONArray();
            JSONArray recommends = new JSONArray();
            JSONArray items = market.getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                if (ct != null && !inCategory(item, ct)) {
                    continue;
                }
                if (contains(favoriteIds, item.getInt("id"))) {
                    favorites.put(listing("favorite", favorites.length() + 1, item, market));
                }
                JSONArray jobs = item.optJSONArray("jobs");
                if ((jobs == null || contains(jobs, job)) && item.getInt("level") <= level) {
                    recommends.put(listing("recommend", recommends.length() + 1, item, market));
                }
            }
            return Reply.json(new JSONObject().put("level", level).put("job", job).put("favorites", favorites).put("recommends", recommends));
        });

        // a character's sales (as total_count and list), and the sales it bid on
        Handler sales = r -> {
            PlatformRoutes.signedIn(state, r);
            String name = WorldRoutes.character(game, r.param("character")).getString("name");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject sale : sales(market)) {
                if (sale.getString("seller").equals(name)) {
                    list.add(sale);
                }
            }
            return Reply.json(page(list, game, 1, list.size()));
        };
        Handler bids = r -> {
            PlatformRoutes.signedIn(state, r);
            String name = WorldRoutes.character(game, r.param("character")).getString("name");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject sale : sales(market)) {
                JSONArray saleBids = sale.optJSONArray("bids");
                for (int i = 0; saleBids != null && i < saleBids.length(); i++) {
                    if (saleBids.getJSONObject(i).getString("bidder").equals(name)) {
                        list.add(new JSONObject(sale.toString()).put("bid_id", saleBids.getJSONObject(i).getInt("bid_id")));
                    }
                }
            }
            return Reply.json(page(list, game, 1, list.size()));
        };
        for (String prefix : new String[] {"/api.example/v1.0", "/market-api.example/v1.0", "/gamedata.service.example/v1.0"}) {
            server.route("GET", prefix + "/market/characters/{character}/sales", sales);
            server.route("GET", prefix + "/market/characters/{character}/bids", bids);
        }

        // name (contained, any case; exactly with exact=true), grade, category, type (all, sale,
        // auction), sort (field,asc|desc by price, name, level or registration); page from 1
        server.route("GET", "/gamedata.service.example/v1.0/market/search", r -> {
            String name = r.query("name");
            boolean exact = "true".equals(r.query("exact"));
            String type = r.query("type");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject sale : sales(market)) {
                JSONObject item = item(market, sale.getInt("item"));
                String itemName = item.getString("name").toLowerCase(Locale.ROOT);
                if ((name == null || (exact ? itemName.equals(name.toLowerCase(Locale.ROOT)) : itemName.contains(name.toLowerCase(Locale.ROOT))))
                        && (r.query("grade") == null || item.getInt("grade") == Integer.parseInt(r.query("grade")))
                        && (r.query("category") == null || inCategory(item, r.query("category")))
                        && (type == null || type.equals("all") || type.equals(sale.getString("sale_type")))) {
                    list.add(sale);
                }
            }
            if (r.query("sort") != null) {
                String[] sort = r.query("sort").split(",");
                Comparator<JSONObject> order = Comparator.comparing(sale -> sortKey(market, sale, sort[0]));
                list.sort(sort.length > 1 && sort[1].equals("desc") ? order.reversed() : order);
            }
            return Reply.json(page(list, game, Integer.parseInt(r.query("page")), Integer.parseInt(r.query("size"))));
        });
    }

    private static boolean contains(JSONArray values, Object value) {
        for (int i = 0; values != null && i < values.length(); i++) {
            if (values.opt(i).equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the item is of the category or one of its sub-categories ("1" holds "1-2"). */
    private static boolean inCategory(JSONObject item, String category) {
        String key = item.optString("category");
        return key.equals(category) || key.startsWith(category + "-");
    }

    private static List<JSONObject> sales(JSONObject market) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        JSONArray sales = market.getJSONArray("sales");
        for (int i = 0; i < sales.length(); i++) {
            list.add(sales.getJSONObject(i));
        }
        return list;
    }

    private static JSONObject item(JSONObject market, int id) throws Exception {
        JSONArray items = market.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getInt("id") == id) {
                return items.getJSONObject(i);
            }
        }
        throw new IllegalStateException("no item " + id);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static Comparable sortKey(JSONObject market, JSONObject sale, String field) {
        try {
            JSONObject item = item(market, sale.getInt("item"));
            switch (field) {
                case "name": return item.getString("name");
                case "level": return item.getInt("level");
                case "registration": return sale.getString("registration_time");
                default: return sale.getLong("sale_price");
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The page (from 1) of the sales, as {total_count, list} with each sale's item and top bidder. */
    private static JSONObject page(List<JSONObject> sales, Game game, int page, int size) throws Exception {
        JSONObject market = game.market();
        JSONArray list = new JSONArray();
        for (JSONObject sale : StandInServer.slice(sales, page, size)) {
            JSONObject item = item(market, sale.getInt("item"));
            JSONObject entry = new JSONObject(sale.toString());
            entry.remove("seller");
            entry.remove("bids");
            entry.put("equip_level", item.getInt("level")).put("unit_price", sale.getLong("sale_price") / sale.getInt("quantity"))
                    .put("item", new JSONObject().put("id", item.getInt("id")).put("name", item.getString("name")).put("icon", item.getString("icon"))
                            .put("grade", item.getInt("grade")).put("grade_name", item.getString("grade_name")).put("level", item.getInt("level"))
                            .put("type", item.getString("type")).put("price", item.getInt("price")));
            JSONObject top = null;
            JSONArray bids = sale.optJSONArray("bids");
            for (int b = 0; bids != null && b < bids.length(); b++) {
                if (top == null || bids.getJSONObject(b).getLong("bid_price") > top.getLong("bid_price")) {
                    top = bids.getJSONObject(b);
                }
            }
            if (top != null) {
                JSONObject bidder = WorldRoutes.character(game, top.getString("bidder"));
                entry.put("top_bidder", new JSONObject().put("bid_id", top.getInt("bid_id")).put("server_id", bidder.getInt("server_id"))
                        .put("id", bidder.getInt("id")).put("name", bidder.getString("name")).put("bid_price", top.getLong("bid_price")));
            }
            list.put(entry);
        }
        return new JSONObject().put("total_count", sales.size()).put("list", list);
    }

    /** An item as a favourites/recommendations entry, with its lowest unit price on sale (gold, silver, bronze). */
    private static JSONObject listing(String type, int no, JSONObject item, JSONObject market) throws Exception {
        long lowest = -1;
        for (JSONObject sale : sales(market)) {
            long unit = sale.getLong("sale_price") / sale.getInt("quantity");
            if (sale.getInt("item") == item.getInt("id") && sale.getString("sale_type").equals("sale") && (lowest < 0 || unit < lowest)) {
                lowest = unit;
            }
        }
        String category = item.getString("category") + "-0-0";
        String[] parts = category.split("-");
        return new JSONObject().put("type", type).put("no", no)
                .put("item", new JSONObject().put("name", item.getString("name")).put("grade", item.getInt("grade")).put("image_url", item.getString("icon"))
                        .put("id", item.getInt("id")).put("item_level", item.getInt("level")).put("item_exp", 0).put("price", item.getInt("price"))
                        .put("base_fee", item.getInt("base_fee")).put("first_category", Integer.parseInt(parts[0]))
                        .put("second_category", Integer.parseInt(parts[1])).put("third_category", Integer.parseInt(parts[2])))
                .put("price_variation", item.has("price_variation") ? item.get("price_variation") : JSONObject.NULL)
                .put("lowest_price", lowest < 0 ? JSONObject.NULL : new JSONObject().put("gold", String.valueOf(lowest / 10000))
                        .put("silver", String.valueOf(lowest / 100 % 100)).put("bronze", String.valueOf(lowest % 100)));
    }
}
