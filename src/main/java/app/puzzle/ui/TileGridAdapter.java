package app.puzzle.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Adapter para mostrar los tiles en la grilla correspondiente
 *
 * @see BaseAdapter
 */
public class TileGridAdapter extends BaseAdapter {
    public ArrayList<TextView> tiles = null;
    public int tileHeight;
    public int tileWidth;

    public TileGridAdapter(ArrayList<TextView> tiles, int tileWidth, int tileHeight) {
        this.tiles = tiles;
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
    }

    @Override
    public int getCount() {
        return tiles.size();
    }

    @Override
    public Object getItem(int i) {
        return tiles.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        // Each position has its own tile: a recycled view may be another position's tile.
        TextView v = tiles.get(i);

        v.setLayoutParams(new AbsListView.LayoutParams(tileWidth, tileHeight));
        return v;
    }
}
