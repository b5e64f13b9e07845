// Stand-in for the OptionsFabLayout floating action menu: a "+" button that opens one button per menu item.
package com.github.ag.floatingactionmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import java.util.ArrayList;
import java.util.List;

public class OptionsFabLayout extends LinearLayout {
    /** Receives the menu item of a tapped mini button. */
    public interface OnMiniFabSelectedListener {
        void onMiniFabSelected(MenuItem item);
    }

    private final Button mainFab;
    private final List<Button> miniFabs = new ArrayList<>();
    private View.OnClickListener mainClickListener;
    private OnMiniFabSelectedListener miniFabSelectedListener;
    private boolean open;

    /** Reads the menu from the XML attribute "fabMenu" (a menu resource reference). */
    public OptionsFabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int menuRes = 0;
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("fabMenu".equals(attrs.getAttributeName(i))) {
                menuRes = attrs.getAttributeResourceValue(i, 0);
            }
        }
        if (menuRes != 0) {
            Menu menu = new PopupMenu(context, this).getMenu();
            new MenuInflater(context).inflate(menuRes, menu);
            for (int i = 0; i < menu.size(); i++) {
                addMiniFab(context, menu.getItem(i));
            }
        }
        mainFab = new Button(context);
        mainFab.setText("+");
        mainFab.setOnClickListener(this::onMainFabClick);
        addView(mainFab);
    }

    private void addMiniFab(Context context, MenuItem item) {
        Button button = new Button(context);
        button.setId(item.getItemId());
        button.setText(item.getTitle());
        button.setVisibility(GONE);
        button.setOnClickListener(v -> {
            if (miniFabSelectedListener != null) {
                miniFabSelectedListener.onMiniFabSelected(item);
            }
        });
        miniFabs.add(button);
        addView(button);
    }

    /** A tap opens a closed menu; on an open menu it goes to the app's listener, then closes. */
    private void onMainFabClick(View v) {
        if (!open) {
            setOpen(true);
            return;
        }
        if (mainClickListener != null) {
            mainClickListener.onClick(v);
        }
        closeOptionsMenu();
    }

    private void setOpen(boolean open) {
        this.open = open;
        for (Button button : miniFabs) {
            button.setVisibility(open ? VISIBLE : GONE);
        }
    }

    public void setMainFabOnClickListener(View.OnClickListener listener) {
        mainClickListener = listener;
    }

    public void setMainFabOnLongClickListener(View.OnLongClickListener listener) {
        mainFab.setOnLongClickListener(listener);
    }

    public void setMiniFabSelectedListener(OnMiniFabSelectedListener listener) {
        miniFabSelectedListener = listener;
    }

    /** Whether the menu is open. */
    public boolean isOptionsMenuOpen() {
        return open;
    }

    /** Closes the menu. */
    public void closeOptionsMenu() {
        setOpen(false);
    }
}
