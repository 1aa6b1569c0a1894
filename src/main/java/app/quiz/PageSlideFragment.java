/*
 * Shows a ViewPager of book pages from BookButtonsAdapter, with next and back buttons and a row of
 * eight dot indicators. The selected page is saved in the "MyPref" preferences under
 * "paginaActual", so the fragment reopens on it. onCreate must run before onCreateView, because it
 * opens the preferences that onCreateView reads. Every page change, from a swipe or a button,
 * reaches pageListener, which redraws the dots, updates currentPage and saves the position.
 */
package app.quiz;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;

import dama.android.juegodelabiblia.R;

public class PageSlideFragment extends Fragment {

    public LinearLayout dotsLayout;
    public ViewPager pager;
    /**
     * Mirrors the pager's selected page. The buttons read it to choose the next or previous page.
     */
    public int currentPage;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Rebuilt on every updateDots call. Its length of eight is also taken by the next button as
     * the page count.
     */
    public TextView[] dots;

    /**
     * Only onPageSelected acts. Scroll progress and scroll state are ignored.
     */
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float offset, int offsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            PageSlideFragment.this.updateDots(position);
            PageSlideFragment.this.currentPage = position;
            // Preferences are reopened on each selection, and the new index is written with a
            // fresh editor.
            PageSlideFragment.this.prefs = requireActivity().getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
            PageSlideFragment.this.prefsEditor = PageSlideFragment.this.prefs.edit();
            PageSlideFragment.this.prefsEditor.putInt("paginaActual", PageSlideFragment.this.currentPage).apply();
        }
    };

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.main_activity, viewGroup, false);
        this.pager = inflate.findViewById(R.id.slideViewPager);
        Button nextButton = inflate.findViewById(R.id.next);
        Button backButton = inflate.findViewById(R.id.back);
        this.dotsLayout = inflate.findViewById(R.id.dotsLayout);
        this.pager.setAdapter(new BookButtonsAdapter(getContext()));
        // Starts on page 0 when no page was saved.
        this.currentPage = this.prefs.getInt("paginaActual", 0);
        // The listener is not yet registered at this point, so this jump saves nothing, and the
        // dots are drawn by hand on the next line.
        this.pager.setCurrentItem(this.currentPage);
        updateDots(this.currentPage);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With eight dots the last page is index 7. There the button only shows a message
                // instead of moving.
                if (PageSlideFragment.this.currentPage == PageSlideFragment.this.dots.length - 1) {
                    Snackbar snackbar = Snackbar.make(PageSlideFragment.this.dotsLayout, "Esta es la última página", Snackbar.LENGTH_LONG);
                    snackbar.setAction("Action", null);
                    snackbar.show();
                    return;
                }
                // Moving the pager fires onPageSelected, which updates currentPage, the dots and
                // the saved page.
                PageSlideFragment.this.pager.setCurrentItem(PageSlideFragment.this.currentPage + 1);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Page 0 is the first page, so the back button shows a message there instead of
                // moving.
                if (PageSlideFragment.this.currentPage == 0) {
                    Snackbar snackbar = Snackbar.make(PageSlideFragment.this.dotsLayout, "Esta es la primera página", Snackbar.LENGTH_LONG);
                    snackbar.setAction("Action", null);
                    snackbar.show();
                    return;
                }
                PageSlideFragment.this.pager.setCurrentItem(PageSlideFragment.this.currentPage - 1);
            }
        });
        // Register the page listener with the pager
        this.pager.addOnPageChangeListener(this.pageListener);
        return inflate;
    }

    /**
     * Clears the layout and creates eight new white bullet views, then paints the one at selected
     * black. selected must lie in 0 to 7.
     */
    public void updateDots(int selected) {
        this.dots = new TextView[8];
        this.dotsLayout.removeAllViews();
        for (int i = 0; i < this.dots.length; i++) {
            this.dots[i] = new TextView(getContext());
            this.dots[i].setText(Html.fromHtml("&#8226;"));
            this.dots[i].setTextSize(50.0f);
            this.dots[i].setTextColor(Color.WHITE);
            this.dotsLayout.addView(this.dots[i]);
        }
        if (this.dots.length > 0) {
            this.dots[selected].setTextColor(Color.BLACK);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The application context is used, so this opens the same "MyPref" file the other screens
        // read and write.
        this.prefs = requireActivity().getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        this.prefsEditor = this.prefs.edit();
        this.prefsEditor.apply();
        // Writes "version" as 2 on every creation.
        this.prefsEditor.putInt("version", 2).apply();
    }
}
