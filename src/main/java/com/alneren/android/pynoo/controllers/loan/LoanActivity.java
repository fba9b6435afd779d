/*
 * Opens a web page for the current member: bindParam takes the query of a loanWap intent URI, and
 * onCreate appends the stored member and session ids and loads the result.
 */
package com.alneren.android.pynoo.controllers.loan;

import android.net.Uri;
import android.os.Bundle;

import com.alneren.android.pynoo.controllers.BaseWebViewActivity;
import com.alneren.android.pynoo.models.Member;

public class LoanActivity extends BaseWebViewActivity {
    /**
     * query holds the page base taken from the intent URI, and fullUrl is that base plus the
     * member_id and session_id parameters.
     */
    private String query,fullUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        // If the intent had no data or another host, query stays null, and string concatenation
        // writes it as the text null.
        fullUrl = query + "?member_id=" + Member.getInstance(mContext).memberId
                + "&session_id=" + Member.getInstance(mContext).sessionId;

        loadUrl(fullUrl);
    }

    @Override
    protected void bindParam(Bundle savedInstanceState) {

        Uri uri = getIntent().getData();
        if (uri == null) {
            return;
        }
        // Only a URI whose host is exactly loanWap supplies the query. The comparison is
        // case-sensitive, and any other host leaves query unset.
        if (uri.getHost().equals("loanWap")) {
            query = uri.getQuery();

        }

    }
}
