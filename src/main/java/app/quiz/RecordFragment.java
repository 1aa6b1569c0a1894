/*
 * Shows a leaderboard built from the JSON array cached in preferences under "Lideres", where each
 * element has "FBID", "highscore" and "NAME". fillList turns the elements into LeaderEntry rows in
 * the 50-slot topEntries array. ScoreAdapter wraps that array through Arrays.asList, so writing a
 * slot changes what the list shows. onCreateView must run first, since it opens preferences and
 * builds the views, array and adapter that onViewCreated and fillList use. Without a stored
 * Facebook id the list is not filled and the settings button is shown instead.
 */
package app.quiz;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ParseException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.login.widget.ProfilePictureView;

import dama.android.juegodelabiblia.Global;
import dama.android.juegodelabiblia.R;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordFragment extends Fragment {

    public ScoreAdapter adapter;
    /**
     * The entry built for the row being read. It is kept between loop steps so the user's row can
     * reuse it.
     */
    public LeaderEntry currentEntry;
    public TextView firstPlaceText;
    public TextView secondPlaceText;
    public ProfilePictureView photoView;
    public TextView questionText;
    public Button settingsButton;
    public SwipeRefreshLayout refresher;
    public JSONArray leaders;
    public ListView listView;
    /**
     * Fifty slots for the visible ranking. Slots never filled stay null, and ScoreAdapter draws
     * them without data.
     */
    public LeaderEntry[] topEntries;
    public SharedPreferences.Editor prefsEditor;
    public SharedPreferences prefs;
    /**
     * A value of 0 means no Facebook login is stored.
     */
    public long userId;
    public String userName;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    /**
     * Walks every cached leader in order. Each one becomes a LeaderEntry, the user's own row sets
     * the place texts, and the first 50 kept rows fill topEntries.
     */
    public final void fillList() {
        Global.log("llenarLista():");
        JSONArray jsonArray = this.leaders;
        if (jsonArray != null) {
            int length = jsonArray.length();
            int i = 0;
            long entryId = 0;
            // Counts rows left out so far, so later rows move up. If the row at i=2 is skipped,
            // the row at i=3 gets place 3 and slot 2.
            int skipped = 0;
            int userPosition = 0;
            Global.log("jarey.length(): " + this.leaders.length());
            this.userId = this.prefs.getLong("fb_id", 0);
            while (i < length) {
                try {
                    JSONObject jsonObject = this.leaders.getJSONObject(i);
                    int place = (i + 1) - skipped;
                    entryId = jsonObject.getLong("FBID");
                    int score = jsonObject.getInt("highscore");
                    String name = jsonObject.getString("NAME");
                    String levelText = Global.chapterName(score - 1);
                    int[] images = Global.rankImages;
                    int picture = R.drawable.round_red;
                    // Places 1 to 150 take their own image from Global.rankImages, indexed by
                    // place. Place 151 and below use round_red.
                    if (place <= 150) {
                        picture = images[place];
                    }
                    this.currentEntry = new LeaderEntry(name, levelText, picture);
                    // The user's own row sets the level and place texts and records which list row
                    // to scroll to.
                    if (entryId == this.userId) {
                        userPosition = i - skipped;
                        String placeText = "Estás en el lugar No. " + place;
                        this.questionText.setText(levelText);
                        this.secondPlaceText.setText(placeText);
                        // When i + skipped is 50 or more, the user's entry overwrites the last
                        // slot, index 49, so the user still appears in the visible list.
                        if (i + skipped >= 50) {
                            this.topEntries[49] = this.currentEntry;
                        }
                    }
                } catch (ParseException | JSONException e) {
                    e.printStackTrace();
                    // A malformed record is left out like the test accounts, not stored as the one before
                    skipped++;
                    i++;
                    continue;
                }
                // These accounts are left out of the ranking
                if (entryId != Long.parseLong("1000000000000001") && entryId != Long.parseLong("1000000000000002")
                        && entryId != Long.parseLong("1000000000000003")) {
                    // Only kept rows 0 to 49 fill slots. Rows past that are read only to find the
                    // user's place.
                    if (i < 50 + skipped) {
                        this.topEntries[i - skipped] = this.currentEntry;
                    }
                } else {
                    skipped++;
                }
                // After each row the list is given the adapter again and, for a stored user,
                // scrolled to the user's row, capped at the last slot, 49.
                this.listView.setAdapter(this.adapter);
                if (this.userId > 0) {
                    this.listView.setSelection(Math.min(userPosition, 49));
                }
                i++;
            }
            Global.log("llenarLista()#");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // Defaults to "No Name" and id 0 when no login was saved.
        this.userName = this.prefs.getString("fb_name", "No Name");
        this.userId = this.prefs.getLong("fb_id", 0);
        Global.log("Menu -- fbID " + this.userId);
        if (this.userId == 0) {
            this.photoView.setProfileId(String.valueOf(0));
            this.questionText.setText("");
            this.settingsButton.setVisibility(View.VISIBLE);
        } else {
            this.firstPlaceText.setText(this.userName);
            this.photoView.setProfileId(String.valueOf(this.userId));
            this.settingsButton.setVisibility(View.INVISIBLE);
            this.refresher.setVisibility(View.VISIBLE);
            // An empty or missing "Lideres" value does not parse as a JSONArray. The exception is
            // logged and fillList is skipped.
            String string = this.prefs.getString("Lideres", "");
            Global.log("checkID: _jarey_:" + string);
            try {
                this.leaders = new JSONArray(string);
                Global.log("_jarey_=" + string);
                fillList();
            } catch (JSONException e) {
                e.printStackTrace();
                Global.log(e.toString());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.record, viewGroup, false);
        // Preferences are opened here because onViewCreated reads them right after this view is
        // returned.
        this.prefs = requireActivity().getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        this.prefsEditor = this.prefs.edit();
        this.prefsEditor.apply();
        this.refresher = inflate.findViewById(R.id.swiperefresh);
        this.listView = inflate.findViewById(R.id.listRecord);
        this.firstPlaceText = inflate.findViewById(R.id.R1);
        this.secondPlaceText = inflate.findViewById(R.id.R2);
        this.photoView = inflate.findViewById(R.id.fb_foto);
        this.questionText = inflate.findViewById(R.id.pregunta);
        this.settingsButton = inflate.findViewById(R.id.imgSettings);
        this.questionText.setShadowLayer(8.0f, 0.0f, 0.0f, Color.WHITE);
        // Must exist before the adapter below is built, since the adapter wraps this same array.
        this.topEntries = new LeaderEntry[50];
        this.refresher.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh refills only from the cached leaders already in memory. The spinner is
                // stopped either way.
                if (RecordFragment.this.userId > 0) {
                    RecordFragment.this.fillList();
                }
                RecordFragment.this.refresher.setRefreshing(false);
            }
        });
        this.adapter = new ScoreAdapter(requireActivity(), Arrays.asList(this.topEntries));
        Global.log("Leaders: Max Capitulo " + this.prefs.getInt("maxCapitulo", 1));
        return inflate;
    }
}
