/*
 * Lets the user type a keyword or pick a stored one. On search it saves the trimmed keyword to the
 * local history and posts a fragment event carrying that keyword. The keyboard's search action,
 * the search button and a history tap all go through search(), which ignores blank input. Cancel
 * pops the back stack.
 */
package me.zalverel.module.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.SearchBeanDB;
import me.zalverel.hci.R;

/**
 * Search box (MainActivity code 9) over the recent keywords. A keyword opens the results page
 * (code 20) and is kept in the search history.
 */
public class SearchFragment extends Fragment implements View.OnClickListener {

    private EditText etSearch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        etSearch = (EditText) view.findViewById(R.id.etSearch);
        // Only the IME search action is consumed. Returning false for other actions leaves them to
        // the editor's normal handling.
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        // The recent keywords; a tap searches one again.
        final List<String> history = SearchBeanDB.getDBList(getContext());
        // history is final so the item click listener can index it with the tapped position.
        ListView lvSearchHistory = (ListView) view.findViewById(R.id.lvSearchHistory);
        lvSearchHistory.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, history));
        lvSearchHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The keyword is put into the box first because search() reads its input from
                // there.
                etSearch.setText(history.get(position));
                search();
            }
        });
        view.findViewById(R.id.tvSearch).setOnClickListener(this);
        view.findViewById(R.id.tvSearchCancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSearch:
                search();
                break;
            case R.id.tvSearchCancel:
                // Cancel leaves the screen by popping the back stack, so nothing is saved or
                // posted.
                getFragmentManager().popBackStack();
                break;
            default:
                break;
        }
    }

    private void search() {
        // Trimmed, so input made only of spaces counts as empty and is neither saved nor searched.
        String keywords = etSearch.getText().toString().trim();
        if (keywords.length() > 0) {
            // Saved before the event is posted, so the history keeps the keyword whatever the
            // results page does with it.
            SearchBeanDB.saveDB(getContext(), keywords);
            EventBus.getDefault().post(new MessageFragmentEvent(20, keywords));
        }
    }
}
