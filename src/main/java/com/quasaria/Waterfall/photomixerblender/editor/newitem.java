package com.quasaria.Waterfall.photomixerblender.editor;

/** One entry of a picture list: its id, category, drawable and position. */
public class newitem {
    public final int id, image, position;
    public final String category;

    public newitem(int id, String category, int image, int position) {
        this.id = id;
        this.category = category;
        this.image = image;
        this.position = position;
    }
}
