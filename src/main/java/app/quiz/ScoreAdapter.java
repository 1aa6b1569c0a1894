/*
 * Binds LeaderEntry items to R.layout.list rows for the leaderboard ListView. A row view handed
 * back by the list is reused instead of inflating a new one.
 */
package app.quiz;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import dama.android.juegodelabiblia.R;

import java.util.List;

public class ScoreAdapter extends ArrayAdapter<LeaderEntry> {
    public ScoreAdapter(Activity activity, List<LeaderEntry> list) {
        // The layout id 0 is never used, because getView inflates its own layout.
        super(activity, 0, list);
    }

    @Override // android.widget.ArrayAdapter, android.widget.Adapter
    public View getView(int position, View view, ViewGroup viewGroup) {
        View convertView = view;
        LeaderEntry leader = getItem(position);
        // A new row is inflated only when the ListView offers no recycled view.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list, viewGroup, false);
        }

        // Empty slots in the backing list are null. Their row is returned without setting any
        // field.
        if (leader != null) {
            ImageView iconView = convertView.findViewById(R.id.img);
            TextView nameView = convertView.findViewById(R.id.lNombre);
            TextView rankView = convertView.findViewById(R.id.lPosicion);
            // The entry's picture is an image resource id chosen when the entry was built.
            iconView.setImageResource(leader.picture);
            nameView.setText(leader.name);
            rankView.setText(leader.place);
        }
        return convertView;
    }
}
