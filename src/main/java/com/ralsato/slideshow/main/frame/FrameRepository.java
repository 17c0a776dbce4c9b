/*
 * Builds the fixed, ordered list of frame choices that FrameAdapter shows, one FrameItem per frame
 * with an icon resource, a name resource and, except for the first, a path under the "frames"
 * folder. List order is adapter position order. Every call returns a fresh list with fresh items,
 * so selection flags set on one list never affect another.
 */
package com.ralsato.slideshow.main.frame;

import com.ralsato.slideshow.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FrameRepository {
    public List<FrameItem> createFrames() {
        List<FrameItem> frames = new ArrayList<>();
        // The first entry has no frame path, so getFramePath returns null for it, and it is the
        // only entry created with its selected flag set.
        FrameItem none = new FrameItem();
        none.setSelectedImageRes(R.mipmap.frame_none_selected);
        none.setNameRes(R.string.frame_none);
        none.setSelected(true);
        frames.add(none);

        // Each image entry pairs a "_selected" mipmap icon with a string name and a PNG whose file
        // name matches the entry.
        FrameItem flower = new FrameItem();
        flower.setSelectedImageRes(R.mipmap.frame_flower_selected);
        flower.setNameRes(R.string.frame_flower);
        // File.separator joins the folder and file name, giving "frames/frame_flower.png" on
        // Android; each later entry repeats this pattern with its own file name.
        flower.setFramePath("frames" + File.separator + "frame_flower.png");
        frames.add(flower);

        FrameItem garland = new FrameItem();
        garland.setSelectedImageRes(R.mipmap.frame_garland_selected);
        garland.setNameRes(R.string.frame_garland);
        garland.setFramePath("frames" + File.separator + "frame_garland.png");
        frames.add(garland);

        FrameItem graffiti = new FrameItem();
        graffiti.setSelectedImageRes(R.mipmap.frame_graffiti_selected);
        graffiti.setNameRes(R.string.frame_graffiti);
        graffiti.setFramePath("frames" + File.separator + "frame_graffiti.png");
        frames.add(graffiti);

        FrameItem iceCream = new FrameItem();
        iceCream.setSelectedImageRes(R.mipmap.frame_ice_cream_selected);
        iceCream.setNameRes(R.string.frame_ice_cream);
        iceCream.setFramePath("frames" + File.separator + "frame_ice_cream.png");
        frames.add(iceCream);

        FrameItem stamp = new FrameItem();
        stamp.setSelectedImageRes(R.mipmap.frame_stamp_selected);
        stamp.setNameRes(R.string.frame_stamp);
        stamp.setFramePath("frames" + File.separator + "frame_stamp.png");
        frames.add(stamp);

        // Each item is added right after it is configured, so the order of these blocks fixes each
        // frame's position; balloon, for instance, is index 6.
        FrameItem balloon = new FrameItem();
        balloon.setSelectedImageRes(R.mipmap.frame_balloon_selected);
        balloon.setNameRes(R.string.frame_balloon);
        balloon.setFramePath("frames" + File.separator + "frame_balloon.png");
        frames.add(balloon);

        FrameItem box = new FrameItem();
        box.setSelectedImageRes(R.mipmap.frame_box_selected);
        box.setNameRes(R.string.frame_box);
        box.setFramePath("frames" + File.separator + "frame_box.png");
        frames.add(box);

        FrameItem camera = new FrameItem();
        camera.setSelectedImageRes(R.mipmap.frame_camera_selected);
        camera.setNameRes(R.string.frame_camera);
        camera.setFramePath("frames" + File.separator + "frame_camera.png");
        frames.add(camera);

        FrameItem classical = new FrameItem();
        classical.setSelectedImageRes(R.mipmap.frame_classical_selected);
        classical.setNameRes(R.string.frame_classical);
        classical.setFramePath("frames" + File.separator + "frame_classical.png");
        frames.add(classical);

        FrameItem deer = new FrameItem();
        deer.setSelectedImageRes(R.mipmap.frame_deer_selected);
        deer.setNameRes(R.string.frame_deer);
        deer.setFramePath("frames" + File.separator + "frame_deer.png");
        frames.add(deer);

        FrameItem paper = new FrameItem();
        paper.setSelectedImageRes(R.mipmap.frame_paper_selected);
        paper.setNameRes(R.string.frame_paper);
        paper.setFramePath("frames" + File.separator + "frame_paper.png");
        frames.add(paper);

        FrameItem pink = new FrameItem();
        pink.setSelectedImageRes(R.mipmap.frame_pink_selected);
        pink.setNameRes(R.string.frame_pink);
        pink.setFramePath("frames" + File.separator + "frame_pink.png");
        frames.add(pink);

        FrameItem ribbon = new FrameItem();
        ribbon.setSelectedImageRes(R.mipmap.frame_ribbon_selected);
        ribbon.setNameRes(R.string.frame_ribbon);
        ribbon.setFramePath("frames" + File.separator + "frame_ribbon.png");
        frames.add(ribbon);

        // Wood is the last of the 15 entries, at index 14.
        FrameItem wood = new FrameItem();
        wood.setSelectedImageRes(R.mipmap.frame_wood_selected);
        wood.setNameRes(R.string.frame_wood);
        wood.setFramePath("frames" + File.separator + "frame_wood.png");
        frames.add(wood);

        // The caller owns the returned ArrayList and may change it; no reference to it is kept
        // here.
        return frames;
    }
}
