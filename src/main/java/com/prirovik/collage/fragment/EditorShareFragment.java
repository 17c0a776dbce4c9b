/*
 * Shows the finished image as a thumbnail with its file path, and offers a grid of share targets
 * and a back button. The image Uri is set only through newInstance. onCreateView turns it into a
 * thumbnail and a filesystem path, and grid taps hand that path to ShareTargetFactory along with
 * the FacebookShareHandler built in onCreate. Tapping the thumbnail instead sends the Uri itself
 * in an ACTION_SEND intent. The back button asks MainActivity to hide this fragment.
 */
package com.prirovik.collage.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ralsato.slideshow.R;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.flurry.android.FlurryAgent;
import com.prirovik.collage.MainActivity;
import com.prirovik.common.share.FacebookShareHandler;
import com.prirovik.common.share.ShareGridAdapter;
import com.prirovik.common.share.ShareTarget;
import com.prirovik.common.share.ShareTargetFactory;
import com.prirovik.common.dialog.MediaLoader;

import java.io.File;
import java.util.List;

public class EditorShareFragment extends Fragment implements View.OnClickListener {
    /**
     * Set by newInstance. When it is null, no thumbnail or path is shown, imagePath stays null,
     * and a tap on the image button shows the not-found toast.
     */
    Uri imageUri;
    private FacebookShareHandler shareHelper;
    private GridView shareGrid;
    private ShareGridAdapter shareAdapter;
    /**
     * Resolved from imageUri in onCreateView through MediaLoader. While it is null, taps on the
     * share grid do nothing.
     */
    private String imagePath;

    /**
     * Use this factory rather than the empty constructor, so that imageUri is set before
     * onCreateView reads it.
     */
    public static final EditorShareFragment newInstance(Uri imageUri) {
        final EditorShareFragment f = new EditorShareFragment();
        f.imageUri = imageUri;
        return f;
    }

    public EditorShareFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is built here, before the view exists, so it is already available when a
        // grid tap passes it to shareTo.
        initShareCallback();
    }

    private void initShareCallback() {
        // Each of the three Facebook outcomes only shows a short toast, and getActivity() is read
        // at the moment the callback fires.
        shareHelper = new FacebookShareHandler(this.getActivity(), new FacebookCallback<Sharer.Result>() {

            @Override
            public void onSuccess(Sharer.Result result) {
                showShareSuccess(result);
            }

            protected void showShareSuccess(Sharer.Result result) {
                Toast.makeText(getActivity(), R.string.share_successfully,
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(getActivity(), R.string.share_cancelled,
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(FacebookException error) {
                Toast.makeText(getActivity(), R.string.share_failed,
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_editor_result, container, false);
        ImageButton imageButton = (ImageButton) view.findViewById(R.id.editor_share_image_button);
        imageButton.setOnClickListener(this);
        // Without a Uri, the thumbnail and the path label keep whatever the layout gives them.
        if (imageUri != null) {
            Bitmap bitmap = MediaLoader.getInstance().thumbnail(getActivity(), imageUri,
                    10);
            imageButton.setImageBitmap(bitmap);
            imagePath = MediaLoader.getInstance().getPath(getActivity(), imageUri);
            ((TextView) view.findViewById(R.id.editor_share_image_path_text_view)).setText(imagePath);
        }

        shareGrid = (GridView) view.findViewById(R.id.share_grid);
        shareGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A tap with no resolved path is ignored. A path whose file no longer exists gets
                // a toast instead of a share.
                if (imagePath != null) {
                    File imageFile = new File(imagePath);
                    if (imageFile.exists()) {
                        ShareTargetFactory targetFactory = new ShareTargetFactory();
                        // getItemAt(position) maps the tapped cell to the ShareTarget at that
                        // index of the list set in populateShareTargets.
                        targetFactory.shareTo(getActivity(), imagePath,
                                shareHelper, shareAdapter.getItemAt(position));
                    } else {
                        Toast.makeText(getActivity(), R.string.share_image_not_found,
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // The adapter is assigned after the click listener is attached, but the listener reads
        // shareAdapter only when a tap happens, by which time it is set.
        shareAdapter = new ShareGridAdapter(getActivity());
        shareGrid.setAdapter(shareAdapter);

        view.findViewById(R.id.editor_share_button_back).setOnClickListener(this);

        populateShareTargets();
        return view;
    }

    private void populateShareTargets() {
        ShareTargetFactory factory = new ShareTargetFactory();
        List<ShareTarget> shareTargets = factory.getShareTargets(getActivity());
        // With fewer than four targets, the column count is set to the target count so they fill
        // one row (for example, 3 targets give 3 columns). With four or more, the layout's own
        // column setting stays.
        if (shareTargets.size() < 4) {
            shareGrid.setNumColumns(shareTargets.size());
        }
        shareAdapter.setItems(shareTargets);
        shareAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.editor_share_button_back:
                if (MainActivity.instance != null) {
                    MainActivity.instance.hideFragment();
                }

                break;
            case R.id.editor_share_image_button:
                try {
                    if (imageUri != null) {
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("image/*");
                        sharingIntent.putExtra(Intent.EXTRA_STREAM,
                                imageUri);
                        // The receiving app is started in a new task.
                        sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(sharingIntent);
                    } else {
                        Toast.makeText(getActivity(), R.string.share_image_not_found,
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (android.content.ActivityNotFoundException ex) {
                    FlurryAgent.logEvent("Error : No Activity found to handle Intent.");
                }
                break;
        }
    }
}
