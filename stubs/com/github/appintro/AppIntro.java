// Stand-in for AppIntro v6's com.github.appintro.AppIntro (not served). Shows the added slides (Fragments) one at a
// time in a container made in code, with a bottom bar of Back (wizard mode only; no Skip), Next and Done buttons.
package com.github.appintro;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import java.util.ArrayList;
import java.util.List;

public abstract class AppIntro extends AppCompatActivity {
    /** A fixed id, so the fragment manager finds the container again after the activity is made anew. */
    private static final int CONTAINER_ID = 0x00a91001;
    private static final String KEY_CURRENT = "appintro_current_slide";

    private final List<Fragment> slides = new ArrayList<>();
    private int current;
    private boolean wizardMode;
    private LinearLayout bar;
    private View separator;
    private Button backButton;
    private Button nextButton;
    private Button doneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            current = savedInstanceState.getInt(KEY_CURRENT);
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        separator = new View(this);
        separator.setBackgroundColor(Color.LTGRAY);
        root.addView(separator, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Math.max(1, Math.round(getResources().getDisplayMetrics().density))));
        bar = new LinearLayout(this);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        backButton = barButton("BACK", v -> showSlide(current - 1));
        View space = new View(this);
        bar.addView(space, new LinearLayout.LayoutParams(0, 1, 1f));
        // Next moves on without asking the slide anything, whereas the real AppIntro holds back
        // when the slide is a SlidePolicy whose policy is not respected. Slides also cannot be
        // swiped here, unlike the real pager.
        nextButton = barButton("NEXT", v -> showSlide(current + 1));
        doneButton = barButton("DONE", v -> onDonePressed(currentSlide()));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    private Button barButton(String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setOnClickListener(listener);
        bar.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return button;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (!slides.isEmpty()) {
            current = Math.min(current, slides.size() - 1);
            getSupportFragmentManager().beginTransaction().replace(CONTAINER_ID, slides.get(current)).commit();
        }
        updateButtons();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CURRENT, current);
    }

    @Override
    public void onBackPressed() {
        if (wizardMode && current > 0) {
            showSlide(current - 1);
        } else {
            super.onBackPressed();
        }
    }

    protected void addSlide(Fragment fragment) {
        slides.add(fragment);
        updateButtons();
    }

    private Fragment currentSlide() {
        return slides.isEmpty() ? null : slides.get(current);
    }

    private void showSlide(int index) {
        if (index < 0 || index >= slides.size() || index == current) {
            return;
        }
        Fragment old = currentSlide();
        current = index;
        Fragment shown = slides.get(index);
        getSupportFragmentManager().beginTransaction().replace(CONTAINER_ID, shown).commit();
        updateButtons();
        onSlideChanged(old, shown);
    }

    private void updateButtons() {
        if (nextButton == null) {
            return;
        }
        boolean last = current >= slides.size() - 1;
        backButton.setVisibility(wizardMode && current > 0 ? View.VISIBLE : View.INVISIBLE);
        nextButton.setVisibility(last ? View.GONE : View.VISIBLE);
        doneButton.setVisibility(last ? View.VISIBLE : View.GONE);
    }

    protected void setBarColor(int color) {
        bar.setBackgroundColor(color);
    }

    protected void setSeparatorColor(int color) {
        separator.setBackgroundColor(color);
    }

    protected void setNextArrowColor(int color) {
        nextButton.setTextColor(color);
    }

    protected void setDoneText(CharSequence text) {
        doneButton.setText(text);
    }

    protected boolean isWizardMode() {
        return wizardMode;
    }

    protected void setWizardMode(boolean wizardMode) {
        this.wizardMode = wizardMode;
        updateButtons();
    }

    protected void onDonePressed(Fragment currentFragment) {
    }

    protected void onSlideChanged(Fragment oldFragment, Fragment newFragment) {
    }
}
