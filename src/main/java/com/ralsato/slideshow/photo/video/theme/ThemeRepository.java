package com.ralsato.slideshow.photo.video.theme;

import com.ralsato.slideshow.R;

import java.util.ArrayList;
import java.util.List;

public class ThemeRepository {

    public static List<ThemeItem> getThemes() {
        // Builds a fresh list on every call, so callers may change it freely: the Custom theme and
        // the template.
        List<ThemeItem> list = new ArrayList<>();
        list.add(new ThemeItem(R.mipmap.ic_custom_theme, "Custom", ThemeItem.ThemeType.Custom));
        list.add(new ThemeItem(R.mipmap.ic_template_theme, "Template", ThemeItem.ThemeType.Template));
        return list;
    }

}
