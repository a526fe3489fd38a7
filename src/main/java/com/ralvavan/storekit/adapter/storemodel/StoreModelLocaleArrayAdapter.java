/*
 * Shows a list of locales as a dropdown of language names, and each row colours its text and
 * background by view state. setData supplies the list, the inflater and the theme colours. It must
 * run before the adapter is asked for a count, item or view, because those read the fields it
 * sets. getView binds each row by building fresh state lists from getColorStateList and
 * getBackgroundStateList.
 */
package com.ralvavan.storekit.adapter.storemodel;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralvavan.framework.utils.view.AQViewUtils;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.view.R;
import com.ralvavan.utils.StringUtils;

import java.util.List;
import java.util.Locale;

public class StoreModelLocaleArrayAdapter extends ArrayAdapter<Locale>
{

    public int _backgroundColoraAlpha = 80;
    public int _backgroundSelectedColor;
    public int _defaultColor;
    public int _selectedColor;

    List<Locale> _data;
    LayoutInflater _inflater;

    public StoreModelLocaleArrayAdapter(Context context)
    {
        // Resource 0 and no list go to ArrayAdapter; the count and items come from _data through
        // the overrides below, not from the superclass's own storage.
        super(context, 0);
    }

    public void setData(List<Locale> data)
    {
        _data = data;
        _inflater = LayoutInflater.from(getContext());

        _selectedColor = (StoreKitApplication.getInstance().getKioskTheme().getPrimaryDarkColor());
        _backgroundSelectedColor = (StoreKitApplication.getInstance().getKioskTheme().getPrimaryDarkColorWithAlpha());
        _defaultColor = Color.GRAY;
    }

    /**
     * Get the adapter count
     */
    @Override
    public int getCount()
    {
        // Needs setData to have supplied a non-null list first.
        return _data.size();
    }

    /**
     * Get the item at the index position
     */
    @Override
    public Locale getItem(int position)
    {
        return _data.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = _inflater.inflate(R.layout.sk_sm_dropdown_language_item, parent, false);
        }

        if (convertView != null)
        {
            // A default colour of 0 is fully transparent in ARGB, so only selected, activated,
            // checked or pressed rows get the theme's translucent dark background.
            AQViewUtils.setBackgroundDrawable(convertView, getBackgroundStateList(0, _backgroundSelectedColor));
            TextView languageNameTV = (TextView)convertView.findViewById(R.id.languageNametextView);
            languageNameTV.setTextColor(getColorStateList(_defaultColor, _selectedColor));

            // getDisplayLanguage names the language in the device's default locale; for example,
            // with a French default, Locale.FRENCH gives "français", which is shown as "Français".
            languageNameTV.setText(StringUtils.capitalizeFirstLetter(_data.get(position).getDisplayLanguage()));
        }
        return convertView;
    }

    public ColorStateList getColorStateList(int defaultColor, int selectedColor)
    {
        // Both state lists pick the first entry whose states all match the view, so the empty set
        // must stay last: it matches every view and would otherwise hide the entries after it. A
        // row that is both pressed and selected hits the selected entry first and gets
        // selectedColor.
        int[][] states = new int[][]{new int[]{android.R.attr.state_selected},
                new int[]{android.R.attr.state_activated},
                new int[]{android.R.attr.state_checked},
                new int[]{android.R.attr.state_pressed},
                new int[]{},};

        int[] colors = new int[]{selectedColor, selectedColor, selectedColor, selectedColor, defaultColor};

        return new ColorStateList(states, colors);
    }


    public Drawable getBackgroundStateList(int defaultColor, int selectedColor)
    {

        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(selectedColor));
        stateListDrawable.addState(new int[]{android.R.attr.state_activated}, new ColorDrawable(selectedColor));
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, new ColorDrawable(selectedColor));
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(selectedColor));
        stateListDrawable.addState(new int[]{}, new ColorDrawable(defaultColor));

        return stateListDrawable;
    }

}
