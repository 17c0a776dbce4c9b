/*
 * Lists the file names of the device's videos and returns the chosen full path to the caller.
 * onCreate sets up the list and starts a VideoLoader with this activity as its listener.
 * onCompleted fills the adapter from loader.getData and shows the empty view only when nothing was
 * found. onDestroy cancels the loader, so a result that arrives late is not delivered.
 */
package com.prirovik.videos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.prirovik.videos.data.loader.VideoLoader;
import com.prirovik.videos.util.task.Task;
import com.ralsato.slideshow.R;

import java.io.File;
import java.util.List;

/**
 * Picks one of the device's videos: returns RESULT_OK with its path as the String extra
 * "VIDEO_PATH".
 */
public class VideosActivity extends AppCompatActivity implements Task.Listener {

    private VideoLoader loader;
    /**
     * Null until the first onCompleted. List positions match adapter positions because the names
     * are added in the same order as the paths.
     */
    private List<String> paths;
    private ArrayAdapter<String> adapter;

    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, VideosActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        ListView list = findViewById(R.id.videos_list);
        adapter = new ArrayAdapter<>(this, R.layout.videos_item);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // A click can only reach rows that onCompleted added, so paths is always set by then.
            setResult(RESULT_OK, new Intent().putExtra("VIDEO_PATH", paths.get(position)));
            finish();
        });
        loader = new VideoLoader(this);
        loader.setListener(this);
        loader.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loader.cancel();
    }

    @Override
    public void onCompleted(Task task) {
        paths = loader.getData();
        // Clearing first keeps a repeated completion from duplicating names.
        adapter.clear();
        for (String path : paths) {
            adapter.add(new File(path).getName());
        }
        findViewById(R.id.empty).setVisibility(paths.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStarted(Task task) {
    }

    @Override
    public void onCancelled(Task task) {
    }
}
