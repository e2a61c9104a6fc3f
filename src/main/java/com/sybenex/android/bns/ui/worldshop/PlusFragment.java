/*
 * Fetches a menu list over the network and shows it in a RecyclerView, either as a one-column list
 * or as a grid. A request is sent from initHome, and from onSetup when userVisible is set.
 * onNetworkResult handles request 148: it stores the result in the PlusManager singleton and calls
 * loadMenuList, which rebuilds the layout manager and adapter. The items sit in the static field
 * menuItems, which the static nested adapter reads directly, so the fragment and adapter share
 * that state. A tap on an item runs PlusMenuClickAction, which posts PlusMenuDelayedRunnable; that
 * runnable calls openItemLink.
 */
package com.sybenex.android.bns.ui.worldshop;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sybenex.android.bns.R;
import com.sybenex.android.bns.base.LazyHomeFragment;
import com.sybenex.android.bns.common.AppLogger;
import com.sybenex.android.bns.common.request.RequestInfo;
import com.sybenex.android.bns.common.util.CommonUtils;
import com.sybenex.android.bns.url.ActivityTracker;
import com.sybenex.android.bns.url.ImageUtils;
import com.sybenex.android.bns.remote.Signal;
import com.sybenex.android.bns.model.BaseResult;
import com.sybenex.android.bns.model.PlusManager;
import com.sybenex.android.bns.model.PlusResult;
import com.sybenex.android.bns.model.PlusResult.PlusItem;
import com.sybenex.android.bns.reactive.RxUtils;
import com.sybenex.android.bns.ui.DeprecatedMarker;

import java.util.List;

public class PlusFragment extends LazyHomeFragment {
	private DeprecatedMarker listener;
	/**
	 * Starts at 1, which loadMenuList treats as a linear list. onCreate overwrites it from the
	 * arguments.
	 */
	private int columnCount = 1;
	/**
	 * Because this field is static, every instance and every adapter share it. loadMenuList
	 * replaces it whenever a stored result exists.
	 */
	private static List<PlusItem> menuItems;
	private RecyclerView recyclerView;

	/**
	 * The column count goes into the arguments Bundle under "column-count", and onCreate reads it
	 * back from there.
	 */
	public static PlusFragment newInstance(int columnCount) {
		PlusFragment fragment = new PlusFragment();
		Bundle args = new Bundle();
		args.putInt("column-count", columnCount);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			// If the arguments lack the key, getInt returns 0, and loadMenuList handles 0 the same
			// as 1.
			columnCount = getArguments().getInt("column-count");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflateView(R.layout.fragment_plus);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onSetup() {
		// super.onSetup and the request run only when userVisible is true. Otherwise this call
		// does nothing.
		if(userVisible) {
			super.onSetup();
			requestPlusMenu();
		}
	}

	@Override
	public void initHome() {
		super.initHome();
		// This runs whether or not userVisible is set, so this path and onSetup can each send a
		// request.
		requestPlusMenu();
	}
	
	/**
	 * Needs recyclerView from setupUI first. With no stored result or a null list it does
	 * nothing, and the previous adapter stays.
	 */
	private void loadMenuList() {
		if(PlusManager.getInstance().getPlusResult() != null) {
			menuItems = PlusManager.getInstance().getPlusResult().getPlusList();
			if(menuItems != null) {
				// With columnCount 0 or 1 the list is linear. With 3 it is a GridLayoutManager
				// with 3 spans.
				if (columnCount <= 1) {
					recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
				} else {
					GridLayoutManager lm = new GridLayoutManager(getContext(), columnCount);
					// Each position gets a span of 1, which matches the grid default. The lookup
					// only adds logging.
					lm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
						@Override
						public int getSpanSize(int position) {
							AppLogger.info(tag, "getSpanSize position : " + position);
							return 1;
						}
					});
					recyclerView.setLayoutManager(lm);
				}
				recyclerView.setHasFixedSize(true);
				// A new adapter is built on every load. It needs no list argument because it reads
				// the static menuItems.
				final PlusAdapter adapter = new PlusAdapter(getContext());
				recyclerView.setAdapter(adapter);
			}
		}
	}

	@Override
	public void setupUI() {
		super.setupUI();

		// loadMenuList uses this field, so it must be set before any network result arrives.
		recyclerView = (RecyclerView)findView(R.id.list);
	}

	private void requestPlusMenu() {
		requestNetwork(true, createArea50006Request());
	}

	@Override
	public void onNetworkResult(BaseResult result, int requestId, RequestInfo requestInfo) {
		AppLogger.info(tag, "onReceivedNetworkResult");
		// A null result is only logged. The list and the adapter stay unchanged.
		if(result == null) {
			AppLogger.info("onReceivedNetworkResult BaseInfo is null requestId : " + requestId);
		} else if(requestId == 148) {
			if(result.isError()) {
				AppLogger.info("onReceivedNetworkResult PLUS_MAIN is error");
			} else {
				AppLogger.info(tag, "onReceivedNetworkResult PLUS_MAIN is not error");
			}
			// The result is stored even when it is an error. loadMenuList then shows whatever list
			// it holds, and a null list leaves the screen unchanged.
			PlusManager.getInstance().setPlusResult((PlusResult)result);
			loadMenuList();
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host activity must implement DeprecatedMarker. If it does not, attaching fails at
		// once with a RuntimeException.
		if (context instanceof DeprecatedMarker) {
			listener = (DeprecatedMarker) context;
		} else {
			throw new RuntimeException(context.toString() + " must implement OnListFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Dropping the reference means the detached fragment no longer holds the activity.
		listener = null;
	}

	/**
	 * Item data comes from the fragment's static menuItems. The context is kept only for applying
	 * fonts in bindItem.
	 */
	public static class PlusAdapter extends RecyclerView.Adapter<PlusAdapter.PlusViewHolder> {
		private Context context;

		public PlusAdapter(Context context) {
			this.context = context;
		}

		private int selectedIndex = -1;

		public class PlusViewHolder extends RecyclerView.ViewHolder {
			public LinearLayout root;
			public SimpleDraweeView imageView;
			public TextView titleView;
			/**
			 * Stays -1 until bindItem records the adapter position bound to this holder.
			 */
			public int position = -1;

			public PlusViewHolder(View v) {
				super(v);
				// The root view of adapter_plus must be a LinearLayout, or this cast throws.
				root = (LinearLayout) v;
				titleView = (TextView) v.findViewById(R.id.title);
				imageView = (SimpleDraweeView) v.findViewById(R.id.image);
			}
		}

		@Override
		public void onBindViewHolder(PlusViewHolder holder, int position) {
			bindItem(holder, position);
		}

		@Override
		public PlusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return newViewHolder(parent, viewType);
		}

		@Override public void onViewDetachedFromWindow(PlusViewHolder holder) {
			detachViewHolder(holder);
		}

		@Override public void onViewRecycled(PlusViewHolder holder) {
			releaseViewHolder(holder);
		}

		@Override
		public int getItemCount() {
			// With no list loaded, the count is 0 and bindItem is never called.
			return menuItems == null ? 0 : menuItems.size();
		}

		public PlusViewHolder newViewHolder(ViewGroup parent, int viewType) {
			// attachToRoot is false because RecyclerView adds the item view itself.
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_plus, parent, false);
			return new PlusViewHolder(view);
		}

		public void releaseViewHolder(PlusViewHolder holder) {
			super.onViewRecycled(holder);
		}

		public void detachViewHolder(PlusViewHolder holder) {
			super.onViewDetachedFromWindow(holder);
		}

		public void bindItem(PlusViewHolder holder, int position) {
			// Reading menuItems.size() here is reached only when getItemCount was above 0, which
			// means menuItems is non-null.
			AppLogger.info("PlusFragment", "PlusFragment RecyclerViewAdapter onBindViewHolder position : " + position + " | plusMenuList size : " + menuItems.size());
			holder.position = position;
			PlusItem item = menuItems.get(position);
			// For a null entry, none of the holder's views are set. A recycled holder therefore
			// keeps the image, title and click action from its last bind.
			if(item != null) {
				AppLogger.info("PlusFragment", "PlusFragment RecyclerViewAdapter item.icon : " + item.getIcon());
				ImageUtils.setImageUrl(holder.imageView, item.getIcon());
				holder.titleView.setText(item.getName());
				CommonUtils.applyFontWithName(context, "fonts/NotoSans-Light.otf", holder.titleView);
				// The click action captures this item, so a tap leads to the item it was bound
				// with.
				RxUtils.throttleClicks(holder.root, PlusMenuClickAction.create(item));
			}
		}

		static void postDelayedClick(final PlusItem menuItem) {
			// new Handler() binds to the calling thread's Looper. The link opens 50 ms after the
			// click, on that same thread.
			new Handler().postDelayed(PlusMenuDelayedRunnable.create(menuItem), 50);
		}

		static void openItemLink(PlusItem menuItem) {
			// The tracking event fires before the URL is checked, so it is sent even when no link
			// is opened. getTracker() must not return null.
			ActivityTracker.trackEventForId(menuItem.getTracker().action);
			String url = menuItem.getActionUrl();
			// If the URL is null or empty, nothing is sent.
			if (!TextUtils.isEmpty(url)) {
				Uri parse = Uri.parse(url);
				// in-app links get the board name appended as a query parameter
				if (Signal.isBnsUrl(url)) {
					// For example, "…/board" becomes "…/board?board_name=Name", and "…/board?a=1"
					// becomes "…/board?a=1&board_name=Name". The name is URL-encoded before it is
					// appended.
					url = parse.getQueryParameterNames().size() > 0 ? url + "&" : url + "?";
					url = url + "board_name=" + Uri.encode(menuItem.getName());
				}

				// Sends the URL, with board_name appended if it was an in-app link.
				Signal.send(url);
			}
		}
	}
}
