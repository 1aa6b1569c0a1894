/*
 * Shows the player's leaderboard screen, with Facebook login, backed by the "MyPref" preferences.
 * On create it reads the stored Facebook id, name, best score and cached leaderboard JSON, shows
 * the cached list, and, when an id is stored, starts a leaderboard download (plus a score upload
 * when nothing is cached). requestData builds the server URL and starts a ScoreTask, which
 * downloads and parses the body off the main thread. Its onPostExecute either stores the returned
 * highscore and chains a leaderboard fetch, or caches the array and renders it through
 * populateList. Swipe-to-refresh repeats the fetch, and a logout seen by the token tracker clears
 * the stored identity and the list.
 */
package dama.android.juegodelabiblia;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.quiz.RecordFbCallback;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.facebook.login.widget.ProfilePictureView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Record extends ListActivity {

	/* Activity Elements */
	public TextView nameView, placeView, questionView;
	public SwipeRefreshLayout refreshLayout;

	/* FB Elements */
	public ProfilePictureView pictureView;
	public String userName;
	/**
	 * Zero means no logged-in player; the refresh listener and restoreState only contact the
	 * server when it is nonzero.
	 */
	public long fbId;
	public CallbackManager callbackManager;

	/* Leaders */
	public int score;
	/**
	 * Parsed leaderboard rows, taken either from the "Lideres" cache or from the server;
	 * populateList reads it directly, so it must be non-null before that call.
	 */
	public JSONArray leaders;
	public Entry entry;

	/* activity data */
	public SharedPreferences prefs;
	public SharedPreferences.Editor prefsEditor;
	/**
	 * Single slot reused by requestData; each call overwrites slot 0 with the newest URL.
	 */
	public String[] urls = { "" };
	/**
	 * 1 means send the score, 2 means fetch the leaderboard; each ScoreTask copies this value when
	 * it is built, so a later request cannot change how an earlier task handles its reply.
	 */
	public int updateType;
	public AccessTokenTracker accessTokenTracker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.record);

		prefs = this.getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
		prefsEditor = prefs.edit();

		refreshLayout = this.findViewById(R.id.swiperefresh);

		nameView = findViewById(R.id.R1);
		placeView = findViewById(R.id.R2);
		pictureView = findViewById(R.id.fb_foto);

		Global.log("Record " + score);
		questionView = findViewById(R.id.pregunta);
		questionView.setShadowLayer(8, 0, 0, Color.WHITE);
		
		// Must run after prefs and the views are assigned, because it reads the preferences and
		// writes to pictureView, nameView and questionView.
		restoreState();

		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The spinner is turned off at once, because ScoreTask shows its own progress
				// dialog for the actual fetch.
				if(fbId > 0)
					requestData(2);
				refreshLayout.setRefreshing(false);
				
			}
		});

		// FB
		fbId = prefs.getLong("fb_id", 0);
		userName = prefs.getString("fb_name", "No Name");

		pictureView = findViewById(R.id.fb_foto);
		if (fbId > 0) {
			pictureView.setProfileId(String.valueOf(fbId));
		}

		// Login results only reach this manager because onActivityResult forwards every activity
		// result to it.
		callbackManager = new CallbackManagerImpl();
		LoginButton loginButton = findViewById(R.id.login_button);
		loginButton.setPermissions("public_profile");
		loginButton.registerCallback(callbackManager, new FbListener() {
			@Override
			public void onSuccess(LoginResult result) {
				// The "me" request runs asynchronously for the listed fields, and its reply is
				// handled by RecordFbCallback, which is given this listener and, through its
				// record field, this screen.
				GraphRequest request = GraphRequest.newMeRequest(result.getAccessToken(),new RecordFbCallback(this));
				Bundle parameters = new Bundle();
				parameters.putString("fields", "id,name,email,gender, birthday");
				request.setParameters(parameters);
				request.executeAsync();
			}

			@Override
			public void onCancel() {
			}

			@Override
			public void onError(FacebookException exception) {
				Toast.makeText(Record.this, "error al acceder a Facebook", Toast.LENGTH_SHORT).show();
				Global.log("Error al acceder a Facebook");
				Global.log(exception.toString());
			}
		});

		accessTokenTracker = new AccessTokenTracker() {
			@Override
			public void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
				// A null current token means the user logged out, so the stored id, name, cached
				// leaders and "Record" value are reset and the views go back to their logged-out
				// texts.
				if (currentAccessToken == null) {
					Global.log("Deslogueando Facebook");
					fbId = 0;
					userName = null;
					prefsEditor.putString("fb_name", null);
					prefsEditor.putLong("expires_in", 1);
					prefsEditor.putLong("fb_id", fbId);
					prefsEditor.putString("Lideres", "").apply();
					Global.log(prefs.getString("Lideres", ""));
					prefsEditor.apply();
					pictureView.setProfileId("0");
					questionView.setText("");
					nameView.setText(R.string.fb);
					placeView.setText(R.string.lideres);
					setListAdapter(null);
					prefsEditor.putInt("Record", 0).apply();

				}
			}
		};

	} // onCreate

	/** The login callback, holding this screen for RecordFbCallback. */
	public abstract class FbListener implements FacebookCallback<LoginResult> {
		public final Record record = Record.this;
	}

	/**
	 * For option 1 the URL carries fbId, score and the URL-encoded name, e.g. fbid=123&score=40;
	 * for option 2 a random UUID makes every leaderboard URL different. Any other option reuses
	 * the previous URL.
	 */
	public final void requestData(int option) {
		updateType = option;

		switch (option) {
		case 1: // send score
			urls[0] = Global.servidor
					+ "ForApp/trivia/UpdateScore.php?appID=dama.android.juegodelabiblia"
					+ "&fbid=" + String.valueOf(fbId)
					+ "&score=" + String.valueOf(score)
					+ "&name=" + Uri.encode(userName);
			Global.log(urls[0]);
			break;

		case 2: // fetch leaderboard
			urls[0] = Global.servidor
					+ "ForApp/trivia/LeaderBoard.php?appID=dama.android.juegodelabiblia"
					+ "&unused=" + UUID.randomUUID().toString(); //trick to avoid Android Cache	
			Global.log(urls[0]);
			break;
		}

		// updateType is assigned first because the new task copies the field while it is being
		// constructed.
		new ScoreTask(this).execute(urls[0]);

	}

	public final void restoreState() {
		userName = prefs.getString("fb_name", "No Name");
		fbId = prefs.getLong("fb_id", 0);
		score = prefs.getInt("maxCapitulo", 0);
		Global.log("Menu -- fbID " + fbId);

		if (fbId == 0) {
			pictureView.setProfileId(String.valueOf(0));
			questionView.setText("");

		} else {
			String tmp;
			// The fetch finishes later on the main thread and replaces whatever list the cached
			// data shows below.
			requestData(2);
			nameView.setText(userName);
			pictureView.setProfileId(String.valueOf(fbId));
			tmp = prefs.getString("Lideres", "");
			Global.log("_tomas_" + tmp);
			// With an empty cache, a score upload also starts, and its reply chains another
			// leaderboard fetch. Parsing "" then throws, so leaders keeps its earlier value (null
			// on first start) and the list is skipped.
			if (tmp.equals("")) { // nothing cached yet
				requestData(1);
			}
			try {
				leaders = new JSONArray(tmp);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (leaders != null)
				populateList();
		}
	}

	/**
	 * Walks the rows in server order. Rows with the three listed ids, or rows that fail to parse,
	 * are counted in real, so later places move up and the top-ten cut moves down. For example, if
	 * the row at i=1 is skipped, the row at i=2 gets place 2+1-1=2 and the cut becomes i<11. The
	 * player's own row is appended after the shown rows when it falls below them.
	 */
	public final void populateList() {
		int numLeaders = leaders.length();
		String[] places = new String[numLeaders];
		String[] names = new String[numLeaders];
		String[] scores = new String[numLeaders];

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Vector<Entry> list = new Vector<Entry>();

		int position = 0;
		String place;
		int points;
		JSONObject json_data;

		// Compares rows against the stored id, not the field, so the match follows what was last
		// saved.
		fbId = prefs.getLong("fb_id", 0);

		int pos = 0;
		int real = 0; // number of filtered users so far

		long tmp_fbid = 0;

		for (int i = 0; i < numLeaders; i++) { // using a JSONArray
			try {
				json_data = leaders.getJSONObject(i);
				places[i] = i + 1 - real + "";
				tmp_fbid = json_data.getLong("FBID");

				points = json_data.getInt("highscore");
				names[i] = json_data.getString("NAME");
				scores[i] = points + "";

				place = places[i];
				String name = names[i];
				String score = scores[i];

				position = i;

				entry = new Entry(position, place, name, score);

				//update current usr spot
				if (tmp_fbid == fbId) {
					// Equals the player's place minus one, and is later used to select and check
					// that row.
					pos = i - real;
					place = "Estás en el lugar No. " + places[i];
					String playerPoints = Global.formatPoints(points);
					nameView.setText(userName);
					placeView.setText(place);
					questionView.setText(playerPoints);

					// A player ranked below the shown ten is appended at the end, so their line
					// still appears; the branch below skips such rows, so no row is added twice.
					if (i >= 10 + real) {
						list.add( entry ); // add to leaderboard
					}
				}
			} catch (ParseException e1) {
				e1.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
				// a malformed line is left out like the test accounts, not added as the one before
				real++;
				continue;
			}
			if (tmp_fbid == Long.parseLong("1000000000000001") || 
				tmp_fbid == Long.parseLong("1000000000000002") || 
				tmp_fbid == Long.parseLong("1000000000000003") )
				real ++;
			else {
				if(i < 10 + real)
					list.add( entry ); // add to leaderboard
			}

		} // fin for

		// The adapter shows each Entry through its toString, i.e. raw index, place, name and
		// score.
		setListAdapter(new ArrayAdapter<Entry>(this, android.R.layout.simple_list_item_activated_1, list));
		getListView().setTextFilterEnabled(true);

		if (fbId > 0) {
			// Capped at 10 because a player below the top ten sits right after the ten shown rows.
			setSelection(Math.min(pos, 10));
			ListView deviceList = getListView();
			deviceList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			deviceList.setItemChecked(pos, true);
		}
	}

	@Override
	public void onListItemClick(ListView parent, View view, int position,
			long id) {

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onDestroy() {
		// The tracker is stopped before teardown so a token change can no longer reach this
		// screen's views.
		accessTokenTracker.stopTracking();
		super.onDestroy();
	}

	// this class holds a leaderboard line
	public class Entry {
		public int position;
		public String place;
		public String playerName;
		public String score;

		public Entry(int pos, String place, String playerName, String score) {
			super();
			this.position = pos;
			this.place = place;
			this.playerName = playerName;
			this.score = score;
		}

		@Override
		public String toString() {
			return (position + " " + place + " " + playerName + " " + score);
		}
	} // fin Entry

	/****************************
	 * HTTP Data Request
	 ****************************/

	public class ScoreTask extends AsyncTask<String, Integer, JSONArray> {
		public ProgressDialog dialog;
		public final int updateType = Record.this.updateType;

		public ScoreTask(Record aActivity) {
			// The dialog is bound to the activity passed in, so it is shown over this screen.
			dialog = new ProgressDialog(aActivity);
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			switch (updateType) {
			case 1:
				dialog.setMessage("Espere, Verificando Datos");
				break;

			case 2:
				dialog.setMessage("Espere, Actualizando lista Líderes");
				break;

			default:
				break;
			}
			
			dialog.show();
		}

		@Override
		public JSONArray doInBackground(String... str) { //str: es el servidor
			JSONArray resultArray = new JSONArray();

			String line, jString = "";
			
	 		HttpURLConnection urlConnection = null;
	 		try {
	 			URL url = new URL(str[0]);
	 			
	 			urlConnection = (HttpURLConnection) url.openConnection();
	 			InputStream in = urlConnection.getInputStream();
	 						
	 			InputStreamReader isw = new InputStreamReader(in);
	 						
	 			BufferedReader br = new BufferedReader(isw);
	 			StringBuilder sb = new StringBuilder();
	 						
	 			while ((line = br.readLine()) != null) {
	 				sb.append(line);
	 				sb.append("\n");
	 			}
	 				
	 			br.close();
	 			jString = sb.toString();
	 				
	 		} catch (MalformedURLException e) {
	 			e.printStackTrace();
	 		} catch (IOException e) {
	 			e.printStackTrace();
	 		} finally {
	 			// Disconnects in every case, including after an exception.
	 			if (urlConnection != null)
	 				urlConnection.disconnect();
	 		}
	 		
	 		try {
				resultArray = new JSONArray(jString);
			} catch (JSONException e) {
				Log.e("JSON Parser", "Error parsing data " + e.toString());
			}

			Log.e("JSON", "On Finish BackGround");

			return resultArray;

		} //do in BG

		@Override
		public void onPostExecute(JSONArray result) {
			super.onPostExecute(result);
			int l;
			l = result.length();
			Global.log("result.length " + l);

			if (l > 0) {
				Global.log("Tipo Actualizacion " + updateType);
				switch (updateType) {
				case 1: // verify Score

					l = 0;
					try {
						JSONObject json_data = result.getJSONObject(0);
					
						// The server replies with an array whose first object holds the stored
						// highscore; only a positive value overwrites maxCapitulo.
						l = json_data.getInt("highscore");

						Global.log("highscore " + l);
						if (l > 0) // not new user
							prefsEditor.putInt("maxCapitulo", l).apply();

					} catch (JSONException e) {
						e.printStackTrace();
						Global.log("Error -- " + e.toString());

					} catch (ParseException e1) {
						e1.printStackTrace();
						Global.log("Error -- " + e1.toString());
					}
					// Closed before the chained fetch, which creates and shows a dialog of its
					// own.
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					Global.log("Before _actualizar(2)");
					requestData(2);
					Global.log("After _actualizar(2)");
					break;

				case 2:
					leaders = result;
					String tmp = result.toString();
					// Cached as the array's JSON text so restoreState can show it on the next
					// start without waiting for the network.
					prefsEditor.putString("Lideres", tmp).apply();

					populateList();

					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					break;
				}
			}

			// Also covers empty results and unknown types, where no case closes the dialog.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			Log.e("JSON", "onPostExecute");

		} // onPostExecute

	} // ScoreTask

	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent data) {

		// Forwarding here is what delivers a login result to FbListener; the toast that follows
		// appears for every result, success or not.
		callbackManager.onActivityResult(requestCode, responseCode, data);
		super.onActivityResult(requestCode, responseCode, data);
		String resultado = "";
		switch (responseCode) {
		case RESULT_OK:
			resultado = "Acción Finalizada";
			break;
		default:
			resultado = "Acción no Realizada";
			break;
		}
		Toast.makeText(this, resultado, Toast.LENGTH_SHORT).show();

	} // onActivityResult

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
} // fin
