/*
 * Lets the user enter a search word, records it in a history of at most 10 words and opens
 * SearchListActivity with the word in the extra "reasch", then finishes. The history is one string
 * in the SharedPreferences file "search", under the key "search", with words joined by '#'.
 * showHistory parses that string into arrayList and shows it in a list, and tapping an item
 * searches that word. showHistory runs on every resume and after every change to the history. The
 * text watcher shows the clear icon only while the field holds non-blank text.
 */
package com.software.feixia.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.software.feixia.MyActivity;
import com.software.feixia.R;
import com.software.feixia.adapter.SimpArrayAdapter;
import com.software.feixia.view.ListViewNoScroll;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;

public class SearchActivity extends MyActivity implements TextWatcher {


    @ViewInject(id = R.id.ll_search_history)
    LinearLayout llSearchHistory;
    @ViewInject(id = R.id.lv_history_search)
    ListViewNoScroll listviewHistory;
    @ViewInject(click = "clearHistorySearch", id = R.id.tv_clear_search_history)
    TextView tvClearHistory;
    @ViewInject(id = R.id.search_product)
    EditText etSearchProduct;
    @ViewInject(click = "cancalSearch", id = R.id.cancel_search)
    TextView tvCancal;
    private SharedPreferences sp;
    /**
     * split and arrayList are shared state. showHistory refills both, and the item click listener
     * reads arrayList by position, so the adapter and the listener must be built from the same
     * list.
     */
    private String[] split;
    ArrayList<String> arrayList;
    @ViewInject(click = "clearText", id = R.id.iv_cleartext_search)
    private ImageView iv_cleartext_search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        sp = getSharedPreferences("search", Context.MODE_PRIVATE);
        etSearchProduct.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // The method returns true only for the search action, telling the editor the
                // action was handled. Other actions return false.
                boolean del = false;
                switch (actionId) {

                    case EditorInfo.IME_ACTION_SEARCH:
                        del = true;
                        // 隐藏软键盘

                        InputMethodManager imm = (InputMethodManager) etSearchProduct
                                .getContext().getSystemService(
                                        INPUT_METHOD_SERVICE);

                        // The keyboard is hidden before the word is checked, so it is hidden even
                        // when the word is empty.
                        imm.hideSoftInputFromWindow(getCurrentFocus()

                                .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                        String word = etSearchProduct.getText().toString().trim();
                        if (TextUtils.isEmpty(word)) {
                            toast.showToast("搜索的内容不能为空");
                            // An empty word returns false without saving anything or leaving the
                            // screen.
                            return false;
                        } else {
                            ArrayList<String> arrayList = new ArrayList<String>();
                            String search = sp.getString("search", "");

                            // The first word is stored without a '#'. Later writes put '#' before
                            // every entry, as in "#shoes#bag". Splitting that on "#" gives an
                            // empty leading piece, which the loops skip.
                            if (TextUtils.isEmpty(search)) {
                                sp.edit().putString("search", word).commit();
                                showHistory();

                            } else {


                                split = search.split("#");

                                for (int i = 0; i < split.length; i++) {
                                    if (!TextUtils.isEmpty(split[i])) {
                                        arrayList.add(split[i]);
                                    }
                                }

                                // history holds the stored words, newest first, before the
                                // new word is placed at the front.
                                ArrayList<String> history = new ArrayList<String>();
                                // Copies the parsed words in their stored order, so index 0 stays
                                // the newest word.
                                for (int i = 0; i < arrayList.size(); i++) {
                                    history.add(i, arrayList.get(i));
                                }

                                // A repeated word leaves the stored history unchanged and is not
                                // moved to the front.
                                if (!history.contains(word)) {

                                    // At exactly 10 words, the oldest one (index 9) is dropped and
                                    // the new word is inserted at the front, keeping the size at
                                    // 10. For example, [a..j] plus "k" becomes [k, a..i].
                                    if (history.size() == 10) {


                                        history.remove(9);
                                        history.add(0, word);
                                    } else {
                                        history.add(0, word);
                                    }
                                    // Rebuilds the stored string with '#' before each non-empty
                                    // word.
                                    String result = "";
                                    for (int i = 0; i < history.size(); i++) {
                                        if (!TextUtils.isEmpty(history.get(i))) {
                                            result = result + "#" + history.get(i);
                                        }
                                    }
                                    sp.edit().putString("search", result).commit();
                                }
                                showHistory();

                            }
                            // Navigation happens whether or not the history changed. finish()
                            // removes this screen, so going back from the results does not return
                            // here.
                            Intent intent = new Intent(SearchActivity.this, SearchListActivity.class);
                            intent.putExtra("reasch",word);
                            startActivity(intent);
                            finish();
                        }
                        break;
                    default:
                        break;
                }


                return del;

            }
        });
        etSearchProduct.addTextChangedListener(this);


    }


    public void showHistory() {
        String search = sp.getString("search", "");
        if (TextUtils.isEmpty(search)) {
            llSearchHistory.setVisibility(View.GONE);
        } else {

            // Tabs and newlines are removed from the stored string before it is split on '#'.
            split = search.replaceAll("\\t", "").replaceAll("\\n", "").split("#");
            arrayList = new ArrayList<String>();
            for (int i = 0; i < split.length; i++) {

                if (!TextUtils.isEmpty(split[i])) {
                    arrayList.add(split[i]);
                }
            }
            // A new adapter is built on every call, so the list always reflects the current stored
            // string.
            listviewHistory.setAdapter(new SimpArrayAdapter(this, arrayList));
            llSearchHistory.setVisibility(View.VISIBLE);
            listviewHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(SearchActivity.this, SearchListActivity.class);
                    intent.putExtra("reasch",arrayList.get(position));
                    startActivity(intent);
                    finish();
                }
            });
        }

    }

    public void cancalSearch(View v) {

        finish();
    }

    public void clearHistorySearch(View v) {
        // Clearing stores an empty string, which makes showHistory hide the history section.
        sp.edit().putString("search", "").commit();
        showHistory();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the history each time the screen becomes visible.
        showHistory();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Whitespace-only input counts as empty and hides the icon. INVISIBLE keeps the icon's
        // layout space, so the field does not shift.
        if (!TextUtils.isEmpty(etSearchProduct.getText().toString().trim())) {
            iv_cleartext_search.setVisibility(View.VISIBLE);
        }else {
            iv_cleartext_search.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
    public void clearText(View v){
        // Only the clear icon empties the field. Any other view passed in is ignored.
        if (v.equals(iv_cleartext_search)){
            etSearchProduct.setText("");
        }
    }


}
