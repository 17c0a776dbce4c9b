package com.ralsato.slideshow.photo.video.theme;

import com.ralsato.slideshow.R;

import java.util.ArrayList;
import java.util.List;

public class ThemeRepository {

    public static List<ThemeItem> getThemes() {
        // Builds a fresh list on every call, so callers may change it freely; it holds just the
        // Custom theme.
        List<ThemeItem> list = new ArrayList<>();
        list.add(new ThemeItem(R.mipmap.ic_custom_theme, "Custom", ThemeItem.ThemeType.Custom));
        return list;
    }

}
