/*
 * Parses a recommendation response into ClassRecommendData: a level, a job and two listing lists,
 * with "recommends" capped at 50 entries and "favorites" at 10. runParsing leaves the error check
 * to BaseResult and then fills a result object that is reused across calls. parseClassList turns
 * each array element into a MarketListing with its ItemDetail and optional price variation and
 * lowest price.
 */
package com.sybenex.android.bns.model;

import com.sybenex.android.bns.common.AppLogger;
import com.sybenex.android.bns.common.util.CommonUtils;
import com.sybenex.android.mop.api.NcJSONObject;
import com.sybenex.android.mop.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassRecommend extends BaseResult {

    public class ClassRecommendData {
        public int level;
        public String job;
        public List<MarketListing> recommends;
        public List<MarketListing> favorites;
    }

    public class MarketListing {
        public String type;
        public int number;
        public ItemDetail item;
        public PriceVariation priceVariation;
        /**
         * Null when "lowest_price" is absent or null; otherwise gold, silver and bronze are kept
         * as strings.
         */
        public MarketPrice lowestPrice;
    }

    public class ItemDetail {
        public String name;
        public int grade;
        public String imageUrl;
        public int itemId;
        public int itemLevel;
        public int itemExp;
        public int price;
        public int baseFee;
        public int firstCategory;
        public int secondCategory;
        public int thirdCategory;
    }

    public class PriceVariation {
        public String closeDate;
        /**
         * Read with getDouble, so a numeric string such as "1.5" is accepted as well.
         */
        public double variationRate;
    }

    public class MarketPrice {
        public String gold;
        public String silver;
        public String bronze;
    }

    /**
     * Null until the first error-free parse, so getResult can return null.
     */
    private ClassRecommendData result;

    @Override
    public void runParsing(NcJSONObject response) {
        super.runParsing(response);

        if (response == null || response.length() <= 0)
            return;

        boolean error = isError();
        try {
            if (!error) {
                if (result == null)
                    result = new ClassRecommendData();

                if (result.recommends == null)
                    result.recommends = new ArrayList<MarketListing>();
                else
                    result.recommends.clear();

                if (result.favorites == null)
                    result.favorites = new ArrayList<MarketListing>();
                else
                    result.favorites.clear();

                // A missing level or job throws and skips both lists, which stay as the emptied
                // lists from above.
                result.level = response.getInt("level");
                result.job = response.getString("job");

                // Each list comes from its own call, which catches its own errors, so a bad
                // favorites array does not affect recommends.
                result.recommends = parseClassList(response, "recommends", 50);
                result.favorites = parseClassList(response, "favorites", 10);

                AppLogger.info(tag,
                        "runParsing listClasses.recommends size : " + result.recommends.size());
                AppLogger.info(tag, "runParsing listClasses.favorites size : " + result.favorites.size());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds at most length listings from the array at path. type, no, item and every ItemDetail
     * field are required; a missing one throws, which ends the loop and returns what was collected
     * so far.
     */
    private List<MarketListing> parseClassList(JSONObject response, String path, int length) {

        List<MarketListing> listings = new ArrayList<>();

        try {

            List<JSONObject> jsonObjectList = JsonUtils.toJsonObjectList(response.optJSONArray(path));
            for (JSONObject object : jsonObjectList) {
                MarketListing listing = new MarketListing();
                listing.type = object.getString("type");
                listing.number = object.getInt("no");

                JSONObject itemObject = object.getJSONObject("item");

                listing.item = new ItemDetail();
                listing.item.name = itemObject.getString("name");

                // Entries with a blank item name are skipped before the rest of the item is read,
                // and they do not count toward length.
                if (CommonUtils.isBlank(listing.item.name)) {
                    continue;
                }
                listing.item.grade = itemObject.getInt("grade");
                listing.item.imageUrl = itemObject.getString("image_url");
                listing.item.itemId = itemObject.getInt("id");
                listing.item.itemLevel = itemObject.getInt("item_level");
                listing.item.itemExp = itemObject.getInt("item_exp");
                listing.item.price = itemObject.getInt("price");
                listing.item.baseFee = itemObject.getInt("base_fee");
                listing.item.firstCategory = itemObject.getInt("first_category");

                listing.item.secondCategory = itemObject.getInt("second_category");
                listing.item.thirdCategory = itemObject.getInt("third_category");

                if (object.has("price_variation") && !object.isNull("price_variation")) {
                    JSONObject priceVariationObject = object.getJSONObject("price_variation");

                    listing.priceVariation = new PriceVariation();
                    listing.priceVariation.closeDate = priceVariationObject.getString("close_date");
                    listing.priceVariation.variationRate = priceVariationObject
                            .getDouble("variation_rate");
                }

                if (object.has("lowest_price") &&  !object.isNull("lowest_price") ) {
                    JSONObject lowestPriceObject = object.getJSONObject("lowest_price");

                    listing.lowestPrice = new MarketPrice();
                    listing.lowestPrice.gold = lowestPriceObject.getString("gold");
                    listing.lowestPrice.silver = lowestPriceObject.getString("silver");
                    listing.lowestPrice.bronze = lowestPriceObject.getString("bronze");
                }
                listings.add(listing);

                // Checked after each add, so exactly length entries are kept when enough exist:
                // with length 10 and 25 valid favorites, the first 10 are returned and the rest
                // are not read.
                if (listings.size() >= length) break;

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return listings;
    }

    public ClassRecommendData getResult() {
        return result;
    }
}
