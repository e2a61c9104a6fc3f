/*
 * Shows a popup for reporting an article or a comment. Ten checkable reasons act as a
 * single-choice group, a label shows how many reports remain today, and a done button sends the
 * report. init() inflates the layout, wires the reason boxes to onClick and fetches the remaining
 * count, and then setArticle or setComment picks the target. The chosen reason lives in
 * checkedReportType, which the done handler reads, and every close path goes through
 * onBackKeyPressed.
 */
package com.sybenex.nc2sdk.community;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.TextView;
import android.widget.Toast;

import com.sybenex.nc2sdk.Nc2Constants;
import com.sybenex.nc2sdk._Nc2Utils;
import com.sybenex.nc2sdk.api.Nc2ApiCallback;
import com.sybenex.nc2sdk.api.Nc2ApiResponse;
import com.sybenex.nc2sdk.api.Nc2Article;
import com.sybenex.nc2sdk.api.Nc2Comment;
import com.sybenex.nc2sdk.api.Nc2User;
import com.sybenex.nc2sdk.util.RFinder;

import java.util.HashMap;

/**
 * 신고
 */
public class Nc2ReportView extends Nc2View implements View.OnClickListener {
    /**
     * Set through setArticle. When it is non-null, the done handler reports it in preference to
     * comment.
     */
    public Nc2Article article;
    /**
     * Used as the report target only when article is null.
     */
    public Nc2Comment comment;

    CheckedTextView obscene, // 음란성
                    swearword, // 욕설/비방
                    etc, // 기타
                    ad, // 광고/도배
                    cashTransactions, // 금전거래/사이트홍보
                    illegalProgram, // 불법프로그램/핵/ID공유
                    plaster, // 도배
                    privacy, // 개인정보
                    copyright, // 인터넷 저작권법
                    slander; // 명예훼손

    /**
     * Maps each reason box to its ReportReasonType code. onClick walks its keys to keep at most
     * one box checked.
     */
    HashMap<CheckedTextView, Integer> map = new HashMap<>();

    /**
     * -1 means no reason is chosen, and the done handler refuses to send while it stays -1.
     */
    private int checkedReportType = -1;

    /**
     * target shows the writer's name. remain holds the remaining count as text, which the done
     * handler parses back into a number.
     */
    TextView target, remain;

    /**
     * Does nothing, so a chosen reason and the checked boxes are not reset here.
     */
    @Override
    void clear() {
    }

    public Nc2ReportView(Context context, ViewGroup layout) {
        super(context, layout);

        // The keys are whatever views the fields hold at this point, so the lookups in init() must
        // already have assigned them.
        map.put(obscene, Nc2Constants.ReportReasonType.OBSCENE);
        map.put(swearword, Nc2Constants.ReportReasonType.SWEARWORD);
        map.put(etc, Nc2Constants.ReportReasonType.ETC);
        map.put(ad, Nc2Constants.ReportReasonType.AD);
        map.put(cashTransactions, Nc2Constants.ReportReasonType.CASH_TRANSACTIONS);
        map.put(illegalProgram, Nc2Constants.ReportReasonType.ILLEGAL_PROGRAM);
        map.put(plaster, Nc2Constants.ReportReasonType.PLASTER);
        map.put(privacy, Nc2Constants.ReportReasonType.PRIVACY);
        map.put(copyright, Nc2Constants.ReportReasonType.COPYRIGHT);
        map.put(slander, Nc2Constants.ReportReasonType.SLANDER);
    }

    public Nc2Article getArticle() {
        return article;
    }

    public void setArticle(Nc2Article article) {
        this.article = article;
        // target is assigned in init(), so this must run after init(). The writer's loginUser must
        // also be non-null.
        this.target.setText(article.writer.loginUser.name);
    }

    public Nc2Comment getComment() {
        return comment;
    }

    public void setComment(Nc2Comment comment) {
        this.comment = comment;
        this.target.setText(comment.writer.loginUser.name);
    }

    @Override
    void init() {
        rootView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(RFinder.layout("nc2_view_report"), null);
        this.addView(rootView);
        // Runs after addView so that its findViewById for the done button can reach the inflated
        // layout.
        initTopbar();

        // 음란성
        obscene = (CheckedTextView) findViewById(RFinder.id("nc2_report_obscene"));
        // 욕설/비방
        swearword = (CheckedTextView) findViewById(RFinder.id("nc2_report_swearword"));
        // 기타
        etc = (CheckedTextView) findViewById(RFinder.id("nc2_report_etc"));
        // 광고/도배
        ad = (CheckedTextView) findViewById(RFinder.id("nc2_report_ad"));
        // 금전거래/사이트홍보
        cashTransactions = (CheckedTextView) findViewById(RFinder.id("nc2_report_cash_transactions"));
        // 불법프로그램/핵/ID공유
        illegalProgram = (CheckedTextView) findViewById(RFinder.id("nc2_report_illegal_program"));
        // 도배
        plaster = (CheckedTextView) findViewById(RFinder.id("nc2_report_plaster"));
        // 개인정보
        privacy = (CheckedTextView) findViewById(RFinder.id("nc2_report_privacy"));
        // 인터넷 저작권법
        copyright = (CheckedTextView) findViewById(RFinder.id("nc2_report_copyright"));
        // 명예훼손
        slander = (CheckedTextView) findViewById(RFinder.id("nc2_report_slander"));

        // 음란성
        obscene.setOnClickListener(this);
        // 욕설/비방
        swearword.setOnClickListener(this);
        // 기타
        etc.setOnClickListener(this);
        // 광고/도배
        ad.setOnClickListener(this);
        // 금전거래/사이트홍보
        cashTransactions.setOnClickListener(this);
        // 불법프로그램/핵/ID공유
        illegalProgram.setOnClickListener(this);
        // 도배
        plaster.setOnClickListener(this);
        // 개인정보
        privacy.setOnClickListener(this);
        // 인터넷 저작권법
        copyright.setOnClickListener(this);
        // 명예훼손
        slander.setOnClickListener(this);

        setTitle(getContext().getString(RFinder.string("nc2_report_title")));

        target = (TextView) findViewById(RFinder.id("nc2_report_target"));
        remain = (TextView) findViewById(RFinder.id("nc2_report_remain"));

        // The call is asynchronous, and remain is filled only when it succeeds. For example,
        // reportLimit 5 and reportCount 3 show 2. On failure the label keeps the layout's text.
        Nc2User.todayReportedCount(new Nc2ApiCallback<Nc2User.Nc2ReportInfo>() {
            @Override
            public void onResult(Nc2ApiResponse<Nc2User.Nc2ReportInfo> res) {
                if (res.isSuccess()) {
                    remain.setText(String.valueOf(res.result.reportLimit - res.result.reportCount));
                }
            }
        });

        // The back arrow is hidden. The popup close button below takes its place and also routes
        // to onBackKeyPressed.
        back.setVisibility(View.GONE);

        View close = findViewById(RFinder.id("nc2_topbar_popup_close"));
        close.setVisibility(View.VISIBLE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackKeyPressed();
            }
        });
        
        addTheme(topbar, "topbar_popup");
        addTheme(close, "topbar_close");
        addTheme(findViewById(RFinder.id("nc2_topbar_divider")), "topbar_popup");
        addTheme(titleView, "topbar_title");
        addTheme(topbarDone, "topbar_title");


        // Runs after every addTheme registration above.
        applyTheme();
    }

    @Override
    protected void initTopbar() {
        super.initTopbar();
        Button done = (Button) findViewById(RFinder.id("nc2_topbar_done"));
        done.setVisibility(View.VISIBLE);
        done.setText(RFinder.string("nc2_done"));
        done.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Two checks come before sending: a reason must be chosen, and the remaining count
                // must be above zero. For example, limit 5 with count 5 leaves "0", which blocks
                // the send.
                if (checkedReportType == -1) {
                    Toast.makeText(getActivity(), RFinder.string("nc2_required_report_reason"), Toast.LENGTH_SHORT).show();
                    return;
                }
                else if (Integer.parseInt(remain.getText().toString()) <= 0) {
                    Toast.makeText(getActivity(), RFinder.string("nc2_exceed_report_count"), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Dismissed in every callback branch below, on success and on failure alike.
                final ProgressDialog progressDialog = _Nc2Utils.progressDialog(getActivity());


                // 1. 연동서버에 신고 보내기
                if (article != null) {
                    Nc2Article.report(article.articleId, String.valueOf(checkedReportType), new Nc2ApiCallback<Integer>() {
                        @Override
                        public void onResult(Nc2ApiResponse<Integer> res) {
                            if (res.isSuccess()) {
                                // A result of -1 is treated as already reported. Either way the
                                // popup closes on success, while on failure it stays open for
                                // another try.
                                if (res.result == -1) {
                                    Toast.makeText(getActivity(), RFinder.string("nc2_already_reported"), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getActivity(), RFinder.string("nc2_success_report"), Toast.LENGTH_SHORT).show();
                                }
                                onBackKeyPressed();
                            } else {
                                Toast.makeText(getActivity(), RFinder.string("nc2_fail"), Toast.LENGTH_SHORT).show();
                            }
                            progressDialog.dismiss();
                        }
                    });
                } else {
                    // Same flow as the article branch, sent by commentId.
                    Nc2Comment.report(comment.commentId, String.valueOf(checkedReportType), new Nc2ApiCallback<Integer>() {
                        @Override
                        public void onResult(Nc2ApiResponse<Integer> res) {
                            if (res.isSuccess()) {
                                if (res.result == -1) {
                                    Toast.makeText(getActivity(), RFinder.string("nc2_already_reported"), Toast.LENGTH_SHORT).show();
                                } else {
                                Toast.makeText(getActivity(), RFinder.string("nc2_success_report"), Toast.LENGTH_SHORT).show();
                                }
                                onBackKeyPressed();
                            } else {
                                Toast.makeText(getActivity(), RFinder.string("nc2_fail"), Toast.LENGTH_SHORT).show();
                            }
                            progressDialog.dismiss();
                        }
                    });
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Toggles the clicked box and unchecks every other one, giving a single choice that can
        // also be cleared. Clicking obscene sets checkedReportType to OBSCENE, and clicking it
        // again resets it to -1. Clicking ad instead unchecks obscene and selects AD.
        for (CheckedTextView t : map.keySet()) {
            if (v == t) {
                // Read before toggling, so checked holds the old state.
                boolean checked = ((Checkable) v).isChecked();
                t.setChecked(!checked);
                if (!checked) {
                    checkedReportType = map.get(t).intValue();
                }
                else {
                    checkedReportType = -1;
                }

            }
            else {
                t.setChecked(false);
            }
        }
    }

    @Override
    public void onBackKeyPressed() {
        // Both the close button and a successful report close the popup through here.
        Nc2CommunityView.closePopupView(this);
    }

}
