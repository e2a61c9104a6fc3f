/*
 * Turns an auction-sale response into an AuctionSaleData holding a total count, a list of sales
 * and a has-sales flag. runParsing first lets BaseResult read the error keys from the outer
 * object. It then unwraps an optional "records" object and, if no error was found, passes its
 * "list" array to parseSales, which builds each AuctionSale with its nested item, price and
 * top-bidder values. The parsed data lives in one field that later calls reuse and getResult
 * exposes.
 */
package com.sybenex.android.bns.model;

import android.text.TextUtils;

import com.sybenex.android.mop.api.NcJSONObject;
import com.sybenex.android.mop.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AuctionSaleList extends BaseResult {

	public class AuctionSaleData {
		public int totalCount;
		public List<AuctionSale> sales;
		/**
		 * Set by runParsing: true when sales is non-null and has at least one entry.
		 */
		public boolean hasSales;
	}

	public class AuctionSale {

		public int saleId;
		public String saleType;
		public String registrationTime;
		public String saleExpirationTime;
		public int bidId;
		public long salePrice;
		public long quantity;
		public String remainTime;
		public int equipLevel;
		public int bidUnitPrice;
		public int unitPrice;
		/**
		 * A sale is added to the list only inside the branch that reads a non-null "item", so
		 * every listed sale has one.
		 */
		public AuctionItem item;
		/**
		 * Null unless "top_bidder" carries a non-empty "bid_id".
		 */
		public TopBidder topBidder;

	}

	public class AuctionItem {
		public int itemId;
		public String name;
		public String icon;
		public int grade;
		public String gradeName;
		public int level;
		public String type;
		public int price;
		public boolean resealable;
		/**
		 * Filled when the item's "price" is a JSON object of gold, silver and bronze strings; a
		 * plain number goes to price instead and leaves this null.
		 */
		public AuctionPrice priceInfo;
	}

	public class AuctionPrice {
		public String gold;
		public String silver;
		public String bronze;
	}

	public class TopBidder {
		public int bidId;
		public int serverId;
		public int characterId;
		public int bidPrice;
		public String name;
		public AuctionPrice bidPriceInfo;
	}

	/**
	 * Created on the first error-free parse and reused afterwards, so getResult returns null
	 * before that.
	 */
	private AuctionSaleData result;

	public AuctionSaleList() {
		super();
	}

	@Override
	public void runParsing(NcJSONObject response) {
		// Runs on the outer object before any unwrapping, because the isError check below depends
		// on the error keys read there.
		super.runParsing(response);

		try {
			// When the payload is wrapped in "records", every field below is read from that inner
			// object.
			if (response != null && response.has("records")) {
				response = NcJSONObject.toNcJsonObject(response.getJSONObject("records"));
			}

			if (response != null && !isError()) {

				if (result == null)
					result = new AuctionSaleData();

				if (result.sales == null)
					result.sales = new ArrayList<AuctionSale>();
				else
					result.sales.clear();

				// A missing or non-numeric "total_count" throws here and skips the rest, leaving
				// sales as the emptied list from above and hasSales unchanged.
				result.totalCount = response.getInt("total_count");
				result.sales = parseSales(response, "list");
				result.hasSales = result.sales != null && result.sales.size() > 0;

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds one AuctionSale per object in the array at path. sale_id and sale_type, plus the
	 * item's id, name, icon, grade and grade_name, are required; a missing one throws, which ends
	 * the loop and returns the sales already collected. Other keys are optional and leave 0, null
	 * or false when absent.
	 */
	private List<AuctionSale> parseSales(JSONObject json, String path) {
		List<AuctionSale> results = new ArrayList<AuctionSale>();

		try {
			List<JSONObject> jsonObjectList = JsonUtils.toJsonObjectList(json.optJSONArray(path));
			for (JSONObject object : jsonObjectList) {

				AuctionSale sale = new AuctionSale();
				sale.saleId = object.getInt("sale_id");
				sale.saleType = object.getString("sale_type");

				if (object.has("registration_time"))
					sale.registrationTime = object.getString("registration_time");
				if (object.has("sale_expiration_time"))
					sale.saleExpirationTime = object.getString("sale_expiration_time");
				if (object.has("bid_id"))
					sale.bidId = object.getInt("bid_id");
				if (object.has("sale_price"))
					sale.salePrice = object.getLong("sale_price");
				if (object.has("quantity"))
					sale.quantity = object.getInt("quantity");
				if (object.has("remain_time"))
					sale.remainTime = object.getString("remain_time");
				if (object.has("equip_level"))
					sale.equipLevel = object.getInt("equip_level");
				if (object.has("bid_unit_price"))
					sale.bidUnitPrice = object.getInt("bid_unit_price");
				if (object.has("unit_price"))
					sale.unitPrice = object.getInt("unit_price");

				if (object.has("item") &&  !object.isNull("item")) {
					sale.item = new AuctionItem();
					JSONObject item_object = object.getJSONObject("item");
					sale.item.itemId = item_object.getInt("id");
					sale.item.name = item_object.getString("name");
					sale.item.icon = item_object.getString("icon");
					sale.item.grade = item_object.getInt("grade");
					sale.item.gradeName = item_object.getString("grade_name");
					if (item_object.has("level"))
						sale.item.level = item_object.getInt("level");
					if (item_object.has("type"))
						sale.item.type = item_object.getString("type");
					if (item_object.has("resealable"))
						sale.item.resealable = item_object.getBoolean("resealable");
					if (item_object.has("price") && !item_object.isNull("price") ) {
						// Picks between the two price shapes:
						// {"price":{"gold":"1","silver":"20","bronze":"0"}} fills priceInfo, while
						// {"price":1200} sets price to 1200.
						if(item_object.get("price") instanceof JSONObject) {
							sale.item.priceInfo = new AuctionPrice();
							JSONObject price_object = item_object.getJSONObject("price");
							sale.item.priceInfo.gold = price_object.getString("gold");
							sale.item.priceInfo.silver = price_object.getString("silver");
							sale.item.priceInfo.bronze = price_object.getString("bronze");
						} else {
							sale.item.price = item_object.getInt("price");
						}
					}

					// Read only inside the item branch, so a top bidder is parsed only for sales
					// that have an item.
					if (object.has("top_bidder") && !object.isNull("top_bidder") ) {
						JSONObject top_object = object.getJSONObject("top_bidder");
						// An empty-string bid_id counts as no bidder; getInt below then needs the
						// value to be numeric.
						if ( top_object.has("bid_id") && !top_object.isNull("bid_id") && !TextUtils.isEmpty(top_object.getString("bid_id")) ) {
							sale.topBidder = new TopBidder();
							sale.topBidder.bidId = top_object.getInt("bid_id");
							sale.topBidder.serverId = top_object.getInt("server_id");
							sale.topBidder.characterId = top_object.getInt("id");
							sale.topBidder.name = top_object.getString("name");

							if (top_object.has("bid_price") && !top_object.isNull("bid_price")) {
								if (top_object.get("bid_price") instanceof JSONObject) {
									sale.topBidder.bidPriceInfo = new AuctionPrice();
									JSONObject bid_price_object = top_object.getJSONObject("bid_price");
									sale.topBidder.bidPriceInfo.gold = bid_price_object.getString("gold");
									sale.topBidder.bidPriceInfo.silver = bid_price_object.getString("silver");
									sale.topBidder.bidPriceInfo.bronze = bid_price_object.getString("bronze");
								} else {
									sale.topBidder.bidPrice = top_object.getInt("bid_price");
								}
							}
						}
					}
					results.add(sale);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return results;
	}

	public AuctionSaleData getResult() {
		return result;
	}
}
