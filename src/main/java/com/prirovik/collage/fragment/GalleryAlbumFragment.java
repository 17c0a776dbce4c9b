/*
 * Lists the device's photo albums and, on a tap, replaces itself in MainActivity's main container
 * with a GalleryFragment for that album. pickMode, set through newInstance, is passed on as that
 * GalleryFragment's single-pick flag. It also decides whether the bottom placeholder shows and
 * where the back button leads. The adapter starts empty in onCreate and is refilled from
 * MediaLoader on every onResume, so the album list is reloaded each time the screen comes back.
 */
package com.prirovik.collage.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.ralsato.slideshow.R;
import com.prirovik.collage.MainActivity;
import com.prirovik.common.dialog.MediaLoader;
import com.prirovik.common.ui.AlbumAdapter;

public class GalleryAlbumFragment extends Fragment implements View.OnClickListener {

    ListView albumList = null;
    /**
     * Created in onCreate with no items; onResume supplies the albums.
     */
    AlbumAdapter albumAdapter = null;
    private boolean pickMode = false;

    public GalleryAlbumFragment() {
    }

    public static final GalleryAlbumFragment newInstance(boolean pickMode) {
        final GalleryAlbumFragment f = new GalleryAlbumFragment();
        f.pickMode = pickMode;
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        albumAdapter = new AlbumAdapter(getActivity(), null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery_album, container, false);
        albumList = (ListView) view.findViewById(R.id.gallery_album_list_view);
        albumList.setAdapter(albumAdapter);
        albumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The tapped album's id selects which images load, and its name becomes the
                // gallery's title.
                GalleryFragment f = GalleryFragment.newInstance(pickMode,
                        albumAdapter.getItemAt(position).id,
                        albumAdapter.getItemAt(position).name);
                // replace removes this album list from the container. currentFragment is then set
                // by hand to the new fragment, because the transaction does not update that field.
                MainActivity.instance.getSupportFragmentManager().beginTransaction()
                        .replace(R.id.main_fragment_container, f).commit();
                MainActivity.instance.currentFragment = f;
            }
        });

        if (pickMode) {
            view.findViewById(R.id.gallery_album_bottom_placeholder).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.gallery_album_bottom_placeholder).setVisibility(View.VISIBLE);
        }

        view.findViewById(R.id.gallery_album_button_back).setOnClickListener(this);
        view.findViewById(R.id.gallery_album_button_ok).setOnClickListener(this);
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        albumAdapter.setItems(MediaLoader.getInstance().loadAlbums(getActivity()));
        albumAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gallery_album_button_back:
                if (MainActivity.instance != null) {
                    // In pick mode, back only hides the fragment. Otherwise it returns to the grid
                    // when gridShowing is set, or to the editor when it is not.
                    if (pickMode) {
                        MainActivity.instance.hideFragment();
                    } else {
                        if (MainActivity.instance.gridShowing)
                            MainActivity.instance.showGridFragment();
                        else
                            MainActivity.instance.startEditor();
                    }
                }

                break;
            case R.id.gallery_album_button_ok:
                // OK opens the editor regardless of pickMode.
                if (MainActivity.instance != null) {
                    MainActivity.instance.startEditor();
                }
                break;
        }
    }

}
