/*
 * The categories of one tab, in display order.
 */
package com.prirovik.music.models;

import com.prirovik.music.beans.AudioCategory;

import java.util.ArrayList;

public class CategoryList extends ArrayList<AudioCategory> {
}
