/*
 * One page of a community banner. newInstance puts the image URL and the link into the fragment
 * arguments, and onCreate reads them back into fields. onCreateView shows the image and opens the
 * link on a throttled click. Because the values live in the arguments, they survive when the
 * system recreates the fragment.
 */
package com.sybenex.android.bns.ui.worldshop;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sybenex.android.bns.R;
import com.sybenex.android.bns.url.ImageUtils;
import com.sybenex.android.bns.remote.Signal;
import com.sybenex.android.bns.reactive.RxUtils;

public class CommunityBannerFragment extends Fragment {

    private String bannerImage;
    private String bannerLink;

    public static CommunityBannerFragment newInstance(String image, String link) {
        CommunityBannerFragment fragment = new CommunityBannerFragment();
        Bundle arguments = new Bundle();
        arguments.putString("banner_image", image);
        arguments.putString("banner_link", link);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is used without a null check, so the fragment must be created through
        // newInstance. Keys that are absent give null.
        bannerImage = getArguments().getString("banner_image", null);
        bannerLink = getArguments().getString("banner_link", null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.adapter_community_banner, container, false);
        SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.communityBanner);
        ImageUtils.setImageUrl(imageView, bannerImage);

        RxUtils.throttleClicks(view, new RxUtils.ClickAction() {
            @Override
            public void onClick() {
                // The activity is looked up at click time, so the link opens with the context the
                // fragment has at that moment.
                Signal.openUrl(getActivity(), bannerLink);
            }
        });
        return view;
    }
}
