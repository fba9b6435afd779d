/*
 * Wires a search box inside a given view to a host activity. The editor's search action sends the
 * trimmed text to the SearchListener. A clear button appears while there is text and empties the
 * box when tapped. initSearch must run first, because it sets the listener and binds both views
 * before the listeners are attached.
 */
package com.alneren.android.pynoo.custommodule;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alneren.android.pynoo.R;

public class SearchManage {

    @BindView(R.id.edtSearch)
    EditText mEdtSearch;
    @BindView(R.id.ivClearSearchKey)
    View mBtnClear;
    protected SearchListener mSearchListener;

    public void initSearch(Activity listener, View view) {
        // The activity must implement SearchListener, or this cast throws ClassCastException.
        mSearchListener = (SearchListener) listener;
        ButterKnife.bind(this, view);
        bindListeners();
    }

    private void bindListeners() {

        mEdtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other editor actions return false so their default handling still applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchKey = v.getText().toString().trim();
                    mSearchListener.searchListener(searchKey);
                    return true;
                } else {
                    return false;
                }
            }
        });

        mEdtSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Only VISIBLE and GONE are switched; a button left INVISIBLE stays as it is.
                // count is the number of characters just inserted: typing one letter into an empty
                // box gives 1 and shows the button, while a deletion that leaves text gives 0 and
                // changes nothing.
                if (s.toString().equals("") && mBtnClear.getVisibility() == View.VISIBLE) {
                    mBtnClear.setVisibility(View.GONE);
                } else if (count > 0 && mBtnClear.getVisibility() == View.GONE) {
                    mBtnClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mBtnClear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The emptied text and the hidden button return the box to its initial state.
                mEdtSearch.setText("");
                mBtnClear.setVisibility(View.GONE);
            }
        });
    }

    public interface SearchListener {
        void searchListener(String searchKey);
    }
}
