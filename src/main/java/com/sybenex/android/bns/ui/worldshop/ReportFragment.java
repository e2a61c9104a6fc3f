/*
 * Hosts a report form for either a comment or an article. setupUI loads report_type, report_id and
 * writer from the arguments, then asks for REPORT permission. When permission is granted, it
 * builds a minimal Nc2Comment or Nc2Article holding only the id and the writer's name, and adds a
 * CustomReportView to the root view. When permission is denied with BAN, the activity finishes.
 * Any other denial leaves the screen empty.
 */
package com.sybenex.android.bns.ui.worldshop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sybenex.android.bns.R;
import com.sybenex.android.bns.analytics.Page;
import com.sybenex.android.bns.base.BaseHomeFragment;
import com.sybenex.android.bns.common.AppLogger;
import com.sybenex.android.bns.ui.widget.CustomReportView;
import com.sybenex.nc2sdk.api.Nc2Article;
import com.sybenex.nc2sdk.api.Nc2Comment;
import com.sybenex.nc2sdk.community._Nc2Permission;

public class ReportFragment extends BaseHomeFragment {
	private int reportType;
	private int reportId;
	private String writer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setTrackingPage(Page.Report_Main);
		return inflateView(R.layout.fragment_only_linear_layout);
	}

	@Override
	public void setupUI() {
		// Must run before the permission check, because the callback reads the fields loaded here.
		loadArguments();
		_Nc2Permission.checkPermission(getBaseActivity(), _Nc2Permission.ActionType.REPORT, new _Nc2Permission.CheckPermissionCallback() {
			@Override
			public void onResult(boolean granted, _Nc2Permission.AuthType authType) {
				// The callback can arrive after the view or context is gone. In that case it
				// returns without adding anything.
				if (getView() == null || getContext() == null) {
					return;
				}
				if (granted) {
					CustomReportView customReportView = new CustomReportView(getContext(), null);
					// report type 1 is a comment, anything else an article
					if (reportType == 1) {
						Nc2Comment comment = new Nc2Comment();
						comment.writer = new Nc2Article.Writer();
						comment.writer.loginUser = new Nc2Article.LoginUser();
						comment.writer.loginUser.name = writer;
						comment.commentId = reportId;
						customReportView.setComment(comment);
					} else {
						Nc2Article nc2Article = new Nc2Article();
						nc2Article.writer = new Nc2Article.Writer();
						nc2Article.writer.loginUser = new Nc2Article.LoginUser();
						nc2Article.writer.loginUser.name = writer;
						nc2Article.articleId = reportId;
						customReportView.setArticle(nc2Article);
					}
					((ViewGroup)getView()).addView(customReportView);
				} else {
					if (authType == _Nc2Permission.AuthType.BAN) {
						getActivity().finish();
					}
				}
			}
		});
	}

	private void loadArguments() {
		// When the arguments lack these keys, reportType and reportId become 0 and writer becomes
		// "". A reportType of 0 takes the article branch.
		reportType = getArguments().getInt("report_type", 0);
		reportId = getArguments().getInt("report_id", 0);
		writer = getArguments().getString("writer", "");
		AppLogger.info(tag, "ReportFragment reportType : " + reportType);
		AppLogger.info(tag, "ReportFragment id : " + reportId);
		AppLogger.info(tag, "ReportFragment writer : " + writer);
	}
}
